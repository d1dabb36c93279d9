/*
 * WebView that hosts app pages and acts as the native side of a URL-scheme bridge. Construction
 * enables JavaScript, extends the user agent, copies the app's HTTP cookies into the WebView
 * cookie store and installs a client. The client sends protocol URLs to an IProtocolParser with
 * this view as the IProtocolFunction, dials tel: links and loads other URLs in place. Bridge calls
 * are either handled here (resize, open, install prompt, payment) or forwarded to the
 * IWebViewContainer. Payment results arrive as a local broadcast and complete the stored callback
 * once.
 */
package com.taltatix.android.babyone.view.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.android.commonlib.Environment;
import com.android.commonlib.IAsyncComplete;
import com.android.commonlib.Resource;
import com.android.commonlib.helper.LocalStorageHelper;
import com.android.commonlib.io.FileHelper;
import com.android.commonlib.protocol.FunctionResult;
import com.android.commonlib.protocol.IProtocolFunction;
import com.android.commonlib.protocol.IProtocolParser;
import com.android.commonlib.protocol.IWebViewContainer;
import com.android.commonlib.protocol.ProtocolUtil;
import com.android.commonlib.utils.BroadcastUtil;
import com.android.commonlib.utils.DownloadFile;
import com.android.commonlib.utils.IntentUtil;
import com.android.commonlib.utils.TextUtil;
import com.android.componentslib.view.Loading;
import com.taltatix.android.babyone.SchemeParserManager;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.babyone.R;

import java.io.File;
import java.net.HttpCookie;
import java.util.List;
import java.util.Map;

/**
 * 扩展的WebView
 *
 */
