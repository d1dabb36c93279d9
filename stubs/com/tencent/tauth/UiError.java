// Stand-in written for this project for the Tencent QQ connect SDK class com.tencent.tauth.UiError.
package com.tencent.tauth;

/** Why a QQ call failed (handed to IUiListener.onError). */
public class UiError {

    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }

    @Override
    public String toString() {
        return "UiError [errorCode=" + errorCode + ", errorMessage=" + errorMessage + ", errorDetail=" + errorDetail + "]";
    }
}
