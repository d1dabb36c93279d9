/*
 * Loads the user's saved discover items once and shows them in a plain ListView, or an empty-hint
 * adapter in collection mode when none come back. onCreate runs bindView, initView and
 * setListener, so the request starts before the back button listener is attached. Nothing
 * re-fetches the list; there is no refresh gesture, and a failed load only stops the loading
 * indicator.
 */
package com.taltatix.android.babyone.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.view.activity.IActivityBase;
import com.android.commonviewlib.adapter.EmptyAdapter;
import com.taltatix.android.babyone.adapter.MyCollectionAdapter;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.DiscoverCollectionData;
import com.taltatix.babyone.R;

import java.util.List;

public class MyCollectionActivity extends ActivityBase implements IActivityBase, View.OnClickListener {
    private ImageView backImageView;   //返回
    private TextView titleTextView;   //标题
    private ListView myCollectionListView;  //我的收藏查询列表
    /**
     * Also given to MyCollectionAdapter together with the list view.
     */
    private EmptyAdapter mEmptyAdapter;//提示
    private MyCollectionAdapter adapter;    //查询列表适配器

    private List<DiscoverCollectionData> discoverCollectionDatas;   //我的收藏返回列表list

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);

        bindView();
        initView();
        setListener();
    }


    @Override
    public void bindView() {
        backImageView = (ImageView) findViewById(R.id.fragment_discover_head_left_imageView);
        titleTextView = (TextView) findViewById(R.id.fragment_discover_head_title_textView);
        myCollectionListView = (ListView) findViewById(R.id.activity_discover_two_level_listView);
    }

    @Override
    public void setListener() {
        backImageView.setOnClickListener(this);
    }

    @Override
    public void initView() {
        backImageView.setImageResource(R.drawable.ic_nav_back);
        // The title is set in code rather than from a string resource.
        titleTextView.setText("我的收藏");

        mEmptyAdapter = new EmptyAdapter(this, EmptyAdapter.MODE_PATIENT_HAVE_NOT_COLLECTION);

        // The only request in this screen; it runs once, from initView.
        AppService.getInstance().getDiscoverFavoritesListAsync(new IAsyncCallback<ApiDataResult<List<DiscoverCollectionData>>>() {
            @Override
            public void onComplete(ApiDataResult<List<DiscoverCollectionData>> data) {
                stopLoading();
                // Failures return silently with no adapter set, so the list stays blank and no
                // toast is shown.
                if (data == null || data.data == null || data.resultCode != 0) {
                    return;
                }
                discoverCollectionDatas = data.data;
                // A non-empty list gets the collection adapter; an empty one gets the hint
                // adapter.
                if (discoverCollectionDatas.size() > 0) {
                    adapter = new MyCollectionAdapter(MyCollectionActivity.this, discoverCollectionDatas, myCollectionListView, mEmptyAdapter);
                    myCollectionListView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    myCollectionListView.setAdapter(mEmptyAdapter);
                    mEmptyAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                stopLoading();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the back image is registered with this listener, so every other id falls through.
        if (view.getId() == R.id.fragment_discover_head_left_imageView) {//返回
            finish();
        }
    }


}
