/*
 * Shows search-history entries as popup menu rows, each with the entry's text, a divider and a
 * delete area. The adapter works directly on the list handed to its constructor, so refresh, both
 * add methods and a delete tap all change that caller's list and then call notifyDataSetChanged to
 * redraw. getView reuses recycled rows through a ViewHolder stored in the row's tag.
 */
package com.taltatix.android.babyone.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.componentslib.view.SwipeListView;
import com.taltatix.android.babyone.model.SearchHistoryData;
import com.taltatix.babyone.R;

import java.util.ArrayList;
import java.util.List;

public class SearchActivityMenuListAdapter extends BaseAdapter {
	private Activity activity;
	/**
	 * Held by reference, not copied, and never null-checked, so the list passed in must not be
	 * null.
	 */
	private List<SearchHistoryData> mList;
    private LayoutInflater    inflater;
    private SwipeListView	mSwipeListView;
    
	public SearchActivityMenuListAdapter(Activity activity,List<SearchHistoryData> list )
	{
		this.activity = activity;
		mList = list;
		inflater = LayoutInflater.from(activity); 
	}
    
    @Override
    public int getCount() { 
    	return mList.size();
    }

    @Override
    public Object getItem(int position) {
    	return mList.get(position); 
    }

    @Override
    public long getItemId(int position) { 
        // The id is only the row position, so after a delete every later row's id drops by one.
        return position;
    }
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
        // A row is inflated and its child views looked up once; recycled rows get them back from
        // the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_search_activity_popup_menu_item, null);
            viewHolder = new ViewHolder();
        	viewHolder.mTv_MenuText = (TextView) convertView.findViewById(R.id.mTv_MenuText);
        	viewHolder.mView_Line = (View) convertView.findViewById(com.android.chatlib.R.id.mView_Line);
        	viewHolder.mRL_Delete = (RelativeLayout) convertView.findViewById(R.id.mRL_Delete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.mTv_MenuText.setText(mList.get(position).SearchData);
        // Divider and background are set on every bind so a recycled row always looks the same.
        viewHolder.mView_Line.setVisibility(View.VISIBLE);
        convertView.setBackgroundResource(R.drawable.items_bg_row_center_gray);
        // A fresh listener replaces the recycled row's old one, so the captured position is this
        // row's. Example: deleting on row 2 of 5 removes index 2, leaving 4 entries, and the
        // redraw shifts the later rows up.
        viewHolder.mRL_Delete.setOnClickListener(new View.OnClickListener() { 
			
			@Override
			public void onClick(View v) {
				mList.remove(position);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
	
    /**
     * Clears before copying, so passing the adapter's own list would leave it empty.
     */
    public void refresh(List<SearchHistoryData> list) {
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }
    
    public void add(SearchHistoryData value) {
        mList.add(value);
        notifyDataSetChanged();
    }
    
    /**
     * Appends every element in order, then redraws once.
     */
    public void add(ArrayList<SearchHistoryData> value) {
        mList.addAll(value);
        notifyDataSetChanged();
    }
    
	public class ViewHolder {
		TextView mTv_MenuText;

		View mView_Line;
		RelativeLayout mRL_Delete;
	}
    
    class OnDeletelistenter implements View.OnClickListener {
    	
       @Override
       public void onClick(View v) {
    	   mSwipeListView.hiddenRight();
    	   notifyDataSetChanged();
        }
    }
}
