// Stand-in written for this project for the WeChat SDK class com.tencent.mm.sdk.openapi.WXAPIFactory.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * Makes IWXAPI handles. No WeChat app is here: isWXAppInstalled and isWXAppSupportAPI answer false,
 * registerApp answers true, and sendReq takes any request (true) but no answer ever comes back,
 * except to a pay request (PayReq): as WeChat does, it starts the app's
 * "<package>.wxapi.WXPayEntryActivity", whose handleIntent gives a PayResp, cancelled
 * (ERR_USER_CANCEL) unless a test set {@link #payAnswersPaid}, and to a sign-in request
 * (SendAuth.Req) after a test set an identity ({@link #setTestIdentity}): it then starts the app's
 * "<package>.wxapi.WXEntryActivity", whose handleIntent gives a SendAuth.Resp (ERR_OK, a code, the
 * request's state and that user's profile).
 */
public final class WXAPIFactory {

    /** Test hook: when true, a pay request is answered as paid (ERR_OK). Off by default. */
    public static volatile boolean payAnswersPaid = false;

    private static final String EXTRA_AUTH_ERR_CODE = "_wxapi_sendauth_resp_errcode";
    private static final String EXTRA_AUTH_CODE = "_wxapi_sendauth_resp_token";
    private static final String EXTRA_AUTH_STATE = "_wxapi_sendauth_resp_state";
    private static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";
    private static final String EXTRA_AUTH_USER_INFO = "_wxapi_sendauth_resp_userinfo";
    private static final String EXTRA_PAY_ERR_CODE = "_wxapi_payresp_errcode";
    private static final String EXTRA_PAY_ERR_STR = "_wxapi_payresp_errstr";
    private static final String EXTRA_PAY_PREPAY_ID = "_wxapi_payresp_prepayid";
    private static final String EXTRA_PAY_EXT_DATA = "_wxapi_payresp_extdata";

    private static final Object LOCK = new Object();
    private static String sTestUserInfo;
    private static int sLastCode;

    private WXAPIFactory() {
    }

    /**
     * Test hook, off by default: the next sign-in request (only that one) signs in as this WeChat user.
     * sex is "1" male, "2" female, "0" unknown, as WeChat gives it. openId null takes a pending identity back.
     */
    public static void setTestIdentity(String openId, String unionId, String nickname, String sex, String headImgUrl) {
        synchronized (LOCK) {
            if (openId == null) {
                sTestUserInfo = null;
                return;
            }
            try {
                sTestUserInfo = new org.json.JSONObject().put("openid", openId).put("nickname", nickname)
                        .put("sex", sex).put("headimgurl", headImgUrl).put("unionid", unionId).toString();
            } catch (org.json.JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context, appId);
    }

    private static final class Api implements IWXAPI {

        private final Context context;
        private String appId;

        Api(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean isWXAppInstalled() {
            return false;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return false;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null) {
                return false;
            }
            BaseResp resp;
            if (intent.hasExtra(EXTRA_PAY_ERR_CODE)) {
                PayResp pay = new PayResp();
                pay.errCode = intent.getIntExtra(EXTRA_PAY_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
                pay.errStr = intent.getStringExtra(EXTRA_PAY_ERR_STR);
                pay.prepayId = intent.getStringExtra(EXTRA_PAY_PREPAY_ID);
                pay.extData = intent.getStringExtra(EXTRA_PAY_EXT_DATA);
                resp = pay;
            } else if (intent.hasExtra(EXTRA_AUTH_ERR_CODE)) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.errCode = intent.getIntExtra(EXTRA_AUTH_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
                auth.code = intent.getStringExtra(EXTRA_AUTH_CODE);
                auth.state = intent.getStringExtra(EXTRA_AUTH_STATE);
                auth.userInfo = intent.getStringExtra(EXTRA_AUTH_USER_INFO);
                resp = auth;
            } else {
                return false;
            }
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            handler.onResp(resp);
            return true;
        }

        /** The intent by which WeChat answers req: it starts the app's "<package>.wxapi.<entry>". */
        private Intent answer(String entry, BaseReq req) {
            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi." + entry);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(EXTRA_TRANSACTION, req.transaction);
            return intent;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (req instanceof SendAuth.Req && context != null) {
                String userInfo;
                int code;
                synchronized (LOCK) {
                    userInfo = sTestUserInfo;
                    sTestUserInfo = null;
                    code = ++sLastCode;
                }
                if (userInfo != null) {
                    Intent intent = answer("WXEntryActivity", req);
                    intent.putExtra(EXTRA_AUTH_ERR_CODE, BaseResp.ErrCode.ERR_OK);
                    intent.putExtra(EXTRA_AUTH_CODE, "code" + code);
                    intent.putExtra(EXTRA_AUTH_STATE, ((SendAuth.Req) req).state);
                    intent.putExtra(EXTRA_AUTH_USER_INFO, userInfo);
                    context.startActivity(intent);
                }
                return true;
            }
            if (req instanceof PayReq && context != null) {
                Intent intent = answer("WXPayEntryActivity", req);
                intent.putExtra(EXTRA_PAY_ERR_CODE, payAnswersPaid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL);
                intent.putExtra(EXTRA_PAY_ERR_STR, payAnswersPaid ? "" : "用户取消支付");
                intent.putExtra(EXTRA_PAY_PREPAY_ID, ((PayReq) req).prepayId);
                intent.putExtra(EXTRA_PAY_EXT_DATA, ((PayReq) req).extData);
                context.startActivity(intent);
            }
            return true;
        }
    }
}
