/*
 * Lists the doctor's patients in groups, using an expandable list inside a pull-down-to-refresh
 * scroll view. onCreateView binds the views, wires the clicks, sets up the title bar and starts
 * the first load, then registers a receiver for RECEIVER_ACTION_MY_PATIENT_FRAGMENT.
 * getDataListInfo is the one load path, reached from initView, pull-down refresh, the receiver and
 * a successful group creation; each successful response replaces mDataList and rebuilds the
 * adapter. The custom-group row opens a dialog that creates a named group, the group-message row
 * opens SelectDoctorPatientActivity, and the title bar's right button opens
 * SearchDoctorPatientActivity.
 */
package com.taltatix.android.babyone.fragment.doctor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.ApiResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.utils.IntentUtil;
import com.android.commonlib.utils.ListViewHeightUtil;
import com.android.commonlib.view.fragment.IFragmentBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.taltatix.android.babyone.activity.doctor.SearchDoctorPatientActivity;
import com.taltatix.android.babyone.activity.doctor.SelectDoctorPatientActivity;
import com.taltatix.android.babyone.adapter.doctor.DoctorPatientDataListWithGroupAdapter;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.fragment.FragmentBase_DataList;
import com.taltatix.android.babyone.model.DoctorPatientListWithGroup;
import com.taltatix.android.babyone.view.DoctorPatientGroupDialog;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的患者列表（按分组）
 * 
 */

