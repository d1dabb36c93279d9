/*
 * Unchecked exception that carries an API result code, its message and a flag for whether to show
 * that message. The shorter constructors set the flag to true.
 */
package com.android.commonlib;

/**
 * 表示API请求返回错误时的异常。如：返回结果码不为0。
 */
public class ApiResultException extends RuntimeException {
    public int intResultCode;
    public String strResultMsg;
    public boolean bolShowMsg;

    public ApiResultException(ApiResult result, boolean showMsg) {
        this(result.resultCode, result.resultMsg, showMsg);
    }

    public ApiResultException(ApiResult result) {
        this(result.resultCode, result.resultMsg, true);
    }

    public ApiResultException(int intResultCode, String strResultMsg) {
        this(intResultCode, strResultMsg, true);
    }

    public ApiResultException(int intResultCode, String strResultMsg, boolean bolShowMsg) {
        // The superclass gets no message, so getMessage() returns null; the text lives only in
        // strResultMsg.
        super();
        this.intResultCode = intResultCode;
        this.strResultMsg = strResultMsg;
        this.bolShowMsg = bolShowMsg;
    }
}
