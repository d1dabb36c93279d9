// Stand-in written for this project for the Tencent QQ connect SDK class com.tencent.connect.auth.QQToken.
package com.tencent.connect.auth;

/**
 * The QQ session of one Tencent instance: app id, open id, access token and when it ends. The stand-in also
 * keeps here the nickname that UserInfo answers (the test identity the session came from).
 */
public class QQToken {

    private final String appId;
    private String openId;
    private String accessToken;
    private long expiresAtMillis;
    private String nickname;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /** @param expiresInSeconds seconds from now, as a decimal string */
    public void setAccessToken(String accessToken, String expiresInSeconds) {
        this.accessToken = accessToken;
        long seconds;
        try {
            seconds = Long.parseLong(expiresInSeconds.trim());
        } catch (RuntimeException e) {
            seconds = 0L;
        }
        this.expiresAtMillis = System.currentTimeMillis() + seconds * 1000L;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public boolean isSessionValid() {
        return accessToken != null && accessToken.length() > 0 && openId != null && openId.length() > 0
                && System.currentTimeMillis() < expiresAtMillis;
    }

    /** Ends the session. */
    public void clear() {
        openId = null;
        accessToken = null;
        expiresAtMillis = 0L;
        nickname = null;
    }
}
