/*
 * Shows one discover article in a WebView, with a favourite toggle and a share button. onCreate
 * reads the id, name, content URL and picture URL extras, replacing null strings with "". initView
 * then loads the page and asks the server whether the article is a favourite. mIsCollection holds
 * that server state; requestNet writes it and the favourite click handler reads it to choose the
 * icon and toast. initView runs before setListener here, so the page load starts before the
 * progress client is installed.
 */
package com.taltatix.android.babyone.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.ApiResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.view.activity.IActivityBase;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.DiscoverDetailInfo;
import com.taltatix.android.babyone.view.PopupWindowView;
import com.taltatix.babyone.R;

public class DiscoverContentInformationActivity extends ActivityBase implements IActivityBase,View.OnClickListener{

    public static final String ITEM_BODY_ID       = "itemBodyId";
    public static final String ITEM_BODY_NAME     = "itemBodyName";
    public static final String ITEM_BODY_CONTENT_URL  = "itemBodyContentURL";
    public static final String ITEM_BODY_PICTURE  = "itemBodyPicture";

    /**
     * Passed to PopupWindowView as the share type when the share button is tapped.
     */
    private static final int WX_SHARE_URL = 0;

    private ImageView backImageView;
    private TextView titleTextView;
    private ImageView collectionImageView;
    private ImageView sharedImageView;
    private WebView webView;
    private ProgressBar mProgressBar;


    private long itemBodyId;
    private String itemBodyName;
    private String itemBodyContentURL;
    private String itemBodyPictureURL;
    private String url;
    /**
     * Mirrors the server favourite flag: set by every successful requestNet and read by the
     * favourite click to choose its direction.
     */
    private boolean mIsCollection=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_discover_content_information);

        itemBodyId = getIntent().getLongExtra(ITEM_BODY_ID,-1);
        // Null extras become "", so later setText and isEmpty calls never see null.
        itemBodyName = getIntent().getStringExtra(ITEM_BODY_NAME) == null ? "" : getIntent().getStringExtra(ITEM_BODY_NAME);
        itemBodyContentURL = getIntent().getStringExtra(ITEM_BODY_CONTENT_URL) == null ? "" : getIntent().getStringExtra(ITEM_BODY_CONTENT_URL);
        itemBodyPictureURL = getIntent().getStringExtra(ITEM_BODY_PICTURE) == null ? "" : getIntent().getStringExtra(ITEM_BODY_PICTURE);

        bindView();
        initView();
        setListener();
    }

    @Override
    public void bindView() {
        collectionImageView = (ImageView) findViewById(R.id.discover_content_collection_imageView);
        sharedImageView     = (ImageView) findViewById(R.id.discover_content_shared_imageView);
        titleTextView       = (TextView)  findViewById(R.id.discover_content_title_textView);
        webView             = (WebView) findViewById(R.id.activity_discover_content_information_content_webView);
        backImageView       = (ImageView) findViewById(R.id.discover_content_back_imageView);
        mProgressBar        = (ProgressBar) findViewById(R.id.fragment_discover_progressBar);
    }

    @Override
    public void setListener() {
        backImageView   .setOnClickListener(this);
        sharedImageView.setOnClickListener(this);
        collectionImageView.setOnClickListener(this);
        //progressBar相应设置
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is set to GONE. Nothing here makes it visible again, so later
                // navigations show no progress.
                if (newProgress==100){
                    mProgressBar.setVisibility(View.GONE);//加载完网页进度条消失
                }else {
                    mProgressBar.setProgress(newProgress);//设置进度值
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    @Override
    public void initView() {
        titleTextView.setText(itemBodyName);
        // Default address: the article id appended after "?", so id 42 gives a page ending in
        // "?42". A non-empty content URL extra replaces it, and the final url is also what gets
        // shared.
        url = "http://www.health-app.example/article.html?"+itemBodyId;
        if (itemBodyContentURL != null && !itemBodyContentURL.isEmpty()) url = itemBodyContentURL;

        WebSettings webSettings = webView.getSettings();
        // 启用js脚本
        webSettings.setJavaScriptEnabled(true);
        // File access stays off even though JavaScript is enabled just above.
        webSettings.setAllowFileAccess(false);
        //设置WebView可触摸放大缩小
        webSettings.setBuiltInZoomControls(true);
        webView.loadUrl(url);
        //设置Web视图
        webView.setWebViewClient(new webViewClient());
        requestNet();
    }

    public void requestNet(){
        AppService.getInstance().getDiscoverDetailAsync(itemBodyId, new IAsyncCallback<ApiDataResult<DiscoverDetailInfo>>() {
            @Override
            public void onComplete(ApiDataResult<DiscoverDetailInfo> result) {
                if (result != null && result.data != null && result.resultCode == 0) {
                    DiscoverDetailInfo discoverDetailInfo = result.data;
                    // A favourites value of 0 means not collected; any other value counts as
                    // collected.
                    if (discoverDetailInfo.favorites==0){
                        mIsCollection=false;
                        collectionImageView.setImageResource(R.drawable.discover_unpressed_05);
                    }else {
                        mIsCollection=true;
                        collectionImageView.setImageResource(R.drawable.discover_pressed_0_05);
                    }
                }
            }
            @Override
            public void onError(ErrorInfo error) {
                // On failure the icon and mIsCollection keep their previous state.
                stopLoading();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.discover_content_back_imageView: //左键返回
                finish();
                break;
            case R.id.discover_content_collection_imageView:
                // The same call is used both to add and to cancel a favourite, and mIsCollection
                // picks which icon and toast follow. After success the icon flips at once, and
                // requestNet re-reads the server state to refresh mIsCollection and the icon.
                AppService.getInstance().discoverFavoritesAsync(itemBodyId, new IAsyncCallback<ApiResult>() {
                    @Override
                    public void onComplete(ApiResult result) {

                        if (result!=null && result.resultCode==0){

                            if (mIsCollection){
                                requestNet();
                                collectionImageView.setImageResource(R.drawable.discover_unpressed_05);
                                showToast(getResourceString(R.string.activity_discover_contention_information_cancel_collection));
                            }else {
                                requestNet();
                                collectionImageView.setImageResource(R.drawable.discover_pressed_0_05);
                                showToast(getResourceString(R.string.activity_discover_contention_information_collection));
                            }

                        }
                    }
                    @Override
                    public void onError(ErrorInfo error) {
                        // Only a toast is shown; icon and state stay unchanged.
                        showToast(getResourceString(R.string.activity_net_work_exception_title));
                    }
                });
                break;
            case R.id.discover_content_shared_imageView:  //分享
                PopupWindowView   popupWindowView = new PopupWindowView(this);
                // Shares the current url, which is the content URL when one was given, along with
                // the title and the picture URL.
                popupWindowView.showShareToFriendsPopupWindow(sharedImageView,WX_SHARE_URL,url, itemBodyName, "宝宝医", itemBodyPictureURL);
                break;
        }
    }

    //定义webView
    private class webViewClient extends WebViewClient {
        /**
         * Loads every clicked link in this same WebView. Returning true stops the system from
         * handing the URL to an external browser.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true; //返回True不会调用系统浏览器
        }
    }

}