@SuppressWarnings("deprecation")
public class MyPatientFragment extends FragmentBase_DataList implements
		IFragmentBase, View.OnClickListener {
	private TitleBarView mTitleBar;
	private PullToRefreshScrollView mPScrollView;

	private LinearLayout mLL_Body;
	private RelativeLayout mRL_CustomGroup, mRL_GroupMessage, mRL_Group;
	private ExpandableListView mELV_DataList;
	/**
	 * Shared across calls: newInstance creates it once and then keeps returning the same object.
	 */
	private static MyPatientFragment mInstance;
	
	private RefreshDataListReceiver mReceiver;
	/**
	 * Sending a broadcast with this action makes the registered receiver reload the list, but only
	 * while the fragment is visible.
	 */
	public static final String RECEIVER_ACTION_MY_PATIENT_FRAGMENT = "com.taltatix.android.babyone.fragment.receiver.action.Doctor.RECEIVER_ACTION_MY_PATIENT_FRAGMENT";

	/**
	 * Replaced wholesale by each successful response rather than appended to.
	 */
	private List<DoctorPatientListWithGroup> mDataList = new ArrayList<DoctorPatientListWithGroup>();
	private DoctorPatientDataListWithGroupAdapter mAdapter;
	private final Handler mHandler = new Handler();
	
	/**
	 * initialization
	 * 
	 * @return MyPatientFragment instance
	 */
	public static MyPatientFragment newInstance() {
		if (mInstance == null) {
			mInstance = new MyPatientFragment();
		}

		return mInstance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_patient, null);
		bindView(view);
		setListener();
		initView();
		// A new receiver is registered each time the view is created, and it is unregistered in
		// onDestroyView.
		mReceiver = new RefreshDataListReceiver();
		registerViewReceiver(mReceiver, new IntentFilter(RECEIVER_ACTION_MY_PATIENT_FRAGMENT));		
		return view;
	}

	@Override
	public void bindView(View view) {
		mTitleBar = (TitleBarView) view.findViewById(com.android.chatlib.R.id.mTitleBar);
		mPScrollView = (PullToRefreshScrollView) view
				.findViewById(R.id.mPScrollView);
		mLL_Body = (LinearLayout) view.findViewById(R.id.mLL_Body);
		mRL_CustomGroup = (RelativeLayout) view
				.findViewById(R.id.mRL_CustomGroup);
		mRL_GroupMessage = (RelativeLayout) view
				.findViewById(R.id.mRL_GroupMessage);
		mRL_Group = (RelativeLayout) view
				.findViewById(R.id.mRL_Group);
		mELV_DataList = (ExpandableListView) view
				.findViewById(R.id.mELV_DataList);
	}

	@Override
	public void setListener() {
		mRL_CustomGroup.setOnClickListener(this);
		mRL_GroupMessage.setOnClickListener(this);
		// Passing null removes the default expand/collapse indicator drawn beside each group.
		mELV_DataList.setGroupIndicator(null);
		mTitleBar.setRightButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getActivity() != null) {
					IntentUtil.newIntent(getActivity(),
							SearchDoctorPatientActivity.class);
				}
			}
		});

		// Only pulling down is enabled, so the list is refreshed but never extended by pulling up.
		mPScrollView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mPScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
						getDataListInfo();
					}
				});
	}

	@Override
	public void initView() {
		mTitleBar.hideLeftContainer();
		mTitleBar.setTitleText(getResourceString(R.string.activity_doctor_my_patient_title));
		mTitleBar.setRightButtonImage(R.drawable.ic_search);
		getDataListInfo();
	}

	@SuppressWarnings("unused")
	public void getDataListInfo() {
		// When mBol_RefreshDataList is true the request asks for page 0; otherwise it asks for
		// mInt_PageIndex, with mInt_PageSize as the size in both cases.
		long pageIndex = 0;
		if (mBol_RefreshDataList == false) {
			pageIndex = mInt_PageIndex;
		}

		showLoading(getActivity());
		AppService
				.getInstance()
				.getDoctorPatientListWithGroupAsync(
						pageIndex,
						mInt_PageSize,
						new IAsyncCallback<ApiDataResult<List<DoctorPatientListWithGroup>>>() {
							@Override
							public void onComplete(
									ApiDataResult<List<DoctorPatientListWithGroup>> result) {
								// Both spinners stop before the result is checked, so they also
								// end on a null result or a nonzero resultCode.
								stopLoading();
								mPScrollView.onRefreshComplete();
								if (result == null) {
									return;
								}
								if (result.resultCode == 0) {
									// The data is stored before the activity check, so it is kept
									// even when the fragment has detached and the views are left
									// untouched.
									mDataList = result.data;
									if (getActivity() == null) {
										return;
									}

									// A new adapter is built on every load, with the previous one
									// passed in.
									mAdapter = new DoctorPatientDataListWithGroupAdapter(
											getActivity(),
											mDataList,
											mELV_DataList,
											mAdapter);
									mELV_DataList.setAdapter(mAdapter);
									// 展开最后一个分组
									mELV_DataList.expandGroup(mDataList.size()-1);
									
									// Runs after expandGroup so it acts on the list with that
									// group already open, and before the adapter is notified.
									ListViewHeightUtil.setListViewHeightBasedOnChildren(mELV_DataList);
									mAdapter.notifyDataSetChanged();
								}
							}

							@Override
							public void onError(IAsyncCallback.ErrorInfo error) {
								stopLoading();
								mPScrollView.onRefreshComplete();
							}
						});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mRL_CustomGroup:
			if (getActivity() != null) {
				final DoctorPatientGroupDialog.Builder builder = new DoctorPatientGroupDialog.Builder(
						getActivity());
				builder.setOKButton(new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog closes before the request, and builder.getGroupName() is read
						// after dismissal. Only a resultCode of 0 triggers a reload; a null result
						// or an error leaves the list as it is.
						dialog.dismiss();
						AppService.getInstance().addDoctorPatientGroupAsync(
								builder.getGroupName(),
								new IAsyncCallback<ApiResult>() {

									@Override
									public void onComplete(ApiResult result) {
										if (result == null) {
											return;
										}

										if (result.resultCode == 0) {
											getDataListInfo();
										}
									}

									@Override
									public void onError(IAsyncCallback.ErrorInfo error) {}
								});
					}
				});

				builder.setCancelButton(new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

				builder.create().show();
			}

			break;
		case R.id.mRL_GroupMessage:
			if (getActivity() != null) {
				IntentUtil.newIntent(getActivity(),
						SelectDoctorPatientActivity.class);
			}

			break;
		}
	}
	/**
	 * Broadcasts arriving while the fragment is hidden are dropped, not queued, so the list is
	 * only reloaded on the next trigger.
	 */
	private class RefreshDataListReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (isVisible()) {
				getDataListInfo();
			}
		}
	}
}
