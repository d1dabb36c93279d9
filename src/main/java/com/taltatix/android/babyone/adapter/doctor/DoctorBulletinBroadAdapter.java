/*
 * Lists a doctor's published notices, each with its content and formatted creation time, and lets
 * a long press delete one. The long press opens a confirm dialog. Confirming asks AppService to
 * delete the notice and, on a successful result, removes it from the shared list, updates the
 * caller's empty-message view and refreshes the list. The adapter works on the caller's list
 * directly, so a deletion also changes that list.
 */
package com.taltatix.android.babyone.adapter.doctor;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.commonlib.ApiResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.utils.DateTimeUtil;
import com.android.componentslib.view.Dialog;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.DoctorNoticeData;
import com.taltatix.babyone.R;

import java.util.ArrayList;
import java.util.List;

public class DoctorBulletinBroadAdapter extends BaseAdapter {
	
	private List<DoctorNoticeData> mDataList;
	private Context mContext ;
	private ViewHolder holder;
	private LayoutInflater inflater;
	/**
	 * Belongs to the caller. It is shown when deletion leaves the list empty and hidden when rows
	 * remain.
	 */
	private TextView noMessageTextView;
	private TextView mTv_DateTime;

	public DoctorBulletinBroadAdapter(Context context, List<DoctorNoticeData> dataList,
									  TextView noMessageTextView) {
		mContext = context;
		// A null list becomes an empty list, so getCount returns 0.
		mDataList = (null == dataList ? new ArrayList<>() : dataList);
		this.noMessageTextView = noMessageTextView;
		inflater = LayoutInflater.from(context);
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
		final DoctorNoticeData data = mDataList.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_bulletin_broad,null);
			// The item root id comes from the chat library's R class, so the item_bulletin_broad
			// layout must contain a view with that id.
			holder.mRL_Item = (RelativeLayout) convertView.findViewById(com.android.chatlib.R.id.mRL_Item);
			holder.contentTextView = (TextView) convertView.findViewById(R.id.item_bulletin_broad_content_textView);
			holder.mTv_DateTime = (TextView) convertView.findViewById(R.id.mTv_DateTime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A null entry sets no text, so a recycled row would keep the content and time of the row
		// it showed before.
		if (data != null) {
			holder.contentTextView.setText(data.content);
			holder.mTv_DateTime.setText(DateTimeUtil.getDateTimeToString(data.ts_createtime));
		}

		// The listener is set again on every bind, so the dialog always acts on the notice now
		// bound to this row.
		holder.mRL_Item.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Dialog.Builder builder = new Dialog.Builder(mContext);
				builder.setMessage(mContext.getResources().getString(
						R.string.common_text_delete_question));
				builder.setPositiveButtonTextColor(mContext.getResources().getColor(R.color.blue2));
				builder.setNegativeButtonTextColor(mContext.getResources().getColor(R.color.blue2));

				builder.setPositiveButton(
						mContext.getResources().getString(
								com.android.chatlib.R.string.common_text_ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// The local row is removed only after the server reports
								// resultCode 0. It is removed by the notice bound to the row, not
								// by its position.
								AppService.getInstance().deleteDoctorPublishNoticeAsync(data.id, new IAsyncCallback<ApiResult>() {
									@Override
									public void onComplete(ApiResult result) {
										if (null != result && result.resultCode == 0) {
											mDataList.remove(data);
											// The empty-state view is updated only after a
											// successful delete. If the last notice is removed,
											// the size becomes 0 and the "no message" text
											// appears.
											if (mDataList.size() == 0) {
												noMessageTextView.setVisibility(View.VISIBLE);
											} else {
												noMessageTextView.setVisibility(View.GONE);
											}
											// Redraws the list so the removed row disappears and
											// the rows after it move up.
											notifyDataSetChanged();
										}
									}

									@Override
									public void onError(IAsyncCallback.ErrorInfo error) {

									}
								});
							}
						});
				builder.setNegativeButton(
						mContext.getResources().getString(
								com.android.chatlib.R.string.common_text_cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

				Dialog dialog = builder.create();
				dialog.show();
				// Returning true consumes the long press, so no ordinary click fires after it.
				return true;
			}
		});
		return convertView;
	}
	
	private class ViewHolder {
		private RelativeLayout mRL_Item;
		private TextView contentTextView;
		private TextView mTv_DateTime;
	}

}
