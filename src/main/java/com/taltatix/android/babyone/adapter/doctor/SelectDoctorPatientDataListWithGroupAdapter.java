/*
 * Drives an expandable list of patient groups in which the doctor checks single patients or whole
 * groups, and keeps a running count on a TextView supplied by the caller. The checked flags on the
 * groups and patients of the shared DoctorPatientListWithGroup list are the only selection state.
 * Every checkbox handler changes these flags and then calls notifyDataSetChanged, whose override
 * redraws the list and recounts checked patients into mInt_SelectCount and the label. After each
 * patient toggle, the group's flag is recomputed from its patients. A group toggle pushes one
 * value down to all of its patients.
 */
package com.taltatix.android.babyone.adapter.doctor;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.componentslib.view.RoundImageView;
import com.taltatix.android.babyone.model.DoctorPatientListWithGroup;
import com.taltatix.babyone.R;

import java.util.ArrayList;
import java.util.List;

public class SelectDoctorPatientDataListWithGroupAdapter extends BaseExpandableListAdapter {

    private Activity mActivity;
    private List<DoctorPatientListWithGroup> mDataList;
    private ExpandableListView mListView;
    private TextView mTextView;
    /**
     * Holds the group row most recently bound; each header keeps its own holder in its tag.
     */
    private GroupHolder groupHolder = null;
    /**
     * Scratch result of getGroupSelectStatus; its value only matters inside that call.
     */
    private boolean mBol_GroupChecked = true;
    /**
     * Count of checked patients across all groups. It is rebuilt from zero on every
     * notifyDataSetChanged, so it reflects the flags as of the last redraw.
     */
    public int mInt_SelectCount = 0;

    public SelectDoctorPatientDataListWithGroupAdapter(Activity activity,
                                                       List<DoctorPatientListWithGroup> dataList,
                                                       ExpandableListView listView, TextView textView){
        this.mActivity = activity;
        this.mListView = listView;
        // A null list becomes an empty one. A non-null list is shared, so checked flags written
        // here are visible to the caller.
        this.mDataList = dataList == null ? new ArrayList<DoctorPatientListWithGroup>() : dataList;
        this.mTextView = textView;
    }

    @Override
    public int getGroupCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Checks each level for null, so an absent group or patient list counts as zero children.
        return (mDataList != null && mDataList.get(groupPosition) != null && mDataList.get(groupPosition).patientList != null)
                ? mDataList.get(groupPosition).patientList.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return (mDataList != null && mDataList.size() > 0 && mDataList.get(groupPosition) != null)
                ? mDataList.get(groupPosition) : null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return (mDataList != null && mDataList.get(groupPosition) != null
                && mDataList.get(groupPosition).patientList != null && mDataList.get(groupPosition).patientList.get(childPosition) != null)
                ? mDataList.get(groupPosition).patientList.get(childPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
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
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.view_select_doctor_patient_group, null);

