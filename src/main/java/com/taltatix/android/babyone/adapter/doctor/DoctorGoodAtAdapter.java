/*
 * Shows a list of specialties that can be checked, with a cap of six checked items. The checked
 * flag lives on each DoctorGoodAt object in the caller's list, so the caller reads the selection
 * straight from that list. Tapping a row changes the flag and calls notifyDataSetChanged, and
 * getView then draws the check image from the flag.
 */
package com.taltatix.android.babyone.adapter.doctor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltatix.android.babyone.model.DoctorGoodAt;
import com.taltatix.babyone.R;

import java.util.ArrayList;
import java.util.List;

public class DoctorGoodAtAdapter extends BaseAdapter {
	
	private List<DoctorGoodAt> mDataList;
	private Context mContext ;
	private LayoutInflater mInflater;
	private boolean mShowTopLine = false;
	
	public DoctorGoodAtAdapter(Context context, List<DoctorGoodAt> dataList) {
		mContext = context;
		// A null list becomes an empty list, so getCount and getSelectedCount both see zero items.
		mDataList = (null == dataList ? new ArrayList<DoctorGoodAt>() : dataList);
		mInflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		return mDataList != null ? mDataList.size() : 0;
	}
	//得到选择的数量
	public int getSelectedCount(){
		// Counts the items whose checked flag is set by scanning the whole list on each call, so
		// it costs time linear in the list size.
		int iCount = 0;
		for(int i = 0; i < mDataList.size(); i++){
			if (mDataList.get(i).checked) {
				iCount++;
			}
		}
		return iCount;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.view_common_single_selected_adapter_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.mRL_Item = (RelativeLayout) convertView.findViewById(com.android.chatlib.R.id.mRL_Item);
			viewHolder.mTv_Text = (TextView) convertView.findViewById(com.android.chatlib.R.id.mTv_Text);
			viewHolder.mIv_Checked = (ImageView) convertView.findViewById(com.android.chatlib.R.id.mIv_Checked);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		DoctorGoodAt dataModel = mDataList.get(position);
		viewHolder.mRL_Item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// At six or more checked items, a tap can only uncheck. A checked item becomes
				// unchecked, and an unchecked one stays unchecked. Example: with six checked, a
				// tap on a checked row leaves five, and the next tap on any row toggles it again.
				if (getSelectedCount() >= 6) {
					mDataList.get(position).checked = false;
				}else{
					mDataList.get(position).checked = !mDataList.get(position).checked;
				}
				// The flag changes only in the model, so the adapter refresh is what updates the
				// check images.
				notifyDataSetChanged();
			}
		});
		if (dataModel != null) {
			viewHolder.mTv_Text.setText(dataModel.name);
			// Both branches set an image, so a recycled row never keeps the previous row's check
			// state.
			if (dataModel.checked) {
				viewHolder.mIv_Checked.setImageResource(R.drawable.doctor_title_focus_on);
			}else{
				viewHolder.mIv_Checked.setImageResource(R.drawable.doctor_title_none_of_focus);
			}

		}
		return convertView;
	}

	public class ViewHolder{
		RelativeLayout mRL_Item;
		TextView mTv_Text;
		ImageView mIv_Checked;
	}
	
}
