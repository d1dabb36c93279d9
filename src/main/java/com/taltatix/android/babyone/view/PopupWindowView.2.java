package com.taltatix.android.babyone.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.android.commonlib.utils.AnimationUtil;
import com.android.commonlib.utils.BroadcastUtil;
import com.android.commonlib.utils.ImageUtil;
import com.android.commonlib.utils.ScreenUtil;
import com.android.commonlib.utils.UnitUtil;
import com.taltatix.android.babyone.App;
import com.taltatix.android.babyone.model.SearchDoctorFilter;
import com.taltatix.android.babyone.pay.wx.Util;
import com.taltatix.babyone.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import java.util.List;

public class PopupWindowView {

    private Activity mActivity;
    private PopupWindow mPopupWindow;

    public void showSearchDoctorFilterWindow2(View parentView,
                                              final List<SearchDoctorFilter> showMenuInfos,
                                              final ImageView mTitleArrows) {
        // Only one popup is shown at a time; a call while mPopupWindow is showing does nothing, so
        // the arrow is not rotated twice.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
        } else {
            //Arrow up
            AnimationUtil.startRotateAnimation(mTitleArrows, 0, 180);//动画
            LayoutInflater layoutInflater = LayoutInflater.from(mActivity);
            LinearLayout menuFilterLinearLayout = (LinearLayout) layoutInflater.
                    inflate(R.layout.view_search_doctor_filter_popup_menu_view, null);
            final Button mBtn_OK = (Button) menuFilterLinearLayout.findViewById(R.id.mBtn_OK);
            final Button mBtn_Reset = (Button) menuFilterLinearLayout.findViewById(R.id.mBtn_Reset);
            final TextView mTv_Type = (TextView) menuFilterLinearLayout.findViewById(R.id.mTv_Type);
            final TextView mTv_Title = (TextView) menuFilterLinearLayout.findViewById(com.android.chatlib.R.id.mTv_Title);
            final TextView mTv_Hospital = (TextView) menuFilterLinearLayout.findViewById(R.id.mTv_Hospital);
            final CheckBox mCBtn_Type1 = (CheckBox) menuFilterLinearLayout.findViewById(R.id.mCBtn_Type1);
            final CheckBox mCBtn_Type2 = (CheckBox) menuFilterLinearLayout.findViewById(R.id.mCBtn_Type2);
            final CheckBox mCBtn_Type3 = (CheckBox) menuFilterLinearLayout.findViewById(R.id.mCBtn_Type3);
            final CheckBox mCBtn_Type4 = (CheckBox) menuFilterLinearLayout.findViewById(R.id.mCBtn_Type4);
            final CheckBox mCBtn_Title1 = (CheckBox) menuFilterLinearLayout.findViewById(R.id.mCBtn_Title1);
            final CheckBox mCBtn_Title2 = (CheckBox) menuFilterLinearLayout.findViewById(R.id.mCBtn_Title2);
            final CheckBox mCBtn_Title3 = (CheckBox) menuFilterLinearLayout.findViewById(R.id.mCBtn_Title3);
            final CheckBox mCBtn_Title4 = (CheckBox) menuFilterLinearLayout.findViewById(R.id.mCBtn_Title4);
            final CheckBox mCBtn_Title5 = (CheckBox) menuFilterLinearLayout.findViewById(R.id.mCBtn_Title5);
            final CheckBox mCBtn_Title6 = (CheckBox) menuFilterLinearLayout.findViewById(R.id.mCBtn_Title6);
            final CheckBox mCBtn_Hospital1 = (CheckBox) menuFilterLinearLayout.findViewById(R.id.mCBtn_Hospital1);
            final CheckBox mCBtn_Hospital2 = (CheckBox) menuFilterLinearLayout.findViewById(R.id.mCBtn_Hospital2);

            // The first box in each group is the default; each summary label starts with that
            // box's matching string so the broadcast always has a value even if nothing is
            // touched.
            mCBtn_Type1.setChecked(true);
            mCBtn_Title1.setChecked(true);
            mCBtn_Hospital1.setChecked(true);
            mTv_Type.setText(mActivity.getResources().getString(R.string.activity_search_info_popup_menu_type1));
            mTv_Title.setText(mActivity.getResources().getString(R.string.activity_search_info_popup_menu_title1));
            mTv_Hospital.setText(mActivity.getResources().getString(R.string.activity_search_info_popup_menu_hospital1));

            // Each group acts like a radio group built from checkboxes: a click clears the others,
            // and unchecking the only checked box falls back to the first box, so exactly one box
            // per group stays checked.
            mCBtn_Type1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCBtn_Type2.setChecked(false);
                    mCBtn_Type3.setChecked(false);
                    mCBtn_Type4.setChecked(false);
                    if (mCBtn_Type1.isChecked()) {
                        mTv_Type.setText(mCBtn_Type1.getText().toString());
                    } else {
						mTv_Type.setText(mCBtn_Type1.getText().toString());
                        mCBtn_Type1.setChecked(true);
                    }
                }
            });

            mCBtn_Type2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCBtn_Type1.setChecked(false);
                    mCBtn_Type3.setChecked(false);
                    mCBtn_Type4.setChecked(false);
                    if (mCBtn_Type2.isChecked()) {
                        mTv_Type.setText(mCBtn_Type2.getText().toString());
                    } else {
						mTv_Type.setText(mCBtn_Type1.getText().toString());
                        mCBtn_Type1.setChecked(true);
                    }

                }
            });

            mCBtn_Type3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCBtn_Type1.setChecked(false);
                    mCBtn_Type2.setChecked(false);
                    mCBtn_Type4.setChecked(false);
                    if (mCBtn_Type3.isChecked()) {
                        mTv_Type.setText(mCBtn_Type3.getText().toString());
                    } else {
						mTv_Type.setText(mCBtn_Type1.getText().toString());
                        mCBtn_Type1.setChecked(true);
                    }
                }
            });

            mCBtn_Type4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCBtn_Type1.setChecked(false);
                    mCBtn_Type2.setChecked(false);
                    mCBtn_Type3.setChecked(false);
                    if (mCBtn_Type4.isChecked()) {
                        mTv_Type.setText(mCBtn_Type4.getText().toString());
                    } else {
						mTv_Type.setText(mCBtn_Type1.getText().toString());
                        mCBtn_Type1.setChecked(true);
                    }
                }
            });

            // Same single-selection rule as the type group, over six title boxes, with box 1 as
            // the fallback.
            mCBtn_Title1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCBtn_Title2.setChecked(false);
                    mCBtn_Title3.setChecked(false);
                    mCBtn_Title4.setChecked(false);
                    mCBtn_Title5.setChecked(false);
                    mCBtn_Title6.setChecked(false);
                    if (mCBtn_Title1.isChecked()) {
                        mTv_Title.setText(mCBtn_Title1.getText().toString());
                    } else {
						mTv_Title.setText(mCBtn_Title1.getText().toString());
                        mCBtn_Title1.setChecked(true);
                    }
                }
            });

            mCBtn_Title2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCBtn_Title1.setChecked(false);
                    mCBtn_Title3.setChecked(false);
                    mCBtn_Title4.setChecked(false);
                    mCBtn_Title5.setChecked(false);
                    mCBtn_Title6.setChecked(false);
                    if (mCBtn_Title2.isChecked()) {
                        mTv_Title.setText(mCBtn_Title2.getText().toString());
                    } else {
						mTv_Title.setText(mCBtn_Title1.getText().toString());
                        mCBtn_Title1.setChecked(true);
                    }

                }
            });

            mCBtn_Title3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCBtn_Title1.setChecked(false);
                    mCBtn_Title2.setChecked(false);
                    mCBtn_Title4.setChecked(false);
                    mCBtn_Title5.setChecked(false);
                    mCBtn_Title6.setChecked(false);
                    if (mCBtn_Title3.isChecked()) {
                        mTv_Title.setText(mCBtn_Title3.getText().toString());
                    } else {
						mTv_Title.setText(mCBtn_Title1.getText().toString());
                        mCBtn_Title1.setChecked(true);
                    }
                }
            });

            mCBtn_Title4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCBtn_Title1.setChecked(false);
                    mCBtn_Title2.setChecked(false);
                    mCBtn_Title3.setChecked(false);
                    mCBtn_Title5.setChecked(false);
                    mCBtn_Title6.setChecked(false);
                    if (mCBtn_Title4.isChecked()) {
                        mTv_Title.setText(mCBtn_Title4.getText().toString());
                    } else {
						mTv_Title.setText(mCBtn_Title1.getText().toString());
                        mCBtn_Title1.setChecked(true);
                    }
                }
            });

            mCBtn_Title5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCBtn_Title1.setChecked(false);
                    mCBtn_Title2.setChecked(false);
                    mCBtn_Title3.setChecked(false);
                    mCBtn_Title4.setChecked(false);
                    mCBtn_Title6.setChecked(false);
                    if (mCBtn_Title5.isChecked()) {
                        mTv_Title.setText(mCBtn_Title5.getText().toString());
                    } else {
						mTv_Title.setText(mCBtn_Title1.getText().toString());
                        mCBtn_Title1.setChecked(true);
                    }
                }
            });

            mCBtn_Title6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCBtn_Title1.setChecked(false);
                    mCBtn_Title2.setChecked(false);
                    mCBtn_Title3.setChecked(false);
                    mCBtn_Title4.setChecked(false);
                    mCBtn_Title5.setChecked(false);
                    if (mCBtn_Title6.isChecked()) {
                        mTv_Title.setText(mCBtn_Title6.getText().toString());
                    } else {
						mTv_Title.setText(mCBtn_Title1.getText().toString());
                        mCBtn_Title1.setChecked(true);
                    }
                }
            });


            // The hospital group has only two boxes, with box 1 as the fallback.
            mCBtn_Hospital1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCBtn_Hospital2.setChecked(false);
                    if (mCBtn_Hospital1.isChecked()) {
                        mTv_Hospital.setText(mCBtn_Hospital1.getText().toString());
                    } else {
						mTv_Hospital.setText(mCBtn_Hospital1.getText().toString());
                        mCBtn_Hospital1.setChecked(true);
                    }

                }
            });

            mCBtn_Hospital2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCBtn_Hospital1.setChecked(false);
                    if (mCBtn_Hospital2.isChecked()) {
                        mTv_Hospital.setText(mCBtn_Hospital2.getText().toString());
                    } else {
						mTv_Hospital.setText(mCBtn_Hospital1.getText().toString());
                        mCBtn_Hospital1.setChecked(true);
                    }
                }
            });

            // Reset restores the same defaults as opening the menu, but the labels take the box
            // captions, not the string resources, so both must read the same for reset and first
            // open to agree.
            mBtn_Reset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCBtn_Type1.setChecked(true);
        	        mCBtn_Type2.setChecked(false);
        	        mCBtn_Type3.setChecked(false);
        	        mCBtn_Type4.setChecked(false);
        	        mTv_Type.setText(mCBtn_Type1.getText());
                    mCBtn_Title1.setChecked(true);
                    mCBtn_Title2.setChecked(false);
                    mCBtn_Title3.setChecked(false);
                    mCBtn_Title4.setChecked(false);
                    mCBtn_Title5.setChecked(false);
                    mCBtn_Title6.setChecked(false);
                    mTv_Title.setText(mCBtn_Title1.getText());                    
                    mCBtn_Hospital1.setChecked(true);
                    mCBtn_Hospital2.setChecked(false);
                    mTv_Hospital.setText(mCBtn_Hospital1.getText());
                }
            });

            mBtn_OK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first triggers the dismiss listener, which rotates the arrow back
                    // down before the broadcast is sent.
                    mPopupWindow.dismiss();
                	Intent intent = new Intent();
                    // Receivers identify the filter result by this action string and the three
                    // extra keys below; they must match exactly on the receiving side.
                    intent.setAction("com.taltatix.android.babyone.action.BROADCAST_CONST_POPUP_MENU_FILTER_TYPE");
                    // The broadcast carries display text taken from the summary labels, not
                    // indices, so receivers match on the checkbox captions.
                    intent.putExtra("filter_type", mTv_Type.getText().toString());
                    intent.putExtra("filter_title", mTv_Title.getText().toString());
                    intent.putExtra("filter_hospital", mTv_Hospital.getText().toString());
                    // Local broadcast keeps the filter result inside this app's process.
                    BroadcastUtil.getLocalBroadcastInstance().sendBroadcast(intent);
                }
            });

            mPopupWindow = new PopupWindow(parentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // A non-null background is what lets setOutsideTouchable and the back key close the
            // popup on older platform versions; without it touches outside would not dismiss.
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setContentView(menuFilterLinearLayout);
            // The x offset centres the popup under parentView; after setWidth(MATCH_PARENT),
            // getWidth() returns the MATCH_PARENT constant (-1), so the offset works out to
            // parentView.getWidth() / 2 + 0 by integer division, e.g. 720 / 2 - (-1) / 2 = 360.
            mPopupWindow.showAsDropDown(parentView, (parentView.getWidth() / 2 - mPopupWindow.getWidth() / 2), UnitUtil.dip2px(1.0F));

            // The listener is attached after showAsDropDown but still fires on every later
            // dismiss, including the OK button and outside taps, so the arrow always rotates back
            // to 0 degrees.
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    //Arrow down
                    AnimationUtil.startRotateAnimation(mTitleArrows, 180, 0); //动画
                }
            });
        }
    }

    private Bitmap thumb;
    /**
     * shareType selects the payload: 0 shares url as a web page with urlDescription, 1 shares
     * bitmap as an image, 2 shares url as plain text; any other value sends nothing but still
     * dismisses.
     */
    public void showSharePopupWindow(View parentView, final int shareType, final String url, final String urlDescription, final Bitmap bitmap){
    	// Like the filter menu, this is skipped while any popup from this instance is showing,
    	// because both share mPopupWindow.
    	if (!(mPopupWindow != null && mPopupWindow.isShowing())) {
    		LayoutInflater layoutInflater = LayoutInflater.from(mActivity);
            LinearLayout shareLinearLayout = (LinearLayout) layoutInflater.
                    inflate(R.layout.view_share_popup_menu, null);
            RelativeLayout mRL_WeChat = (RelativeLayout) shareLinearLayout.findViewById(R.id.mRL_WeChat);
            RelativeLayout mRL_WeChat_Friend_Circle = (RelativeLayout) shareLinearLayout.findViewById(R.id.mRL_WeChat_Friend_Circle);
            RelativeLayout mRL_WeiBo = (RelativeLayout) shareLinearLayout.findViewById(R.id.mRL_WeiBo);
            RelativeLayout mRL_QQ = (RelativeLayout) shareLinearLayout.findViewById(R.id.mRL_QQ);
            Button mBtn_Cancel = (Button) shareLinearLayout.findViewById(com.android.chatlib.R.id.mBtn_Cancel);
            
            mPopupWindow = new PopupWindow(parentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mPopupWindow.setHeight(UnitUtil.dip2px(250.0F));
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setContentView(shareLinearLayout);
            // The y offset pushes the drop-down by screen height minus popup height so the 250dp
            // sheet sits at the bottom; for example a 1920px screen with a 750px sheet gives an
            // offset of 1170px below parentView.
            mPopupWindow.showAsDropDown(parentView, 0, ScreenUtil.getScreenHeight(mActivity)-mPopupWindow.getHeight()); //From bottom
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
            
            mRL_WeChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// The API object is created and registered on each click, so nothing is kept
                	// between shares.
                	IWXAPI mIwxapi;
                	String APP_ID = "YOUR_WECHAT_APP_ID";
                	mIwxapi = WXAPIFactory.createWXAPI(mActivity, APP_ID, true);
                	mIwxapi.registerApp(APP_ID);
                	
                    
                    switch (shareType) {
					case 0://WEB
						WXWebpageObject webpage = new WXWebpageObject();
				        webpage.webpageUrl = url;
				        WXMediaMessage msg = new WXMediaMessage(webpage);
				        msg.title = mActivity.getResources().getString(com.android.chatlib.R.string.app_name);
				        msg.description = urlDescription;
				        Bitmap thumb = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.icon_logo_96);
				        msg.thumbData = Util.bmpToByteArray(thumb, true);

				        SendMessageToWX.Req req = new SendMessageToWX.Req();
				        // The current time in milliseconds serves as the transaction id for
				        // matching the response to this request; two shares in the same
				        // millisecond would get the same id.
				        req.transaction = String.valueOf(System.currentTimeMillis());
				        req.message = msg;
				        // WXSceneSession sends to a chat; the Moments handler below uses
				        // WXSceneTimeline with otherwise the same payloads.
				        req.scene = SendMessageToWX.Req.WXSceneSession;
				        mIwxapi.sendReq(req);
						break;
					case 1://PICTURE
						// Transparent pixels are made white before sharing so they do not show up
						// dark in the image.
						Bitmap btp = ImageUtil.replaceColor_TransparentToWhite(bitmap);
						WXImageObject imageObject = new WXImageObject(btp);
						
						WXMediaMessage wXMediaMessage = new WXMediaMessage();
						wXMediaMessage.mediaObject = imageObject;
						// The thumbnail is forced to 150x150, so non-square images are stretched.
						Bitmap thumbBitmap = Bitmap.createScaledBitmap(btp, 150, 150, true);
						// Recycling btp here is safe for the thumbnail, which createScaledBitmap
						// has already produced; imageObject was built from btp before recycle, so
						// any later use of its pixels depends on WXImageObject having extracted
						// them in its constructor.
						btp.recycle();
						wXMediaMessage.thumbData = Util.bmpToByteArray(thumbBitmap, true);
						
						SendMessageToWX.Req req_Pic = new SendMessageToWX.Req();
						req_Pic.transaction = String.valueOf(System.currentTimeMillis());
						req_Pic.message = wXMediaMessage;
						req_Pic.scene = SendMessageToWX.Req.WXSceneSession;
						mIwxapi.sendReq(req_Pic);
						break;
					case 2://TEXT
						String text = url;
						WXTextObject textObj = new WXTextObject();
				        textObj.text = text;
				        WXMediaMessage msg_Text = new WXMediaMessage();
				        msg_Text.mediaObject = textObj;
				        // For a text object this title is not shown; only text and description
				        // matter.
				        msg_Text.title = "Will be ignored";
				        msg_Text.description = text;
				        SendMessageToWX.Req req_Text = new SendMessageToWX.Req();
				        req_Text.transaction = String.valueOf(System.currentTimeMillis());
				        req_Text.message = msg_Text;
				        req_Text.scene = SendMessageToWX.Req.WXSceneSession;
				        mIwxapi.sendReq(req_Text);				
						break;
					default:
						break;
					}
                    
                    
                    // The popup closes after every tap on this row, whether or not a request was
                    // sent.
                    mPopupWindow.dismiss();
                }
            });	
            
            mRL_WeChat_Friend_Circle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	IWXAPI mIwxapi;
                	String APP_ID = "YOUR_WECHAT_APP_ID";
                	mIwxapi = WXAPIFactory.createWXAPI(mActivity, APP_ID, true);
                	mIwxapi.registerApp(APP_ID);
                	
                	switch (shareType) {
					case 0://WEB
						WXWebpageObject webpage = new WXWebpageObject();
				        webpage.webpageUrl = url;
				        WXMediaMessage msg = new WXMediaMessage(webpage);
				        msg.title = mActivity.getResources().getString(com.android.chatlib.R.string.app_name);
				        msg.description = urlDescription;
				        Bitmap thumb = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.icon_logo_96);
				        msg.thumbData = Util.bmpToByteArray(thumb, true);

				        SendMessageToWX.Req req = new SendMessageToWX.Req();
				        req.transaction = String.valueOf(System.currentTimeMillis());
				        req.message = msg;
				        req.scene = SendMessageToWX.Req.WXSceneTimeline;
				        mIwxapi.sendReq(req);
						break;
					case 1://PICTURE
						// Unlike the chat branch, the Moments picture branch sends the bitmap as
						// given, without turning transparent pixels white.
						WXImageObject imageObject = new WXImageObject(bitmap);
						
						WXMediaMessage wXMediaMessage = new WXMediaMessage();
						wXMediaMessage.mediaObject = imageObject;
						Bitmap thumbBitmap = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
						// This recycles the caller's bitmap, so the bitmap passed in cannot be
						// used again after one Moments picture share; the chat branch recycles
						// only its own converted copy.
						bitmap.recycle();
						wXMediaMessage.thumbData = Util.bmpToByteArray(thumbBitmap, true);
						
						SendMessageToWX.Req req_Pic = new SendMessageToWX.Req();
						req_Pic.transaction = String.valueOf(System.currentTimeMillis());
						req_Pic.message = wXMediaMessage;
						req_Pic.scene = SendMessageToWX.Req.WXSceneTimeline;
						mIwxapi.sendReq(req_Pic);							
						break;
					case 2://TEXT
						String text = url;
						WXTextObject textObj = new WXTextObject();
				        textObj.text = text;
				        WXMediaMessage msg_Text = new WXMediaMessage();
				        msg_Text.mediaObject = textObj;
				        msg_Text.title = "Will be ignored";
				        msg_Text.description = text;
				        SendMessageToWX.Req req_Text = new SendMessageToWX.Req();
				        req_Text.transaction = String.valueOf(System.currentTimeMillis());
				        req_Text.message = msg_Text;
				        req_Text.scene = SendMessageToWX.Req.WXSceneTimeline;
				        mIwxapi.sendReq(req_Text);							
						break;
					default:
						break;
					}
                    
                    
                    mPopupWindow.dismiss();
                }
            });
            
            mRL_WeiBo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            
            mRL_QQ.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	String strAppID = "YOUR_QQ_APP_ID";
                	// Only creates the QQ instance; no share request is sent from this handler.
                	Tencent.createInstance(strAppID, App.getAppContext());
                }
            });
            
            mBtn_Cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
					mPopupWindow.dismiss();
                }
            });	            
            
        }
    }
    
}
