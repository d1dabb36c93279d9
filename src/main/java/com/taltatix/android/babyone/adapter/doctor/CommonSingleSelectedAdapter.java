/*
 * Shows CommonDataModel names as a pick-one list with a check icon per row that mirrors the
 * entry's checked flag. A tap on a row unsets the flag on every entry, sets it on the tapped one
 * and redraws, so the selection lives in the model objects rather than in the views. Rows are
 * inflated once and later reused through the ViewHolder in their tag.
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

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltatix.android.babyone.model.CommonDataModel;
import com.taltatix.babyone.R;

import java.util.ArrayList;
import java.util.List;

public class CommonSingleSelectedAdapter extends BaseAdapter {
	private List<CommonDataModel> mDataList;
	private Context mContext;
	private LayoutInflater		mInflater;
	private PullToRefreshListView mListView;
	private boolean mShowTopLine = false;

	public CommonSingleSelectedAdapter(Context context, List<CommonDataModel> list) {
		this.mContext = context;
		// A null list is replaced so getCount returns 0.
		this.mDataList = (list == null) ? new ArrayList<CommonDataModel>() : list;
		mInflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		return mDataList != null ? mDataList.size() : 0;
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
        if (convertView == null) {
            // Same holder setup as the hospital list, but with this adapter's own row layout.
            convertView = mInflater.inflate(R.layout.view_common_single_selected_adapter_list_item, null);
            viewHolder = new ViewHolder();
        	viewHolder.mRL_Item = (RelativeLayout) convertView.findViewById(com.android.chatlib.R.id.mRL_Item);
        	viewHolder.mTv_Text = (TextView) convertView.findViewById(com.android.chatlib.R.id.mTv_Text);
        	viewHolder.mIv_Checked = (ImageView) convertView.findViewById(com.android.chatlib.R.id.mIv_Checked);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CommonDataModel dataModel = mDataList.get(position);
        // A new listener per bind ties the tap to the position being shown now.
        viewHolder.mRL_Item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unsets every flag before setting one. Example: with entries X, Y and Z where Y
				// is checked, tapping Z clears all three and checks Z, and the redraw moves the
				// focus icon from Y to Z.
				for(int i=0; i<mDataList.size(); i++){
					mDataList.get(i).checked = false;
				}
				mDataList.get(position).checked = true;
				notifyDataSetChanged();
			}
		});
        if (dataModel != null) {
			viewHolder.mTv_Text.setText(dataModel.name);
			// The image is set in both cases so a reused row's old icon is always overwritten.
			if (dataModel.checked){
				viewHolder.mIv_Checked.setImageResource(R.drawable.doctor_title_focus_on);
			}
			else{
				viewHolder.mIv_Checked.setImageResource(R.drawable.doctor_title_none_of_focus);
			}
		}
		return convertView;
	}
	
	public class ViewHolder {
		RelativeLayout mRL_Item;
		TextView mTv_Text;
		ImageView mIv_Checked;
	}
}
