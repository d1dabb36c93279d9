/*
 * Wraps one config file as a lazily created singleton, with a typed getter and setter per setting.
 * Each getter passes a default that it returns when the key was never written, so a fresh install
 * reads empty strings, 0, -1 or the booleans shown. Location doubles are written as strings and
 * parsed back. All callers share the single instance from getInstance.
 */
package com.taltatix.android.babyone;

import com.android.commonlib.ConfigFileBase;
import com.android.commonlib.location.MapLocation;

/**
 * App-wide settings, kept in one file: the last login, the location, the service phone, the
 * guide and prompt flags and the message alerts.
 */
public class AppConfig extends ConfigFileBase {
    /**
     * These strings are the keys in the file; renaming one leaves values saved under the old name
     * unread.
     */
    private static final String LAST_LOGIN_USER_NAME = "last_login_user_name";
    private static final String LAST_LOGIN_USER_PWD = "last_login_user_pwd";
    private static final String LAST_LOGIN_USER_ACCOUNT_TYPE = "last_login_user_account_type";
    private static final String LAST_LOGIN_USER_QQ_OPENID = "last_login_user_qq_openid";
    private static final String LAST_LOGIN_USER_WECHAT_UNIONID = "last_login_user_wechat_unionid";
    private static final String LAST_LOGIN_USER_WECHAT_USERNAME = "last_login_user_wechat_username";
    private static final String LAST_LOGIN_USER_WECHAT_SEX = "last_login_user_wechat_sex";
    private static final String LAST_LOGIN_USER_WECHAT_HEADIMG_URL = "last_login_user_wechat_headimg_url";
    private static final String LAST_LOGIN_USER_WEIBO_UID = "last_login_user_weibo_uid";
    private static final String LAST_LOGIN_USER_WEIBO_USERNAME = "last_login_user_weibo_username";
    // Doubles are kept as strings: the config file stores no double.
    private static final String LAST_LOGIN_USER_LONGITUDE = "last_login_user_longitude";
    private static final String LAST_LOGIN_USER_LATITUDE = "last_login_user_latitude";
    private static final String LAST_LOGIN_USER_CITY_NAME = "last_login_user_city_name";
    private static final String LAST_LOGIN_DOCTOR_ONLINE_STATUS = "last_login_doctor_online_status";
    private static final String SERVICE_TEL = "service_tel";
    private static final String GUIDE_PERSONAL_CENTER_STATUS = "guide_personal_center_status";
    private static final String ALERTING = "alerting";
    private static final String VIBRATE = "vibrate";
    private static final String BABY_ARCHIVES = "baby_archives";
    private static final String BABY_INFO_BACK_STATUS = "baby_info_back_status";
    private static final String MY_ORDER_RED_POINT_STATUS = "my_order_red_point_status";
    private static final String ONLINE_INQUIRY_FRAGMENT_RECEIVER = "online_inquiry_fragment_receiver";

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static AppConfig mInstance;

    private AppConfig() {
        // Runs the base class's init once, when the single instance is built.
        init();
    }

    /**
     * synchronized so two threads calling at once cannot build two instances.
     */
    public static synchronized AppConfig getInstance() {
        if (mInstance == null) {
            mInstance = new AppConfig();
        }
        return mInstance;
    }

    @Override
    protected String getConfigFilePath() {
        // File name handed to the base class; every setting below lives in it.
        return "app_config";
    }

    public String getLastLoginUserName() {
        // Empty until a name has been saved.
        return getProperty(LAST_LOGIN_USER_NAME, "");
    }

    public void setLastLoginUserName(String value) {
        setProperty(LAST_LOGIN_USER_NAME, value);
    }

    public String getLastLoginUserPwd() {
        return getProperty(LAST_LOGIN_USER_PWD, "");
    }

    public void setLastLoginUserPwd(String value) {
        setProperty(LAST_LOGIN_USER_PWD, value);
    }

    /**
     * "0" account and password, "1" QQ, "2" WeChat, "3" Weibo; empty when nobody logged in yet.
     */
    public String getLastLoginUser_Account_Type() {
        return getProperty(LAST_LOGIN_USER_ACCOUNT_TYPE, "");
    }

    public void setLastLoginUser_Account_Type(String value) {
        setProperty(LAST_LOGIN_USER_ACCOUNT_TYPE, value);
    }

    /**
     * An account logs in for the first time on this device until it has been the last one saved.
     */
    public boolean getUserIsFirstLogin(String account) {
        // Only one name is kept, so after A then B log in, A counts as first again; with nothing
        // saved, every account is first, and a null account always is.
        return !getLastLoginUserName().equals(account);
    }

    public String getLastLoginUser_QQ_OpenID() {
        return getProperty(LAST_LOGIN_USER_QQ_OPENID, "");
    }

    public void setLastLoginUser_QQ_OpenID(String value) {
        setProperty(LAST_LOGIN_USER_QQ_OPENID, value);
    }

    public String getLastLoginUser_WeChat_Unionid() {
        return getProperty(LAST_LOGIN_USER_WECHAT_UNIONID, "");
    }

    public void setLastLoginUser_WeChat_Unionid(String value) {
        setProperty(LAST_LOGIN_USER_WECHAT_UNIONID, value);
    }

    public String getLastLoginUser_WeChat_UserName() {
        return getProperty(LAST_LOGIN_USER_WECHAT_USERNAME, "");
    }

