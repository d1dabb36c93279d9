/*
 * Shows the doctor's patient groups and moves one patient into the group the user taps. The source
 * group ID and user ID come from intent extras. mInt_CurrentGroupID starts at the source group, so
 * that group is checked on first load. initView attaches an empty-state adapter and loads the
 * list; each load, including pull-down refresh, fetches the whole list and swaps in a new adapter
 * if it has rows. Tapping a row moves the check mark and sends the move request. On success the
 * screen toasts, sends a local broadcast and finishes.
 */
package com.taltatix.android.babyone.activity.doctor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.ApiResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.utils.BroadcastUtil;
import com.android.commonlib.view.activity.IActivityBase;
import com.android.commonviewlib.adapter.EmptyAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltatix.android.babyone.activity.ActivityDataListBase;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.DoctorPatientGroup;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 移动到病历组Activity
 * 
 */
public class MoveToDoctorPatientGroupActivity extends ActivityDataListBase
		implements IActivityBase {
	private int mInt_Position = 0;
	/**
	 * Extra key for the group the patient is in now, read into mInt_GroupID.
	 */
	public final static String EXTRA_DATA_GROUP_ID = "EXTRA_DATA_GROUP_ID";
	/**
	 * Extra key for the patient's user ID, read as a long.
	 */
	public final static String EXTRA_DATA_USER_ID = "EXTRA_DATA_USER_ID";

	// 顶部控件
	private TitleBarView mTitleBar;

	// 数据集视图
	private List<DoctorPatientGroup> mDataList;

	/**
	 * Source group for the move request, -1 when absent; it is not changed after onCreate.
	 */
	private int mInt_GroupID;
	// 记录当前的病历组
	private int mInt_CurrentGroupID;
	private long mLng_UserID;
	// 适配器
	private DoctorPatientGroupDataListAdapter mAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_move_to_doctor_patient_group);
		mInt_GroupID = getIntent().getIntExtra(EXTRA_DATA_GROUP_ID, -1);
		mLng_UserID = getIntent().getLongExtra(EXTRA_DATA_USER_ID, -1);
		// Seeding the current group with the source group makes getView check the patient's
		// present group on first display.
		mInt_CurrentGroupID = mInt_GroupID;
		bindView();
		setListener();
		initView();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.android.commonlib.view.activity.IActivityBase#bindView()
	 */
	@Override
	public void bindView() {
		mTitleBar = (TitleBarView) findViewById(com.android.chatlib.R.id.mTitleBar);
		mPLV_DataList = (PullToRefreshListView) findViewById(R.id.mPLV_DataList);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.android.commonlib.view.activity.IActivityBase#setListener()
	 */
	@Override
	public void setListener() {
		mTitleBar.setLeftButtonAsFinish(this);

		mPLV_DataList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mPLV_DataList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Marks a full refresh, a flag that getDataListInfo reads.
						mBol_RefreshDataList = true;
						mBol_ListViewScrollState = false;
						getDataListInfo();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						mBol_ListViewScrollState = true;
						if (null != mDataList) {
							mInt_ListViewPosition = mDataList.size();
						}
						getDataListInfo();
					}
				});
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.android.commonlib.view.activity.IActivityBase#initView()
	 */
	@Override
	public void initView() {
		mTitleBar.setTitleText(getString(R.string.activity_move_to_doctor_patient_group_title));
		mAdapter = new DoctorPatientGroupDataListAdapter(this, null);
		// 空数据展示
		mEmptyAdapter = new EmptyAdapter(this, EmptyAdapter.MODE_HAVE_NOT_DATA);
		mPLV_DataList.setAdapter(mEmptyAdapter);
		getDataListInfo();
	}

	/**
	 * 获取数据
	 */
	private void getDataListInfo() {
		long lng_ListViewPosition = 0;
		if (mBol_RefreshDataList == false) {
			lng_ListViewPosition = mInt_PageIndex;
		}

		// The loading indicator is stopped in both the success and error callbacks.
		showLoading(this);
		// 发送请求
		AppService.getInstance().getDoctorPatientGroupListAsync(
				new IAsyncCallback<ApiDataResult<List<DoctorPatientGroup>>>() {

					@Override
					public void onComplete(
							ApiDataResult<List<DoctorPatientGroup>> result) {
						// Closes the pull-to-refresh header whether or not the data is valid.
						mPLV_DataList.onRefreshComplete();
						stopLoading();
						// 返回数据处理
						if (result == null || result.data == null
								|| result.resultCode != 0) {
							// When result is null its message cannot be read, so an empty string
							// fills the format argument.
							showToast(getResources()
									.getString(
											R.string.common_text_load_data_fail,
											result == null ? "" : result.resultMsg));
							return;
						}

						// 将数据保存在视图缓存中,和转换数据到视图上
						mDataList = result.data;
						// Each load builds a new adapter over the returned list, replacing earlier
						// rows rather than appending.
						mAdapter = new DoctorPatientGroupDataListAdapter(
								MoveToDoctorPatientGroupActivity.this,
								mDataList);

						// With an empty list the adapter already on the list view stays, which is
						// the empty-state adapter on the first load.
						if (mAdapter.getCount() > 0) {
							mPLV_DataList.setAdapter(mAdapter);
							mAdapter.notifyDataSetChanged();
						}

					}

					@Override
					public void onError(ErrorInfo error) {

						mPLV_DataList.onRefreshComplete();
						stopLoading();
					}
				});
	}

	/**
	 * 适配器
	 * 
	 */
	private class DoctorPatientGroupDataListAdapter extends BaseAdapter {
		/**
		 * Shadows the activity's list; a null argument becomes a new empty list, so getCount and
		 * getView never read null here.
		 */
		private List<DoctorPatientGroup> mDataList;
		private Activity mActivity;
		/**
		 * Shared by all rows and reassigned in each getView call, so it only refers to the row
		 * being bound at that moment.
		 */
		private ViewHolder mViewHolder;

		public DoctorPatientGroupDataListAdapter(Activity activity,
				List<DoctorPatientGroup> dataList) {
			mActivity = activity;
			mDataList = (null == dataList) ? new ArrayList<DoctorPatientGroup>()
					: dataList;
		}

		@Override
		public int getCount() {
			return (mDataList != null) ? mDataList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mDataList != null ? mDataList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// New rows are inflated and their holder is cached in the tag; recycled rows reuse
			// that holder.
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(
						R.layout.view_doctor_patient_group_list_item, null);

				mViewHolder = new ViewHolder();
				mViewHolder.mRL_Item = (RelativeLayout) convertView
						.findViewById(com.android.chatlib.R.id.mRL_Item);
				mViewHolder.mTv_Name = (TextView) convertView
						.findViewById(com.android.chatlib.R.id.mTv_Name);
				mViewHolder.mIv_Checked = (ImageView) convertView
						.findViewById(com.android.chatlib.R.id.mIv_Checked);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}

			DoctorPatientGroup mDataModel = mDataList.get(position);
			if (mDataModel != null) {

				mViewHolder.mTv_Name.setText(mDataModel.group_name);
				// A new listener is attached on each bind so that it captures this row's position.
				mViewHolder.mRL_Item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The check mark moves to the tapped row right away, before the server
						// answers.
						mInt_CurrentGroupID = mDataList.get(position).group_id;
						mAdapter.notifyDataSetChanged();
						// Arguments are the source group from the extras, the tapped target group,
						// and the user ID.
						AppService.getInstance().MoveToDoctorPatientGroupAsync(
								mInt_GroupID,
								mDataList.get(position).group_id, mLng_UserID,
								new IAsyncCallback<ApiResult>() {

									@Override
									public void onComplete(ApiResult result) {
										// A null result shows the generic failure text; a non-zero
										// code shows the server message. In both cases the screen
										// stays open.
										if (result == null) {
											Toast.makeText(
													mActivity,
													mActivity
															.getResources()
															.getString(
																	R.string.common_text_edit_fail),
													Toast.LENGTH_SHORT).show();
											return;
										} else if (result.resultCode != 0) {
											Toast.makeText(
													mActivity,
													mActivity
															.getResources()
															.getString(
																	R.string.common_text_edit_fail_value,
																	result.resultMsg),
													Toast.LENGTH_SHORT).show();
											return;
										}
										Toast.makeText(
												mActivity,
												mActivity
														.getResources()
														.getString(
																R.string.common_text_edit_succssed),
												Toast.LENGTH_SHORT).show();
										Intent intent = new Intent();
										// Notifies local receivers registered for this action,
										// synchronously, before the screen closes.
										intent.setAction("com.taltatix.android.babyone.fragment.receiver.action.Doctor.RECEIVER_ACTION_MY_PATIENT_FRAGMENT");
										BroadcastUtil
												.getLocalBroadcastInstance()
												.sendBroadcastSync(intent);
										mActivity.finish();
									}

									@Override
									public void onError(ErrorInfo error) {
										// A transport error only shows the failure toast, and the
										// list stays open for another try.
										Toast.makeText(
												mActivity,
												mActivity
														.getResources()
														.getString(
																R.string.common_text_edit_fail),
												Toast.LENGTH_SHORT).show();
									}
								});
					}
				});
				// Rows are recycled, so the mark is cleared first and then shown only when the
				// row's group matches the current one and is not 0. With a current group of 3,
				// only the row for group 3 is checked.
				mViewHolder.mIv_Checked.setVisibility(View.INVISIBLE);
				if (mInt_CurrentGroupID == mDataModel.group_id
						&& mInt_CurrentGroupID != 0) {
					mViewHolder.mIv_Checked.setVisibility(View.VISIBLE);
				} else {
					mViewHolder.mIv_Checked.setVisibility(View.INVISIBLE);
				}

			}
			return convertView;
		}

		/**
		 * Caches the row's views so recycled rows skip findViewById.
		 */
		private class ViewHolder {
			private RelativeLayout mRL_Item;// 条目
			private TextView mTv_Name;// 名字
			private ImageView mIv_Checked;
		}
	}
}
