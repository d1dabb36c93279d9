/*
 * Shows a two-level Discover menu as one list, where each DiscoverClassData entry is either a
 * section title or a clickable entry, chosen by its type field. getItemViewType returns that field
 * directly, so the ListView recycles rows only between entries of the same kind. getView inflates
 * or reuses the matching layout, keeps its holder in the view tag and fills it. Tapping an entry
 * opens DiscoverContentInformationActivity with the entry's id and name as extras.
 */
package com.taltatix.android.babyone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.commonlib.utils.IntentUtil;
import com.taltatix.android.babyone.activity.DiscoverContentInformationActivity;
import com.taltatix.android.babyone.model.DiscoverClassData;
import com.taltatix.babyone.R;

import java.util.HashMap;
import java.util.List;

public class DiscoverTwoLevelMenuAdapter extends BaseAdapter {

    /**
     * Two row kinds: TYPE_ONE (0) for titles and TYPE_TWO (1) for entries; getViewTypeCount
     * reports VIEW_TYPE.
     */
    private final static int VIEW_TYPE = 2;
    private final static int TYPE_ONE = 0;
    private final static int TYPE_TWO = 1;
    private LayoutInflater inflater;
    private List<DiscoverClassData> mDataList;
    private Context mContext;
    /**
     * Kept as fields and overwritten on every getView call; they refer only to the row currently
     * being bound.
     */
    private ViewHolderTypeOne holderOne;
    private ViewHolderTypeTwo holderTwo;

    public DiscoverTwoLevelMenuAdapter(Context context, List<DiscoverClassData> list) {
        mDataList = list;
        mContext = context;
        inflater = LayoutInflater.from(mContext);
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
    public int getViewTypeCount() {
        return VIEW_TYPE;
    }

    @Override
    public int getItemViewType(int position) {
        // data.type must be 0 or 1, because ListView expects view types below getViewTypeCount;
        // with any other value getView neither inflates nor fills a row and returns null.
        DiscoverClassData data = mDataList.get(position);
        int type = data.type;
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final DiscoverClassData data = mDataList.get(position);
        int type = getItemViewType(position);
        if (convertView == null) {

            switch (type) {

                case TYPE_ONE:
                    holderOne = new ViewHolderTypeOne();
                    convertView = inflater.inflate(R.layout.item_activity_discover_two_level_type_one, null);
                    holderOne.bodyTitleView = convertView.findViewById(R.id.item_activity_discover_two_level_body_title_layout);
                    // 1.身体名称标题
                    holderOne.bodyTitleTextView = (TextView) convertView.findViewById(R.id.item_activity_discover_two_level_body_title_textView);
                    convertView.setTag(holderOne);
                    break;

                case TYPE_TWO:
                    holderTwo = new ViewHolderTypeTwo();
                    convertView = inflater.inflate(R.layout.item_activity_discover_two_level_type_two, null);
                    holderTwo.bodyView = convertView.findViewById(R.id.item_activity_discover_two_level_body_layout);
                    // 2.身体名称条目
                    holderTwo.bodyTextView = (TextView) convertView.findViewById(R.id.item_activity_discover_two_level_body_textView);
                    convertView.setTag(holderTwo);
                    break;
            }

        } else {
            // ListView only hands back a convertView that was built for the same view type, so the
            // tag cast matches the holder class.
            switch (type) {

                case TYPE_ONE:
                    holderOne = (ViewHolderTypeOne) convertView.getTag();
                    break;

                case TYPE_TWO:
                    holderTwo = (ViewHolderTypeTwo) convertView.getTag();
                    break;
            }
        }

        switch (type) {

            case TYPE_ONE:

                if (data.type == TYPE_ONE) {

                    // Title rows are made non-clickable so that only entry rows respond to taps.
                    holderOne.bodyTitleView.setClickable(false);
                    holderOne.bodyTitleTextView.setText(data.name);
                }

                break;

            case TYPE_TWO:

                // The listener is set again on every bind, so a recycled entry row opens the entry
                // it now shows; it captures this position's final data.
                holderTwo.bodyView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // IntentUtil receives the extras as a map keyed itemBodyId and
                        // itemBodyName.
                        HashMap<String, Object> hashMap = new HashMap<>();
                        // 分类条目的id和名称
                        hashMap.put("itemBodyId", data.id);
                        hashMap.put("itemBodyName", data.name);
                        IntentUtil.newIntent(mContext, DiscoverContentInformationActivity.class, hashMap);

                    }
                });
                // 2.显示分类条目的名称
                holderTwo.bodyTextView.setText(data.name);
                break;
        }

        return convertView;
    }

    private class ViewHolderTypeOne {
        private View bodyTitleView;
        private TextView bodyTitleTextView;
    }

    private class ViewHolderTypeTwo {
        private View bodyView;
        private TextView bodyTextView;
    }

}