    public void setLastLoginUser_WeChat_UserName(String value) {
        setProperty(LAST_LOGIN_USER_WECHAT_USERNAME, value);
    }

    public String getLastLoginUser_WeChat_Sex() {
        return getProperty(LAST_LOGIN_USER_WECHAT_SEX, "");
    }

    public void setLastLoginUser_WeChat_Sex(String value) {
        setProperty(LAST_LOGIN_USER_WECHAT_SEX, value);
    }

    public String getLastLoginUser_WeChat_HeadImg_Url() {
        return getProperty(LAST_LOGIN_USER_WECHAT_HEADIMG_URL, "");
    }

    public void setLastLoginUser_WeChat_HeadImg_Url(String value) {
        setProperty(LAST_LOGIN_USER_WECHAT_HEADIMG_URL, value);
    }

    public String getLastLoginUser_Weibo_UID() {
        return getProperty(LAST_LOGIN_USER_WEIBO_UID, "");
    }

    public void setLastLoginUser_Weibo_UID(String value) {
        setProperty(LAST_LOGIN_USER_WEIBO_UID, value);
    }

    public String getLastLoginUser_Weibo_UserName() {
        return getProperty(LAST_LOGIN_USER_WEIBO_USERNAME, "");
    }

    public void setLastLoginUser_Weibo_UserName(String value) {
        setProperty(LAST_LOGIN_USER_WEIBO_USERNAME, value);
    }

    public double getLastLoginUserLongitude() {
        // Unset reads "0", giving 0.0; a stored value that is not a number makes parseDouble throw
        // NumberFormatException.
        return Double.parseDouble(getProperty(LAST_LOGIN_USER_LONGITUDE, "0"));
    }

    public double getLastLoginUserLatitude() {
        return Double.parseDouble(getProperty(LAST_LOGIN_USER_LATITUDE, "0"));
    }

    public String getLastLoginUserCityName() {
        return getProperty(LAST_LOGIN_USER_CITY_NAME, "");
    }

    public void setLastLoginUserLocation(MapLocation location) {
        // String.valueOf writes a form parseDouble reads back exactly, e.g. 116.4 as "116.4".
        setProperty(LAST_LOGIN_USER_LONGITUDE, String.valueOf(location.longitude));
        setProperty(LAST_LOGIN_USER_LATITUDE, String.valueOf(location.latitude));
        // The three keys are written one after another; the city name is stored as given.
        setProperty(LAST_LOGIN_USER_CITY_NAME, location.city_name);
    }

    /**
     * 0 offline, anything else online.
     */
    public int getLastLoginDoctorOnLineStatus() {
        return getProperty(LAST_LOGIN_DOCTOR_ONLINE_STATUS, 0);
    }

    public void setLastLoginDoctorOnLineStatus(int value) {
        // Any non-zero value reads back as online.
        setProperty(LAST_LOGIN_DOCTOR_ONLINE_STATUS, value);
    }

    public String getServiceTel() {
        return getProperty(SERVICE_TEL, "");
    }

    /**
     * Empty until set.
     */
    public void setServiceTel(String value) {
        setProperty(SERVICE_TEL, value);
    }

    /**
     * 0 until the personal-center guide has been dismissed.
     */
    public int getGuide_PersonalCenterStatus() {
        return getProperty(GUIDE_PERSONAL_CENTER_STATUS, 0);
    }

    public void updateGuide_PersonalCenterStatus() {
        // Only ever set to 1; nothing in this class sets it back to 0.
        setProperty(GUIDE_PERSONAL_CENTER_STATUS, 1);
    }

    public boolean getAlerting() {
        // Defaults to true, so alerts stay on until switched off.
        return getProperty(ALERTING, true);
    }

    public void setAlerting(boolean value) {
        setProperty(ALERTING, value);
    }

    public boolean getVibrate() {
        // Defaults to true, like the alert flag.
        return getProperty(VIBRATE, true);
    }

    public void setVibrate(boolean value) {
        setProperty(VIBRATE, value);
    }

    public boolean getBabyArchives() {
        // Defaults to true until set false.
        return getProperty(BABY_ARCHIVES, true);
    }

    public void setBabyArchives(boolean value) {
        setProperty(BABY_ARCHIVES, value);
    }

    /**
     * Set until the user chooses to leave the child form without saving.
     */
    public boolean getBabyInfoBackStatus() {
        // Defaults to true.
        return getProperty(BABY_INFO_BACK_STATUS, true);
    }

    public void setBabyInfoBackStatus(boolean value) {
        setProperty(BABY_INFO_BACK_STATUS, value);
    }

    public boolean getMyOrderRedPointStatus() {
        // False by default, so no red point shows until it is set.
        return getProperty(MY_ORDER_RED_POINT_STATUS, false);
    }

    public void setMyOrderRedPointStatus(boolean value) {
        setProperty(MY_ORDER_RED_POINT_STATUS, value);
    }

    /**
     * 1 or 2 name the tab the doctor's inbox opens next; -1 when none is asked for.
     */
    public int getOnlineInquiryFragmentReceiver() {
        return getProperty(ONLINE_INQUIRY_FRAGMENT_RECEIVER, -1);
    }

    public void setOnlineInquiryFragmentReceiver(int value) {
        // Write -1 to clear a pending request.
        setProperty(ONLINE_INQUIRY_FRAGMENT_RECEIVER, value);
    }
}
