/*
 * Shows the content of one online consultation: symptom text, illness label, price and attached
 * images. onCreateView reads orderMoney from the arguments, binds the views and calls initView,
 * which reads orderId and hands it to requestNet. The AppService callback fills the views from the
 * first entry of the returned list. The arguments bundle must be set before the view is created,
 * because getArguments() is used without a null check.
 */
package com.taltatix.android.babyone.fragment.doctor;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.view.fragment.IFragmentBase;
import com.android.componentslib.gridview.NoScrollingGridView;
import com.taltatix.android.babyone.adapter.ImageBrowseViewAdapter;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.fragment.FragmentBase;
import com.taltatix.android.babyone.model.OnlineConsultationData;
import com.taltatix.babyone.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 在线咨询内容Fragment
 * 
 */
public class OnlineConsultationContentFragment extends FragmentBase implements
		IFragmentBase, View.OnClickListener {
	/**
	 * The instance newInstance made last; each call makes a fresh one.
	 */
	private static OnlineConsultationContentFragment mInstance;

	private View mIllnessTypeLayout;
	private TextView mTv_Content, mIllnessTypeTextView;
	private TextView mConsultationPriceTextView;
	

	/**
	 * Passed unchanged to ImageBrowseViewAdapter with each new attachment list.
	 */
	private final int mInt_WidthOffset = 28;
	private ImageBrowseViewAdapter mAdapter;
	private GridView mGridView;
	private View mImageLayout;
	private ArrayList<String> mDataList = new ArrayList<String>();
	private boolean mBol_IsCancelCommit = false;
	private LinkedHashMap<String, Object> mLinkedHashMap = new LinkedHashMap<String, Object>();

	/**
	 * initialization
	 * 
	 * @return OnlineConsultationContentFragment instance
	 */
	public static OnlineConsultationContentFragment newInstance() {
		mInstance = new OnlineConsultationContentFragment();

		return mInstance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_consultation_detail_content, null);
		// Bundle.getDouble returns 0.0 when the key is missing, so the price then shows as zero.
		orderMoney = getArguments().getDouble("orderMoney");
		bindView(view);
		setListener();
		initView();
		return view;
	}

	@Override
	public void bindView(View view) {
		mTv_Content = (TextView) view.findViewById(R.id.mTv_Content);
		mConsultationPriceTextView = (TextView) view
				.findViewById(R.id.fragment_consultation_price_textView);
		mIllnessTypeLayout = view
				.findViewById(R.id.fragment_consultation_type_layout);
		mIllnessTypeTextView = (TextView) view
				.findViewById(R.id.fragment_consultation_type_textView);
		mImageLayout = view.findViewById(R.id.mLL_ImageContainer);
		mGridView = (NoScrollingGridView) view
				.findViewById(com.android.chatlib.R.id.mGridView);
		mGridView.setFocusable(false);
	}

	@Override
	public void setListener() {
	}

	@Override
	public void initView() {
		// Bundle.getLong returns 0 when the key is missing, and 0 is still sent to the server;
		// only -1 is rejected in requestNet.
		long orderId = getArguments().getLong("orderId");
		if (orderId == 0) {
			orderId = 0;
		}
		requestNet(orderId);
	}

	/**
	 * Holds the first consultation entry of the latest response; orderMoney is set in onCreateView
	 * from the arguments.
	 */
	private OnlineConsultationData.ConsultationData infoData;
	private double orderMoney;

	@Override
	public void onClick(View v) {
	}

	private void requestNet(long orderId) {
		// An orderId of -1 skips the request entirely, leaving the views as inflated.
		if (orderId == -1) {
			return;
		}

		AppService.getInstance().getOnlineConsultationDataAsync(orderId,
				new IAsyncCallback<ApiDataResult<OnlineConsultationData>>() {

					@Override
					public void onComplete(
							ApiDataResult<OnlineConsultationData> result) {
						stopLoading();

						if (result == null || result.data == null) {
							return;
						}
						if (result.resultCode == 0) {
							OnlineConsultationData data = result.data;
							List<OnlineConsultationData.ConsultationData> infoDataList = data.list;
							// Starts empty so that, when the response has no entries, the size
							// check below hides the image section.
							List<String> attachmentList = new ArrayList<String>();
							if (infoDataList != null && infoDataList.size() > 0) {
								attachmentList = infoDataList.get(0).AttachList;
								infoData = infoDataList.get(0);
								// The first entry is stored before this check, so a detached
								// fragment keeps infoData but updates no views.
								if (getActivity() == null) {
									return;
								}
								mAdapter = new ImageBrowseViewAdapter(
										getActivity(), attachmentList,
										mInt_WidthOffset);
								mGridView.setAdapter(mAdapter);
								mAdapter.notifyDataSetChanged();
								mTv_Content.setText(infoData.Symptom);
							}

							// An empty or null Label hides the type row, though its text is still
							// set below.
							if (TextUtils.isEmpty(infoData.Label)) {
								mIllnessTypeLayout.setVisibility(View.GONE);
							}

							if (attachmentList.size() == 0) {
								mImageLayout.setVisibility(View.GONE);
							}

							// The price comes from the orderMoney argument, not from the response.
							mConsultationPriceTextView.setText(getResourceString(
									R.string.fragment_consultation_details_content_horizontal_title0,
									orderMoney));
							mIllnessTypeTextView.setText(getResourceString(
									R.string.fragment_consultation_details_content_horizontal_title1,
									infoData.Label));
						}
					}

					@Override
					public void onError(IAsyncCallback.ErrorInfo error) {
						// On failure only the loading indicator stops; the views keep their
						// inflated defaults.
						stopLoading();
					}
				});
	}

}
