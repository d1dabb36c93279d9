/*
 * Shows the content tab of a phone consultation order. The price from the orderMoney argument is
 * set at once. The order's first question is then fetched by orderId and fills the symptom text,
 * the label row and a grid of attached images. onCreateView reads the arguments and runs bindView,
 * setListener and initView in that order, so every view field is bound before initView writes the
 * price or starts the request. The network callback writes to the same view fields and hides the
 * label and image sections when they have no data.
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
import com.taltatix.android.babyone.model.QuickQuestionData;
import com.taltatix.babyone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 电话咨询内容Fragment
 * 
 * The content tab of DoctorPhoneConsultationInformationActivity for a phone order that did not
 * come from the guided questionnaire: the price, the labels, the parent's text and photos.
 * Counterpart of OnlineConsultationContentFragment; the host sets the arguments orderId and
 * orderMoney (and childId) before adding it.
 */
public class PhoneConsultationContentFragment extends FragmentBase implements
		IFragmentBase, View.OnClickListener {
	/**
	 * The instance newInstance made last; each call makes a fresh one.
	 */
	private static PhoneConsultationContentFragment mInstance;

	private View mIllnessTypeLayout;
	private TextView mTv_Content, mIllnessTypeTextView;
	private TextView mConsultationPriceTextView;

	/**
	 * Width offset passed to the image adapter, used to size grid cells.
	 */
	private final int mInt_WidthOffset = 28;
	/**
	 * Made anew on each successful answer that has attachments; null until then.
	 */
	private ImageBrowseViewAdapter mAdapter;
	private GridView mGridView;
	private View mImageLayout;
	/**
	 * Read from the arguments in onCreateView; a missing key gives 0.0, the Bundle.getDouble
	 * default.
	 */
	private double orderMoney;

	/**
	 * initialization
	 * 
	 * @return PhoneConsultationContentFragment instance
	 */
	public static PhoneConsultationContentFragment newInstance() {
		mInstance = new PhoneConsultationContentFragment();

		return mInstance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so layout params on the layout's root are not resolved
		// against container.
		View view = inflater.inflate(
				R.layout.fragment_consultation_detail_content, null);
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
		// orderMoney is passed as the format argument of the price string resource.
		mConsultationPriceTextView.setText(getResourceString(
				R.string.fragment_consultation_details_content_horizontal_title0,
				orderMoney));
		// A missing orderId falls back to -1, which requestNet treats as no order.
		requestNet(getArguments().getLong("orderId", -1));
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 获取电话咨询的内容（病情标签、描述、图片）
	 */
	private void requestNet(long orderId) {
		// -1 marks no order, so no request is sent.
		if (orderId == -1) {
			return;
		}

		AppService.getInstance().getQuickQuestionDataAsync(orderId,
				new IAsyncCallback<ApiDataResult<QuickQuestionData>>() {

					@Override
					public void onComplete(ApiDataResult<QuickQuestionData> result) {
						// Stopped before any check so the loading state ends on every answer, even
						// a failed one.
						stopLoading();
						// A null result, null data or any nonzero resultCode leaves the views as
						// inflated, with no message to the user.
						if (result == null || result.data == null || result.resultCode != 0) {
							return;
						}
						List<QuickQuestionData.QuestionData> infoDataList = result.data.list;
						// Only the first question of the order is shown.
						if (infoDataList == null || infoDataList.size() == 0 || getActivity() == null) {
							return;
						}
						QuickQuestionData.QuestionData infoData = infoDataList.get(0);
						// A null attachment list becomes empty, so the size check below takes the
						// hide branch.
						List<String> attachmentList = infoData.AttachList != null ? infoData.AttachList
								: new ArrayList<String>();
						// A null or empty Symptom shows the not-filled-in text instead.
						mTv_Content.setText(TextUtils.isEmpty(infoData.Symptom)
								? getResourceString(R.string.fragment_phone_consultation_not_write)
								: infoData.Symptom);
						// The label row is set visible or gone on every answer, so a state from an
						// earlier answer is never left behind.
						if (TextUtils.isEmpty(infoData.Label)) {
							mIllnessTypeLayout.setVisibility(View.GONE);
						} else {
							mIllnessTypeLayout.setVisibility(View.VISIBLE);
							mIllnessTypeTextView.setText(getResourceString(
									R.string.fragment_consultation_details_content_horizontal_title1,
									infoData.Label));
						}
						if (attachmentList.size() == 0) {
							mImageLayout.setVisibility(View.GONE);
						} else {
							mImageLayout.setVisibility(View.VISIBLE);
							// A new adapter replaces any earlier one, so the grid shows only this
							// answer's images.
							mAdapter = new ImageBrowseViewAdapter(getActivity(), attachmentList,
									mInt_WidthOffset);
							mGridView.setAdapter(mAdapter);
							mAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onError(IAsyncCallback.ErrorInfo error) {
						// Errors only end the loading state; the price set in initView stays and
						// the other sections keep their inflated content.
						stopLoading();
					}
				});
	}

}