            groupHolder = new GroupHolder();
            groupHolder.mRL_Group = (RelativeLayout) convertView.findViewById(R.id.mRL_Group);
            groupHolder.mIv_Arrow = (ImageView) convertView.findViewById(R.id.mIv_Arrow);
            groupHolder.mTv_Group = (TextView) convertView.findViewById(R.id.mTv_Group);
            groupHolder.mRL_Checked = (RelativeLayout) convertView.findViewById(R.id.mRL_Checked);
            groupHolder.mIv_Checked = (ImageView) convertView.findViewById(com.android.chatlib.R.id.mIv_Checked);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }

        // The header text is the group name plus its patient count, e.g. name (3). Unlike
        // getChildrenCount, this line needs patientList to be non-null.
        groupHolder.mTv_Group.setText(mDataList.get(groupPosition).group_name + " (" + mDataList.get(groupPosition).patientList.size() + ")");

        groupHolder.mRL_Group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles according to the isExpanded value captured when this header was bound.
                if (isExpanded) {
                    mListView.collapseGroup(groupPosition);
                } else {
                    mListView.expandGroup(groupPosition);
                }
            }
        });

        groupHolder.mRL_Checked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean anotherGroupChecked = false;
                // Each patient gets the opposite of the group's current flag before the group
                // flips. An unchecked group checks all its patients; a checked group clears them.
                for (int i = 0; i < mDataList.get(groupPosition).patientList.size(); i++) {
                    mDataList.get(groupPosition).patientList.get(i).checked = !mDataList.get(groupPosition).checked;
                }
                // With anotherGroupChecked fixed at false, this inverts the group flag, matching
                // the value just given to its patients.
                mDataList.get(groupPosition).checked = !mDataList.get(groupPosition).checked ? true : anotherGroupChecked;
                notifyDataSetChanged();
            }
        });

        // The checkbox and arrow icons are set on every bind, because a recycled header may still
        // show another group's state.
        if (mDataList.get(groupPosition).checked) {
            groupHolder.mIv_Checked.setBackgroundResource(R.drawable.icn_patient_selected);
        } else {
            groupHolder.mIv_Checked.setBackgroundResource(R.drawable.icn_patient_nor);
        }

        if (!isExpanded) {
            groupHolder.mIv_Arrow.setBackgroundResource(R.drawable.icn_blue_right);
        } else {
            groupHolder.mIv_Arrow.setBackgroundResource(R.drawable.icn_blue_down);
        }

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ItemHolder itemHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.view_select_doctor_patient_data_list_item, null);

            itemHolder = new ItemHolder();
            itemHolder.mRL_Item = (RelativeLayout) convertView.findViewById(com.android.chatlib.R.id.mRL_Item);
            itemHolder.mRIV_Avatar = (RoundImageView) convertView.findViewById(R.id.mRIV_Avatar);
            itemHolder.mTv_UserName = (TextView) convertView.findViewById(R.id.mTv_UserName);
            itemHolder.mIv_Sex = (ImageView) convertView.findViewById(R.id.mIv_Sex);
            itemHolder.mRL_Checked = (RelativeLayout) convertView.findViewById(R.id.mRL_Checked);
            itemHolder.mIv_Checked = (ImageView) convertView.findViewById(com.android.chatlib.R.id.mIv_Checked);

            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ItemHolder) convertView.getTag();
        }

        // Patient fields are read again on each bind, so a recycled row shows the patient now at
        // this position.
        itemHolder.mRIV_Avatar.setImage(mDataList.get(groupPosition).patientList.get(childPosition).avatar);
        itemHolder.mTv_UserName.setText(mDataList.get(groupPosition).patientList.get(childPosition).user_name);
        // Sex 0 shows the woman icon; every other value shows the man icon.
        if (mDataList.get(groupPosition).patientList.get(childPosition).sex == 0) {
            itemHolder.mIv_Sex.setBackgroundResource(R.drawable.ic_sex_woman);
        } else {
            itemHolder.mIv_Sex.setBackgroundResource(R.drawable.ic_sex_man);
        }

        // Tapping the row and tapping its checkbox do the same thing: toggle this patient, refresh
        // its group's flag, and redraw, which also updates the count.
        itemHolder.mRL_Item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDataList.get(groupPosition).patientList.get(childPosition).checked = !mDataList.get(groupPosition).patientList.get(childPosition).checked;
                getGroupSelectStatus(groupPosition);
                notifyDataSetChanged();
            }
        });

        itemHolder.mRL_Checked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDataList.get(groupPosition).patientList.get(childPosition).checked = !mDataList.get(groupPosition).patientList.get(childPosition).checked;
                getGroupSelectStatus(groupPosition);
                notifyDataSetChanged();
            }
        });

        // Sets the icon explicitly in both cases, so a recycled row does not keep the previous
        // patient's check mark.
        if (mDataList.get(groupPosition).patientList.get(childPosition).checked) {
            itemHolder.mIv_Checked.setBackgroundResource(R.drawable.icn_patient_selected);
        } else {
            itemHolder.mIv_Checked.setBackgroundResource(R.drawable.icn_patient_nor);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void notifyDataSetChanged() {
        // The count is rebuilt after the base notify, skipping null groups, null patient lists and
        // null patients. For example, groups with 2 of 3 and 1 of 1 patients checked give 3, shown
        // as the common_text_next string followed by (3).
        super.notifyDataSetChanged();
        mInt_SelectCount = 0;
        if (mDataList != null) {
            for (int i = 0; i < mDataList.size(); i++) {
                if (mDataList.get(i) != null && mDataList.get(i).patientList != null) {
                    for (int j = 0; j < mDataList.get(i).patientList.size(); j++) {
                        if (mDataList.get(i).patientList.get(j) != null && mDataList.get(i).patientList.get(j).checked) {
                            mInt_SelectCount += 1;
                        }
                    }
                }
            }
        }

        mTextView.setText(mActivity.getResources().getString(R.string.common_text_next) + " (" + String.valueOf(mInt_SelectCount) + ")");
    }

    /**
     * 根据子分组的选择状态，判断大分组的选择状态
     *
     * @param groupPosition
     */
    private void getGroupSelectStatus(int groupPosition) {
        // A group counts as checked only when none of its non-null patients is unchecked, and a
        // non-null but empty list leaves it checked. With three patients and one unchecked, the
        // loop breaks there and sets false. A null group or null list leaves the flag untouched.
        mBol_GroupChecked = true;
        if (mDataList != null && mDataList.get(groupPosition) != null && mDataList.get(groupPosition).patientList != null) {
            for (int j = 0; j < mDataList.get(groupPosition).patientList.size(); j++) {
                if (mDataList.get(groupPosition).patientList.get(j) != null && !mDataList.get(groupPosition).patientList.get(j).checked) {
                    mBol_GroupChecked = false;
                    break;
                }
            }
            mDataList.get(groupPosition).checked = mBol_GroupChecked;
        }
    }

    /**
     * View references cached in a header's tag, so rebinding skips findViewById.
     */
    class GroupHolder {
        public RelativeLayout mRL_Group;
        public ImageView mIv_Arrow;
        public TextView mTv_Group;

        public RelativeLayout mRL_Checked;
        public ImageView mIv_Checked;
    }

    /**
     * View references cached in a patient row's tag, so rebinding skips findViewById.
     */
    class ItemHolder {
        public RelativeLayout mRL_Item;
        public RoundImageView mRIV_Avatar;
        public TextView mTv_UserName;
        public ImageView mIv_Sex;

        public RelativeLayout mRL_Checked;
        public ImageView mIv_Checked;
    }

}
