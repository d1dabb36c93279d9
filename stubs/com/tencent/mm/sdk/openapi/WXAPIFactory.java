// Stand-in written for this project for the WeChat SDK class com.tencent.mm.sdk.openapi.WXAPIFactory.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * Makes IWXAPI handles. No WeChat app is here: isWXAppInstalled and isWXAppSupportAPI answer false,
 * registerApp answers true, and sendReq takes any request (true) but no answer ever comes back,
 * except to a pay request (PayReq): when the handle was made with a context that is an
 * IWXAPIEventHandler, it gets a PayResp on the main thread, cancelled (ERR_USER_CANCEL) unless a
 * test set {@link #payAnswersPaid}.
 */
public final class WXAPIFactory {

    /** Test hook: when true, a pay request is answered as paid (ERR_OK). Off by default. */
    public static volatile boolean payAnswersPaid = false;

    private WXAPIFactory() {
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
        public boolean sendReq(BaseReq req) {
            if (req instanceof PayReq && context instanceof IWXAPIEventHandler) {
                final IWXAPIEventHandler handler = (IWXAPIEventHandler) context;
                final PayResp resp = new PayResp();
                resp.transaction = req.transaction;
                resp.prepayId = ((PayReq) req).prepayId;
                resp.extData = ((PayReq) req).extData;
                resp.errCode = payAnswersPaid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL;
                resp.errStr = payAnswersPaid ? "" : "用户取消支付";
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onResp(resp);
                    }
                });
            }
            return true;
        }
    }
}
