/*
 * Settings for Weibo OAuth sign-in: redirect address, requested scope and app key.
 */
package com.taltatix.android.babyone;

public interface SinaWeiBoConstants {
    public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    public static final String SCOPE = "";
    public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
}
