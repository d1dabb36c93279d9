/*
 * Shows the details of one consultation order: a tag cloud, the symptom text and a grid of
 * attached images. onCreate reads the order id from the intent, then binds views, wires the back
 * button and sends the request. The request callback fills all three sections from the first
 * returned question. Each section is hidden when its source is empty. bindView must run first,
 * because both the title setup and the callback write into the views it looks up.
 */
package com.taltatix.android.babyone.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.view.activity.IActivityBase;
import com.android.componentslib.gridview.NoScrollingGridView;
import com.android.componentslib.view.tagflowlayout.FlowLayout;
import com.android.componentslib.view.tagflowlayout.TagAdapter;
import com.android.componentslib.view.tagflowlayout.TagFlowLayout;
import com.taltatix.android.babyone.adapter.ImageBrowseViewAdapter;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.QuickQuestionData;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ConsultationInfoDetailActivity extends ActivityBase implements IActivityBase{

	public static final String EXTRA_DATA_ORDER_ID = "EXTRA_DATA_ORDER_ID";
	private TitleBarView mTitleBar;

	private TagFlowLayout mFlowLayout;
	private TextView mTv_Content;
	private GridView mGridView;
	private ImageBrowseViewAdapter mAdapter;
	/**
	 * Passed unchanged to ImageBrowseViewAdapter as its third constructor argument.
	 */
	private final int mInt_WidthOffset=28;
	private ArrayList<String> mDataList=new ArrayList<String>();

	private boolean mBol_IsCancelCommit=false;

	private LinkedHashMap<String, Object> mLinkedHashMap = new LinkedHashMap<String, Object>();

	private View illnessLabelLayout;
	private View illnessContentLayout;
	private View illnessPhotoLayout;
	
	private long lngOrderId;
	private QuickQuestionData.QuestionData infoData;
	/**
	 * Filled only in the response callback from the comma-separated Label. Entries are appended
	 * and the list is never cleared here.
	 */
	private List<String> tagList = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_consultation_info_detail);

		// Falls back to -1 when the extra is absent.
		lngOrderId = getIntent().getLongExtra(EXTRA_DATA_ORDER_ID, -1);

		// Order matters: initView and the request callback use the views that bindView looks up.
		bindView();
		setListener();
		initView();
	}



	@Override
	public void bindView() {

		mTitleBar = (TitleBarView) findViewById(com.android.chatlib.R.id.mTitleBar);
		mFlowLayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);
		illnessLabelLayout = findViewById(R.id.activity_consultation_detail_illness_label_layout);
		illnessContentLayout = findViewById(R.id.activity_consultation_detail_illness_content_layout);
		illnessPhotoLayout = findViewById(R.id.activity_consultation_detail_illness_photo_layout);
		mTv_Content = (TextView) findViewById(R.id.mTv_Content);
		mGridView = (NoScrollingGridView) findViewById(com.android.chatlib.R.id.mGridView);
		mGridView.setEnabled(false);
		mGridView.setFocusable(false);
	}



	@Override
	public void setListener() {
		mTitleBar.setLeftButtonAsFinish(this);
	}



	@Override
	public void initView() {
		mTitleBar.setTitleText(getString(R.string.activity_consultation_info_detail_title));

		// Only 0 maps to 0, so orderId always equals lngOrderId. A missing extra (-1) is sent as
		// -1.
		long orderId = 0 ;
		if(lngOrderId != 0){
			orderId = lngOrderId;
		}

		requestNet(orderId);
	}


	private void requestNet(long orderId){
		// Paired with stopLoading in both onComplete and onError, so the indicator is cleared on
		// every outcome.
		showLoading();

		AppService.getInstance().getQuickQuestionDataAsync(orderId,new IAsyncCallback<ApiDataResult<QuickQuestionData>>() {


			@Override
			public void onComplete(ApiDataResult<QuickQuestionData> result) {
				stopLoading();

				// Success means a non-null result and data with resultCode 0. Any other result
				// leaves the layout as inflated.
				if(result != null && result.data != null && result.resultCode == 0){

					QuickQuestionData data = result.data;

					List<QuickQuestionData.QuestionData> infoData = data.list;

					List<String> dates = new ArrayList<String>();

					if(infoData != null && infoData.size() > 0){

						// Only the first question in the list is shown; any later entries are
						// ignored.
						ConsultationInfoDetailActivity.this.infoData = infoData.get(0);


						List<String> attachList = ConsultationInfoDetailActivity.this.infoData.AttachList;

						mAdapter = new  ImageBrowseViewAdapter(ConsultationInfoDetailActivity.this, attachList,mInt_WidthOffset);

						mGridView.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
						mTv_Content.setText(ConsultationInfoDetailActivity.this.infoData.Symptom);

						// Each section is hidden on its own check. The photo section depends on
						// the attachment count, and the other two on TextUtils.isEmpty of Label
						// and Symptom.
						if(attachList.size()==0){
							illnessPhotoLayout.setVisibility(View.GONE);
						}
						if(TextUtils.isEmpty(ConsultationInfoDetailActivity.this.infoData.Label)){
							illnessLabelLayout.setVisibility(View.GONE);
						}

						if(TextUtils.isEmpty(ConsultationInfoDetailActivity.this.infoData.Symptom)){
							illnessContentLayout.setVisibility(View.GONE);
						}

						//标签
						if(!TextUtils.isEmpty(ConsultationInfoDetailActivity.this.infoData.Label)){
							// String.split drops trailing empty pieces, so "fever,cough," yields
							// two tags. A leading or doubled comma still yields an empty tag.
							String[] strs = ConsultationInfoDetailActivity.this.infoData.Label.split(",");

							for(int i=0;i<strs.length;i++){
								tagList.add(strs[i]);
								Log.e("strs",strs[i]);
							}
						}

						LayoutInflater mInflater = LayoutInflater.from(ConsultationInfoDetailActivity.this);
						// An adapter is set even when tagList is empty. Each tag is inflated with
						// attachToRoot false, so the flow layout adds the view itself.
						mFlowLayout.setAdapter(new TagAdapter<String>(tagList)
						{
							@Override
							public View getView(FlowLayout parent, int position, String t)
							{
								TextView tv = (TextView) mInflater.inflate(R.layout.item_illness_text,
										mFlowLayout, false);
								tv.setText(t);
								return tv;
							}
						});

					}
				}
			}

			@Override
			public void onError(ErrorInfo error) {
				// On failure only the loading indicator is cleared; all sections keep their
				// default visibility.
				stopLoading();

			}

		});
	}

}
