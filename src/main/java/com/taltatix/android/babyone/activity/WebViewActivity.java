/*
 * Hosts a web page. The caller passes a title and a URL as intent extras; the URL is loaded in a
 * WebViewEx and the title goes in the title bar. The activity registers itself as the web view's
 * container, so the page side can show or hide the title bar, change its text or close the screen
 * through the IWebViewContainer methods here. Both title methods report back with a FunctionResult
 * of code 0. Activity results go to the web view.
 */
package com.taltatix.android.babyone.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.commonlib.IAsyncComplete;
import com.android.commonlib.Resource;
import com.android.commonlib.protocol.FunctionResult;
import com.android.commonlib.protocol.IWebViewContainer;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.android.babyone.view.web.WebViewEx;
import com.taltatix.babyone.R;

@SuppressLint("NewApi")
public class WebViewActivity extends ActivityBase implements IWebViewContainer, View.OnClickListener
{

	public static final String			WEBVIEW_TITLE				= "title";					// 标题
	public static final String			WEBVIEW_URL					= "url";					// 网页链接
	public static final String			WEBVIEW_SHARE				= "share";							// 网页上分享按钮

	private TitleBarView				mTitle;
	private String						title;
	private String						mUrl;
	private WebViewEx					mWebView;
	private TextView					mWebShare;

	public String						cmdSeq;

	public IAsyncComplete<FunctionResult> mLastPublishTopicCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		Intent intent = getIntent();
		title = intent.getStringExtra(WEBVIEW_TITLE);
		mUrl = intent.getStringExtra(WEBVIEW_URL);
		bindViews();
		setTitle();
	}

	private void setTitle()
	{
		// 防止网页没有提供title的情况
		if (!TextUtils.isEmpty(title)){
			// A literal "null" title is made empty, so it falls back to the default view_title
			// string just like a missing title.
			if (title != null && title.equals("null"))
			{
				title = "";
			}
		}
		mTitle.setTitleText(TextUtils.isEmpty(title) ? Resource.getResourceString(R.string.view_title) : title);
		mTitle.setLeftButtonAsFinish(this);

	}

	private void bindViews()
	{
		mTitle = (TitleBarView) findViewById(R.id.mTitle);

		mWebView = (WebViewEx) findViewById(R.id.mWebView);
		mWebView.setActivity(this);
		mWebView.openUrl(this, mUrl);
		mWebView.setWebViewContainer(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		mWebView.clean();
	}

	@Override
	public void onClick(View v)
	{
		
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Forwarded without calling super, so results reach only the web view.
		mWebView.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void setTitleBarVisible(String cmdSeq, Boolean isVisible, IAsyncComplete<FunctionResult> callback)
	{
		if (isVisible)
		{
			mTitle.setVisibility(View.VISIBLE);
		}
		else
		{
			mTitle.setVisibility(View.GONE);
		}
		
		FunctionResult fr = new FunctionResult(0, "");
		// The callback is called right away on this thread, and it must not be null.
		callback.onComplete(fr);
	}

	@Override
	public void setTitleBarText(String cmdSeq, String title, IAsyncComplete<FunctionResult> callback)
	{
		mTitle.setTitleText(title);
		
		callback.onComplete(new FunctionResult(0));
	}

	@Override
	public void close(String cmdSeq)
	{
		finish();
	}
}
