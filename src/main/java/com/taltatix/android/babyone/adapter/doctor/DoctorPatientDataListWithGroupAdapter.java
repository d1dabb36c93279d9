/*
 * Shows a doctor's patient groups in an expandable list, with each group as a header and its
 * patients as the child rows, and offers long-press menus to rename or delete a group and to move
 * or delete a patient. getGroupView and getChildView bind rows and attach listeners. A long press
 * stores the pressed group or patient in fields, and the menu handlers read those fields later,
 * after the user picks an entry. Each rename or delete is sent through AppService asynchronously
 * and, on success, sends a local broadcast with one fixed action string; the adapter never changes
 * mDataList itself. Tapping a group expands or collapses it through the ExpandableListView passed
 * in, and tapping a patient opens the chat screen.
 */
package com.taltatix.android.babyone.adapter.doctor;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.commonlib.ApiResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.utils.BroadcastUtil;
import com.android.commonlib.utils.IntentUtil;
import com.android.componentslib.view.Dialog;
import com.android.componentslib.view.RoundImageView;
import com.android.componentslib.view.SelectDialog;
import com.taltatix.android.babyone.activity.ChatActivity;
import com.taltatix.android.babyone.activity.doctor.MoveToDoctorPatientGroupActivity;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.DoctorPatientListWithGroup;
import com.taltatix.android.babyone.view.DoctorPatientGroupDialog;
import com.taltatix.babyone.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DoctorPatientDataListWithGroupAdapter extends BaseExpandableListAdapter {
	/**
	 * One holder field shared by every getGroupView call. Each call reassigns it from a new or
	 * recycled row, so it only describes the row being bound at that moment.
	 */
	private GroupHolder groupHolder= null;
	private Activity mActivity = null;
	private ExpandableListView mListView;
	private List<DoctorPatientListWithGroup> mDataList = null;
	private BaseExpandableListAdapter mAdapter;
	/**
	 * The four fields below record the last long-pressed item. The dialog listeners run after the
	 * long-press handler has returned, so they read these fields rather than the loop's positions,
	 * and the most recent long press wins.
	 */
	private int  mInt_GroupPosition;
	private int  mInt_ChildPosition;
	private DoctorPatientListWithGroup mGroupData;
	private DoctorPatientListWithGroup.DoctorPatientInfo  mPatientInfo;
	/**
	 * Keeps references to the activity, the list view used to expand and collapse groups, the data
	 * and another adapter. No copies are made, so later changes the caller makes to the list are
	 * what this adapter reads.
	 */
	public DoctorPatientDataListWithGroupAdapter(final Activity activity,
			final List<DoctorPatientListWithGroup> mList, ExpandableListView listView, 
			BaseExpandableListAdapter adapter) {
		
		mActivity = activity;
		mListView = listView;
		// A null list becomes an empty one, so getGroupCount returns 0 and no rows are drawn
		// instead of failing on a null list.
		mDataList = mList == null ? new ArrayList<DoctorPatientListWithGroup>() : mList;
		mAdapter = adapter;
	}
	@Override
	public int getGroupCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null group or a null patientList counts as zero children. A position past the end of
		// mDataList still throws from List.get.
		return (mDataList == null || mDataList.get(groupPosition) == null ||
				mDataList.get(groupPosition).patientList  == null)
				? 0 : mDataList.get(groupPosition).patientList.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns null for an empty list or a null entry. The size check covers only the empty
		// case and does not check that the index is in range.
		return (mDataList == null || mDataList.size() <= 0 || mDataList.get(groupPosition) == null)
				? null : mDataList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Same guards as getChildrenCount, plus null for a null patient entry. The getChildView
		// click handlers cast this result and dereference it directly.
		return (mDataList == null || mDataList.get(groupPosition) == null ||
				mDataList.get(groupPosition).patientList == null ||
				mDataList.get(groupPosition).patientList.get(childPosition) == null)
				? null : mDataList.get(groupPosition).patientList.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are the raw positions, so a group's id changes whenever groups before it are added
		// or removed.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView,
			ViewGroup parent) {
		// Standard row recycling: a new row is inflated and its views are looked up once, then the
		// holder rides on the view's tag for later reuse.
		if (convertView == null) {         
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.view_doctor_patient_group, null);
			groupHolder = new GroupHolder();
			groupHolder.mRL_Group = (RelativeLayout) convertView.findViewById(R.id.mRL_Group);
			groupHolder.mIv_Arrow = (ImageView)convertView.findViewById(R.id.mIv_Arrow);
			groupHolder.mTv_Group = (TextView)convertView.findViewById(R.id.mTv_Group);
			groupHolder.mIv_Ring = (ImageView)convertView.findViewById(R.id.mIv_Ring);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupHolder) convertView.getTag();
		}
		// The label is the group name followed by its patient count, so a group named "Twins" with
		// 3 patients shows "Twins (3)". This line reads patientList.size() with no null check, so
		// every group must have a non-null patientList.
		groupHolder.mTv_Group.setText(mDataList.get(groupPosition).group_name+" ("+
		mDataList.get(groupPosition).patientList.size()+")");
		// The toggle uses the isExpanded value captured when this row was last bound, so expanding
		// or collapsing depends on the row being bound again once its state changes.
		groupHolder.mRL_Group.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(isExpanded){
					mListView.collapseGroup(groupPosition);
				}else{
					mListView.expandGroup(groupPosition);
				}
			}
		});
		groupHolder.mRL_Group.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// the built-in groups (all, follow-up, recent) cannot be edited or deleted
				if(!mDataList.get(groupPosition).group_name.equals(mActivity.getResources().getString(R.string.activity_doctor_patient_all))
						&&!mDataList.get(groupPosition).group_name.equals(mActivity.getResources().getString(R.string.activity_doctor_patient_follow_up))
						&&!mDataList.get(groupPosition).group_name.equals(mActivity.getResources().getString(R.string.activity_doctor_patient_recent))){
					// Remembers the pressed group so that the edit and delete handlers in
					// SelectDialogGroupOperation act on it after the menu closes.
					mInt_GroupPosition = groupPosition;
					mGroupData = (DoctorPatientListWithGroup) getGroup(groupPosition);
					SelectDialogGroupOperation();
					 return true;
				}
				// Returning false leaves the long press unconsumed for the built-in groups, and no
				// menu is shown for them.
				return false;
			}
		});
		
		// Hidden first because a recycled row may still show the icon of a follow-up or recent
		// group it displayed earlier. Only those two group names show it again below.
		groupHolder.mIv_Ring.setVisibility(View.GONE);
		if(mDataList.get(groupPosition).group_name.equals(mActivity.getResources().getString(R.string.activity_doctor_patient_follow_up))){
			groupHolder.mIv_Ring.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ic_praises_pressed));
			groupHolder.mIv_Ring.setVisibility(View.VISIBLE);
		}else if(mDataList.get(groupPosition).group_name.equals(mActivity.getResources().getString(R.string.activity_doctor_patient_recent))){
			groupHolder.mIv_Ring.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.icn_remind));
			groupHolder.mIv_Ring.setVisibility(View.VISIBLE);
		}
		// The arrow is set on every bind, so a recycled row never keeps the arrow of the row it
		// showed before.
		if (!isExpanded) {
			groupHolder.mIv_Arrow.setBackgroundResource(R.drawable.icn_blue_right);
		} else {
			groupHolder.mIv_Arrow.setBackgroundResource(R.drawable.icn_blue_down);
		}
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		ItemHolder holder;
		if (convertView == null) {         
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.view_doctor_patient_data_list_item, null);
			holder = new ItemHolder();
			// This id comes from the chatlib resource class, while the other views in the row use
			// the app's own resource ids.
			holder.mRL_Item = (RelativeLayout) convertView.findViewById(com.android.chatlib.R.id.mRL_Item);
			holder.mRIV_Avatar = (RoundImageView) convertView.findViewById(R.id.mRIV_Avatar);
			holder.mTv_UserName = (TextView)convertView.findViewById(R.id.mTv_UserName);
			holder.mIv_Sex = (ImageView)convertView.findViewById(R.id.mIv_Sex);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		holder.mRIV_Avatar.setImage(
				mDataList.get(groupPosition).patientList.get(childPosition).avatar ,R.drawable.default_patient_avatar);
		holder.mTv_UserName.setText(
				mDataList.get(groupPosition).patientList.get(childPosition).user_name);
		// A sex value of 0 shows the woman icon, and any other value, including unexpected codes,
		// shows the man icon.
		if(mDataList.get(groupPosition).patientList.get(childPosition).sex == 0){
			holder.mIv_Sex.setBackgroundResource(R.drawable.ic_sex_woman);
		}else{
			holder.mIv_Sex.setBackgroundResource(R.drawable.ic_sex_man);
		}
		// Opens ChatActivity with the signed-in user's uid under DOCTOR_ID and the patient's
		// user_id under USER_ID. Both go as a map to IntentUtil.newIntent, which receives the keys
		// exactly as written here.
		holder.mRL_Item.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DoctorPatientListWithGroup.DoctorPatientInfo mDoctorPatientInfo = new DoctorPatientListWithGroup.DoctorPatientInfo();
				mDoctorPatientInfo = (DoctorPatientListWithGroup.DoctorPatientInfo)
						getChild(groupPosition, childPosition);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("DOCTOR_ID", AppService.getInstance().getCurrentUser().uid);
				map.put("USER_ID", mDoctorPatientInfo.user_id);
				IntentUtil.newIntent(mActivity, ChatActivity.class,map);
			}
		});
		
		holder.mRL_Item.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Stores the pressed patient before choosing a menu, because the menu handlers
				// read mPatientInfo rather than the positions.
				mInt_ChildPosition = childPosition;
				mPatientInfo = (DoctorPatientListWithGroup.DoctorPatientInfo)
						getChild(groupPosition, childPosition);
				// group id -10000 marks an entry of the recent patients group
				if(mPatientInfo.group_id == -10000){
					// Entries in the recent group get a delete-only menu that removes them from
					// the recent list. All other patients get both move and delete.
					SelectDialogChildRecentOperation();
				}else{
					SelectDialogChildOperation();
				}
				// The long press is consumed for every patient row, whichever menu is shown.
				return true;
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Caches the four views of a group row so that findViewById runs only when a row is first
	 * inflated.
	 */
	class GroupHolder {
		public RelativeLayout mRL_Group;
		public ImageView mIv_Arrow;
		public TextView mTv_Group;
		public ImageView mIv_Ring;
	}
	/**
	 * Cached views of one patient row, stored on the row's tag in the same way as GroupHolder.
	 */
	class ItemHolder {
		public RelativeLayout mRL_Item;
		public RoundImageView mRIV_Avatar;
		public TextView mTv_UserName;
		public ImageView mIv_Sex;
	}
	
	/**
	 * Shows a SelectDialog with the chatlib transparent window style. The listener receives the
	 * index of the tapped entry in buttons, so callers match their switch cases to the order in
	 * which they added the buttons.
	 */
	protected SelectDialog showDialog(SelectDialog.SelectDialogListener listener, List<String> buttons) {
		SelectDialog dialog = new SelectDialog(mActivity,
				com.android.chatlib.R.style.transparentFrameWindowStyle, listener, buttons);
		dialog.show();
		return dialog;
	}
	/**
	 * Menu for custom groups: index 0 is edit and index 1 is delete, matching the order of the two
	 * buttons.add calls.
	 */
	private void SelectDialogGroupOperation(){
		final List<String> buttons = new ArrayList<String>();
		buttons.add(((Activity) mActivity).getResources().getString(R.string.common_text_edit));
		buttons.add(((Activity) mActivity).getResources().getString(R.string.common_text_delete));
		showDialog(new SelectDialog.SelectDialogListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
				switch (position) {
				case 0:
					// mGroupData is null when getGroup returned null for the pressed position, and
					// in that case the menu choice does nothing.
					if(mGroupData != null){
						final DoctorPatientGroupDialog.Builder builder = new DoctorPatientGroupDialog.Builder(mActivity);
						builder.setMessage(mActivity.getResources().getString(R.string.activity_doctor_patient_group_name_edit));
						builder.setOKButton(new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The name is read from builder.getGroupName() when OK is pressed,
								// and the group id comes from mGroupData at that same moment.
								dialog.dismiss();
								AppService.getInstance().updateDoctorPatientGroupAsync(mGroupData.group_id, 
										builder.getGroupName(),
										new IAsyncCallback<ApiResult>() {
											@Override
											public void onError(IAsyncCallback.ErrorInfo error) {
												
											}
											
											@Override
											public void onComplete(ApiResult result) {
												// A null result and a nonzero resultCode both count
												// as failure. In the nonzero case resultMsg is
												// passed as a format argument, so it appears in the
												// toast only if that string resource has a
												// placeholder for it.
												if (result == null) {
													Toast.makeText(mActivity, 
															mActivity.getResources().getString(R.string.common_text_edit_fail),Toast.LENGTH_SHORT).show();
												} else if (result.resultCode != 0) {
													Toast.makeText(mActivity, 
															mActivity.getResources().getString(
																	R.string.common_text_edit_fail,result.resultMsg),Toast.LENGTH_SHORT).show();
												} else {
													// Success is reported only through this local
													// broadcast and the toast. Whatever receives this
													// action must reload the data, because the group
													// name in mDataList stays unchanged here.
													Intent intent = new Intent();
													intent.setAction("com.taltatix.android.babyone.fragment.receiver.action.Doctor.RECEIVER_ACTION_MY_PATIENT_FRAGMENT");
													BroadcastUtil.getLocalBroadcastInstance().sendBroadcastSync(intent);
													Toast.makeText(mActivity, 
															mActivity.getResources().getString(R.string.common_text_edit_succssed),Toast.LENGTH_SHORT).show();
												}
											}
										});
							}
						});
						builder.setCancelButton(
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						builder.create().show();
					}
					break;
				// Deleting a group asks for confirmation first. The request is sent only from the
				// OK button of the second dialog.
				case 1:
					if(mGroupData != null){
						final Dialog.Builder dialogBuilder = new Dialog.Builder(mActivity);
						dialogBuilder.setMessage(mActivity.getResources().getString(R.string.common_text_delete_question));
						// Both confirm buttons get the same blue2 text color.
						dialogBuilder.setPositiveButtonTextColor(mActivity.getResources().getColor(R.color.blue2));
						dialogBuilder.setNegativeButtonTextColor(mActivity.getResources().getColor(R.color.blue2));
						dialogBuilder
								.setPositiveButton(
										mActivity.getResources().getString(com.android.chatlib.R.string.common_text_ok),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												// mGroupData is read when OK is pressed, so it must
												// still hold the group the menu was opened for. A
												// long press on another group in between would
												// redirect the delete.
												AppService.getInstance().deleteDoctorPatientGroupAsync(
														mGroupData.group_id,
														new IAsyncCallback<ApiResult>() {
															@Override
															public void onError(IAsyncCallback.ErrorInfo error) {
																// A request error is reported with the same failure
																// toast as a null result, with no detail from the
																// error.
																Toast.makeText(mActivity, mActivity.getResources().getString(R.string.common_text_delete_fail),
																		Toast.LENGTH_SHORT).show();
															}

															@Override
															public void onComplete(ApiResult result) {
																if (result == null) {
																	Toast.makeText(mActivity, 
																			mActivity.getResources().getString(R.string.common_text_delete_fail),Toast.LENGTH_SHORT).show();
																} else if (result.resultCode != 0) {
																	Toast.makeText(mActivity, 
																			mActivity.getResources().getString(
																					R.string.common_text_delete_fail,result.resultMsg),Toast.LENGTH_SHORT).show();
																} else {
																	// On success the same broadcast action used by the
																	// rename path is sent, so one receiver handles every
																	// change made from this adapter.
																	Intent intent = new Intent();
																	intent.setAction("com.taltatix.android.babyone.fragment.receiver.action.Doctor.RECEIVER_ACTION_MY_PATIENT_FRAGMENT");
																	BroadcastUtil.getLocalBroadcastInstance().sendBroadcastSync(intent);
																	Toast.makeText(mActivity, 
																			mActivity.getResources().getString(R.string.common_text_delete_succssed),Toast.LENGTH_SHORT).show();
																}
															}

														});
											}
										});
						dialogBuilder.setNegativeButton(mActivity.getResources().getString(
								com.android.chatlib.R.string.common_text_cancel),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						dialogBuilder.create().show();
					}
					break;
				default:
					break;
				}
			}
		}, buttons);
	}
	
	/**
	 * Menu for patients outside the recent group: index 0 moves the patient to another group, and
	 * index 1 deletes the patient.
	 */
	private void SelectDialogChildOperation(){
		final List<String> buttons = new ArrayList<String>();
		buttons.add(((Activity) mActivity).getResources().getString(R.string.activity_doctor_patient_move_to_group));
		buttons.add(((Activity) mActivity).getResources().getString(R.string.common_text_delete));
		showDialog(new SelectDialog.SelectDialogListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
				switch (position) {
				case 0:
					if(mPatientInfo != null){
						HashMap<String, Object> map = new HashMap<String, Object>();
						// The patient's current group id and user id go to
						// MoveToDoctorPatientGroupActivity under the listed keys. That screen
						// performs the move, and nothing in this adapter changes afterwards.
						map.put("EXTRA_DATA_GROUP_ID", mPatientInfo.group_id);
						map.put("EXTRA_DATA_USER_ID", mPatientInfo.user_id);
						IntentUtil.newIntent(mActivity, MoveToDoctorPatientGroupActivity.class,map);
					}
					break;
				case 1:
					if(mPatientInfo != null){
						final Dialog.Builder dialogBuilder = new Dialog.Builder(mActivity);
						dialogBuilder.setMessage(mActivity.getResources().getString(R.string.common_text_delete_question));
						dialogBuilder.setPositiveButtonTextColor(mActivity.getResources().getColor(R.color.blue2));
						dialogBuilder.setNegativeButtonTextColor(mActivity.getResources().getColor(R.color.blue2));
						dialogBuilder
								.setPositiveButton(
										mActivity.getResources().getString(com.android.chatlib.R.string.common_text_ok),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												// The delete request carries only the patient's
												// user_id and no group id, and the confirmation
												// dialog follows the same flow as group deletion.
												AppService.getInstance().doctorDeletePatientAsync(
														mPatientInfo.user_id,
														new IAsyncCallback<ApiResult>() {
															@Override
															public void onError(IAsyncCallback.ErrorInfo error) {
																Toast.makeText(mActivity, mActivity.getResources().getString(R.string.common_text_delete_fail),
																		Toast.LENGTH_SHORT).show();
															}

															@Override
															public void onComplete(ApiResult result) {
																if (result == null) {
																	Toast.makeText(mActivity, 
																			mActivity.getResources().getString(R.string.common_text_delete_fail),Toast.LENGTH_SHORT).show();
																} else if (result.resultCode != 0) {
																	Toast.makeText(mActivity, 
																			mActivity.getResources().getString(
																					R.string.common_text_delete_fail,result.resultMsg),Toast.LENGTH_SHORT).show();
																} else {
																	// As with the group operations, removing the row
																	// from view is left to whoever handles this
																	// broadcast, since mDataList still contains the
																	// patient.
																	Intent intent = new Intent();
																	intent.setAction("com.taltatix.android.babyone.fragment.receiver.action.Doctor.RECEIVER_ACTION_MY_PATIENT_FRAGMENT");
																	BroadcastUtil.getLocalBroadcastInstance().sendBroadcastSync(intent);
																	Toast.makeText(mActivity, 
																			mActivity.getResources().getString(R.string.common_text_delete_succssed),Toast.LENGTH_SHORT).show();
																}
															}

														});
											}
										});
						dialogBuilder.setNegativeButton(mActivity.getResources().getString(
								com.android.chatlib.R.string.common_text_cancel),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						dialogBuilder.create().show();
					}
					break;
				default:
					break;
				}
			}
		}, buttons);
	}
	
	/**
	 * Menu for recent-group entries has a single delete entry, so index 0 is the only case that
	 * acts.
	 */
	private void SelectDialogChildRecentOperation(){
		final List<String> buttons = new ArrayList<String>();
		buttons.add(((Activity) mActivity).getResources().getString(R.string.common_text_delete));
		showDialog(new SelectDialog.SelectDialogListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
				switch (position) {
				case 0:
					if(mPatientInfo != null){
						final Dialog.Builder dialogBuilder = new Dialog.Builder(mActivity);
						dialogBuilder.setMessage(mActivity.getResources().getString(R.string.common_text_delete_question));
						dialogBuilder.setPositiveButtonTextColor(mActivity.getResources().getColor(R.color.blue2));
						dialogBuilder.setNegativeButtonTextColor(mActivity.getResources().getColor(R.color.blue2));
						dialogBuilder
								.setPositiveButton(
										mActivity.getResources().getString(com.android.chatlib.R.string.common_text_ok),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												// Uses the recent-patient delete call instead of
												// doctorDeletePatientAsync, keyed by the patient's
												// user_id.
												AppService.getInstance().doctorDeleteRecentPatientAsync(
														mPatientInfo.user_id,
														new IAsyncCallback<ApiResult>() {
															@Override
															public void onError(IAsyncCallback.ErrorInfo error) {
																Toast.makeText(mActivity, mActivity.getResources().getString(R.string.common_text_delete_fail),
																		Toast.LENGTH_SHORT).show();
															}

															@Override
															public void onComplete(ApiResult result) {
																if (result == null) {
																	Toast.makeText(mActivity, 
																			mActivity.getResources().getString(R.string.common_text_delete_fail),Toast.LENGTH_SHORT).show();
																} else if (result.resultCode != 0) {
																	Toast.makeText(mActivity, 
																			mActivity.getResources().getString(
																					R.string.common_text_delete_fail,result.resultMsg),Toast.LENGTH_SHORT).show();
																} else {
																	// Success uses the same broadcast action and toast
																	// as the other delete paths.
																	Intent intent = new Intent();
																	intent.setAction("com.taltatix.android.babyone.fragment.receiver.action.Doctor.RECEIVER_ACTION_MY_PATIENT_FRAGMENT");
																	BroadcastUtil.getLocalBroadcastInstance().sendBroadcastSync(intent);
																	Toast.makeText(mActivity, 
																			mActivity.getResources().getString(R.string.common_text_delete_succssed),Toast.LENGTH_SHORT).show();
																}
															}

														});
											}
										});
						dialogBuilder.setNegativeButton(mActivity.getResources().getString(
								com.android.chatlib.R.string.common_text_cancel),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						dialogBuilder.create().show();
					}
					break;
				default:
					break;
				}
			}
		}, buttons);
	}
	
	
	
}