public class WebViewEx extends WebView implements IProtocolFunction {
	/**
	 * Sent through the local broadcast manager; mWxPayMsgReceive listens for it.
	 */
	public static final String ACTION_WXPAY_RESULT = "com.taltatix.android.babyone.view.webview.WebViewEx.wxpay_result";
	public static final int REQUEST_CODE_PUBLISH_TOPIC = 1;
	public static final String TAG = WebViewEx.class.getSimpleName();
	private IWebViewContainer mWebViewContainer;
	private Dialog mDialog;
	/**
	 * Stays true until the first page load after openUrl(Context, String) reaches 100%, so the
	 * loading dialog is dismissed only once.
	 */
	private boolean isFistload = true;
	// 上一次比调用的function的回调函数
	private IAsyncComplete<FunctionResult> mLastFunctionCallback;
	private Activity mParentActivity;
	private Context mContext;
	/**
	 * Maps the broadcast's errCode to a FunctionResult: 0 gives code 0, -2 gives code 101, and any
	 * other value gives code 2 with the code and errStr in the message. A missing extra counts as
	 * -1 and so gives code 2.
	 */
	private BroadcastReceiver mWxPayMsgReceive = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (mLastFunctionCallback != null) {
				// 微信支付结果
				int errCode = intent.getIntExtra("errCode", -1);
				String errStr = intent.getStringExtra("errStr");
				if (errCode == 0) {
					mLastFunctionCallback.onComplete(new FunctionResult(0));
				} else if (errCode == -2) {
					mLastFunctionCallback.onComplete(new FunctionResult(101));
				} else {
					mLastFunctionCallback.onComplete(new FunctionResult(2, "errCode=" + errCode + ", errStr=" + errStr));
				}
				// Cleared after use, so a repeated broadcast does not complete the same callback
				// twice.
				mLastFunctionCallback = null;
			}
		}
	};


    /**
     * initView and setCookie get the context argument directly, because mContext is only assigned
     * after they run.
     */
    public WebViewEx(Context context ,AttributeSet attrs ,int defStyle) {
		super(context, attrs, defStyle);
		initView();
		setCookie(context);
		mContext = context;
	}

	public WebViewEx(Context context){
		this(context, null);
		mContext = context;
	}

	public WebViewEx(Context context, AttributeSet attrs){
    	this(context, attrs, android.R.attr.webViewStyle);
   	}

	public void setWebViewContainer(IWebViewContainer container) {
		mWebViewContainer = container;
	}
	
	public void setActivity(Activity act) {
		mParentActivity = act;
	}

	private void initView() {
		isFistload = true;
		getSettings().setJavaScriptEnabled(true);
		try {
			getSettings().setUseWideViewPort(true);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		// For example, a default agent D becomes "D babyone-android-<versionName> (parent/<Android
		// release>)".
		String defUA = getSettings().getUserAgentString();
		String verType = "parent";
		String uaStr = String.format("%s babyone-android-%s (%s/%s)", defUA, Environment.getPackageVersionName(), verType, Build.VERSION.RELEASE);
		getSettings().setUserAgentString(uaStr);
		setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);// 关闭滚动条白边
		// 这句话必须写~~ 这样才不会打开默认浏览器...自己被强行跳转
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean ret = true;
				// 检测是否协议
				if (ProtocolUtil.isProtocol(url)) {
					IProtocolParser sp = IProtocolParser.Factory.newInstance();
					sp.setFunctionImpl(WebViewEx.this);
					sp.execute(url);
				} else if(!TextUtils.isEmpty(url) && url.startsWith("tel:")) {
					// Removes the four characters of "tel:", so "tel:12345" dials "12345".
					String phoneNum = url.substring(4, url.length());
					IntentUtil.call(getContext(), phoneNum);
				} else {
					// The base WebViewClient returns false here, so the WebView loads the URL in
					// place.
					ret = super.shouldOverrideUrlLoading(view, url);
				}
				return ret;
			}
		});
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// onFinishInflate runs only for views inflated from a layout, so instances built in code
		// never register this receiver.
		BroadcastUtil.getLocalBroadcastInstance().registerReceiver(mWxPayMsgReceive, new IntentFilter(ACTION_WXPAY_RESULT));
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		BroadcastUtil.getLocalBroadcastInstance().unregisterReceiver(mWxPayMsgReceive);
	}

	public void openUrl(String url) {
		loadUrl(url);
	}
	
	public void openUrl(Context context, String url) {
		//增加上去活动的图片
		isFistload = true;
		Loading loading = new Loading();
		// The loading dialog is shown on mContext, the context stored by the constructors.
		mDialog = loading.showLoading(mContext, null, R.drawable.icon_logo_96_gray,com.android.chatlib.R.drawable.common_progress,null,"logo");

		this.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
				// 如果加载完毕且是第一次加载
				if (progress == 100 && isFistload) {
					isFistload = false;
					mDialog.dismiss();
				}
			}

		});
		loadUrl(url);
	}
	
	private void setCookie(Context c){
		List<HttpCookie> cookies = AppService.getInstance().getCookieStore().getCookies();
		CookieSyncManager.createInstance(c);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		for(int i=0;i<cookies.size();i++){
			// Copies every cookie except a PHPSESSID cookie whose domain starts with "class"; a
			// cookie with a null name or domain is still copied.
			if(cookies.get(i).getName()==null || cookies.get(i).getDomain()==null
					|| !cookies.get(i).getDomain().startsWith("class") || !cookies.get(i).getName().equals("PHPSESSID")){
				// Writes each cookie's string form followed by fixed Max-Age, Domain and Path
				// attributes.
				cookieManager.setCookie("portal.example", String.valueOf(cookies.get(i))+";Max-Age=360000;Domain=.portal-com.example;Path = /");				
			}
		}
		CookieSyncManager.getInstance().sync();
	}

	public void clean() {
		stopLoading();
		destroyDrawingCache();
		setWebChromeClient(null);
		setWebViewClient(null);
		setOnCreateContextMenuListener(null);
		removeAllViews();
		getSettings().setBuiltInZoomControls(true);
		setVisibility(View.GONE);
		// destroy() is delayed by the zoom-controls timeout in milliseconds, and the view must not
		// be used again after clean().
		long timeout = ViewConfiguration.getZoomControlsTimeout();
		postDelayed(new Runnable() {
			public void run() {
				destroy();
			}
		}, timeout);
	}

	public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		// Any result that arrives through onActivityResult drops the pending callback, so a later
		// pay broadcast finds nothing to complete.
		mLastFunctionCallback = null;
	};
	private AlertDialog noticeDialog;

	public void showNoticeDialog(String url) {
		// Stops a second prompt from opening while one is already on screen.
		if (noticeDialog != null && noticeDialog.isShowing()) {
			return;
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setIcon(com.dtr.zxing.R.drawable.ic_launcher)
				   .setTitle(Resource.getResourceString(com.android.chatlib.R.string.download_dialog_title))
				   .setMessage(Resource.getResourceString(com.android.chatlib.R.string.download_dialog_toast));
			builder.setPositiveButton(Resource.getResourceString(com.android.chatlib.R.string.download_dialog_confirm),
					new Dialog.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The download starts only when hasExternalStorage returns 2; for any other
					// value nothing is downloaded.
					if (FileHelper.hasExternalStorage() == 2) {

						File file = LocalStorageHelper.createTempFile(".apk");
						// If no temp file can be created, a toast is shown and the download is
						// abandoned.
						if (file == null) {
							Toast.makeText(getContext(), "error",
									Toast.LENGTH_SHORT).show();
							return;
						} else {
							String filename = file.getPath();
							DownloadFile df = new DownloadFile(getContext(),
									filename);
							df.showDownloadDiaglog(url);
							dialog.dismiss();
							noticeDialog = null;
						}

					}
				}
			});
			builder.setNegativeButton(Resource.getResourceString(com.android.chatlib.R.string.alert_dialog_cancel),
					new Dialog.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					noticeDialog = null;
				}
			});
			noticeDialog = builder.create();
			// With cancelling off, back and outside touches do not close the prompt, and the key
			// listener also consumes the search key, so only the buttons close it.
			noticeDialog.setCancelable(false);
			noticeDialog.setOnKeyListener(new Dialog.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
					if (arg1 == KeyEvent.KEYCODE_SEARCH) {
						return true;
					} else {
						return false;
					}
				}
			});
			noticeDialog.show();

		}

	}

	@Override
	public void setTitleBarVisible(String cmdSeq, Boolean isVisible, IAsyncComplete<FunctionResult> callback) {
		// With no container set, the call is dropped and the callback is never invoked.
		if (mWebViewContainer != null) {
			mWebViewContainer.setTitleBarVisible(cmdSeq, isVisible, callback);
		}
	}

	@Override
	public void setTitleBarText(String cmdSeq, String tiTleText, IAsyncComplete<FunctionResult> callback) {
		if (mWebViewContainer != null) {
			mWebViewContainer.setTitleBarText(cmdSeq, tiTleText, callback);
		}
	}

	@Override
	public void close(String cmdSeq) {
		if (mWebViewContainer != null) {
			mWebViewContainer.close(cmdSeq);
		}
	}

	@Override
	public void getLocate(String cmdSeq, IAsyncComplete<FunctionResult> callback) {
	}

	@Override
	public void setWebViewSize(String cmdSeq, int width, int height, IAsyncComplete<FunctionResult> callback) {
		// Needs layout params, so the view must already be placed in a parent.
		ViewGroup.LayoutParams mLayoutParams = getLayoutParams();
		// Only sizes of 0 or more and WRAP_CONTENT are applied; any other negative, such as
		// MATCH_PARENT (-1), keeps the current value.
		if (width >= 0) {
			mLayoutParams.width = width;
		} else if (width == ViewGroup.LayoutParams.WRAP_CONTENT) {
			mLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		if (height >= 0) {
			mLayoutParams.height = height;
		} else if (height == ViewGroup.LayoutParams.WRAP_CONTENT) {
			mLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		setLayoutParams(mLayoutParams);
		FunctionResult fr = new FunctionResult(0, null);
		// Always reports code 0; the callback must not be null.
		callback.onComplete(fr);
	}

	@Override
	public void open(String cmdSeq, String uri, IAsyncComplete<FunctionResult> callback) {
		SchemeParserManager.showScheme(mContext, uri);
		// Success is reported as soon as the scheme is handed off, without waiting for its result.
		callback.onComplete(new FunctionResult(0));
	}

	@Override
	public void installApp(String cmdSeq, String url, IAsyncComplete<FunctionResult> callback) {
		FunctionResult fr = new FunctionResult(0, null);
		// The callback completes straight away either way; code 0 means only that the prompt was
		// shown, not that anything was installed.
		if (!TextUtil.isDomainUrl(url)) {
			// 非法url
			fr.setResultCode(1);
			fr.setResultMsg("非法请求！");
		} else {
			showNoticeDialog(url);
		}
		callback.onComplete(fr);
	}

	@Override
	public void submitPayOrder(String cmdSeq, int channelId, Map<String, String> channelParams, IAsyncComplete<FunctionResult> callback) {

		// 记录日志
		StringBuilder sbLog = new StringBuilder();
		sbLog.append("submitPayOrder: cmdSeq=" + cmdSeq + ", channelId=" + channelId);
		// Only parameter keys reach the log; each value is written as ***.
		for (Map.Entry<String, String> e : channelParams.entrySet()) {
			sbLog.append(", " + e.getKey() + "=***");
		}
		Log.d("babyone", sbLog.toString());
		// 判断支付类型：1、2 之外的渠道不支持
		if (channelId != 1 && channelId != 2) {
			callback.onComplete(new FunctionResult(2, "不支持的操作"));
		}
	}

	public void execJavascript(String jsStr){
		// Runs the script in the current page by loading it as a javascript: URL.
		loadUrl("javascript:" + jsStr);
	}
}
