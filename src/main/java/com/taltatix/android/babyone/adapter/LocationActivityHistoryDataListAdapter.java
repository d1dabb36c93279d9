/*
 * Lists past map locations by their poi_address. Tapping a row stores that location as the last
 * login location in AppConfig, saves it, and finishes the activity with RESULT_OK. A long press
 * opens a one-item SelectDialog whose delete choice removes the record through UserDbService
 * asynchronously and, after that succeeds, from the list. refresh, add and remove change the
 * caller's list in place and redraw.
 */
package com.taltatix.android.babyone.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.location.MapLocation;
import com.android.componentslib.view.SelectDialog;
import com.android.componentslib.view.SwipeListView;
import com.taltatix.android.babyone.AppConfig;
import com.taltatix.android.babyone.db.UserDbService;
import com.taltatix.babyone.R;

import java.util.ArrayList;
import java.util.List;

public class LocationActivityHistoryDataListAdapter extends BaseAdapter {
	List<MapLocation> mDataList;
	Activity mActivity;
	LayoutInflater inflater;
	private SwipeListView mSwipeListView;

	public LocationActivityHistoryDataListAdapter(Activity activity, List<MapLocation> dataList) {
		mActivity = activity;
		mDataList = dataList;
		inflater = LayoutInflater.from(activity);
	}

	/**
	 * ID is never assigned in the shown code; only the layout, text and line views are filled in.
	 */
	public class ViewHolder {
		public LinearLayout mLL_Item;
		public int ID;
		public TextView mTv_Text;
		public View mView_Line;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.view_location_activity_data_list_item, null);

			viewHolder = new ViewHolder();
			viewHolder.mLL_Item = (LinearLayout) convertView
					.findViewById(R.id.mLL_Item);
			viewHolder.mTv_Text = (TextView) convertView
					.findViewById(R.id.mTv_Text);
			viewHolder.mView_Line = convertView
					.findViewById(R.id.mView_Line);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The line view is made visible on every bind, so a recycled row never keeps it hidden.
		MapLocation mLocation = mDataList.get(position);

		viewHolder.mTv_Text.setText(mLocation.poi_address);
		viewHolder.mView_Line.setVisibility(View.VISIBLE);
		
		
		// Listeners are created on each bind and capture this position, so a recycled row acts on
		// the entry it now shows.
		viewHolder.mLL_Item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The entry is read from the list at click time, so it is whatever sits at this
				// position when the tap happens.
				AppConfig.getInstance().setLastLoginUserLocation(mDataList.get(position));
				AppConfig.getInstance().save();
				mActivity.setResult(Activity.RESULT_OK);
				mActivity.finish();
			}
		});
		
		convertView.setBackgroundResource(R.drawable.items_bg_row_center_gray);
		
		// Long press opens the delete menu
		viewHolder.mLL_Item.setOnLongClickListener(new android.view.View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showDeleteMenu(position);
				return true;
			}
		});

		return convertView;
	}
	class OnDeletelistenter implements View.OnClickListener {
		OnDeletelistenter(){
		}
		@Override
		public void onClick(View v) {
			
			mSwipeListView.hiddenRight();
			notifyDataSetChanged();
		}
		
	}

	public void refresh(List<MapLocation> data) {
		mDataList.clear();
		mDataList.addAll(data);
		notifyDataSetChanged();
	}

	public void add(MapLocation value) {
		mDataList.add(value);
		notifyDataSetChanged();
	}

	public void add(ArrayList<MapLocation> value) {
		mDataList.addAll(value);
		notifyDataSetChanged();
	}

	/**
	 * Follows List.remove, so a position outside 0 to size minus 1 throws
	 * IndexOutOfBoundsException.
	 */
	public void remove(int position) {
		mDataList.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * The menu holds only the localized delete text, so index 0 in the listener is the delete
	 * choice.
	 */
	private void showDeleteMenu(final int pos) {
		List<String> names = new ArrayList<String>();
		String deleteChat = mActivity.getResources().getString(R.string.common_text_delete);
		names.add(deleteChat);

		showDialog(new SelectDialog.SelectDialogListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0: // Delete
					// The row is removed from the list only after the database call completes; on
					// error the list and view stay as they were.
					UserDbService.getCurrentUserInstance().deleteLocationHistoryListAsync(mDataList.get(pos).ID, new IAsyncCallback<Void>() {
						
						@Override
						public void onComplete(Void result) {
							mDataList.remove(pos);
							notifyDataSetChanged();
						}
						
						@Override
						public void onError(IAsyncCallback.ErrorInfo error) {
							
						}
					});
					break;
				default:
					break;
				}

			}
		}, names);
	}

	/**
	 * Creates the dialog with the transparent frame style and shows it at once.
	 */
	private SelectDialog showDialog(SelectDialog.SelectDialogListener listener, List<String> names) {
		SelectDialog dialog = new SelectDialog(mActivity, R.style.transparentFrameWindowStyle, listener, names);
		dialog.show();
		return dialog;
	}

}
