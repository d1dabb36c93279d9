/*
 * Shows message center entries with a title, a formatted creation time, a red dot for unread items
 * and the "Content" field parsed from each message's JSON content. Tapping an entry marks it read
 * through AppService, then routes by the JSON "Type": 1 and 2 open a chat or a quick question
 * detail for DataID, and 4 opens a doctor page through a babyone scheme URL. A null list is
 * replaced by an empty one, so the count starts at zero.
 */
package com.taltatix.android.babyone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.commonlib.utils.DateTimeUtil;
import com.android.commonlib.utils.IntentUtil;
import com.taltatix.android.babyone.SchemeParserManager;
import com.taltatix.android.babyone.activity.ChatActivity;
import com.taltatix.android.babyone.activity.QuickQuestionDetailActivity;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.GetMessageCenterDataList;
import com.taltatix.babyone.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageCenterDataListAdapter extends BaseAdapter {
	private List<GetMessageCenterDataList.MessageDataList> mDataList;
	private Context mContext;
	/**
	 * Holder of the row last bound; reassigned on every getView call, so it must not be read
	 * outside that call.
	 */
	private ViewHolder mViewHolder;
	
	public MessageCenterDataListAdapter(Context context, List<GetMessageCenterDataList.MessageDataList> list) {
		this.mContext = context;
		this.mDataList = (list == null) ? new ArrayList<GetMessageCenterDataList.MessageDataList>() : list;
	}
	
	@Override
	public int getCount() {
		return mDataList != null ? mDataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (mDataList != null) ? mDataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_message_center_data_list_item, null);
			mViewHolder.mRL_Item = (RelativeLayout) convertView.findViewById(R.id.mRL_Item);
			mViewHolder.mTv_Title = (TextView) convertView.findViewById(R.id.mTv_Title);
			mViewHolder.mTv_Content = (TextView) convertView.findViewById(R.id.mTv_Content);
			mViewHolder.mTv_DateTime = (TextView) convertView.findViewById(R.id.mTv_DateTime);
			mViewHolder.mViewRedPoint = (View) convertView.findViewById(R.id.mViewRedPoint);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder =(ViewHolder) convertView.getTag();
		}
		
		final GetMessageCenterDataList.MessageDataList dataModel = mDataList.get(position);
		
		if(dataModel != null){
			try {
				// The content is parsed on every bind; if parsing fails or Content is null, the
				// recycled TextView keeps its old text.
				JSONObject jsonObject = new JSONObject(dataModel.content);
				if(!jsonObject.isNull("Content")){
					mViewHolder.mTv_Content.setText(jsonObject.getString("Content"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// The red point shows while the message is unread (1).
			if(dataModel.unread == 1){
				mViewHolder.mViewRedPoint.setVisibility(View.VISIBLE);
			}else{
				mViewHolder.mViewRedPoint.setVisibility(View.GONE);
			}
			
			
			mViewHolder.mTv_Title.setText(dataModel.title);
			// The timestamp is formatted by DateTimeUtil on each bind.
			mViewHolder.mTv_DateTime.setText(DateTimeUtil.getDateTimeToString(dataModel.ts_createtime));
			
			mViewHolder.mRL_Item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						JSONObject jsonObject = new JSONObject(dataModel.content);
						//标记该消息为已读
						AppService.getInstance().UpdatePushMessageStatusAsync(-1, dataModel.message_id, null);
						// The read-status call comes before this lookup, so a message with no Type
						// is still marked read, but the JSONException then skips navigation.
						switch(jsonObject.getInt("Type")){
						case 1 :
						case 2 :
							// The title text decides between chat and quick question; both read
							// DataID as a long but pass it under different extra keys.
							if(dataModel.title.equals("在线咨询")){
								HashMap<String, Object> map = new HashMap<>();
								map.put("ORDER_ID", jsonObject.getLong("DataID"));
								IntentUtil.newIntent(mContext, ChatActivity.class, map);
							}else{
								HashMap<String, Object> map = new HashMap<>();
								map.put("EXTRA_DATA_ORDER_ID", jsonObject.getLong("DataID"));
								IntentUtil.newIntent(mContext, QuickQuestionDetailActivity.class, map);
							}
							break;
						case 4 :
							String url = "babyone://page/special-doctor?doctor_id="+jsonObject.getLong("DataID");
							SchemeParserManager.showScheme(mContext, url);
							break;
						default:
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
		return convertView;
	}
	private class ViewHolder{
		private RelativeLayout mRL_Item;
		private TextView mTv_Title, mTv_Content, mTv_DateTime;
		private View mViewRedPoint;
	}
}
