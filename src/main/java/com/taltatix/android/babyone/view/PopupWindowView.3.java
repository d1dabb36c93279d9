package com.taltatix.android.babyone.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.android.commonlib.CrashReportException;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.io.FileHelper;
import com.android.commonlib.net.DataDownloader;
import com.android.commonlib.utils.ImageUtil;
import com.android.commonlib.utils.ScreenUtil;
import com.android.commonlib.utils.UnitUtil;
import com.taltatix.android.babyone.App;
import com.taltatix.android.babyone.AppConfig;
import com.taltatix.android.babyone.pay.wx.Util;
import com.taltatix.babyone.R;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.File;

/**
 * Shows popup menus anchored to views: a copy menu, a call-service panel
 * and share-to-friends panels that send text, images or web links to WeChat.
 */
public class PopupWindowView {

    private PopupWindow mPopupWindow;
    private Bitmap thumb;
    private Activity mActivity;

    /**
     * Shows a small copy menu for the anchor text. The placeholder view must sit in a
     * RelativeLayout, because its layout params are cast to that type.
     */
    public void showCopyWindow(final TextView anchor, final TextView nullview) {
        
        final  ClipboardManager mClipboard  = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        View popupWindow = LayoutInflater.from(mActivity).inflate(
                R.layout.view_pop_menu_copy, null);
        Button btnCopy = (Button) popupWindow.findViewById(R.id.btnCopy);
        // Blue marks the text being acted on while the menu is open. Both the copy button and the
        // dismiss listener set it back to black.
        anchor.setTextColor(Color.BLUE);
        btnCopy.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                anchor.setTextColor(Color.BLACK);
                mPopupWindow.dismiss();
                // The clipboard receives the anchor's current text when the button is tapped, not
                // the text it had when the menu opened.
                mClipboard.setText(anchor.getText());
            }
        });
        // The width is a fixed 140 in pixels, not dp, so the menu looks narrower on dense screens.
        // The centring offsets use this width.
        mPopupWindow = new PopupWindow(popupWindow, 140, LayoutParams.WRAP_CONTENT);
        
        
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());// 设置背景 ,注意如果不设置背景点击外部区域不会消失
        mPopupWindow.setOutsideTouchable(true);// 设置点击外部区域可以关闭
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {// restore the text color when the menu closes
            	anchor.setTextColor(Color.BLACK);

            }
        });
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // near the bottom of the screen, show the menu below the placeholder view instead
        if(location[1]+anchor.getHeight() > ScreenUtil.getScreenHeight(mActivity)-UnitUtil.dip2px(50)){
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams)nullview.getLayoutParams();
            // The placeholder is resized to half the anchor's height, so the menu opens from a
            // point inside the anchor rather than off the screen. A 60px anchor gives a 30px
            // placeholder.
            p.height= anchor.getHeight()/2;
            nullview.setLayoutParams(p);
            // This x offset centres the menu horizontally on the anchor. A 300px anchor and the
            // 140px menu give 150 - 70 = 80px.
            mPopupWindow.showAsDropDown(nullview,anchor.getWidth() / 2 - mPopupWindow.getWidth() / 2, 0);
        }else{
            // The same centring offset is used when the menu drops below the anchor itself.
            mPopupWindow.showAsDropDown(anchor, anchor.getWidth() / 2 - mPopupWindow.getWidth() / 2, 0);   
        }
    }

    public void showCallServicePopupWindow(View view) {
        // A new panel is built only when no popup from this object is showing, so repeated taps
        // while a panel is open do nothing.
        if (mPopupWindow == null || !mPopupWindow.isShowing()) {

            LinearLayout layout = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.call_service_popup_window, null);
            View emptyView = layout.findViewById(R.id.call_service_popupWindow_empty_view);
            TextView leftButtonTextView = (TextView) layout.findViewById(com.android.chatlib.R.id.mBtn_NegativeButton);
            TextView rightButtonTextView = (TextView) layout.findViewById(com.android.chatlib.R.id.mBtn_PositiveButton);

            // The window is first built with the anchor as its content; setContentView below swaps
            // in the inflated layout before it is shown.
            mPopupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

            mPopupWindow.setWidth(LayoutParams.FILL_PARENT);
            mPopupWindow.setHeight(LayoutParams.FILL_PARENT);

            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());// 设置背景 ,注意如果不设置背景点击外部区域不会消失
            mPopupWindow.setOutsideTouchable(true);// 设置点击外部区域可以关闭
            mPopupWindow.setFocusable(true);
            mPopupWindow.setContentView(layout);

            // The dismiss listener is attached after the window is shown, and it does nothing.
            mPopupWindow.showAsDropDown(view, 0, 0);
            mPopupWindow.setOnDismissListener(new OnDismissListener() {

                @Override
                public void onDismiss() {

                }
            });
            
            //close when outside touch
            emptyView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });
            //跳转到拨打电话
            leftButtonTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                	mPopupWindow.dismiss();
                    // The number comes from AppConfig each time the button is tapped, so a change
                    // to the configured number takes effect without rebuilding the panel.
                    Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+AppConfig.getInstance().getServiceTel()));							
                    // The dial screen starts in a new task with the number already filled in. The
                    // user still has to press call.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mActivity.startActivity(intent);
                }
            });
            
            rightButtonTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });
            
            
        }

    }
    
    /**
     * Share panel that fetches its image from thumbUrl. shareType 0 shares a web page, 1 shares an
     * image and 2 shares plain text. Any other value sends nothing, but the panel is still
     * dismissed.
     */
    public void showShareToFriendsPopupWindow(View view,int shareType,String weChatShareUrl,String shareTitle,String shareContent,String thumbUrl) {
        if (mPopupWindow == null || !mPopupWindow.isShowing()) {

            LinearLayout layout = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.share_to_friends_popup_window, null);
            View emptyView = layout.findViewById(R.id.share_to_friends_view);
            LinearLayout mRL_WeChat_Friend_Circle = (LinearLayout) layout.findViewById(R.id.share_to_friends_circle_of_friends_layout);
            LinearLayout mRL_WeChat = (LinearLayout) layout.findViewById(R.id.share_to_friends_weixin_friends_layout);
            LinearLayout mRL_WeiBo = (LinearLayout) layout.findViewById(R.id.share_to_friends_xinlang_blog_layout);
            LinearLayout mRL_QQ = (LinearLayout) layout.findViewById(R.id.share_to_friends_qq_friends_layout);
            LinearLayout mRL_QQ_Space = (LinearLayout) layout.findViewById(R.id.share_to_friends_qq_space_layout);


            mPopupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

            mPopupWindow.setWidth(LayoutParams.FILL_PARENT);
            mPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);

            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());// 设置背景 ,注意如果不设置背景点击外部区域不会消失
            mPopupWindow.setOutsideTouchable(true);// 设置点击外部区域可以关闭
            mPopupWindow.setFocusable(true);
            mPopupWindow.setContentView(layout);

            mPopupWindow.showAsDropDown(view, 0, 0);
            mPopupWindow.setOnDismissListener(new OnDismissListener() {

                @Override
                public void onDismiss() {

                }
            });
            
            //close when outside touch
            emptyView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });
            
            //Click WeChat
            mRL_WeChat.setOnClickListener(new OnClickListener(){

                @Override
                public void onClick(View v) {
                    String appId = "WECHAT_APP_ID";
                    // 注册微信 send to wechat
                    IWXAPI mIwxapi = WXAPIFactory.createWXAPI(mActivity, appId, true);
                    // The WeChat API object is created and registered again on every tap. Nothing
                    // keeps it between taps.
                    mIwxapi.registerApp(appId);
                    String shareUrl = weChatShareUrl;
                    switch (shareType) {
                        case 0:
                            {
                                final File fileTmpWeb = FileHelper.createTempFile(".jpg");
                                
                                // The image URL and temp file path are reported to Bugly as a
                                // caught exception before the download starts, so each share
                                // leaves a trace in crash reports.
                                CrashReport.postCatchedException(new CrashReportException(thumbUrl,new Exception(fileTmpWeb.getAbsolutePath())));
                                
                                // The download runs asynchronously and the message is sent from
                                // the callback, after the panel has already been dismissed below.
                                // If the download fails, nothing is sent and the user sees no
                                // message.
                                DataDownloader.downloadFileAsync(thumbUrl,fileTmpWeb,new IAsyncCallback<Void>() {

                                    @Override
                                    public void onComplete(Void result) {
                                        // The downloaded image is only stored in the thumb field.
                                        // The web-page message uses the launcher icon as its
                                        // thumbnail.
                                        thumb =  BitmapFactory.decodeFile(fileTmpWeb.getAbsolutePath());
                                        // 初始化一个WXWebpageObject对象
                                        WXWebpageObject webPage = new WXWebpageObject();
                                        webPage.webpageUrl = weChatShareUrl;
                                        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
                                        WXMediaMessage msgUrl = new WXMediaMessage(webPage);
                                        msgUrl.title = shareTitle;
                                        msgUrl.description = shareContent;
                                        // 这里换上网页对应的图标
                                        msgUrl.thumbData = Util.bmpToByteArray(BitmapFactory.decodeResource(mActivity.getResources(),com.dtr.zxing.R.drawable.ic_launcher), true);

                                        // 构造一个Req
                                        SendMessageToWX.Req reqUrl = new SendMessageToWX.Req();
                                        // The transaction id is the current time in milliseconds,
                                        // so two requests made in the same millisecond get the
                                        // same id.
                                        reqUrl.transaction = String.valueOf(System.currentTimeMillis());
                                        reqUrl.message = msgUrl;
                                        // WXSceneSession sends to a single chat. The Moments
                                        // handlers use WXSceneTimeline instead.
                                        reqUrl.scene = SendMessageToWX.Req.WXSceneSession; // 目前支持会话
                                        mIwxapi.sendReq(reqUrl);
                                    }

                                    @Override
                                    public void onError(ErrorInfo error) {
                                        
                                    }});
                            }

                            break;
    
                        case 1:
                            {
                                final File fileTmpPicture = FileHelper.createTempFile(".jpg");
                                DataDownloader.downloadFileAsync(thumbUrl,fileTmpPicture,new IAsyncCallback<Void>() {

                                    @Override
                                    public void onComplete(Void result) {
                                        thumb =  BitmapFactory.decodeFile(fileTmpPicture.getAbsolutePath());
                                        // The full downloaded image becomes the shared picture. A
                                        // separate smaller copy is made for the preview.
                                        WXImageObject imageObject = new WXImageObject(thumb);

                                        WXMediaMessage msgImage = new WXMediaMessage();
                                        msgImage.mediaObject = imageObject;

                                        // The preview is forced to 150x150, so images that are not
                                        // square are stretched.
                                        Bitmap thumbBitmap = Bitmap.createScaledBitmap(thumb, 150, 150, true);
                                        // The full-size bitmap is recycled right after the preview
                                        // is scaled from it.
                                        thumb.recycle();
                                        msgImage.thumbData = Util.bmpToByteArray(thumbBitmap, true);

                                        // 构造一个Req
                                        SendMessageToWX.Req reqImage = new SendMessageToWX.Req();
                                        reqImage.transaction = String.valueOf(System.currentTimeMillis());
                                        reqImage.message = msgImage;
                                        reqImage.scene = SendMessageToWX.Req.WXSceneSession; // 目前支持会话
                                        mIwxapi.sendReq(reqImage);
                                    }

                                    @Override
                                    public void onError(ErrorInfo error) {
                                        
                                    }});
                            }
                                
    
                            break;
                        case 2:
                            {
                                // 初始化一个WXTextObject对象
                                WXTextObject textObj = new WXTextObject();
                                // Plain-text shares carry the share URL as their text; the title
                                // and content arguments are not used.
                                textObj.text = shareUrl;
    
                                // 用WXTextObject对象初始化一个WXMediaMessage对象
                                WXMediaMessage msgText = new WXMediaMessage();
                                msgText.mediaObject = textObj;
                                // 发送文本类型的消息时，title字段不起作用
                                msgText.title = "Will be ignored";
                                msgText.description = shareUrl;
    
                                // 构造一个Req
                                SendMessageToWX.Req reqText = new SendMessageToWX.Req();
                                reqText.transaction = String.valueOf(System.currentTimeMillis());
                                reqText.message = msgText;
                                reqText.scene = SendMessageToWX.Req.WXSceneSession; // 目前支持会话
                                mIwxapi.sendReq(reqText);
    
                            }
    
                        default:
                    }
                    mPopupWindow.dismiss();
                }});
            
            //Click WeChat_Friend_Circle
            mRL_WeChat_Friend_Circle.setOnClickListener(new OnClickListener(){

                @Override
                public void onClick(View v) {
                    String appId = "WECHAT_APP_ID";

                    // 注册微信 send to wechat
                    IWXAPI mIwxapi = WXAPIFactory.createWXAPI(mActivity, appId, true);
                    mIwxapi.registerApp(appId);
                    String shareUrl = weChatShareUrl;
                    switch (shareType) {
                        case 0:
                        {
                            final File fileTmpWeb = FileHelper.createTempFile(".jpg");
                            DataDownloader.downloadFileAsync(thumbUrl,fileTmpWeb,new IAsyncCallback<Void>() {

                                @Override
                                public void onComplete(Void result) {
                                    // The field thumb receives the downloaded image, while the
                                    // local variable of the same name below holds the launcher
                                    // icon that becomes the thumbnail.
                                    thumb =  BitmapFactory.decodeFile(fileTmpWeb.getAbsolutePath());
                                    // 初始化一个WXWebpageObject对象
                                    WXWebpageObject webPage = new WXWebpageObject();
                                    webPage.webpageUrl = weChatShareUrl;
                                    // 用WXWebpageObject对象初始化一个WXMediaMessage对象
                                    WXMediaMessage msgUrl = new WXMediaMessage(webPage);
                                    msgUrl.title = shareTitle;
                                    msgUrl.description = shareContent;
                                    // 这里换上网页对应的图标
                                    Bitmap thumb = BitmapFactory.decodeResource(mActivity.getResources(),
                                                com.dtr.zxing.R.drawable.ic_launcher);
                                    msgUrl.thumbData = Util.bmpToByteArray(thumb, true);
            
                                    // 构造一个Req
                                    SendMessageToWX.Req reqUrl = new SendMessageToWX.Req();
                                    reqUrl.transaction = String.valueOf(System.currentTimeMillis());
                                    reqUrl.message = msgUrl;
                                    // Moments (timeline) is the only difference from the chat
                                    // handler above.
                                    reqUrl.scene = SendMessageToWX.Req.WXSceneTimeline; // 朋友圈
                                    mIwxapi.sendReq(reqUrl);
                                }

                                @Override
                                public void onError(ErrorInfo error) {
                                    
                                }});
                        }

                            break;
                        case 1:
                        {
                            final File fileTmpPicture = FileHelper.createTempFile(".jpg");
                            DataDownloader.downloadFileAsync(thumbUrl,fileTmpPicture,new IAsyncCallback<Void>() {

                                @Override
                                public void onComplete(Void result) {
                                    thumb =  BitmapFactory.decodeFile(fileTmpPicture.getAbsolutePath());
                                    WXImageObject imageObject = new WXImageObject(thumb);

                                    WXMediaMessage msgImage = new WXMediaMessage();
                                    msgImage.mediaObject = imageObject;

                                    Bitmap thumbBitmap = Bitmap.createScaledBitmap(thumb, 150, 150, true);
                                    thumb.recycle();
                                    msgImage.thumbData = Util.bmpToByteArray(thumbBitmap, true);

                                    // 构造一个Req
                                    SendMessageToWX.Req reqImage = new SendMessageToWX.Req();
                                    reqImage.transaction = String.valueOf(System.currentTimeMillis());
                                    reqImage.message = msgImage;
                                    reqImage.scene = SendMessageToWX.Req.WXSceneTimeline; // 朋友圈
                                    mIwxapi.sendReq(reqImage);
                                }

                                @Override
                                public void onError(ErrorInfo error) {
                                    
                                }});
                        }

                            break;
                        case 2:
                        {
                            // 初始化一个WXTextObject对象
                            WXTextObject textObj = new WXTextObject();
                            textObj.text = shareUrl;

                            // 用WXTextObject对象初始化一个WXMediaMessage对象
                            WXMediaMessage msgText = new WXMediaMessage();
                            msgText.mediaObject = textObj;
                            // 发送文本类型的消息时，title字段不起作用
                            msgText.title = "Will be ignored";
                            msgText.description = shareUrl;

                            // 构造一个Req
                            SendMessageToWX.Req reqText = new SendMessageToWX.Req();
                            reqText.transaction = String.valueOf(System.currentTimeMillis());
                            reqText.message = msgText;
                            reqText.scene = SendMessageToWX.Req.WXSceneTimeline; // 朋友圈
                            mIwxapi.sendReq(reqText);
                        }
                        default:
                    }
                    mPopupWindow.dismiss();
                }});
            
            
            //click Weibo
            mRL_WeiBo.setOnClickListener(new OnClickListener(){

                // The Weibo option has no action, and tapping it keeps the panel open.
                @Override
                public void onClick(View v) {
                }});
            
            //click QQ
            mRL_QQ.setOnClickListener(new OnClickListener(){

                @Override
                public void onClick(View v) {
                    String strAppID  = "QQ_APP_ID";
                    // The QQ handler only creates the Tencent instance. It sends nothing and
                    // leaves the panel open.
                    Tencent.createInstance(strAppID, App.getAppContext());
                }});
        }
        
    }
    /**
     * Overload for a bitmap that is already in memory. The image share runs synchronously when
     * tapped, and nothing is downloaded.
     */
    public void showShareToFriendsPopupWindow(View view,int shareType,String weChatShareUrl,String shareTitle,String shareContent,Bitmap bitmap) {
        if (mPopupWindow == null || !mPopupWindow.isShowing()) {

            LinearLayout layout = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.share_to_friends_popup_window, null);
            View emptyView = layout.findViewById(R.id.share_to_friends_view);
            LinearLayout mRL_WeChat_Friend_Circle = (LinearLayout) layout.findViewById(R.id.share_to_friends_circle_of_friends_layout);
            LinearLayout mRL_WeChat = (LinearLayout) layout.findViewById(R.id.share_to_friends_weixin_friends_layout);
            LinearLayout mRL_WeiBo = (LinearLayout) layout.findViewById(R.id.share_to_friends_xinlang_blog_layout);
            LinearLayout mRL_QQ = (LinearLayout) layout.findViewById(R.id.share_to_friends_qq_friends_layout);
            LinearLayout mRL_QQ_Space = (LinearLayout) layout.findViewById(R.id.share_to_friends_qq_space_layout);


            mPopupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

            mPopupWindow.setWidth(LayoutParams.FILL_PARENT);
            mPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);

            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());// 设置背景 ,注意如果不设置背景点击外部区域不会消失
            mPopupWindow.setOutsideTouchable(true);// 设置点击外部区域可以关闭
            mPopupWindow.setFocusable(true);
            mPopupWindow.setContentView(layout);

            mPopupWindow.showAsDropDown(view, 0, 0);
            mPopupWindow.setOnDismissListener(new OnDismissListener() {

                @Override
                public void onDismiss() {

                }
            });
            
            //close when outside touch
            emptyView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });
            
            //Click WeChat
            mRL_WeChat.setOnClickListener(new OnClickListener(){

                @Override
                public void onClick(View v) {
                    String appId = "WECHAT_APP_ID";
                    // 注册微信 send to wechat
                    IWXAPI mIwxapi = WXAPIFactory.createWXAPI(mActivity, appId, true);
                    mIwxapi.registerApp(appId);
                    String shareUrl = weChatShareUrl;
                    switch (shareType) {
                        case 0:

                            // 初始化一个WXWebpageObject对象
                            WXWebpageObject webPage = new WXWebpageObject();
                            webPage.webpageUrl = shareUrl;

                            // 用WXWebpageObject对象初始化一个WXMediaMessage对象
                            WXMediaMessage msgUrl = new WXMediaMessage(webPage);
                            msgUrl.title = shareTitle;
                            msgUrl.description = shareContent;
                            // 这里换上网页对应的图标
                            Bitmap thumb = BitmapFactory.decodeResource(mActivity.getResources(),
                                        com.dtr.zxing.R.drawable.ic_launcher);
                            // Web-page shares always use the launcher icon as their thumbnail,
                            // whatever bitmap was passed in.
                            msgUrl.thumbData = Util.bmpToByteArray(thumb, true);

                            // 构造一个Req
                            SendMessageToWX.Req reqUrl = new SendMessageToWX.Req();
                            reqUrl.transaction = String.valueOf(System.currentTimeMillis());
                            reqUrl.message = msgUrl;
                            reqUrl.scene = SendMessageToWX.Req.WXSceneSession; // 目前支持会话
                            mIwxapi.sendReq(reqUrl);

                            break;
    
                        case 1:
                            // Transparent pixels are turned white before sharing, so transparent
                            // areas show up as white in WeChat.
                            Bitmap btp = ImageUtil.replaceColor_TransparentToWhite(bitmap);
                            WXImageObject imageObject = new WXImageObject(btp);

                            WXMediaMessage msgImage = new WXMediaMessage();
                            msgImage.mediaObject = imageObject;

                            // The preview is scaled to 150x150 from the whitened copy before that
                            // copy is recycled.
                            Bitmap thumbBitmap = Bitmap.createScaledBitmap(btp, 150, 150, true);
                            // The whitened copy is recycled once the preview exists. The caller's
                            // original bitmap is handled by ImageUtil, not here.
                            btp.recycle();
                            msgImage.thumbData = Util.bmpToByteArray(thumbBitmap, true);

                            // 构造一个Req
                            SendMessageToWX.Req reqImage = new SendMessageToWX.Req();
                            reqImage.transaction = String.valueOf(System.currentTimeMillis());
                            reqImage.message = msgImage;
                            reqImage.scene = SendMessageToWX.Req.WXSceneSession; // 目前支持会话
                            mIwxapi.sendReq(reqImage);
    
                            break;
                        case 2:
                            {
                                // 初始化一个WXTextObject对象
                                WXTextObject textObj = new WXTextObject();
                                textObj.text = shareUrl;
    
                                // 用WXTextObject对象初始化一个WXMediaMessage对象
                                WXMediaMessage msgText = new WXMediaMessage();
                                msgText.mediaObject = textObj;
                                // 发送文本类型的消息时，title字段不起作用
                                msgText.title = "Will be ignored";
                                msgText.description = shareUrl;
    
                                // 构造一个Req
                                SendMessageToWX.Req reqText = new SendMessageToWX.Req();
                                reqText.transaction = String.valueOf(System.currentTimeMillis());
                                reqText.message = msgText;
                                reqText.scene = SendMessageToWX.Req.WXSceneSession; // 目前支持会话
                                mIwxapi.sendReq(reqText);
    
                            }
    
                        default:
                    }
                    // The panel closes after any tap on the chat option, whether or not a message
                    // was sent.
                    mPopupWindow.dismiss();
                }});
            
            //Click WeChat_Friend_Circle
            mRL_WeChat_Friend_Circle.setOnClickListener(new OnClickListener(){

                @Override
                public void onClick(View v) {
                    String appId = "WECHAT_APP_ID";

                    // 注册微信 send to wechat
                    IWXAPI mIwxapi = WXAPIFactory.createWXAPI(mActivity, appId, true);
                    mIwxapi.registerApp(appId);
                    String shareUrl = weChatShareUrl;
                    switch (shareType) {
                        case 0:

                            // 初始化一个WXWebpageObject对象
                            WXWebpageObject webPage = new WXWebpageObject();
                            webPage.webpageUrl = shareUrl;

                            // 用WXWebpageObject对象初始化一个WXMediaMessage对象
                            WXMediaMessage msgUrl = new WXMediaMessage(webPage);
                            msgUrl.title = shareTitle;
                            msgUrl.description = shareContent;
                            // 这里换上网页对应的图标
                            Bitmap thumb = BitmapFactory.decodeResource(mActivity.getResources(),
                                        com.dtr.zxing.R.drawable.ic_launcher);
                            msgUrl.thumbData = Util.bmpToByteArray(thumb, true);

                            // 构造一个Req
                            SendMessageToWX.Req reqUrl = new SendMessageToWX.Req();
                            reqUrl.transaction = String.valueOf(System.currentTimeMillis());
                            reqUrl.message = msgUrl;
                            // This sends to Moments. The chat handler above is the same except
                            // that it uses WXSceneSession.
                            reqUrl.scene = SendMessageToWX.Req.WXSceneTimeline; // 朋友圈
                            mIwxapi.sendReq(reqUrl);

                            break;
                        case 1:
                            Bitmap btp = ImageUtil.replaceColor_TransparentToWhite(bitmap);
                            WXImageObject imageObject = new WXImageObject(btp);

                            WXMediaMessage msgImage = new WXMediaMessage();
                            msgImage.mediaObject = imageObject;
                            
                            Bitmap thumbBitmap = Bitmap.createScaledBitmap(btp, 150, 150, true);
                            btp.recycle();
                            msgImage.thumbData = Util.bmpToByteArray(thumbBitmap, true);

                            // 构造一个Req
                            SendMessageToWX.Req reqImage = new SendMessageToWX.Req();
                            reqImage.transaction = String.valueOf(System.currentTimeMillis());
                            reqImage.message = msgImage;
                            reqImage.scene = SendMessageToWX.Req.WXSceneTimeline; // 朋友圈
                            mIwxapi.sendReq(reqImage);

                            break;
                        case 2:
                        {
                            // 初始化一个WXTextObject对象
                            WXTextObject textObj = new WXTextObject();
                            textObj.text = shareUrl;

                            // 用WXTextObject对象初始化一个WXMediaMessage对象
                            WXMediaMessage msgText = new WXMediaMessage();
                            msgText.mediaObject = textObj;
                            // 发送文本类型的消息时，title字段不起作用
                            msgText.title = "Will be ignored";
                            msgText.description = shareUrl;

                            // 构造一个Req
                            SendMessageToWX.Req reqText = new SendMessageToWX.Req();
                            reqText.transaction = String.valueOf(System.currentTimeMillis());
                            reqText.message = msgText;
                            reqText.scene = SendMessageToWX.Req.WXSceneTimeline; // 朋友圈
                            mIwxapi.sendReq(reqText);
                        }
                        default:
                    }
                    // The panel also closes after a Moments tap, including for unknown share
                    // types.
                    mPopupWindow.dismiss();
                }});
            
            
            //click Weibo
            mRL_WeiBo.setOnClickListener(new OnClickListener(){

                @Override
                public void onClick(View v) {
                }});
            
            //click QQ
            mRL_QQ.setOnClickListener(new OnClickListener(){

                @Override
                public void onClick(View v) {
                    String strAppID  = "QQ_APP_ID";
                    Tencent.createInstance(strAppID, App.getAppContext());
                }});
        }
        
    }

}
