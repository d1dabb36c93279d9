/*
 * Wraps every server call the app makes behind one shared object. Each method builds a parameter
 * map or query string, signs it with a timestamp token and hands it to the inherited AppClient
 * helpers, which parse the reply into an ApiResult or ApiDataResult and call the caller's
 * callback. Login state lives in mCurrentUser and mInterfaceConfig: a login fills them,
 * SessionConfig writes them to a config file, and the constructor reads them back, so a restarted
 * app is still signed in. Almost every authenticated method reads mCurrentUser.uid and verify_code
 * directly, so a login or a restored session must come first. Logout clears the fields, the
 * session file, the cookie store and the chat session together.
 */
package com.taltatix.android.babyone.api;

import android.text.TextUtils;
import android.util.Log;

import com.android.chatlib.helper.alibaichuan.IMCoreHelper;
import com.android.commonlib.ApiDataResult;
import com.android.commonlib.ApiResult;
import com.android.commonlib.AsyncCallbackWrapper;
import com.android.commonlib.AsyncResult;
import com.android.commonlib.ConfigFileBase;
import com.android.commonlib.Environment;
import com.android.commonlib.IAction;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.IAsyncResult;
import com.android.commonlib.model.User;
import com.android.commonlib.net.PersistentCookieStore;
import com.android.commonlib.net.WebFormData;
import com.android.commonlib.utils.MainfestUtil;
import com.android.commonlib.utils.SerializableUtil;
import com.android.commonlib.utils.StringHelper;
import com.android.commonviewlib.UploadAttachResult;
import com.taltatix.android.babyone.App;
import com.taltatix.android.babyone.AppConfig;
import com.taltatix.android.babyone.model.AccountListInfo;
import com.taltatix.android.babyone.model.Ad;
import com.taltatix.android.babyone.model.ChildInfo;
import com.taltatix.android.babyone.model.CommonDataModel;
import com.taltatix.android.babyone.model.DiscoverClassData;
import com.taltatix.android.babyone.model.DiscoverCollectionData;
import com.taltatix.android.babyone.model.DiscoverData;
import com.taltatix.android.babyone.model.DiscoverDetailInfo;
import com.taltatix.android.babyone.model.DiscoverListInfo;
import com.taltatix.android.babyone.model.DoctorAuditInfo;
import com.taltatix.android.babyone.model.DoctorGoodAt;
import com.taltatix.android.babyone.model.DoctorInfo;
import com.taltatix.android.babyone.model.DoctorNoticeData;
import com.taltatix.android.babyone.model.DoctorOnlineConsultationListInfo;
import com.taltatix.android.babyone.model.DoctorOrderComments;
import com.taltatix.android.babyone.model.DoctorOutpatientRegistrationData;
import com.taltatix.android.babyone.model.DoctorOutpatientRegistrationRecord;
import com.taltatix.android.babyone.model.DoctorPatientGroup;
import com.taltatix.android.babyone.model.DoctorPatientInfo;
import com.taltatix.android.babyone.model.DoctorPatientListWithGroup;
import com.taltatix.android.babyone.model.DoctorPhoneQuestionListInfo;
import com.taltatix.android.babyone.model.DoctorQuickQuestionPriceInfo;
import com.taltatix.android.babyone.model.DoctorSendTheMindInfo;
import com.taltatix.android.babyone.model.GetDoctorAccountInfo;
import com.taltatix.android.babyone.model.GetMessageCenterDataList;
import com.taltatix.android.babyone.model.GetOnlineConsultationStatus;
import com.taltatix.android.babyone.model.GuidingPatients;
import com.taltatix.android.babyone.model.HospitalDepartmentInfo;
import com.taltatix.android.babyone.model.LoginUser;
import com.taltatix.android.babyone.model.MedicalHistoryInfo;
import com.taltatix.android.babyone.model.OnlineConsultationData;
import com.taltatix.android.babyone.model.OrderComments;
import com.taltatix.android.babyone.model.OrderListInfo;
import com.taltatix.android.babyone.model.OrderListInfoFormUID;
import com.taltatix.android.babyone.model.OrderListInfoLite;
import com.taltatix.android.babyone.model.OutpatientRegistrationListInfo;
import com.taltatix.android.babyone.model.PhoneConsultationInformationData;
import com.taltatix.android.babyone.model.PrivateMedicalDoctorInfo;
import com.taltatix.android.babyone.model.ProvCityAreaData;
import com.taltatix.android.babyone.model.QuickConsultationListInfo;
import com.taltatix.android.babyone.model.QuickQuestionData;
import com.taltatix.android.babyone.model.QuickQuestionGuidingPatientData;
import com.taltatix.android.babyone.model.QuickQuestionListInfo;
import com.taltatix.android.babyone.model.ReplyModelInfo;
import com.taltatix.android.babyone.model.ResetPasswordSMSInfo;
import com.taltatix.android.babyone.model.SearchDoctorFilter;
import com.taltatix.android.babyone.model.SearchDoctorSortType;
import com.taltatix.android.babyone.model.UpdateDoctorInfo;
import com.taltatix.android.babyone.model.UpdateInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppService extends AppClient {

	/**
	 * Single shared instance, built lazily by getInstance. resetInstance sets it back to null, so
	 * the next getInstance builds a new object, which again restores the saved session from the
	 * app_session file.
	 */
	private static AppService mInstance = null;

	/**
	 * Sent as device_type at both kinds of login. getAppPlatform also uses it to build the
	 * app_platform text "android_v3".
	 */
	public final static String DEVICE_TYPE = "android";

	// The system property babyone.server points the app at another server (e.g. one on this machine).
	private final static String SERVER_BASE = System.getProperty("babyone.server", "http://203.0.113.10:8089");
	/**
	 * Root of the mobile API. Nearly every method appends its endpoint to it, e.g. SERVER +
	 * "/login_v2". Because it is built from SERVER_BASE, the system property moves all three roots
	 * together.
	 */
	private final static String SERVER = SERVER_BASE + "/mapi";
	/**
	 * Web API root. Only getGetDiscoverListWebAsync builds its URL from it.
	 */
	private final static String WEB_SERVER = SERVER_BASE + "/wapi";
	/**
	 * Root used by the multi-file uploadAttachAsync. setIconAsync posts its avatar to SERVER
	 * instead.
	 */
	private final static String FILE_SERVER = SERVER_BASE;
	/**
	 * APP_ID and API_SECRET_KEY are mixed into every token hash by getToken and getTokenLite. The
	 * server can only match a token if it rebuilds the same string with the same pair.
	 */
	private final static String APP_ID = "YOUR_APP_ID";
	private final static String API_SECRET_KEY = "YOUR_SECRET_KEY";

	private static final String TAG = AppService.class.getName();
	/**
	 * Set by a successful login or by SessionConfig.readSession; null means logged out. getToken
	 * and nearly every request read uid and verify_code from it with no null check, so those calls
	 * need it set.
	 */
	private LoginUser mCurrentUser;
	/**
	 * Filled by setDoctorInfo or refreshCurrentDoctorInfo. Unlike mCurrentUser it is never written
	 * to the session file, so after a restart it stays null until refreshed.
	 */
	private DoctorInfo mCurrentDoctorInfo;
	/**
	 * Filled from the login reply together with mCurrentUser and saved with it by SessionConfig.
	 * logoutAsync sets it back to null.
	 */
	private ConfigInfo mInterfaceConfig;

	private AppService() {
        // Cookies persist under the name "app_service", so server cookies survive a restart along
        // with the restored session. logoutAsync and both login paths clear this same store.
        this.setCookieStore(new PersistentCookieStore(App.getAppContext(), "app_service"));
        // Restores mCurrentUser and mInterfaceConfig from the app_session file. readSession
        // assigns both fields in any case and reports true only when both came back non-null.
        SessionConfig sc = new SessionConfig();
        if (sc.readSession(this)) {
			Log.i(TAG, "已通过文件恢复了session");
		}
	}
	
	/**
	 * Synchronized so that two threads calling at the same moment cannot each build an instance,
	 * each with its own cookie store and restored session.
	 */
	public static synchronized AppService getInstance() {
		if (mInstance == null) {
			mInstance = new AppService();
		}
		return mInstance;
	}
	
	public static void resetInstance() {
		// Does not touch the session file or cookies, so the next instance restores the same
		// login. Use logoutAsync to actually sign out.
		mInstance = null;
	}
	/**
	 * 判断是否已经登录
	 * @return
	 */
	public boolean isLogined() {
		// Only mCurrentUser is checked. mInterfaceConfig or mCurrentDoctorInfo may still be null
		// when this returns true, for example after a partial session restore.
		return (mCurrentUser != null);
	}
	/**
	 * 当前登录用户信息
	 * @return
	 */
	public LoginUser getCurrentUser() {
		return mCurrentUser;
	}
	/**
	 * 设置当前用户信息
	 * @param value
	 */
	public void setCurrentUser(LoginUser value) {
		// Does not save the session file. In this class only the login paths call saveSession, so
		// a user set here is lost on restart unless a login follows.
		mCurrentUser = value;
	}
	/**
	 * 当前医生登陆信息
	 * @return
	 */
	public DoctorInfo getDoctorInfo() {
		return mCurrentDoctorInfo;
	}
	/**
	 * 设置当前医生登陆信息
	 * @param value
	 */
	public void setDoctorInfo(DoctorInfo value) {
		// Kept in memory only; see mCurrentDoctorInfo.
		mCurrentDoctorInfo = value;
	}
	public ConfigInfo getInterfaceConfig() {
		// Null before any login or restored session, and again after logoutAsync clears it.
		return mInterfaceConfig;
	}
	
	/**
	 * 根据手机、昵称或邮箱登陆
	 * @param account
	 * @param password
	 * @param isFirstLogin
	 * @param complete
	 * @return
	 */
	public synchronized IAsyncResult loginAsync(final String account, final String password, final boolean isFirstLogin, double longitude, double latitude, final IAsyncCallback<ApiResult> complete) {
		// Delegates with isSilent false, so the request carries no "from" parameter.
		return loginAsync(account, password, isFirstLogin, false, longitude, latitude,complete);
	}
	/**
	 * 根据手机、昵称或邮箱登陆
	 * @param account
	 * @param password
	 * @param isFirstLogin
	 * @param isSilent
	 * @param complete
	 * @return
	 */
	public synchronized IAsyncResult loginAsync(final String account, final String password, final boolean isFirstLogin, final boolean isSilent, double longitude, double latitude, final IAsyncCallback<ApiResult> complete) {
		// Last step of the login chain, wrapped around the caller's callback. On resultCode 0 it
		// writes the current user and config to the session file before the caller sees the
		// result; on any other code nothing is saved. The activated, unactivated and failed
		// branches below all end here.
		IAsyncCallback<ApiResult> cHandle = new AsyncCallbackWrapper<ApiResult>(complete) {
			@Override
			public void onComplete(ApiResult result) {
				if (result.resultCode == 0) {
					// A new SessionConfig is made for each save. It loads the same app_session
					// file, so the save replaces whatever an earlier login stored.
					SessionConfig sc = new SessionConfig();
					sc.saveSession(AppService.this);
				}
				// complete may be null, e.g. for a background re-login. The session is still saved
				// in that case.
				if (complete != null)
					complete.onComplete(result);
			}
		};
		HashMap<String, String> postParams = new HashMap<String,String>();
		String ts = getTimeStamp();
		// No user exists yet, so the token comes from getTokenLite, which hashes only the
		// timestamp and the app keys. The same ts goes alongside it so the server can recompute
		// the hash.
		postParams.put("token", getTokenLite(ts));
		postParams.put("ts", ts);
		postParams.put("account", account);
		// The password is passed through StringHelper.getEncryptPasswordString before it is sent.
		// Registration, reset and password change use the same routine, so the server always
		// receives the same encoded form.
		postParams.put("password", StringHelper.getEncryptPasswordString(password));
		postParams.put("device_type", DEVICE_TYPE);
		postParams.put("device_version", android.os.Build.VERSION.RELEASE);
		postParams.put("device_brand", android.os.Build.MANUFACTURER);
		postParams.put("device_model", android.os.Build.MODEL);
		postParams.put("app_platform", AppService.getAppPlatform());
		postParams.put("app_version", Environment.getPackageVersionName());
		postParams.put("first_login", isFirstLogin ? "1" : "0");
		String strLanguage = Locale.getDefault().getLanguage();
		// Only a default locale language of "zh" maps to "zh-cn". Any other language, e.g. "en" or
		// "fr", is sent as "english".
		postParams.put("language", "zh".equals(strLanguage) ? "zh-cn" : "english");
		// Coordinates are sent as Java decimal text, e.g. 114.3 becomes "114.3" and an unset 0
		// becomes "0.0".
		postParams.put("longitude", String.valueOf(longitude));
		postParams.put("latitude", String.valueOf(latitude));
		// client_type is fixed at 2 for every login sent from this class, password and third-party
		// alike.
		int intClientType = 2;
		postParams.put("client_type", String.valueOf(intClientType));
		// Channel name read from the app manifest, sent as app_channel. The third-party login does
		// not send this field.
		String channle = MainfestUtil.getUmengChannel(App.getAppContext());
		postParams.put("app_channel", channle);
		// Silent logins, such as autoLoginByLastUserAsync when asked, add from=silent; interactive
		// ones omit the key.
		if (isSilent)
			postParams.put("from", "silent");
		String url = SERVER + "/login_v2";
		// myInfo and configInfo start empty and are filled by fillModel from the login reply. For
		// activated accounts the same myInfo is filled a second time by the getUserInfo request.
		final LoginUser myInfo = new LoginUser();
		final ConfigInfo configInfo = new ConfigInfo();
        // Cookies from any earlier session are dropped before the request, so the new login never
        // carries a previous user's cookies.
        clearCookieStore();
		// fillModel fills both models from the reply and then calls the wrapper below. The wrapper
		// decides whether a second getUserInfo request is needed before cHandle runs.
		return new AsyncResult(this.fillModel(url, postParams, new AsyncCallbackWrapper<ApiResult>(cHandle) {
			@Override
			public void onComplete(ApiResult result) {
				if (result.resultCode == 0) {
					// These fields are set before the follow-up request because getToken reads
					// mCurrentUser.uid and verify_code. Building the token first would dereference
					// a null or stale user.
					mCurrentUser = myInfo;
					mInterfaceConfig = configInfo;
					// Activated accounts fetch their full profile before completion. Unactivated
					// ones complete at once with the login result, and cHandle still saves their
					// session because resultCode is 0.
					if (myInfo.activated) {
						String ts = getTimeStamp();
						// Now that uid and verify_code are known, the profile request uses the
						// full token. All parameters go in the query string and no map is passed.
						String url = SERVER + "/getUserInfo?uid=" + mCurrentUser.uid + "&verify_code=" + mCurrentUser.verify_code + "&token=" + getToken(ts) + "&ts=" + ts;
						// Fills the same myInfo in place, so mCurrentUser, which already points at
						// it, gains the profile fields. cHandle then saves the session and reports
						// this request's result, not the login's.
						fillModel(url, null, cHandle, myInfo);
					}
					else {
						cHandle.onComplete(result);
					}
				}
				else {
					// A failed login leaves mCurrentUser and mInterfaceConfig as they were. Its
					// result goes straight to cHandle, which skips the save because resultCode is
					// not 0.
					cHandle.onComplete(result);
				}
			}
			
		}, myInfo, configInfo));
	}
	/**
	 * 使用上次登陆的用户重新登陆
	 * @param complete
	 * @return
	 */
	public IAsyncResult autoLoginByLastUserAsync(boolean isSilent, double longitude, double latitude, final IAsyncCallback<ApiResult> complete) {
		IAsyncResult result = null;
		// Credentials come from AppConfig. The stored password is handed to loginAsync exactly as
		// a typed one would be, so it goes through the same encoding step.
		String username = AppConfig.getInstance().getLastLoginUserName();
		String pwd = AppConfig.getInstance().getLastLoginUserPwd();
		// Both the name and the password must be non-empty; otherwise no request is sent at all.
		if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(pwd)) {
			result = loginAsync(username, pwd, false, isSilent, longitude, latitude,complete);
		}
		else {
			if (complete != null)
				complete.onComplete(new ApiResult(2, "没有保存的用户信息"));
			// An empty AsyncResult is returned so callers always get a non-null handle, even
			// though no request is pending.
			result = new AsyncResult();
		}
		return result;
	}
	
	/**
	 * 第三方登陆
	 * @param account
	 * @param username
	 * @param accountType 账号类型：1、qq_openid  2、qq_unionid   3、weibo_uid  4、weixin_unionid
	 * @param verify_data //不同账户类型对应的数据：qq_openid、qq_unionid、weibo_uid、或者 weixin_unionid
	 * @param isFirstLogin
	 * @param longitude
	 * @param latitude
	 * @param complete
	 * @return
	 */
	public synchronized IAsyncResult loginThirdAsync(final String account, final String username, final int accountType, final String verify_data, 
												     final boolean isFirstLogin, double longitude, double latitude, final IAsyncCallback<ApiResult> complete) {
		
		// Delegates with isSilent false, so no "from" key is sent.
		return loginThirdAsync(account, username, accountType, verify_data,isFirstLogin, false, longitude, latitude, complete);
	}
	
	 /**
     * 第三方登陆
     * @param account
     * @param username
     * @param accountType 账号类型：1、qq_openid  2、qq_unionid   3、weibo_uid  4、weixin_unionid
     * @param verify_data //不同账户类型对应的数据：qq_openid、qq_unionid、weibo_uid、或者 weixin_unionid
     * @param isFirstLogin
     * @param longitude
     * @param latitude
     * @param complete
     * @return
     */
    public synchronized IAsyncResult loginThirdAsync(final String account, final String username,
            final int accountType, final String verify_data, final boolean isFirstLogin, final boolean isSilent,
            double longitude, double latitude, final IAsyncCallback<ApiResult> complete) {
        // Same completion step as in loginAsync: on resultCode 0 it saves the session, then
        // forwards the result to complete when it is non-null.
        IAsyncCallback<ApiResult> cHandle = new AsyncCallbackWrapper<ApiResult>(complete) {
            @Override
            public void onComplete(ApiResult result) {
                if (result.resultCode == 0) {
                    SessionConfig sc = new SessionConfig();
                    sc.saveSession(AppService.this);
                }
                if (complete != null)
                    complete.onComplete(result);
            }
        };
        HashMap<String, String> postParams = new HashMap<String, String>();
        String ts = getTimeStamp();
        // No user exists yet, so the lite token is used, as in loginAsync.
        postParams.put("token", getTokenLite(ts));
        postParams.put("ts", ts);
        postParams.put("account", account);
        postParams.put("username", username);
        // The numeric account kind from the Javadoc is sent as text, e.g. 3 becomes "3".
        postParams.put("account_type", String.valueOf(accountType));
        postParams.put("device_type", DEVICE_TYPE);
        postParams.put("device_version", android.os.Build.VERSION.RELEASE);
        postParams.put("device_brand", android.os.Build.MANUFACTURER);
        postParams.put("device_model", android.os.Build.MODEL);
        postParams.put("app_platform", AppService.getAppPlatform());
        postParams.put("app_version", Environment.getPackageVersionName());
        postParams.put("first_login", isFirstLogin ? "1" : "0");
        String strLanguage = Locale.getDefault().getLanguage();
        postParams.put("language", "zh".equals(strLanguage) ? "zh-cn" : "english");
        // The external id in verify_data goes through the same encoding as loginAsync's password,
        // so the server receives it in encoded form, not raw.
        postParams.put("verify_data", StringHelper.getEncryptPasswordString(verify_data));
        if (isSilent) {
            postParams.put("from", "silent");
        }
        postParams.put("longitude", String.valueOf(longitude));
        postParams.put("latitude", String.valueOf(latitude));
        // Fixed at 2, the same client_type that the password login sends.
        int intClientType = 2;
        postParams.put("client_type", String.valueOf(intClientType));
        // Posts to loginThird_v2. From here on the flow is the same two-stage chain as loginAsync:
        // fill the user and config, store them, then fetch getUserInfo for activated accounts.
        String url = SERVER + "/loginThird_v2";
        final LoginUser myInfo = new LoginUser();
        final ConfigInfo configInfo = new ConfigInfo();
        // As in loginAsync, old cookies are dropped before the request is sent.
        clearCookieStore();
        return new AsyncResult(fillModel(url, postParams, new AsyncCallbackWrapper<ApiResult>(cHandle) {
            @Override
            public void onComplete(ApiResult result) {
                if (result.resultCode == 0) {
                    // Must come before the getToken call below, which reads these fields.
                    mCurrentUser = myInfo;
                    mInterfaceConfig = configInfo;
                    if (myInfo.activated) {
                        String ts = getTimeStamp();
                        String url = SERVER + "/getUserInfo?uid=" + mCurrentUser.uid + "&verify_code="
                                + mCurrentUser.verify_code + "&token=" + getToken(ts) + "&ts=" + ts;
                        // When the account is activated, the caller receives the result of this
                        // profile request rather than the result of loginThird_v2.
                        fillModel(url, null, cHandle, myInfo);
                    }
                    else {
                        cHandle.onComplete(result);
                    }
                }
                else {
                    // A failed third-party login changes no state and skips the session save.
                    cHandle.onComplete(result);
                }
            }

        }, myInfo, configInfo));
    }
	/**
	 * 退出登陆，并清除cookies
	 */
	public synchronized IAsyncResult logoutAsync(final IAsyncCallback<ApiResult> complete) {
		// Local sign-out steps. Both callback paths below share them, so the device is logged out
		// even when the server call fails.
		final IAction<Void, Void> aClean = new IAction<Void, Void>() {
			@Override
			public Void execute(Void aVoid) {
				// Clearing these makes isLogined false at once. Any later method that reads
				// mCurrentUser will fail until the next login.
				mCurrentUser = null;
				mInterfaceConfig = null;
				// A fresh SessionConfig is cleared and saved, which overwrites the app_session
				// file so the next startup restores no user.
				SessionConfig sc = new SessionConfig();
				sc.clear();
				sc.save();
                // Drops the cookies kept under "app_service" so they are not sent with the next
                // login.
                clearCookieStore();
                //退出，软退出
                IMCoreHelper.getInstance("").logout(null);
				// The chat logout gets a null callback, so this step does not wait for the chat
				// side to finish.
				return null;
			}
		};
		
		// The token is built before aClean can run, so uid and verify_code still go into the URL.
		// This needs a logged-in user, because mCurrentUser is read directly.
		String ts = getTimeStamp();
		String token = getTokenLite(ts);
		String url = SERVER + "/logout?uid=" + mCurrentUser.uid + "&verify_code=" + mCurrentUser.verify_code + "&ts="+ ts +"&token=" + token;
		// The two-argument getApiResult is used because every parameter is already in the query
		// string.
		return new AsyncResult(getApiResult(url, new IAsyncCallback<ApiResult>() {
			@Override
			public void onComplete(ApiResult result) {
				// Local state is cleared before the caller is told, so the callback already sees
				// isLogined() as false.
				aClean.execute(null);
				if (complete != null)
					complete.onComplete(result);
			}
			@Override
			public void onError(ErrorInfo error) {
				// Network or parse errors still clear local state. The caller gets onError rather
				// than onComplete, so a failed server logout still ends the local session.
				aClean.execute(null);
				if (complete != null)
					complete.onError(error);
			}
		}));
	}


	public IAsyncResult getServiceTelAsync(IAsyncCallback<ApiDataResult<String>> complete) {
		// Needs no login: no token, ts or uid is sent. getSimpleApiDataResult is given the single
		// field name "ServicePhone" and String as its type.
		String url = SERVER + "/getCustomerServicePhone";
		return new AsyncResult(this.getSimpleApiDataResult(url, null, "ServicePhone", String.class, complete));
	}
	/**
	 * 获取单个用户的信息
	 * @param complete
	 * @return
	 */
	public IAsyncResult getUserInfoAsync(IAsyncCallback<ApiDataResult<User>> complete) {
		String ts = getTimeStamp();
		// Query-string form of the same profile request that login sends for activated accounts.
		// The reply is parsed as one User object.
		String url = SERVER + "/getUserInfo?uid=" + mCurrentUser.uid + "&verify_code=" + mCurrentUser.verify_code + "&token=" + getToken(ts) + "&ts=" + ts;
		return new AsyncResult(this.getApiDataResult(url, null, User.class, complete));
	}
	/**
	 * 获取单个用户的信息
	 * @param userId @userId 我的关注中查询关注用户用户信息  ，      -1 查询我的信息
	 * @param complete
	 * @return
	 */
	public IAsyncResult getUserInfoExAsync(String userId,IAsyncCallback<ApiDataResult<User>> complete){
		String ts = getTimeStamp();
		// user_id picks whose profile is returned, while the caller's own uid and verify_code
		// still authenticate the request.
		String url =  SERVER + "/getUserInfoEx?uid=" + mCurrentUser.uid + "&verify_code=" + mCurrentUser.verify_code +"&user_id=" + userId + "&token=" + getToken(ts) + "&ts=" + ts;
		return new AsyncResult(this.getApiDataResult(url, null, User.class, complete));
	}
	
	/**
	 * 获取多个用户的信息
	 * @param userIds 用户id
	 * @param complete 返回成功：list属性中包含多个User对象
	 * @return
	 */
	public IAsyncResult getUsersInfoAsync(String userIds, IAsyncCallback<ApiDataResult<List<User>>> complete) {
		// Only uids is sent: no token, ts, uid or verify_code. userIds is passed through as given,
		// and the reply is read under "list" as User items.
		HashMap<String, String> postParams = new HashMap<String, String>();
		postParams.put("uids", userIds);
		String url = SERVER + "/getUserInfoBatch";
		return new AsyncResult(this.getListApiDataResult(url, postParams, "list", User.class, complete));
	}
	
	/**
	 * 注册账户最简流程（用户必须先收到手机验证码，然后通过手机验证码注册账户）
	 * @param mobile
	 * @param pw
	 * @param sms_verify_code
	 * @param complete
	 * @return
	 */
	public IAsyncResult registerAccountWithMobileAsync(String mobile, String pw, String sms_verify_code, String sms_data, IAsyncCallback<ApiResult> complete) {
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		// The account does not exist yet, so the lite token is used.
		postParams.put("token", getTokenLite(ts));
		postParams.put("ts", ts);
		postParams.put("mobile", mobile);
		// The password goes through the same encoding as at login, so the later login compares
		// like with like.
		String epwd = StringHelper.getEncryptPasswordString(pw);
		postParams.put("password", epwd);
		postParams.put("sms_code", sms_verify_code);
		// sms_data is passed through untouched alongside sms_code.
		postParams.put("sms_data", sms_data);
		// type is fixed at "2" for every registration sent from this method.
		postParams.put("type", "2");
		
		String url = SERVER + "/registerAccountWithMobile";
		return new AsyncResult(getApiResult(url, postParams, complete));
	}
	
	/**
	 * 激活用户账号
	 * @param mobile
	 * @param pw
	 * @param sms_verify_code
	 * @param complete
	 * @return
	 */
	public IAsyncResult activeUserAsync(String mobile, String pw, String sms_verify_code, String sms_data, IAsyncCallback<ApiResult> complete) {
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		// Unlike registration, activation works on the logged-in account: it uses the full token
		// and the current uid and verify_code.
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);
		postParams.put("mobile", mobile);
		postParams.put("sms_code", sms_verify_code);
		postParams.put("sms_data", sms_data);
		String epwd = StringHelper.getEncryptPasswordString(pw);
		// The encoded password goes under the key "pw" here, while registration and login use
		// "password".
		postParams.put("pw", epwd);
		
		String url = SERVER + "/activeUserAccount";
		return new AsyncResult(getApiResult(url, postParams, complete));
	}
	
	/**
	 * 更新用户信息
	 * @param avatar 用户头像(头像时：必传)
	 * @param sex 性别，0、不限；1、女；2、男；(性别时：必传)
	 * @param birthday 宝宝生日(非必传)
	 * @param sign 用户签名(非必传)
	 * @param description 用户简介(非必传)
	 * @param city_code 市代码(城市时：必传)
	 * @param city_name 市名称(非必传)
	 * @param address 地址(地址时：必传)
	 * @param username 昵称(用户名时：必传)
	 * @param realname 真实姓名(真实姓名时：必传)
	 * @param email 邮箱(邮箱时：必传)
	 * @param memo 备注(非必传)
	 * @param complete
	 * @return
	 */
	public IAsyncResult updateUserInfoAsync(
												String avatar,
												Integer sex,
												String birthday,
												String sign,
												String description,
												String city_code,
												String city_name,
												String address,
												String username,
												String realname,
												String email,
												String memo,
												IAsyncCallback<ApiResult> complete) {
		
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		// The four identity fields are always sent; everything after them is optional.
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);
		// Only non-empty arguments become parameters, so null or "" leaves that field out of the
		// request entirely. The single-field wrappers below rely on this to change one field at a
		// time.
		if(!TextUtils.isEmpty(avatar))
			postParams.put("avatar", avatar);
		// sex is an Integer so that null can mean "leave out". 0 is a real value and is sent as
		// "0".
		if(sex != null)
			postParams.put("sex", sex.toString());
		if(!TextUtils.isEmpty(sign))
			postParams.put("sign", sign);
		// An empty birthday is left out, not sent as empty, so this method cannot clear a field on
		// the server.
		if(!TextUtils.isEmpty(birthday))
			postParams.put("birthday", birthday);
		if(!TextUtils.isEmpty(description))
			postParams.put("description", description);
		if(!TextUtils.isEmpty(city_code))
			postParams.put("city_code", city_code);
		if(!TextUtils.isEmpty(city_name))
			postParams.put("city_name", city_name);
		if(!TextUtils.isEmpty(address))
			postParams.put("address", address);
		if(!TextUtils.isEmpty(username))
			postParams.put("username", username);
		if(!TextUtils.isEmpty(realname))
			postParams.put("realname", realname);
		if(!TextUtils.isEmpty(email))
			postParams.put("email", email);
		if(!TextUtils.isEmpty(memo))
			postParams.put("memo", memo);
		
		// Every field, from avatar to memo, goes to the same updateUserInfo endpoint in one
		// request.
		String url = SERVER + "/updateUserInfo";
		return new AsyncResult(getApiResult(url, postParams, complete));
	}
	
	/**
	 * 更新用户头像
	 * @param avatar
	 * @param complete
	 * @return
	 */
	public IAsyncResult updateUserAvatarAsync(String avatar, IAsyncCallback<ApiResult> complete) {
		// avatar is the first positional argument. All others are null, so only the identity
		// fields and avatar are sent.
		return updateUserInfoAsync(avatar, null, null, null, null, null, null, null, null, null, null, null, complete);
	}
	/**
	 * 更新用户性别
	 * @param sex
	 * @param complete
	 * @return
	 */
	public IAsyncResult updateUserSexAsync(Integer sex, IAsyncCallback<ApiResult> complete) {
		// Only sex is sent, e.g. 2 goes as "2". A null sex sends no profile field at all.
		return updateUserInfoAsync(null, sex, null, null, null, null, null, null, null, null, null, null, complete);
	}
	/**
	 * 更新宝宝生日
	 * @param birthday
	 * @param complete
	 * @return
	 */
	public IAsyncResult updateUserBirthdayAsync(String birthday, IAsyncCallback<ApiResult> complete) {
		// birthday is the third positional argument. An empty string sends nothing and so changes
		// nothing.
		return updateUserInfoAsync(null, null, birthday, null, null, null, null, null, null, null, null, null, complete);
	}
	/**
	 * 更新用户签名
	 * @param sign
	 * @param complete
	 * @return
	 */
	public IAsyncResult updateUserSignAsync(String sign, IAsyncCallback<ApiResult> complete) {
		// sign is the fourth positional argument. Keep the order of nulls in step with
		// updateUserInfoAsync if its parameters change.
		return updateUserInfoAsync(null, null, null, sign, null, null, null, null, null, null, null, null, complete);
	}
	/**
	 * 更新用户介绍
	 * @param description
	 * @param complete
	 * @return
	 */
	public IAsyncResult updateUserDescriptionAsync(String description, IAsyncCallback<ApiResult> complete) {
		// description is the fifth positional argument.
		return updateUserInfoAsync(null, null, null, null, description, null, null, null, null, null, null, null, complete);
	}
	/**
	 * 更新用户城市编号
	 * @param city_code
	 * @param complete
	 * @return
	 */
	public IAsyncResult updateUserCityCodeAsync(String city_code, IAsyncCallback<ApiResult> complete) {
		// city_code is the sixth positional argument. It is sent alone, without city_name.
		return updateUserInfoAsync(null, null, null, null, null, city_code, null, null, null, null, null, null, complete);
	}
	/**
	 * 更新用户所在城市名称
	 * @param city_name
	 * @param complete
	 * @return
	 */
	public IAsyncResult updateUserCityNameAsync(String city_name, IAsyncCallback<ApiResult> complete) {
		// city_name is the seventh positional argument. It is sent alone, without city_code.
		return updateUserInfoAsync(null, null, null, null, null, null, city_name, null, null, null, null, null, complete);
	}
	/**
	 * 更新用户所在地址
	 * @param address
	 * @param complete
	 * @return
	 */
	public IAsyncResult updateUserAddressAsync(String address, IAsyncCallback<ApiResult> complete) {
		// address is the eighth positional argument.
		return updateUserInfoAsync(null, null, null, null, null, null, null, address, null, null, null, null, complete);
	}
	/**
	 * 更新用户昵称
	 * @param username
	 * @param complete
	 * @return
	 */
	public IAsyncResult updateUserNameAsync(String username, IAsyncCallback<ApiResult> complete) {
		// username is the ninth positional argument.
		return updateUserInfoAsync(null, null, null, null, null, null, null, null, username, null, null, null, complete);
	}
	/**
	 * 更新用户真实名称
	 * @param realname
	 * @param complete
	 * @return
	 */
	public IAsyncResult updateUserRealNameAsync(String realname, IAsyncCallback<ApiResult> complete) {
		// realname is the tenth positional argument.
		return updateUserInfoAsync(null, null, null, null, null, null, null, null, null, realname, null, null, complete);
	}
	/**
	 * 更新用户邮箱
	 * @param email
	 * @param complete
	 * @return
	 */
	public IAsyncResult updateUserEmailAsync(String email, IAsyncCallback<ApiResult> complete) {
		// email is the eleventh positional argument. The value is sent as given, with no format
		// check here.
		return updateUserInfoAsync(null, null, null, null, null, null, null, null, null, null, email, null, complete);
	}
	/**
	 * 更新用户备注
	 * @param memo
	 * @param complete
	 * @return
	 */
	public IAsyncResult updateUserMemoAsync(String memo, IAsyncCallback<ApiResult> complete) {
		// memo is the last positional argument before the callback.
		return updateUserInfoAsync(null, null, null, null, null, null, null, null, null, null, null, memo, complete);
	}
	/**
	 * 修改手机号码
	 * @param mobile
	 * @param sms_verify_code
	 * @param complete
	 * @return
	 */
	public IAsyncResult updateUserMobileAsync(String mobile, String sms_verify_code, IAsyncCallback<ApiResult> complete) {
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		// Needs the logged-in user, because the full token is built from mCurrentUser.
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);
		postParams.put("mobile", mobile);
		// The SMS code goes under sms_verify_code here, while registration, activation and reset
		// use sms_code.
		postParams.put("sms_verify_code", sms_verify_code);
		
		String url = SERVER + "/updateUserMobile";
		return new AsyncResult(getApiResult(url, postParams, complete));
	}
	
	/**
	 * 修改密码
	 * @param password_old
	 * @param password_new
	 * @param sms_verify_code
	 * @param complete
	 * @return
	 */
	public IAsyncResult updateUserPasswordAsync(String password_old, String password_new, 
			String sms_verify_code, IAsyncCallback<ApiResult> complete) {
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		// The full token is used; the user must be logged in to change a password.
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);
		
		// Old and new passwords are each encoded separately with the login routine, reusing one
		// variable for both.
		String ep = StringHelper.getEncryptPasswordString(password_old);
		postParams.put("password_old", ep);
		ep = StringHelper.getEncryptPasswordString(password_new);
		postParams.put("password_new", ep);
		
		// The SMS code travels as plain text next to the encoded passwords.
		postParams.put("sms_verify_code", sms_verify_code);
		
		String url = SERVER + "/updateUserPassword";
		return new AsyncResult(getApiResult(url, postParams, complete));
	}
	
	/**
	 * 上传头像图片到服务器，头像专用入口
	 * @param complete
	 * @return
	 */
	public IAsyncResult setIconAsync(File file, IAsyncCallback<ApiDataResult<UploadAttachResult[]>> complete) {
		
		// Builds a form with exactly one file field, named "attach1", following the attachN naming
		// that uploadAttachAsync uses.
		WebFormData wfd = new WebFormData();
		int attachCount = 0;
		
		attachCount += 1;
		wfd.setField("attach" + attachCount, file);
		
		// Captured as final for the callback, which sizes its result array from it.
		final int aCount = attachCount;
		
		String ts = getTimeStamp();
		// Posts to SERVER's updateUserAvatar, not to FILE_SERVER. fileExt is always ".jpg"
		// whatever the file is, and suid rides in the query string with uid and verify_code.
		String url = String.format(SERVER + "/updateUserAvatar?uid=" + String.valueOf(mCurrentUser.uid) + "&verify_code=" + mCurrentUser.verify_code + "&fileExt=.jpg&suid=" + mCurrentUser.suid + "&token=" + getToken(ts) + "&ts=" + ts);
		
		return new AsyncResult(this.getJsonObjectAsync(url, wfd, new AsyncCallbackWrapper<JSONObject>(complete) {
			@Override
			public void onComplete(JSONObject result) {
				// Parses the raw JSON here instead of using a typed helper, because the reply
				// carries one status per uploaded file.
				ApiDataResult<UploadAttachResult[]> adr = new ApiDataResult<UploadAttachResult[]>();
				// The top-level "error" field must equal "OK", ignoring case. Anything else,
				// including a missing field, falls through to onError.
				String retStr = result.optString("error");
				if ("OK".equalsIgnoreCase(retStr)) {
					JSONArray jaData = result.optJSONArray("list");
					if (jaData != null) {
						// One slot per sent file, so one here. A rejected item leaves its slot
						// null.
						adr.data = new UploadAttachResult[aCount];
						for(int i = 0; i < aCount && i < jaData.length(); i++) {
							JSONObject jaItem = jaData.optJSONObject(i);
							// With one file, success sets resultCode to 0 and fills data[0]. A
							// rejected item leaves data[0] null and puts its error text in
							// resultMsg.
							if ("OK".equalsIgnoreCase(jaItem.optString("error"))) {
								adr.resultCode = 0;
								adr.data[i] = new UploadAttachResult(jaItem);
							}
							else {
								adr.resultMsg = jaItem.optString("error");
							}
						}
						// return keeps the onError call below from also running.
						complete.onComplete(adr);
						return;
					}
				}
				// A non-OK top level, or a missing list, reports a RuntimeException whose message
				// holds the raw reply text.
				complete.onError(new ErrorInfo(new RuntimeException("上传失败：" + result.toString())));
			}
		}));
	}


	
	/**
	 * 获取找回密码短信验证码和短信校验数据
	 * @param mobile
	 * @param complete
	 * @return
	 */
	public IAsyncResult getResetPasswordSmsAsync(String mobile, IAsyncCallback<ApiDataResult<ResetPasswordSMSInfo>> complete) {
		String ts = getTimeStamp();
		// Needs no login: lite token and timestamp only. mobile goes into the query string as
		// given.
		String token = getTokenLite(ts);
		String url = SERVER + "/getResetPasswordSMSVerifyCode?mobile="+ mobile +"&ts="+ ts +"&token="+ token;
		// The whole reply is parsed as one ResetPasswordSMSInfo.
		return new AsyncResult(this.getApiDataResult(url, null, ResetPasswordSMSInfo.class, complete));
	}
	
	/**
	 * 忘记密码时用来重置密码
	 * @param pw
	 * @param mobile
	 * @param sms_code
	 * @param sms_data
	 * @param complete
	 * @return
	 */
	public IAsyncResult resetPasswordAsync(String mobile, String sms_code, String sms_data, String pw, IAsyncCallback<ApiResult> complete) {
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		// The user is not signed in, so the lite token is used.
		postParams.put("token", getTokenLite(ts));
		postParams.put("ts", ts);
		postParams.put("mobile", mobile);
		postParams.put("sms_code", sms_code);
		// sms_code and sms_data are passed through as given.
		postParams.put("sms_data", sms_data);
		String epwd = StringHelper.getEncryptPasswordString(pw);
		
		// The new password is encoded as at login and sent under "pw".
		postParams.put("pw", epwd);
		
		String url = SERVER + "/resetPassword";
		return new AsyncResult(getApiResult(url, postParams, complete));
	}
	
	/**
	 * 获取手机号的短信验证码
	 * @param mobile
	 * @param complete
	 * @return
	 */
	public IAsyncResult getSMSVerifyCodeAsync(String mobile, IAsyncCallback<ApiResult> complete) {
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		// Unlike the reset flow, this needs a signed-in user: full token plus uid and verify_code.
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);
		postParams.put("mobile", mobile);
		
		String url = SERVER + "/getSMSVerifyCode";
		return new AsyncResult(getApiResult(url, postParams, complete));
	}

	/**
	 * 检查是否有新版APP
	 * @param complete ApiDataResult&lt;UpdateInfo&gt;
	 * @return
	 */
	public IAsyncResult checkUpdateAsync(IAsyncCallback<ApiDataResult<UpdateInfo>> complete) {
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);
		
		// platform is "android_v3" from getAppPlatform, and version_in is the installed version
		// name.
		postParams.put("platform", AppService.getAppPlatform());
		String strVersion = Environment.getPackageVersionName();
		postParams.put("version_in", strVersion);
		
		String url = SERVER + "/checkUpdate";
		// The whole reply becomes one UpdateInfo. Any decision about whether to update is left to
		// the caller.
		return new AsyncResult(getApiDataResult(url, postParams, UpdateInfo.class, complete));
	}
	
	/**
	 * 上传附件到服务器
	 * @param file 要上传的文件
	 * @param complete ApiDataResult&lt;UploadAttachResult&gt;
	 * @return
	 */
	public IAsyncResult uploadAttachAsync(File file, IAsyncCallback<ApiDataResult<UploadAttachResult>> complete) {
		// Defaults dirName to "open" and dirName2 to "project".
		return uploadAttachAsync(file, "open", "project", complete);
	}
	
	/**
	 * 上传附件到服务器
	 * @param file 要上传的文件
	 * @param complete ApiDataResult&lt;UploadAttachResult&gt;
	 * @return
	 */
	public IAsyncResult uploadAttachAsync(File file, String dirName, String dirName2, IAsyncCallback<ApiDataResult<UploadAttachResult>> complete) {
		// Wraps the single file in a one-element list so that the multi-file overload does the
		// form building and reply parsing.
		List<File> files = new ArrayList<File>(1);
		files.add(file);
		return uploadAttachAsync(files, dirName, dirName2, new AsyncCallbackWrapper<ApiDataResult<UploadAttachResult[]>>(complete) {
			@Override
			public void onComplete(ApiDataResult<UploadAttachResult[]> result) {
				// Converts the array result into a single-item result, copying code and message
				// unchanged.
				ApiDataResult<UploadAttachResult> adr = new ApiDataResult<UploadAttachResult>();
				adr.resultCode = result.resultCode;
				adr.resultMsg = result.resultMsg;
				// Only the first entry is kept. A null or empty array gives null data with the
				// same code and message, e.g. a rejected file yields data null and the server's
				// error text in resultMsg.
				adr.data = result.data != null && result.data.length > 0 ? result.data[0] : null;
				complete.onComplete(adr);
			}
		});
	}
	
	/**
	 * 上传多个附件到服务器
	 * @param files 要上传的文件
	 * @param complete ApiDataResult&lt;UploadAttachResult[]&gt;
	 * @return
	 */
	public IAsyncResult uploadAttachAsync(Iterable<File> files, IAsyncCallback<ApiDataResult<UploadAttachResult[]>> complete) {
		// Same default directory names as the single-file form.
		return uploadAttachAsync(files,"open", "project", complete);
	}
	
	/**
	 * 上传多个附件到服务器
	 * @param files 要上传的文件
	 * @param complete ApiDataResult&lt;UploadAttachResult[]&gt;
	 * @return
	 */
	public IAsyncResult uploadAttachAsync(Iterable<File> files, String dirName, String dirName2, IAsyncCallback<ApiDataResult<UploadAttachResult[]>> complete) {
		// Fields are numbered from 1 in iteration order, so three files become attach1, attach2
		// and attach3. The reply list is read back in that same order.
		WebFormData wfd = new WebFormData();
		int attachCount = 0;
		for(Iterator<File> itFiles = files.iterator(); itFiles.hasNext(); ) {
			File f = itFiles.next();
			attachCount += 1;
			wfd.setField("attach" + attachCount, f);
		}
		// An empty iterable sends a form with no fields. If the server still answers OK with a
		// list, the result is a zero-length data array.
		final int aCount = attachCount;
		
		String ts = getTimeStamp();
        // fileExt is fixed at ".jpg" for every file. uid, verify_code, suid, token and ts all ride
        // in the query string of the file server URL.
        String url = String.format(FILE_SERVER + "/uploadFile?uid=" + String.valueOf(mCurrentUser.uid) + "&verify_code=" + mCurrentUser.verify_code + "&fileExt=.jpg&suid=" + mCurrentUser.suid + "&token=" + getToken(ts) + "&ts=" + ts);
		
		return new AsyncResult(this.getJsonObjectAsync(url, wfd, new AsyncCallbackWrapper<JSONObject>(complete) {
			@Override
			public void onComplete(JSONObject result) {
				ApiDataResult<UploadAttachResult[]> adr = new ApiDataResult<UploadAttachResult[]>();
				// Same reply handling as setIconAsync, generalised to many files.
				String retStr = result.optString("error");
				if ("OK".equalsIgnoreCase(retStr)) {
					JSONArray jaData = result.optJSONArray("list");
					if (jaData != null) {
						// Results are matched by position: reply item i fills data[i].
						adr.data = new UploadAttachResult[aCount];
						// Stops at whichever is shorter. Extra reply items are ignored, and
						// missing ones leave null slots.
						for(int i = 0; i < aCount && i < jaData.length(); i++) {
							JSONObject jaItem = jaData.optJSONObject(i);
							if ("OK".equalsIgnoreCase(jaItem.optString("error"))) {
								// resultCode becomes 0 as soon as any item succeeds, and resultMsg
								// keeps the last failing item's error. With two files where item 0
								// is OK and item 1 reports "size", the result is code 0, data
								// [result, null], message "size", so callers must check every
								// slot.
								adr.resultCode = 0;
								adr.data[i] = new UploadAttachResult(jaItem);
							}
							else {
								adr.resultMsg = jaItem.optString("error");
							}
						}
						complete.onComplete(adr);
						return;
					}
				}
				// A non-OK top level, or a missing list, ends in onError with the raw reply text.
				complete.onError(new ErrorInfo(new RuntimeException("上传失败：" + result.toString())));
			}
		}));
	}
	
	/**
	 * 获取账户余额
	 * @param complete
	 * @return
	 */
	public IAsyncResult getAccountBalanceAsync(IAsyncCallback<ApiDataResult<String>> complete) {
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		// Full token, so the user must be logged in.
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);
		
		String url = SERVER + "/getAccountBalance";
		// Reads the single "money" field as a String, so the balance keeps the server's own
		// formatting, e.g. "12.50", rather than being parsed into a number.
		return new AsyncResult(this.getSimpleApiDataResult(url, postParams, "money", String.class, complete));
	}
	/**
	 *  广告匹配
	 * @param type
	 * @param complete
	 * @return
	 */
	public IAsyncResult getAdAsync(int type, IAsyncCallback<ApiDataResult<List<Ad>>> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);
		
		// type picks which ads to match. The matches come back under "list" as Ad items.
		postParams.put("type", String.valueOf(type));
		
		String url = SERVER + "/getAd";
		return new AsyncResult(this.getListApiDataResult(url, postParams, "list", Ad.class, complete));
	}
	/**
	 * 获取省市区信息
	 * @param level
	 * @param code
	 * @param complete
	 * @return
	 */
	public IAsyncResult getProvCityAreaAsync(int level, String code, IAsyncCallback<ApiDataResult<List<ProvCityAreaData>>> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);
		
		postParams.put("level", String.valueOf(level));
		// code is a String here and is sent as given. getProvCityDistrictAsync sends an int code
		// to a different endpoint, and both parse into ProvCityAreaData.
		postParams.put("code", code);
		
		String url = SERVER + "/getProvCityArea";
		return new AsyncResult(this.getListApiDataResult(url, postParams, "list", ProvCityAreaData.class, complete));
	}
	/**
	 * 更新用户地址位置
	 * @param longitude
	 * @param latitude 
	 * @param complete
	 * @return
	 */
	public IAsyncResult updateUserLocationAsync(double longitude, double latitude, IAsyncCallback<ApiResult> complete) {
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);
		
		// Coordinates use the same decimal text format that login sends.
		postParams.put("longitude", String.valueOf(longitude));
		postParams.put("latitude", String.valueOf(latitude));
		
		String url = SERVER + "/updateUserLocation";
		return new AsyncResult(getApiResult(url, postParams, complete));
	}
	/**
	 * 查询病历档案信息
	 * @param type 0、宝宝档; 1、结构化病历档案; 2、图片批量病历档案;
	 * @param complete
	 * @return
	 */
	public IAsyncResult getMedicalInfoAsync(int type, IAsyncCallback<ApiDataResult<List<MedicalHistoryInfo>>> complete) {
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);
		// type is one of the three codes in the Javadoc, sent as its digit. Entries come back
		// under "list" as MedicalHistoryInfo.
		postParams.put("type", String.valueOf(type));
		
		String url = SERVER + "/getMedicalHistory";
		return new AsyncResult(getListApiDataResult(url, postParams, "list", MedicalHistoryInfo.class, complete));
	}
	/**
	 * 添加宝宝信息
	 * @param name 	宝宝姓名
	 * @param sex	宝宝性别	0、不限；1、女；2、男
	 * @param birthday	宝宝生日	Y-m-d 格式日期
	 * @param weight	宝宝体重
	 * @param height	宝宝身高
	 * @param blood_type	血型
	 * @param medical 病史
	 * @param allergic 过敏史
	 * @param family 家族史
	 * @param complete
	 * @return
	 */
	public IAsyncResult addChildInfoAsync(String name, int sex, String birthday,String weight, String height, String blood_type, String medical, String allergic, String family, IAsyncCallback<ApiResult> complete) {
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);
		// Every argument is sent, even null or empty ones. sex is an int, so a value is always
		// present.
		postParams.put("name", name);
		postParams.put("sex", String.valueOf(sex));
		postParams.put("birthday", birthday);
		postParams.put("weight", weight);
		postParams.put("height", height);
		postParams.put("blood_type", blood_type);
		// The history fields go as medical, allergic and family here, while updateChildInfoAsync
		// sends medical_history, allergic_history and family_history.
		postParams.put("medical", medical);
		postParams.put("allergic", allergic);
		postParams.put("family", family);
		
		String url = SERVER + "/addChild";
		// The reply is a plain ApiResult; no new child id is returned to the caller.
		return new AsyncResult(getApiResult(url, postParams, complete));
	}/**
	 * 修改宝宝信息
	 * @param name 	宝宝姓名
	 * @param sex	宝宝性别	0、不限；1、女；2、男
	 * @param birthday	宝宝生日	Y-m-d 格式日期
	 * @param weight	宝宝体重
	 * @param height	宝宝身高
	 * @param blood_type	血型
	 * @param medical 病史
	 * @param allergic 过敏史
	 * @param family 家族史
	 * @param complete
	 * @return
	 */
	public IAsyncResult updateChildInfoAsync(Long child_id, String name, int sex, String birthday,String weight, String height, String blood_type, String medical, String allergic, String family, IAsyncCallback<ApiResult> complete) {
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);
		// child_id is a Long, so String.valueOf on a null id sends the text "null".
		postParams.put("child_id", String.valueOf(child_id));
		postParams.put("name", name);
		postParams.put("sex", String.valueOf(sex));
		postParams.put("birthday", birthday);
		postParams.put("weight", weight);
		postParams.put("height", height);
		postParams.put("blood_type", blood_type);
		postParams.put("medical_history", medical);
		postParams.put("allergic_history", allergic);
		postParams.put("family_history", family);
		// memo is always sent as an empty string, whatever the child record held.
		postParams.put("memo", "");
		
		String url = SERVER + "/updateChild";
		return new AsyncResult(getApiResult(url, postParams, complete));
	}
	/**
	 * 删除宝宝信息
	 * @param child_id
	 * @param complete
	 * @return
	 */
	public IAsyncResult deleteChildInfoAsync(Long child_id, IAsyncCallback<ApiResult> complete) {
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);
		// Same endpoint and parameters as deleteChildAsync, but the id is a Long, so a null id
		// goes as "null".
		postParams.put("child_id", String.valueOf(child_id));
		
		String url = SERVER + "/deleteChild";
		return new AsyncResult(getApiResult(url, postParams, complete));
	}
	
	/**
	 * 获取宝宝信息
	 * @param complete
	 * @return
	 */
	public IAsyncResult getChildInfoInfoAsync(IAsyncCallback<ApiDataResult<List<ChildInfo>>> complete) {
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);
		
		String url = SERVER + "/getChild";
		// The children come back under "list" as ChildInfo items.
		return new AsyncResult(getListApiDataResult(url, postParams, "list", ChildInfo.class, complete));
	}
	
	
	/**
	 * 查询医生回复（快速咨询&在线咨询     模板信息）
	 * @param complete
	 * @return
	 */
	public IAsyncResult getDoctorReplyTemplateAsync(IAsyncCallback<ApiDataResult<List<ReplyModelInfo>>> complete) {
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);
		
		String url = SERVER + "/getDoctorReplyTemplate";
		// The templates come back under "list" as ReplyModelInfo items.
		return new AsyncResult(getListApiDataResult(url, postParams, "list", ReplyModelInfo.class, complete));
	}
	/**
	 * 删除医生回复模板信息
	 * @param id 医生模板 id
	 * @param complete
	 * @return
	 */
	public IAsyncResult deleteDoctorReplyTemplateAsync(long id, IAsyncCallback<ApiResult> complete) {
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		// id is the template id taken from the list above.
		postParams.put("id", String.valueOf(id));
		postParams.put("verify_code", mCurrentUser.verify_code);
		
		String url = SERVER + "/deleteDoctorReplyTemplate";
		return new AsyncResult(getApiResult(url, postParams, complete));
	}
	/**
	 * 添加医生回复模板信息
	 * @param title 回复标题
	 * @param content 回复内容
	 * @param complete
	 * @return
	 */
	public IAsyncResult addDoctorReplyTemplateAsync(String title, String content, IAsyncCallback<ApiResult> complete) {
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);
		// Title and content are sent as given, with no check for empty text.
		postParams.put("title", title);
		postParams.put("content", content);
		
		String url = SERVER + "/addDoctorReplyTemplate";
		return new AsyncResult(getApiResult(url, postParams, complete));
	}
	/**
	 * 更新医生回复模板信息
	 * @param id 医生回复模板id
	 * @param title 回复标题
	 * @param content 回复内容
	 * @param complete
	 * @return
	 */
	public IAsyncResult updateDoctorReplyTemplateAsync(long id, String title, String content, IAsyncCallback<ApiResult> complete) {
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);
		// id picks which template to overwrite. Title and content replace the old values.
		postParams.put("id", String.valueOf(id));
		postParams.put("title", title);
		postParams.put("content", content);
		
		String url = SERVER + "/updateDoctorReplyTemplate";
		return new AsyncResult(getApiResult(url, postParams, complete));
	}
	/**
	 * 提交快速咨询信息
	 * @param doctor_id 医生iD
	 * @param child_id 宝宝id
	 * @param client_mobile 联系人联系方式
	 * @param price 咨询价格
	 * @param label 症状标签
	 * @param symptom 咨询描述
	 * @param attachs 上传图片url 多张图片
	 * @param complete
	 * @return
	 */
	public IAsyncResult quickQuestionAsync(long doctor_id ,long child_id ,String client_mobile ,double price ,double money ,String label,String symptom ,Iterable<UploadAttachResult> attachs,IAsyncCallback<ApiDataResult<Long>> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		// Creates a quick-question order. The new id comes back as the single "order_id" field,
		// parsed as a Long.
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);
		
		postParams.put("doctor_id", String.valueOf(doctor_id));
		postParams.put("child_id", String.valueOf(child_id));
		// client_mobile is already a String. String.valueOf turns a null into the text "null"
		// instead of leaving the field out.
		postParams.put("client_mobile", String.valueOf(client_mobile));
		postParams.put("label", label);
		postParams.put("symptom", symptom);
		// attach_type is always "image" for these orders.
		postParams.put("attach_type", "image");
		// price and money are doubles sent as Java text, e.g. 30 becomes "30.0".
		postParams.put("price",String.valueOf(price));
		postParams.put("money", String.valueOf(money));
		// A null attachs leaves the attach key out. A non-null but empty iterable, or one holding
		// only nulls, sends attach as "".
		if (attachs != null) {
			StringBuilder sb = new StringBuilder();
			for(Iterator<UploadAttachResult> itAttachs = attachs.iterator(); itAttachs.hasNext(); ) {
				UploadAttachResult attachResult = itAttachs.next();
				// The separator depends on whether anything has been written yet, not on the
				// position, so null entries never leave empty slots: [null, a, b] and [a, null, b]
				// both give "a;b".
				if (sb.length() > 0) {
					if (attachResult != null)
						sb.append(";" + attachResult.url);
					else 
						sb.append("");
				}
				else {
					if (attachResult != null)
						sb.append(attachResult.url);
					else 
						sb.append("");
				}
			}
			postParams.put("attach", sb.toString());
		}
		
		String url = SERVER + "/quickQuestion";
		// The reply's order_id field is the only data passed back.
		return new AsyncResult(getSimpleApiDataResult(url, postParams, "order_id", Long.class, complete));
	}

	/**
	 * 提交快速咨询信息（导诊式）
	 * @param doctor_id 医生iD
	 * @param child_id 宝宝id
	 * @param client_mobile 联系人联系方式
	 * @param price 咨询价格
	 * @param label 症状标签
	 * @param complete
	 * @return
	 */
	public IAsyncResult quickQuestionGuidingPatientAsync(long doctor_id ,long child_id ,String client_mobile ,double price ,double money,QuickQuestionGuidingPatientData guidingPatientData ,String label,Iterable<UploadAttachResult> attachs,IAsyncCallback<ApiDataResult<Long>> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		// Same order flow as quickQuestionAsync. The symptom text is replaced by the structured
		// answers in guidingPatientData, which must be non-null because every answer is read from
		// it.
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);

		postParams.put("doctor_id", String.valueOf(doctor_id));
		postParams.put("child_id", String.valueOf(child_id));
		postParams.put("client_mobile", String.valueOf(client_mobile));

		// Fever group. Each Label flag is sent through String.valueOf, and the answers under it
		// are sent as stored, null included.
		postParams.put("label_fever", String.valueOf(guidingPatientData.LabelFever));
		postParams.put("temperature", guidingPatientData.Temperature);
		postParams.put("fever_days", guidingPatientData.FeverDays);
		postParams.put("antipyretic", guidingPatientData.Antipyretic);
		postParams.put("peak_temperature", guidingPatientData.PeakTemperature);
		postParams.put("peak_temperature_reduce", guidingPatientData.PeakTemperatureReduce);
		postParams.put("peak_temperature_interval", guidingPatientData.PeakTemperatureInterval);
		postParams.put("fever_interval", guidingPatientData.FeverInterval);
		postParams.put("fever_chills", guidingPatientData.FeverChills);
		postParams.put("convulsions", guidingPatientData.Convulsions);
		postParams.put("rash", guidingPatientData.Rash);

		// Cough group: the label_cough flag, then its detail answers.
		postParams.put("label_cough", String.valueOf(guidingPatientData.LabelCough));
		postParams.put("cough_days", guidingPatientData.CoughDays);
		postParams.put("cough_time_interval", guidingPatientData.CoughTimeInterval);
		postParams.put("cough_aggravated", guidingPatientData.CoughAggravated);
		postParams.put("cause_cough", guidingPatientData.CauseCough);
		postParams.put("cough_feature",guidingPatientData.CoughFeature);
		postParams.put("sputum", guidingPatientData.Sputum);
		postParams.put("sputum_state",guidingPatientData.SputumState);
		postParams.put("cough_vomit", guidingPatientData.CoughVomit);
		postParams.put("parent_allergy", guidingPatientData.ParentAllergy);
		postParams.put("baby_eczema", guidingPatientData.BabyEczema);
		postParams.put("baby_allergy", guidingPatientData.BabyAllergy);
		postParams.put("recurrent_cough", guidingPatientData.RecurrentCough);
		postParams.put("snore", guidingPatientData.Snore);
		postParams.put("runny_nose", guidingPatientData.RunnyNose);
		postParams.put("spit", guidingPatientData.Spit);
		postParams.put("choking_milk", guidingPatientData.ChokingMilk);

		// Vomiting group: the label_vomit flag, then its detail answers.
		postParams.put("label_vomit", String.valueOf(guidingPatientData.LabelVomit));
		postParams.put("vomit_day",guidingPatientData.VomitDay);
		postParams.put("vomit_day_times", guidingPatientData.VomitDayTimes);
		postParams.put("appetite", guidingPatientData.Appetite);
		postParams.put("vomitus_presents", guidingPatientData.VomitusPresents);
		postParams.put("vomitus", guidingPatientData.Vomitus);
		postParams.put("vomit_symptom", guidingPatientData.VomitSymptom);
		postParams.put("vomitus_medical_history", guidingPatientData.VomitusMedicalHistory);

		// Diarrhea group: the label_diarrhea flag, then its detail answers.
		postParams.put("label_diarrhea", String.valueOf(guidingPatientData.LabelDiarrhea));
		postParams.put("diarrhea_days", guidingPatientData.DiarrheaDays);
		postParams.put("diarrhea_time_interval", guidingPatientData.DiarrheaTimeInterval);
		postParams.put("shit_state", guidingPatientData.ShitState);
		postParams.put("shit_color", guidingPatientData.ShitColor);
		postParams.put("shit_odor", guidingPatientData.ShitOdor);
		postParams.put("bellyache", guidingPatientData.Bellyache);
		postParams.put("bellyache_solution", guidingPatientData.BellyacheSolution);
		postParams.put("urine", guidingPatientData.Urine);
		postParams.put("cry", guidingPatientData.Cry);

		// Dermatitis group. Its flag goes under the key label_dernatitis.
		postParams.put("label_dernatitis", String.valueOf(guidingPatientData.LabelDermatitis));
		postParams.put("dermatitis_days", guidingPatientData.DermatitisDays);
		postParams.put("dermatitis_position", guidingPatientData.DermatitisPosition);
		postParams.put("dermatitis_symptom", guidingPatientData.DermatitisSymptom);
		postParams.put("dermatitis_medicine", guidingPatientData.DermatitisMedicine);
		postParams.put("dermatitis_state", guidingPatientData.DermatitisState);

		// Catch-all group for other complaints, with its own flag, text, day count and question.
		postParams.put("label_other", String.valueOf(guidingPatientData.LabelOther));
		postParams.put("other", guidingPatientData.Other);
		postParams.put("other_days",guidingPatientData.OtherDays);
		postParams.put("other_question", guidingPatientData.OtherQuestion);
		// The free-text label is still sent, but unlike quickQuestionAsync there is no symptom
		// field.
		postParams.put("label", label);
		postParams.put("attach_type", "image");
		postParams.put("price", String.valueOf(price));
		postParams.put("money", String.valueOf(money));

		if (attachs != null) {
			// Attachment URLs are joined with the same ';' rule as in quickQuestionAsync.
			StringBuilder sb = new StringBuilder();
			for(Iterator<UploadAttachResult> itAttachs = attachs.iterator(); itAttachs.hasNext(); ) {
				UploadAttachResult attachResult = itAttachs.next();
				if (sb.length() > 0) {
					if (attachResult != null)
						sb.append(";" + attachResult.url);
					else
						sb.append("");
				}
				else {
					if (attachResult != null)
						sb.append(attachResult.url);
					else
						sb.append("");
				}
			}
			postParams.put("attach", sb.toString());
		}

		String url = SERVER + "/quickQuestionGuidingPatient";
		// Posts to quickQuestionGuidingPatient and returns the new order_id as a Long.
		return new AsyncResult(getSimpleApiDataResult(url, postParams, "order_id", Long.class, complete));
	}

	/**
	 * 提交在线咨询信息（图文咨询）
	 * @param doctor_id 医生id
	 * @param child_id 宝宝id
	 * @param price 咨询价格
	 * @param symptom 宝宝病情描述
	 * @param attachs 上传的图片
	 * @param complete
	 * @return
	 */
	public IAsyncResult onlineConsultationAsync(long doctor_id,long child_id,double price,double money,int free_service,String label,String symptom,Iterable<UploadAttachResult> attachs,IAsyncCallback<ApiDataResult<Long>> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		// Image-and-text consultation order. Unlike the quick question it sends no client_mobile
		// and adds free_service.
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);
		
		postParams.put("doctor_id", String.valueOf(doctor_id));
		postParams.put("child_id", String.valueOf(child_id));
		postParams.put("label", label);
		postParams.put("symptom", symptom);
		postParams.put("attach_type", "image");
		postParams.put("price", String.valueOf(price));
		postParams.put("money", String.valueOf(money));
		// free_service is an int flag, sent as its digits.
		postParams.put("free_service", String.valueOf(free_service));

		if (attachs != null) {
			// Attachment URLs are joined with the same ';' rule as in quickQuestionAsync.
			StringBuilder sb = new StringBuilder();
			for(Iterator<UploadAttachResult> itAttachs = attachs.iterator(); itAttachs.hasNext(); ) {
				UploadAttachResult attachResult = itAttachs.next();
				if (sb.length() > 0) {
					if (attachResult != null)
						sb.append(";" + attachResult.url);
					else 
						sb.append("");
				}
				else {
					if (attachResult != null)
						sb.append(attachResult.url);
					else 
						sb.append("");
				}
			}
			postParams.put("attach", sb.toString());
		}
		String url = SERVER + "/onlineConsultation";
		// The new order id comes back as a Long under "order_id".
		return new AsyncResult(getSimpleApiDataResult(url, postParams, "order_id", Long.class, complete));
	}

	/**
	 * 在线咨询接口(导诊式)
	 * @param doctor_id 医生id
	 * @param child_id 宝宝id
	 * @param price 咨询价格
	 * @param complete
	 * @return
	 */
	public IAsyncResult onlineConsultationGuidingPatientAsync(long doctor_id,long child_id,double price,double money,QuickQuestionGuidingPatientData guidingPatientData,int free_service,String label,Iterable<UploadAttachResult> attachs,IAsyncCallback<ApiDataResult<Long>> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		// Combines the structured answers of the guiding form with free_service. There is no
		// client_mobile, and guidingPatientData must be non-null.
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);

		postParams.put("doctor_id", String.valueOf(doctor_id));
		postParams.put("child_id", String.valueOf(child_id));

		// Fever group, sent with the same keys as quickQuestionGuidingPatientAsync.
		postParams.put("label_fever", String.valueOf(guidingPatientData.LabelFever));
		postParams.put("temperature", guidingPatientData.Temperature);
		postParams.put("fever_days", guidingPatientData.FeverDays);
		postParams.put("antipyretic", guidingPatientData.Antipyretic);
		postParams.put("peak_temperature", guidingPatientData.PeakTemperature);
		postParams.put("peak_temperature_reduce", guidingPatientData.PeakTemperatureReduce);
		postParams.put("peak_temperature_interval", guidingPatientData.PeakTemperatureInterval);
		postParams.put("fever_interval", guidingPatientData.FeverInterval);
		postParams.put("fever_chills", guidingPatientData.FeverChills);
		postParams.put("convulsions", guidingPatientData.Convulsions);
		postParams.put("rash", guidingPatientData.Rash);

		// Cough group, with the same keys as the quick-question form.
		postParams.put("label_cough", String.valueOf(guidingPatientData.LabelCough));
		postParams.put("cough_days", guidingPatientData.CoughDays);
		postParams.put("cough_time_interval", guidingPatientData.CoughTimeInterval);
		postParams.put("cough_aggravated", guidingPatientData.CoughAggravated);
		postParams.put("cause_cough", guidingPatientData.CauseCough);
		postParams.put("cough_feature",guidingPatientData.CoughFeature);
		postParams.put("sputum", guidingPatientData.Sputum);
		postParams.put("sputum_state",guidingPatientData.SputumState);
		postParams.put("cough_vomit", guidingPatientData.CoughVomit);
		postParams.put("parent_allergy", guidingPatientData.ParentAllergy);
		postParams.put("baby_eczema", guidingPatientData.BabyEczema);
		postParams.put("baby_allergy", guidingPatientData.BabyAllergy);
		postParams.put("recurrent_cough", guidingPatientData.RecurrentCough);
		postParams.put("snore", guidingPatientData.Snore);
		postParams.put("runny_nose", guidingPatientData.RunnyNose);
		postParams.put("spit", guidingPatientData.Spit);
		postParams.put("choking_milk", guidingPatientData.ChokingMilk);

		// Vomiting group.
		postParams.put("label_vomit", String.valueOf(guidingPatientData.LabelVomit));
		postParams.put("vomit_day",guidingPatientData.VomitDay);
		postParams.put("vomit_day_times", guidingPatientData.VomitDayTimes);
		postParams.put("appetite", guidingPatientData.Appetite);
		postParams.put("vomitus_presents", guidingPatientData.VomitusPresents);
		postParams.put("vomitus", guidingPatientData.Vomitus);
		postParams.put("vomit_symptom", guidingPatientData.VomitSymptom);
		postParams.put("vomitus_medical_history", guidingPatientData.VomitusMedicalHistory);

		// Diarrhea group.
		postParams.put("label_diarrhea", String.valueOf(guidingPatientData.LabelDiarrhea));
		postParams.put("diarrhea_days", guidingPatientData.DiarrheaDays);
		postParams.put("diarrhea_time_interval", guidingPatientData.DiarrheaTimeInterval);
		postParams.put("shit_state", guidingPatientData.ShitState);
		postParams.put("shit_color", guidingPatientData.ShitColor);
		postParams.put("shit_odor", guidingPatientData.ShitOdor);
		postParams.put("bellyache", guidingPatientData.Bellyache);
		postParams.put("bellyache_solution", guidingPatientData.BellyacheSolution);
		postParams.put("urine", guidingPatientData.Urine);
		postParams.put("cry", guidingPatientData.Cry);

		// Dermatitis group, flag key label_dernatitis as in the quick-question form.
		postParams.put("label_dernatitis", String.valueOf(guidingPatientData.LabelDermatitis));
		postParams.put("dermatitis_days", guidingPatientData.DermatitisDays);
		postParams.put("dermatitis_position", guidingPatientData.DermatitisPosition);
		postParams.put("dermatitis_symptom", guidingPatientData.DermatitisSymptom);
		postParams.put("dermatitis_medicine", guidingPatientData.DermatitisMedicine);
		postParams.put("dermatitis_state", guidingPatientData.DermatitisState);

		// Other-complaint group, then the shared label, price, money and free_service fields.
		postParams.put("label_other", String.valueOf(guidingPatientData.LabelOther));
		postParams.put("other", guidingPatientData.Other);
		postParams.put("other_days",guidingPatientData.OtherDays);
		postParams.put("other_question", guidingPatientData.OtherQuestion);
		postParams.put("label", label);
		postParams.put("attach_type", "image");
		postParams.put("price", String.valueOf(price));
		postParams.put("money", String.valueOf(money));
		postParams.put("free_service", String.valueOf(free_service));

		if (attachs != null) {
			// Attachment URLs are joined with the same ';' rule.
			StringBuilder sb = new StringBuilder();
			for(Iterator<UploadAttachResult> itAttachs = attachs.iterator(); itAttachs.hasNext(); ) {
				UploadAttachResult attachResult = itAttachs.next();
				if (sb.length() > 0) {
					if (attachResult != null)
						sb.append(";" + attachResult.url);
					else
						sb.append("");
				}
				else {
					if (attachResult != null)
						sb.append(attachResult.url);
					else
						sb.append("");
				}
			}
			postParams.put("attach", sb.toString());
		}
		String url = SERVER + "/onlineConsultationGuidingPatient";
		// Posts to onlineConsultationGuidingPatient and returns the order_id as a Long.
		return new AsyncResult(getSimpleApiDataResult(url, postParams, "order_id", Long.class, complete));
	}
	
	/**
	 * 提交在门诊预约的相关信息
	 * @param doctor_id 医生id
	 * @param doctor_record 就诊人信息（0、非宝宝；1、是宝宝）
	 * @param child_id 用户宝宝id
	 * @param date 2016-01-07
	 * @param time 上午（am）、下午（pm）、晚上（nt）
	 * @param symptom 宝宝病情描述
	 * @param complete
	 * @return
	 */
	public IAsyncResult outpatientRegistrationAsync(long doctor_id, int doctor_record, long child_id, String date, String time, String symptom, double price, double money, IAsyncCallback<ApiDataResult<Long>> complete) {
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		// Booking order for a clinic visit. The new id comes back as "order_id".
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);
		
		postParams.put("doctor_id", String.valueOf(doctor_id));
		postParams.put("doctor_record", String.valueOf(doctor_record));
		postParams.put("child_id", String.valueOf(child_id));
		// date and time are passed through as the caller formats them; time is one of the codes in
		// the Javadoc.
		postParams.put("outpatient_registration_date", date);
		postParams.put("outpatient_registration_time", time);
		postParams.put("symptom", symptom);
		// Both price and money are sent as Java double text.
		postParams.put("price", String.valueOf(price));
		postParams.put("money", String.valueOf(money));
		
		String url = SERVER + "/outpatientRegistration";
		return new AsyncResult(getSimpleApiDataResult(url, postParams, "order_id", Long.class, complete));
	}
	
	/**
	 * 提交私人医生订单
	 * @param doctor_id 医生id
	 * @param payment_model 支付方式
	 * @param complete
	 * @return
	 */
	public IAsyncResult privateMedicalDoctorAsync(long doctor_id, int payment_model, IAsyncCallback<ApiDataResult<Long>> complete) {
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);
		postParams.put("doctor_id", String.valueOf(doctor_id));
		// Only the doctor and the payment model are sent; there is no price or money field.
		postParams.put("payment_model", String.valueOf(payment_model));

		String url = SERVER + "/privateMedicalDoctor";
		return new AsyncResult(getSimpleApiDataResult(url, postParams, "order_id", Long.class, complete));
	}
	
	/**
	 * 搜索医生（默认的推荐医生列表）
	 * @param prov_code 省份编号,例如：420000
	 * @param complete
	 * @return
	 */
	public IAsyncResult getDoctorRecommendAsync(String prov_code,IAsyncCallback<ApiDataResult<List<DoctorInfo>>> complete) {
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);
		
		// prov_code is sent as given. Results come back under "list" as DoctorInfo items.
		postParams.put("prov_code", prov_code);
		
		String url = SERVER + "/getDoctorRecommend";
		return new AsyncResult(getListApiDataResult(url, postParams, "list", DoctorInfo.class, complete));
	}
	
	/**
	 * 医生搜索筛选的条件列表
	 * @param complete
	 * @return
	 */
	public IAsyncResult getSearchDoctorFilterAsync(IAsyncCallback<ApiDataResult<List<SearchDoctorFilter>>> complete) {
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);
		
		String url = SERVER + "/getSearchDoctorFilter";
		// The filter choices come back under "list" as SearchDoctorFilter items.
		return new AsyncResult(getListApiDataResult(url, postParams, "list", SearchDoctorFilter.class, complete));
	}
	
	/**
	 * 医生搜索筛选的条件排序列表
	 * @param complete
	 * @return
	 */
	public IAsyncResult getSearchDoctorSortTypeAsync(IAsyncCallback<ApiDataResult<List<SearchDoctorSortType>>> complete) {
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);
		
		String url = SERVER + "/getSearchDoctorSortType";
		// The sort options come back under "list" as SearchDoctorSortType items.
		return new AsyncResult(getListApiDataResult(url, postParams, "list", SearchDoctorSortType.class, complete));
	}
	
	/**
	 * 获取医生复诊
	 * @param doctor_id 医生id
	 * @param complete
	 * order_type: 1、快速咨询;2、图文咨询;3、复诊（电话）;4、私人医生;5、门诊预约;6、导诊式快速咨询;7、导诊式图文咨询;
	 * @return
	 */
	public IAsyncResult getDoctorFurtherConsultationAsync(long doctor_id, int order_type, IAsyncCallback<ApiDataResult<Integer>> complete) {
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);
		
		postParams.put("doctor_id", String.valueOf(doctor_id));
		// order_type is one of the codes listed in the Javadoc, sent as its digit.
		postParams.put("order_type", String.valueOf(order_type));
		
		String url = SERVER + "/getDoctorFurtherConsultation";
		// Reads the single integer "further_consultation" from the reply.
		return new AsyncResult(getSimpleApiDataResult(url, postParams, "further_consultation", Integer.class, complete));
	}
	
	/**
	 * 搜索医生，包括筛选，排序和分页
	 * @param search_data 搜索内容
	 * @param city_level 城市等级（1、省；2、市；3、区）
	 * @param city_code 城市编号（440100）
	 * @param department_id 科室id
	 * @param order_type 排序（1、好评；2、距离；3、最低价；4、最高价；）
	 * @param filter_type 筛选类型（1、科室；2、商圈；3、标签；4、医生类型；5、职称；6、诊疗时间段；7、价格）
	 * @param filter_title 筛选内容
	 * @param filter_hospital 筛选条件（1、全部医生；2、三甲医院(传值 0|1)）
	 * @param page_index 获取第几页的数据
	 * @param page_size 每页获取的数据条数
	 * @param complete
	 * @return
	 */
	public IAsyncResult searchDoctorAsync(String search_data, int city_level, int city_code,
										  int department_id, int order_type, String filter_type,
										  String filter_title, String filter_hospital, long page_index, long page_size,
										  IAsyncCallback<ApiDataResult<List<DoctorInfo>>> complete) {
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);
		// Every search and filter field is always sent. Ints go as digits, so 0 values are sent
		// too, and String fields are sent as given.
		postParams.put("search_data", search_data);
		postParams.put("city_level", String.valueOf(city_level));
		postParams.put("city_code", String.valueOf(city_code));
		postParams.put("department_id", String.valueOf(department_id));
		postParams.put("order_type", String.valueOf(order_type));
		postParams.put("filter_type", filter_type);
		postParams.put("filter_title",filter_title);
		postParams.put("filter_hospital", filter_hospital);

		// page_index and page_size pick the slice of the results.
		postParams.put("page_index", String.valueOf(page_index));
		postParams.put("page_size", String.valueOf(page_size));
		
		String url = SERVER + "/searchDoctor";
		return new AsyncResult(getListApiDataResult(url, postParams, "list", DoctorInfo.class, complete));
	}
	
	/**
	 * 搜索医生相关的省市区县信息列表
	 * @param level 省市区等级（1、省；2、市；3、区）
	 * @param code    省市区编号（level等于1时，传空或0获取全部省份信息；
	 * 								 level等于2时，要传入相应省份的编号获取全部相关市；
	 *								 level等于3时，要传入相应市的编号获取全部相关的区县信息
	 * )
	 * @param complete
	 * @return
	 */
	public IAsyncResult getProvCityDistrictAsync(int level, int code, IAsyncCallback<ApiDataResult<List<ProvCityAreaData>>> complete) {
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);
		postParams.put("level", String.valueOf(level));
		// code is an int, so "no code" can only be 0, the value the Javadoc gives for the top
		// level.
		postParams.put("code", String.valueOf(code));
		
		String url = SERVER + "/getProvCityDistrict";
		return new AsyncResult(getListApiDataResult(url, postParams, "list", ProvCityAreaData.class, complete));
	}
	/**
	 * 获取包含医院的地区
	 * @param level 未使用
	 * @param code  6位地址编码
	 * @param complete  List<ProvCityAreaData>
	 * @return
	 */
	public IAsyncResult getCityAsync(int level,int code,IAsyncCallback<ApiDataResult<List<ProvCityAreaData>>> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);
		// Only code goes into the request. The reply list is parsed into ProvCityAreaData.
		postParams.put("code", String.valueOf(code));

		String url = SERVER + "/getCity";
		return new AsyncResult(getListApiDataResult(url, postParams, "list", ProvCityAreaData.class, complete));
	}
	/**
	 * 获取医院科室信息
	 * @param complete
	 * @return
	 */
	public IAsyncResult getHospitalDepartmentAsync(IAsyncCallback<ApiDataResult<List<HospitalDepartmentInfo>>> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);
		
		String url = SERVER + "/getHospitalDepartment";
		// The departments come back under "list" as HospitalDepartmentInfo items.
		return new AsyncResult(getListApiDataResult(url, postParams, "list", HospitalDepartmentInfo.class, complete));
	}

	/**
	 * 获取已开通付费服务，医生快速咨询价格列表
	 * @param complete
	 * @return
	 */
	public IAsyncResult getDoctorQuickQuestionPriceListAsync(IAsyncCallback<ApiDataResult<List<DoctorQuickQuestionPriceInfo>>> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);

		String url = SERVER + "/getDoctorQuickQuestionPriceList";
		// Per-doctor prices come back under "list" as DoctorQuickQuestionPriceInfo items.
		return new AsyncResult(getListApiDataResult(url, postParams, "list", DoctorQuickQuestionPriceInfo.class, complete));
	}

	/**
	 * 删除宝宝信息（宝宝档）
	 * @param child_id 宝宝id
	 * @param complete
	 * @return
	 */
	public IAsyncResult deleteChildAsync(long child_id,IAsyncCallback<ApiResult> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);
		// Posts to the same deleteChild endpoint as deleteChildInfoAsync, but takes a primitive
		// id, so "null" can never be sent.
		postParams.put("child_id", String.valueOf(child_id));
		
		String url = SERVER + "/deleteChild";
		return new AsyncResult(getApiResult(url, postParams, complete));
	}
	
	/**
	 * 用户充值
	 * @param money 充值金额
	 * @param complete
	 * @return
	 */
	public IAsyncResult userRechargeAsync(int payment_model,double money,IAsyncCallback<ApiResult> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);
		// payment_model picks the channel. money is sent as Java double text, e.g. 100 becomes
		// "100.0".
		postParams.put("payment_model", String.valueOf(payment_model));
		postParams.put("money", String.valueOf(money));

		String url = SERVER + "/userRecharge";
		return new AsyncResult(getApiResult(url, postParams, complete));
	}
	/**
	 * 用户提现
	 * @param payment_model
	 * @param money
	 * @param complete
	 * @return
	 */
	public IAsyncResult userWithdrawCashAsync(int payment_model,double money,String sms_code,IAsyncCallback<ApiResult> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);
		postParams.put("payment_model", String.valueOf(payment_model));
		postParams.put("money", String.valueOf(money));
		// Posts to the withdrawCash endpoint, with an sms_code next to the amount.
		postParams.put("sms_code", sms_code);

		String url = SERVER + "/withdrawCash";
		return new AsyncResult(getApiResult(url, postParams, complete));
	}
	
	/**
	 *  获取资金流水表 
	 * @param current_month 1、当月；2、上个月；3、上上个月；4、3个月前；5、4个月前；
	 * @param type 筛选类型2、资金流入；3、资金流出；0 查询全部
	 * @param page_index
	 * @param page_size
	 * @param complete
	 * @return
	 */
	public IAsyncResult getAccountListAsync(int current_month,int type,long page_index ,long page_size,IAsyncCallback<ApiDataResult<List<AccountListInfo>>> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);
		// current_month and type are the codes from the Javadoc. page_index and page_size page
		// through the list.
		postParams.put("current_month", String.valueOf(current_month));
		postParams.put("type", String.valueOf(type));
		
		postParams.put("page_index", String.valueOf(page_index));
		postParams.put("page_size", String.valueOf(page_size));
		
		String url = SERVER + "/getAccountList";
		return new AsyncResult(getListApiDataResult(url, postParams, "list", AccountListInfo.class, complete));
	}
	
	/**
	 * 获取我的咨询订单
	 * @param status 订单状态(0、全部订单;1、待付款;2、待确定;3、待就诊;4、已完成;-1、已取消;)
	 * @param page_index 获取第几页的数据
	 * @param page_size 每页获取的数据条数
	 * @param complete
	 * @return
	 */
	public IAsyncResult getOrderListAsync(int status,long page_index ,long page_size,IAsyncCallback<ApiDataResult<List<OrderListInfo>>> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);
		// The status code goes under the key order_status.
		postParams.put("order_status", String.valueOf(status));
		
		postParams.put("page_index", String.valueOf(page_index));
		postParams.put("page_size", String.valueOf(page_size));
		
		String url = SERVER + "/getOrderList";
		return new AsyncResult(getListApiDataResult(url, postParams, "list", OrderListInfo.class, complete));
	}
	
	/**
	 * 订单详情
	 * @param order_id
	 * @param complete
	 * @return
	 */
	public IAsyncResult getOrderInfoAsync(long order_id,IAsyncCallback<ApiDataResult<List<OrderListInfo>>> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);
		// Asks for one order, yet the reply is parsed as a list under "list".
		postParams.put("order_id", String.valueOf(order_id));
		
		String url = SERVER + "/getOrderInfo";
		return new AsyncResult(getListApiDataResult(url, postParams, "list", OrderListInfo.class, complete));
	}
	/**
	 * 订单详情
	 * @param user_id  是0时 存在订单详情,订单提醒 消息中具体消息的现实，不是0 时存在在线挂号 在线咨询
	 * @param doctor_id
	 * @param order_id 
	 * @param complete
	 * @return
	 */
	public IAsyncResult getOrderInfoFromUIDAsync(long user_id,long doctor_id,long order_id,IAsyncCallback<ApiDataResult<OrderListInfoFormUID>> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);
		// All three ids are sent. The reply is one OrderListInfoFormUID object, not a list.
		postParams.put("user_id", String.valueOf(user_id));
		postParams.put("doctor_id", String.valueOf(doctor_id));
		postParams.put("order_id", String.valueOf(order_id));

		String url = SERVER + "/getOrderInfoFromUID";
		return new AsyncResult(getApiDataResult(url, postParams, OrderListInfoFormUID.class, complete));
	}
	
	/**
	 * 获取快速咨询列表（快速咨询和图文咨询列表 ）
	 * @param status 订单状态（0、全部订单；1、待付款；2、待确定；3、待就诊；4、已完成；-1、已取消；）
	 * @param page_index 获取第几页的数据
	 * @param page_size 每页获取的数据条数
	 * @param complete
	 * @return
	 */
	public IAsyncResult getQuickQuestionListAsync(int status,long page_index ,long page_size,IAsyncCallback<ApiDataResult<List<QuickQuestionListInfo>>> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);
		// The status code goes under order_status. Paging works as in getOrderListAsync.
		postParams.put("order_status", String.valueOf(status));
		
		postParams.put("page_index", String.valueOf(page_index));
		postParams.put("page_size", String.valueOf(page_size));
		
		String url = SERVER + "/getQuickQuestionList";
		return new AsyncResult(getListApiDataResult(url, postParams, "list", QuickQuestionListInfo.class, complete));
	}
	/**
	 * 咨询电话列表
	 * @param status
	 * @param page_index
	 * @param page_size
	 * @param complete
	 * @return
	 */
	public IAsyncResult getQuickConsultationListAsync(int status,long page_index ,long page_size,IAsyncCallback<ApiDataResult<List<QuickConsultationListInfo>>> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);
		// Same paging and order_status fields, read as QuickConsultationListInfo.
		postParams.put("order_status", String.valueOf(status));
		
		postParams.put("page_index", String.valueOf(page_index));
		postParams.put("page_size", String.valueOf(page_size));
		
		String url = SERVER + "/getQuickConsultationList";
		return new AsyncResult(getListApiDataResult(url, postParams, "list", QuickConsultationListInfo.class, complete));
	}
	/**
	 * 在线挂号列表
	 * @param status
	 * @param page_index
	 * @param page_size
	 * @param complete
	 * @return
	 */
	public IAsyncResult getOutpatientRegistrationListAsync(int status,long page_index ,long page_size,IAsyncCallback<ApiDataResult<List<OutpatientRegistrationListInfo>>> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);
		// Same paging and order_status fields, read as OutpatientRegistrationListInfo.
		postParams.put("order_status", String.valueOf(status));
		
		postParams.put("page_index", String.valueOf(page_index));
		postParams.put("page_size", String.valueOf(page_size));
		
		String url = SERVER + "/getOutpatientRegistrationList";
		return new AsyncResult(getListApiDataResult(url, postParams, "list", OutpatientRegistrationListInfo.class, complete));
	}
	/**
	 * 获取在线挂号 详情
	 * @param order_id
	 * @param complete
	 * @return
	 */
	public IAsyncResult getOutpatientRegistrationAsync(long order_id,IAsyncCallback<ApiDataResult<OutpatientRegistrationListInfo>> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);
		// The reply is one OutpatientRegistrationListInfo, the same type the list method uses for
		// each row.
		postParams.put("order_id", String.valueOf(order_id));
		
		String url = SERVER + "/getOutpatientRegistration";
		return new AsyncResult(getApiDataResult(url, postParams, OutpatientRegistrationListInfo.class, complete));
	}
	/**
	 * 私人医生-列表
	 * @param status
	 * @param page_index
	 * @param page_size
	 * @param complete
	 * @return
	 */
	public IAsyncResult getPrivateMedicalDoctorListAsync(int status,long page_index ,long page_size,IAsyncCallback<ApiDataResult<List<PrivateMedicalDoctorInfo>>> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);
		// Same paging and order_status fields, read as PrivateMedicalDoctorInfo.
		postParams.put("order_status", String.valueOf(status));
		
		postParams.put("page_index", String.valueOf(page_index));
		postParams.put("page_size", String.valueOf(page_size));
		
		String url = SERVER + "/getPrivateMedicalDoctorList";
		return new AsyncResult(getListApiDataResult(url, postParams, "list", PrivateMedicalDoctorInfo.class, complete));
	}
	/**
	 * 添加用户反馈意见
	 * @param content
	 * @param mobile
	 * @param complete
	 * @return
	 */
	public IAsyncResult addFeedBackAsync(String content ,String mobile,IAsyncCallback<ApiResult> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);
		
		// content and mobile are sent as given; mobile is not checked here.
		postParams.put("content", content);
		postParams.put("mobile", mobile);
		
		String url = SERVER + "/addFeedBack";
		return new AsyncResult(getApiResult(url, postParams, complete));
	}
	/**
	 * 获取医生门诊挂号信息表
	 * @param doctor_id
	 * @param month 例：2016-01格式
	 * @param complete
	 * @return
	 */
	public IAsyncResult getDoctorOutpatientRegistrationAsync(long doctor_id,String month,IAsyncCallback<ApiDataResult<DoctorOutpatientRegistrationRecord>> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);
		
		postParams.put("doctor_id", String.valueOf(doctor_id));
		// month is passed through in the year-month form the Javadoc shows. The reply is one
		// DoctorOutpatientRegistrationRecord.
		postParams.put("month", month);
		
		String url = SERVER + "/getDoctorOutpatientRegistration";
		return new AsyncResult(getApiDataResult(url, postParams, DoctorOutpatientRegistrationRecord.class, complete));
	}
	
	/**
	 * 取消门诊挂号
	 * @param order_id
	 * @param complete
	 * @return
	 */
	public IAsyncResult cancelOutpatientRegistrationAsync(long order_id,IAsyncCallback<ApiResult> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);
		// Cancels by order id alone; the reply is a plain ApiResult.
		postParams.put("order_id", String.valueOf(order_id));
		
		String url = SERVER + "/cancelOutpatientRegistration";
		return new AsyncResult(getApiResult(url, postParams, complete));
	}
	
	/**
	 * 获取已开通付费服务，当前登录医生，快速咨询价格
	 * @param complete
	 * @return
	 */
	public IAsyncResult getDoctorQuickQuestionPriceAsync(IAsyncCallback<ApiDataResult<Double>> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);
		
		String url = SERVER + "/getDoctorQuickQuestionPrice";
		// Reads the single "price" field as a Double for the logged-in doctor.
		return new AsyncResult(getSimpleApiDataResult(url, postParams, "price", Double.class, complete));
	}

	/**
	 * 获取医生个人信息列表
	 * @param doctor_id
	 * @param complete
	 * @return
	 */
	public IAsyncResult getDoctorInfoAsync(long doctor_id, IAsyncCallback<ApiDataResult<List<DoctorInfo>>> complete) {
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);

		// Even one doctor comes back as a list under "list". refreshCurrentDoctorInfo passes -1
		// and takes the first element.
		postParams.put("doctor_id", String.valueOf(doctor_id));
		String url = SERVER + "/getDoctorInfo";
		return new AsyncResult(getListApiDataResult(url, postParams, "list", DoctorInfo.class, complete));
	}
	/**
	 * 获取医生审核详情
	 * @param doctor_id
	 * @param complete
	 * @return
	 */
	public IAsyncResult getDoctorAuditInfoAsync(long doctor_id, IAsyncCallback<ApiDataResult<List<DoctorAuditInfo>>> complete) {
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);
		
		String url = SERVER + "/getDoctorAuditInfo";
		// The audit records come back under "list" as DoctorAuditInfo items.
		return new AsyncResult(getListApiDataResult(url, postParams, "list", DoctorAuditInfo.class, complete));
	}

	/**
	 * 刷新当前医生信息, 并将在线状态保存到本地配置文件中
	 */
	public void refreshCurrentDoctorInfo() {
		// Fire and forget: this returns before the reply arrives. Errors are swallowed, so on
		// failure mCurrentDoctorInfo keeps its old value.
		AppService.getInstance().getDoctorInfoAsync(-1, new IAsyncCallback<ApiDataResult<List<DoctorInfo>>>() {

			@Override
			public void onComplete(ApiDataResult<List<DoctorInfo>> result) {
				// Only a successful, non-empty list replaces the doctor info, and its first entry
				// is taken.
				if (result != null && result.resultCode == 0 && result.data != null && result.data.size() > 0) {
					AppService.this.setDoctorInfo(result.data.get(0));
					// The online status goes into AppConfig and is saved at once, so it outlives a
					// restart, while mCurrentDoctorInfo itself does not.
					AppConfig.getInstance().setLastLoginDoctorOnLineStatus(AppService.this.mCurrentDoctorInfo.online_status);
                    AppConfig.getInstance().save();
				}
			}

			@Override
			public void onError(ErrorInfo error) {

			}
		});
	}

	/**
	 * 点评接口
	 * @param order_id 订单id
	 * @param reploy_user_id 医生或患者id
	 * @param content 点评内容
	 * @param star 星星数量
	 * @param complete
	 * @return
	 */
	public IAsyncResult createCommentsAsync(long order_id,long reploy_user_id,String content,int star,IAsyncCallback<ApiResult> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);
		
		postParams.put("order_id", String.valueOf(order_id));
		// The target user goes under the key reploy_user_id. star is sent as its integer digits.
		postParams.put("reploy_user_id", String.valueOf(reploy_user_id));
		postParams.put("content", content);
		postParams.put("star", String.valueOf(star));
		
		String url = SERVER + "/createComments";
		return new AsyncResult(getApiResult(url, postParams, complete));
	}
	
	/**
	 * 给医生送心意
	 * @param doctor_id
	 * @param money
	 * @param complete
	 * @return
	 */
	public IAsyncResult doctorSendTheMindMoneyAsync(long doctor_id, double money,IAsyncCallback<ApiDataResult<DoctorSendTheMindInfo>> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);
		
		postParams.put("doctor_id", String.valueOf(doctor_id));
		// money is sent as Java double text. The reply is parsed as one DoctorSendTheMindInfo.
		postParams.put("money", String.valueOf(money));
		
		String url = SERVER + "/doctorSendTheMindMoney";
		return new AsyncResult(getApiDataResult(url, postParams, DoctorSendTheMindInfo.class, complete));
	}
	/**
	 * 修改订单状态为已付款
	 * @param order_id
	 * @param order_type
	 * @param payment_model
	 * @param money
	 * @param complete
	 * @return
	 */
	public IAsyncResult paymentAsync(long order_id,int order_type,int payment_model,double money,IAsyncCallback<ApiResult> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);
		
		// order_type and payment_model are codes sent as digits; money is sent as Java double
		// text.
		postParams.put("order_id", String.valueOf(order_id));
		postParams.put("order_type", String.valueOf(order_type));
		postParams.put("payment_model", String.valueOf(payment_model));
		postParams.put("money", String.valueOf(money));
		
		String url = SERVER + "/payment";
		return new AsyncResult(getApiResult(url, postParams, complete));
	}
	
	/**
	 * 取消快速咨询和图文咨询
	 * @param order_id
	 * @param complete
	 * @return
	 */
	public IAsyncResult cancelQuickQuestionAsync(long order_id, IAsyncCallback<ApiResult> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);
		
		// Cancels a quick-question or image-and-text order by id.
		postParams.put("order_id", String.valueOf(order_id));

		String url = SERVER + "/cancelQuickQuestion";
		return new AsyncResult(getApiResult(url, postParams, complete));
	}
	
	/**
	 * 取消 电话 在线咨询 在线挂号
	 * @param order_id
	 * @param complete
	 * @return
	 */
	public IAsyncResult cancelOnlineConsultationAsync(long order_id, IAsyncCallback<ApiResult> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);
		
		// Cancels phone, online and registration orders by id, through a separate endpoint from
		// cancelQuickQuestionAsync.
		postParams.put("order_id", String.valueOf(order_id));
		
		String url = SERVER + "/cancelOnlineConsultation";
		return new AsyncResult(getApiResult(url, postParams, complete));
	}

	/**
	 * 更新信鸽推送token，以便服务器推送时使用
	 * @param tencent_token
	 * @param complete
	 * @return
	 */
	public IAsyncResult updateTencentXGTokenAsync(final String tencent_token, final IAsyncCallback<ApiResult> complete) {
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);
		// The device's push token goes under tencent_token so the server can address pushes to
		// this device.
		postParams.put("tencent_token", tencent_token);

		String url = SERVER + "/updateTencentXGToken";
		return new AsyncResult(getApiResult(url, postParams, complete));
	}
	
	/**
	 * 获取点评列表
	 * @param doctor_id  仅在查询医生点评列表时，传递此参数；
	 * @param page_index 获取第几页的数据
	 * @param page_size 每页获取的数据条数
	 * @param complete  	总星数,  总评论数, 总页数, 本页评论流水列表
	 * @return
	 */
	public IAsyncResult getOrderCommentsListAsync(long doctor_id,long page_index,long page_size,IAsyncCallback<ApiDataResult<OrderComments>> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code",  mCurrentUser.verify_code);
		
		// doctor_id is always sent, even when the caller is not asking for one doctor's comments.
		// The reply is one OrderComments object.
		postParams.put("doctor_id", String.valueOf(doctor_id));
		postParams.put("page_index", String.valueOf(page_index));
		postParams.put("page_size", String.valueOf(page_size));
		
		String url = SERVER + "/getOrderCommentsList";
		return new AsyncResult(getApiDataResult(url, postParams, OrderComments.class, complete));
	}
	
	/**
	 * 查看评论
	 * @param comments_id 评论id
	 * @param complete
	 * @return
	 */
	public IAsyncResult getCommentsDataAsync(String comments_id,IAsyncCallback<ApiDataResult<DoctorOrderComments>> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code",  mCurrentUser.verify_code);
		
		
		// comments_id is a String and is sent as given. The reply is one DoctorOrderComments.
		postParams.put("comments_id", comments_id);
		
		String url = SERVER + "/getCommentsData";
		return new AsyncResult(getApiDataResult(url, postParams, DoctorOrderComments.class, complete));
	}
	
	/**
	 * 查看患者档案列表
	 * @param page_index 第几页
	 * @param page_size 每页获取几条数据
	 * @param complete List<DoctorPatientInfo>
	 * @return
	 */
	public IAsyncResult getDoctorPatientListAsync(long page_index,long page_size,IAsyncCallback<ApiDataResult<List<DoctorPatientInfo>>> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code",  mCurrentUser.verify_code);
		
		// Plain paged patient list, read as DoctorPatientInfo.
		postParams.put("page_index", String.valueOf(page_index));
		postParams.put("page_size", String.valueOf(page_size));
		
		String url = SERVER + "/getDoctorPatientList";
		return new AsyncResult(getListApiDataResult(url, postParams, "list", DoctorPatientInfo.class, complete));
	}
	
	/**
	 * 查看所有组患者档案列表
	 * @param page_index 第几页
	 * @param page_size 每页获取几条数据
	 * @param complete List<DoctorPatientListWithGroup>
	 * @return
	 */
	public IAsyncResult getDoctorPatientListWithGroupAsync(long page_index,long page_size,IAsyncCallback<ApiDataResult<List<DoctorPatientListWithGroup>>> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code",  mCurrentUser.verify_code);
		
		// Same paging, but each entry is a group with its patients, read as
		// DoctorPatientListWithGroup.
		postParams.put("page_index", String.valueOf(page_index));
		postParams.put("page_size", String.valueOf(page_size));
		
		String url = SERVER + "/getDoctorPatientListWithGroup";
		return new AsyncResult(getListApiDataResult(url, postParams, "list", DoctorPatientListWithGroup.class, complete));
	}
	
	/**
	 * 依据条件查看患者档案列表
	 * @param query_condition 查找条件
	 * @param page_index 第几页
	 * @param page_size 每页获取几条数据
	 * @param complete List<DoctorPatientInfo>
	 * @return
	 */
	public IAsyncResult searchDoctorPatientListAsync(String query_condition, long page_index, long page_size, 
			IAsyncCallback<ApiDataResult<List<DoctorPatientInfo>>> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code",  mCurrentUser.verify_code);
		
		// Adds query_condition to the paged patient list; the result type is the same as
		// getDoctorPatientListAsync.
		postParams.put("query_condition", query_condition);
		postParams.put("page_index", String.valueOf(page_index));
		postParams.put("page_size", String.valueOf(page_size));
		
		String url = SERVER + "/searchDoctorPatientList";
		return new AsyncResult(getListApiDataResult(url, postParams, "list", DoctorPatientInfo.class, complete));
	}
	
	/**
	 * 依据条件查看所有组患者档案列表
	 * @param query_condition 查找条件
	 * @param page_index 第几页
	 * @param page_size 每页获取几条数据
	 * @param complete List<DoctorPatientListWithGroup>
	 * @return
	 */
	public IAsyncResult searchDoctorPatientListWithGroupAsync(String query_condition, long page_index, long page_size, 
			IAsyncCallback<ApiDataResult<List<DoctorPatientListWithGroup>>> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code",  mCurrentUser.verify_code);
		
		// Adds query_condition to the grouped list; the result type is the same as
		// getDoctorPatientListWithGroupAsync.
		postParams.put("query_condition", query_condition);
		postParams.put("page_index", String.valueOf(page_index));
		postParams.put("page_size", String.valueOf(page_size));
		
		String url = SERVER + "/searchDoctorPatientListWithGroup";
		return new AsyncResult(getListApiDataResult(url, postParams, "list", DoctorPatientListWithGroup.class, complete));
	}
	/**
	 * 发现首页列表
	 * @param complete List<DiscoverData>
	 * @return
	 * 
	 */
	public IAsyncResult getDiscoverListAsync(IAsyncCallback<ApiDataResult<List<DiscoverData>>> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code",  mCurrentUser.verify_code);
		
		String url = SERVER + "/getDiscover";
		// No paging fields are sent. Every entry comes back under "list" as DiscoverData.
		return new AsyncResult(getListApiDataResult(url, postParams, "list", DiscoverData.class, complete));
	}
	/**
	 * 发现-内部分类列表
	 * @param id 大分类ID
	 * @param page_index 页数
	 * @param page_size 每页条数
	 * @param complete List<DiscoverClassData>
	 * @return
	 */
	public IAsyncResult getDiscoverClassListAsync(int id,long page_index,long page_size,IAsyncCallback<ApiDataResult<List<DiscoverClassData>>> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code",  mCurrentUser.verify_code);
		
		// id picks the category. Paging works as elsewhere.
		postParams.put("id", String.valueOf(id));
		postParams.put("page_index", String.valueOf(page_index));
		postParams.put("page_size", String.valueOf(page_size));
		
		String url = SERVER + "/getDiscoverClass";
		return new AsyncResult(getListApiDataResult(url, postParams, "list", DiscoverClassData.class, complete));
	}
	/**
	 *  发现-内部内容详情
	 * @param id 当前id 的内容
	 * @param complete DiscoverDetailInfo
	 * @return
	 */
	public IAsyncResult getDiscoverDetailAsync(long id,IAsyncCallback<ApiDataResult<DiscoverDetailInfo>> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code",  mCurrentUser.verify_code);
		
		// Sends one content id; the reply is one DiscoverDetailInfo.
		postParams.put("id", String.valueOf(id));
		
		String url = SERVER + "/getDiscoverDetail";
		return new AsyncResult(getApiDataResult(url, postParams, DiscoverDetailInfo.class, complete));
	}
	/**
	 *  发现-内部内容 收藏列表
	 *  @param complete List<DiscoverCollectionData>
	 * @return
	 */
	public IAsyncResult getDiscoverFavoritesListAsync(IAsyncCallback<ApiDataResult<List<DiscoverCollectionData>>> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code",  mCurrentUser.verify_code);
		
		
		// No paging fields; all favourites come back under "list".
		String url = SERVER + "/getDiscoverFavoritesList";
		return new AsyncResult(getListApiDataResult(url, postParams, "list", DiscoverCollectionData.class, complete));
	}
	/**
	 * 添加和取消 收藏
	 * @param id 内部内容id
	 * @param complete
	 * @return
	 */
	public IAsyncResult discoverFavoritesAsync(long id, IAsyncCallback<ApiResult> complete) {
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code",  mCurrentUser.verify_code);
		
		// The content id goes under the key discover_id.
		postParams.put("discover_id", String.valueOf(id));

		String url = SERVER + "/discoverFavorites";
		return new AsyncResult(getApiResult(url, postParams, complete));
	}
	/**
	 * 获取当前用户添加到列表的医生列表
	 * @param complete
	 * @return List<DoctorInfo>
	 */
	public IAsyncResult getUserDoctorListAsync(IAsyncCallback<ApiDataResult<List<DoctorInfo>>> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code",  mCurrentUser.verify_code);

		
		// The doctors the user added come back under "list" as DoctorInfo.
		String url = SERVER + "/getUserDoctorList";
		return new AsyncResult(getListApiDataResult(url, postParams, "list", DoctorInfo.class, complete));
	}
	/**
	 * 获取我关注的医生列表
	 * @param complete List<DoctorInfo>
	 * @return
	 */
	public IAsyncResult getUserAttentionListAsync(IAsyncCallback<ApiDataResult<List<DoctorInfo>>> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code",  mCurrentUser.verify_code);
		
		String url = SERVER + "/getUserAttentionList";
		// The followed doctors come back under "list" as DoctorInfo.
		return new AsyncResult(getListApiDataResult(url, postParams, "list", DoctorInfo.class, complete));
	}
	/**
	 * 添加医生到用户列表
	 * @param id
	 * @param complete
	 * @return
	 */
	public IAsyncResult addUserDoctorAsync(long id, IAsyncCallback<ApiResult> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code",  mCurrentUser.verify_code);
		
		// The doctor id goes under doctor_id; the reply is a plain ApiResult.
		postParams.put("doctor_id", String.valueOf(id));

		String url = SERVER + "/addUserDoctor";
		return new AsyncResult(getApiResult(url, postParams, complete));
	}
	/**
	 * 删除用户列表的医生
	 * @param id
	 * @param complete
	 * @return
	 */
	public IAsyncResult deleteUserDoctorAsync(long id, IAsyncCallback<ApiResult> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code",  mCurrentUser.verify_code);

		// The same doctor_id key as addUserDoctorAsync, sent to the delete endpoint.
		postParams.put("doctor_id", String.valueOf(id));

		String url = SERVER + "/deleteUserDoctor";
		return new AsyncResult(getApiResult(url, postParams, complete));
	}
	/**
	 * 添加关注
	 * @param id 医生ID
	 * @param complete 成功返回关注人数
	 * @return
	 */
	public IAsyncResult addUserAttentionAsync(long id, IAsyncCallback<ApiDataResult<Integer>> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code",  mCurrentUser.verify_code);
		
		postParams.put("doctor_id", String.valueOf(id));

		String url = SERVER + "/addUserAttention";
		// Reads attention_times from the reply as an Integer.
		return new AsyncResult(getSimpleApiDataResult(url, postParams, "attention_times", Integer.class, complete));
	}
	/**
	 * 取消关注
	 * @param id 医生ID
	 * @param complete 成功返回关注人数
	 * @return
	 */
	public IAsyncResult deleteUserAttentionAsync(long id, IAsyncCallback<ApiDataResult<Integer>> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code",  mCurrentUser.verify_code);
		
		postParams.put("doctor_id", String.valueOf(id));

		String url = SERVER + "/deleteUserAttention";
		// Reads attention_times as an Integer, as addUserAttentionAsync does.
		return new AsyncResult(getSimpleApiDataResult(url, postParams, "attention_times", Integer.class, complete));
	}
	/**
	 * 查询对医生的关注状态
	 * @param doctor_id
	 * @param complete     返回 doctor_status
	 * @return
	 */
	public IAsyncResult getUserAttentionStatusAsync(long doctor_id,IAsyncCallback<ApiDataResult<Integer>> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code",  mCurrentUser.verify_code);
		
		postParams.put("doctor_id", String.valueOf(doctor_id));

		String url = SERVER + "/getUserAttentionStatus";
		// Reads the single integer doctor_status for this doctor.
		return new AsyncResult(getSimpleApiDataResult(url, postParams, "doctor_status", Integer.class, complete));
	}
	/**
	 * 获取医院列表
	 * @param searchData 搜索框值
	 * @param pageIndex 页数
	 * @param pageSize 每页多少条数据
	 * @param complete apiDataResult
	 * @return
	 */
	public IAsyncResult getHospitalListAsync(String searchData,
											 long pageIndex,long pageSize,
											 IAsyncCallback<ApiDataResult<List<CommonDataModel>>> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code",  mCurrentUser.verify_code);

		// searchData is sent as given. Hospitals come back under "list" as generic CommonDataModel
		// items.
		postParams.put("search_data", searchData);
		postParams.put("page_index", String.valueOf(pageIndex));
		postParams.put("page_size", String.valueOf(pageSize));

		String url = SERVER + "/getHospitalList";
		return new AsyncResult(getListApiDataResult(url, postParams, "list", CommonDataModel.class, complete));
	}
	/**
	 * 获取医院科室列表
	 * @param hospitalId  医院
	 * @param complete apiDataResult
	 * @return
	 */
	public IAsyncResult getHospitalDepartmentListAsync(long hospitalId,
													   IAsyncCallback<ApiDataResult<List<CommonDataModel>>> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code",  mCurrentUser.verify_code);

		// Departments of one hospital, also read as CommonDataModel.
		postParams.put("hospital_id", String.valueOf(hospitalId));

		String url = SERVER + "/getHospitalDepartmentList";
		return new AsyncResult(getListApiDataResult(url, postParams, "list", CommonDataModel.class, complete));
	}
	/**
	 * 获取医生职称列表
	 * @param complete apiDataResult
	 * @return
	 */
	public IAsyncResult getDoctorTitleListAsync(
			IAsyncCallback<ApiDataResult<List<CommonDataModel>>> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code",  mCurrentUser.verify_code);

		String url = SERVER + "/getDoctorTitleList";
		// Titles are read as CommonDataModel, the same item type as the hospital lists.
		return new AsyncResult(getListApiDataResult(url, postParams, "list", CommonDataModel.class, complete));
	}
	/**
	 * 提交医生审核信息
	 * @param attachment01
	 * @param attachment02
	 * @param complete         apiResult
	 * @return
	 */
	public IAsyncResult doctorAuditAsync(String attachment01,String attachment02,
										 IAsyncCallback<ApiResult> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code",  mCurrentUser.verify_code);

		// Both attachment strings are sent as given, null included.
		postParams.put("attachment01", attachment01);
		postParams.put("attachment02", attachment02);

		String url = SERVER + "/doctorAudit";
		return new AsyncResult(getApiResult(url, postParams, complete));
	}
	/**
	 * 提交医生审核信息(新版)
	 * @param user_name
	 * @param avatar
	 * @param mobile
	 * @param sex
	 * @param hospital_id
	 * @param department_id
	 * @param title_id
	 * @param introduction
	 * @param good_at
	 * @param university
	 * @param education
	 * @param diploma
	 * @param started_work
	 * @param research
	 * @param attachment01
	 * @param attachment02
	 * @param complete
	 * @return
	 */
	public IAsyncResult doctorAuditV2Async(String user_name, String avatar, String mobile,
									               int sex, long hospital_id, int department_id,
									               int title_id, String introduction, String good_at,
									               String university, String education, String diploma,
									               String started_work, String research, String attachment01, String attachment02,
									               IAsyncCallback<ApiDataResult<Integer>> complete){

		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code",  mCurrentUser.verify_code);

		// Null or empty strings become "" so that every key is present. The int fields go as their
		// digits.
		postParams.put("user_name", TextUtils.isEmpty(user_name) ? "" : user_name);
		postParams.put("avatar", TextUtils.isEmpty(avatar) ? "" : avatar);
		postParams.put("mobile", TextUtils.isEmpty(mobile) ? "" : mobile);
		postParams.put("sex", String.valueOf(sex));
		postParams.put("hospital_id", String.valueOf(hospital_id));
		postParams.put("department_id", String.valueOf(department_id));
		postParams.put("title_id", String.valueOf(title_id));
		postParams.put("introduction", TextUtils.isEmpty(introduction) ? "" : introduction);
		postParams.put("good_at", TextUtils.isEmpty(good_at) ? "" : good_at);
		postParams.put("university", TextUtils.isEmpty(university) ? "" : university);
		postParams.put("education", TextUtils.isEmpty(education) ? "" : education);
		postParams.put("diploma", TextUtils.isEmpty(diploma) ? "" : diploma);
		postParams.put("started_work", TextUtils.isEmpty(started_work) ? "" : started_work);
		postParams.put("research", TextUtils.isEmpty(research) ? "" : research);
		postParams.put("attachment01", TextUtils.isEmpty(attachment01) ? "" : attachment01);
		postParams.put("attachment02", TextUtils.isEmpty(attachment02) ? "" : attachment02);

		String url = SERVER + "/doctorAuditV2";
		// Reads audit_status from the reply as an Integer.
		return new AsyncResult(getSimpleApiDataResult(url, postParams, "audit_status", Integer.class, complete));
	}
	
	/**
	 * 刷新擅长信息
	 * @param good_at
	 * @param complete
	 * @return
	 */
	public IAsyncResult updateDoctorGoodAtAsync(String good_at,IAsyncCallback<ApiDataResult<UpdateDoctorInfo>> complete){
        // Every other field is -1 or "" and appointment is 5, so only good_at carries a real
        // value. For good_at "asthma" the request holds name "", sex "-1", good_at "asthma" and
        // appointment "5".
        return updateDoctorInfoAsync("", -1, -1, -1,
                                     -1, "" ,good_at, "",
                                     "", "", "", "",
                                     -1, -1, -1, -1,
                                     -1, 5, complete);
    }
    
	/**
	 * 修改医生个人信息
	 * @param name
	 * @param sex
	 * @param hospital_id
	 * @param department_id
	 * @param title_id
	 * @param introduction
	 * @param good_at
	 * @param university
	 * @param education
	 * @param diploma
	 * @param started_work
	 * @param research
	 * @param image_and_text
	 * @param phone
	 * @param video
	 * @param private_doctor
	 * @param outpatient
	 * @param appointment
	 * @param complete
	 * @return
	 */
	public IAsyncResult updateDoctorInfoAsync(String name ,
											  int sex ,
											  int hospital_id ,
											  int department_id ,
											  int title_id ,
											  String introduction ,
											  String good_at ,
											  String university ,
											  String education ,
											  String diploma ,
											  String started_work ,
											  String research ,
											  int image_and_text ,
											  int phone ,
											  int video ,
											  int private_doctor ,
											  int outpatient ,
											  int appointment ,
											  IAsyncCallback<ApiDataResult<UpdateDoctorInfo>> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code",  mCurrentUser.verify_code);

		// Every key is always sent. Null or empty strings become "".
		postParams.put("name", TextUtils.isEmpty(name)?"":name);
		// The int fields go as their decimal text, so -1 passed by a caller arrives as "-1".
		postParams.put("sex", TextUtils.isEmpty(String.valueOf(sex)) ? String.valueOf(-1) : String.valueOf(sex));
		postParams.put("hospital_id", TextUtils.isEmpty(String.valueOf(hospital_id))?String.valueOf(-1):String.valueOf(hospital_id));
		postParams.put("department_id", TextUtils.isEmpty(String.valueOf(department_id))?String.valueOf(-1):String.valueOf(department_id));
		postParams.put("title_id", TextUtils.isEmpty(String.valueOf(title_id))?String.valueOf(-1):String.valueOf(title_id));
		postParams.put("introduction", TextUtils.isEmpty(introduction)?"":introduction);
		postParams.put("good_at", TextUtils.isEmpty(good_at) ? "":good_at);
		postParams.put("university", TextUtils.isEmpty(university)?"":university);
		postParams.put("education", TextUtils.isEmpty(education)?"":education);
		postParams.put("diploma", TextUtils.isEmpty(diploma)?"": diploma);
		postParams.put("started_work", TextUtils.isEmpty(started_work)?"":started_work);
		postParams.put("research", TextUtils.isEmpty(research)?"":research);
		postParams.put("image_and_text", TextUtils.isEmpty(String.valueOf(image_and_text))?String.valueOf(-1):String.valueOf(image_and_text));
		postParams.put("phone", TextUtils.isEmpty(String.valueOf(phone))?String.valueOf(-1):String.valueOf(phone));
		postParams.put("video", TextUtils.isEmpty(String.valueOf(video))?String.valueOf(-1):String.valueOf(video));
		postParams.put("private_doctor", TextUtils.isEmpty(String.valueOf(private_doctor))?String.valueOf(-1):String.valueOf(private_doctor));
		postParams.put("outpatient", TextUtils.isEmpty(String.valueOf(outpatient))?String.valueOf(-1):String.valueOf(outpatient));
		// appointment is sent as its own value; updateDoctorGoodAtAsync passes 5.
		postParams.put("appointment", TextUtils.isEmpty(String.valueOf(appointment))?String.valueOf(5):String.valueOf(appointment));
		
		String url = SERVER + "/updateDoctorInfo";
		// The reply is parsed as one UpdateDoctorInfo.
		return new AsyncResult(getApiDataResult(url, postParams, UpdateDoctorInfo.class, complete));
	}
	/**
	 * 设置电话（开通电话咨询服务）
	 * @param status 状态值 0、暂停;1、开通;-1、取消;
	 * @param complete
	 * @return
	 */
	public IAsyncResult setPhoneAsync(int status,IAsyncCallback<ApiResult> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code",  mCurrentUser.verify_code);

		// status is one of the codes in the Javadoc, sent as its digits, e.g. -1 becomes "-1".
		postParams.put("status", String.valueOf(status));

		String url = SERVER + "/setPhone";
		return new AsyncResult(getApiResult(url, postParams, complete));
	}
	/**
	 * 医生上下班状态
	 * @param status 状态值( 0、下班;1、上班;)
	 * @param complete
	 * @return
	 */
	public IAsyncResult setDoctorOnLineStatusAsync(int status,IAsyncCallback<ApiResult> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code",  mCurrentUser.verify_code);
		
		// 0 or 1, per the Javadoc.
		postParams.put("status", String.valueOf(status));
		
		String url = SERVER + "/setDoctorOnLineStatus";
		return new AsyncResult(getApiResult(url, postParams, complete));
	}
	/**
	 * 设置图文咨询
	 * @param status  状态值
	 * @param complete
	 * @return
	 */
	public IAsyncResult setImageAndTextAsync(int status,IAsyncCallback<ApiResult> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);
		
		// status is sent as its integer text; the other service switches below send theirs the
		// same way.
		postParams.put("status", String.valueOf(status));
		
		String url = SERVER + "/setImageAndText";
		return new AsyncResult(getApiResult(url, postParams, complete));
	}
	/**
	 * 设置免费咨询
	 * @param status
	 * @param complete
	 * @return
	 */
	public IAsyncResult setImageAndTextFreeAsync(int status,IAsyncCallback<ApiResult> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code",  mCurrentUser.verify_code);
		
		// Free-consultation switch, sent in the same form.
		postParams.put("status", String.valueOf(status));
		
		String url = SERVER + "/setImageAndTextFree";
		return new AsyncResult(getApiResult(url, postParams, complete));
	}
	/**
	 * 设置视频咨询
	 * @param status
	 * @param complete
	 * @return
	 */
	public IAsyncResult setVideoAsync(int status,IAsyncCallback<ApiResult> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code",  mCurrentUser.verify_code);
		
		// Video consultation switch.
		postParams.put("status", String.valueOf(status));
		
		String url = SERVER + "/setVideo";
		return new AsyncResult(getApiResult(url, postParams, complete));
	}
	/**
	 * 设置私人医生
	 * @param status
	 * @param complete
	 * @return
	 */
	public IAsyncResult setPrivateDoctorAsync(int status,IAsyncCallback<ApiResult> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code",  mCurrentUser.verify_code);
		
		// Private doctor switch.
		postParams.put("status", String.valueOf(status));
		
		String url = SERVER + "/setPrivateDoctor";
		return new AsyncResult(getApiResult(url, postParams, complete));
	}
	/**
	 * 设置门诊挂号
	 * @param status
	 * @param complete
	 * @return
	 */
	public IAsyncResult setOutpatientRegistrationAsync(int status,IAsyncCallback<ApiResult> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code",  mCurrentUser.verify_code);
		
		// Outpatient registration switch.
		postParams.put("status", String.valueOf(status));
		
		String url = SERVER + "/setOutpatientRegistration";
		return new AsyncResult(getApiResult(url, postParams, complete));
	}
	/**
	 * 查看医生公告
	 * @param pageIndex 页数
	 * @param pageSize 每页条数
	 * @param complete  DoctorNoticeData
	 * @return
	 */
	public IAsyncResult getDoctorNoticeListAsync(long pageIndex,long pageSize,IAsyncCallback<ApiDataResult<List<DoctorNoticeData>>> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code",  mCurrentUser.verify_code);

		// Paged notices come back under "list" as DoctorNoticeData.
		postParams.put("page_index", String.valueOf(pageIndex));
		postParams.put("page_size", String.valueOf(pageSize));

		String url = SERVER + "/getDoctorNoticeList";
		return new AsyncResult(getListApiDataResult(url, postParams, "list", DoctorNoticeData.class, complete));
	}
	/**
	 * 预约挂号信息
	 * @param date 例如：格式：2016-02-28
	 * @param morning_num
	 * @param morning_addr
	 * @param afternoon_num
	 * @param afternoon_addr
	 * @param night_num
	 * @param night_addr
	 * @param complete
	 * @return
	 */
	public IAsyncResult doctorOutpatientRegistrationAsync(String date, int morning_num, String morning_addr,
															int afternoon_num, String afternoon_addr,int night_num,String night_addr,
															IAsyncCallback<ApiResult> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code",  mCurrentUser.verify_code);

		// date is passed through as given.
		postParams.put("date", date);
		// Slot counts per period are sent as digits. Null or empty addresses become "".
		postParams.put("morning_num", String.valueOf(morning_num));
		postParams.put("morning_addr", TextUtils.isEmpty(morning_addr)?"":morning_addr);
		postParams.put("afternoon_num", String.valueOf(afternoon_num));
		postParams.put("afternoon_addr", TextUtils.isEmpty(afternoon_addr)?"":afternoon_addr);
		postParams.put("night_num", String.valueOf(night_num));
		postParams.put("night_addr", TextUtils.isEmpty(night_addr)?"":night_addr);

		String url = SERVER + "/doctorOutpatientRegistration";
		return new AsyncResult(getApiResult(url, postParams, complete));
	}
	/**
	 * 获取预约表信息
	 * @param start_date 开始时间 		例如：2016-06-01
	 * @param end_date  结束时间 		例如：2016-06-16
	 * @param complete DoctorOutpatientRegistrationData
	 * @return
	 */
	public IAsyncResult getDoctorOutpatientRegistartionDataListAsync(String start_date ,
																	 String end_date ,
																	 IAsyncCallback<ApiDataResult<List<DoctorOutpatientRegistrationData>>> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code",  mCurrentUser.verify_code);
		
		// The start and end dates are sent as given. Each day comes back as
		// DoctorOutpatientRegistrationData under "list".
		postParams.put("start_date", start_date);
		postParams.put("end_date", end_date);
		
		String url = SERVER + "/getDoctorOutpatientRegistrationDataList";
		return new AsyncResult(getListApiDataResult(url, postParams, "list", DoctorOutpatientRegistrationData.class, complete));
	}
	/**
	 * 医生发表公告
	 * @param content
	 * @param complete
	 * @return
	 */
	public IAsyncResult doctorPublishNoticeAsync(String content,IAsyncCallback<ApiResult> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code",  mCurrentUser.verify_code);
		
		// content is sent as given.
		postParams.put("content", content);
		
		String url = SERVER + "/doctorPublishNotice";
		return new AsyncResult(getApiResult(url, postParams, complete));
	}
	/**
	 * 删除公告
	 * @param id
	 * @param complete
	 * @return
	 */
	public IAsyncResult deleteDoctorPublishNoticeAsync(long id,IAsyncCallback<ApiResult> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code",  mCurrentUser.verify_code);
		
		// id picks which notice to delete.
		postParams.put("id", String.valueOf(id));
		
		String url = SERVER + "/deleteDoctorPublishNotice";
		return new AsyncResult(getApiResult(url, postParams, complete));
	}
	/**
	 * 快速咨询列表数据（或者医生导诊式快速咨询接口）
	 * @param status 订单状态（0、全部订单；1、待付款；2、待确定；3、待就诊；4、已完成；-1、已取消；6、病例分享；7、随访' 8、推荐）多个状态以逗号分隔
	 * @param page_index  获取第几页数据
	 * @param page_size  每页获取的数据条数
	 * @param complete DoctorPhoneQuestionListInfo
	 * @return
	 */
	public IAsyncResult getDoctorQuickQuestionListAsync(String status,long page_index,long page_size,IAsyncCallback<ApiDataResult<List<DoctorPhoneQuestionListInfo>>> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code",  mCurrentUser.verify_code);
		
		// status is a String so that several codes can go in one comma-separated value, e.g.
		// "1,2".
		postParams.put("order_status", status);
		postParams.put("page_index", String.valueOf(page_index));
		postParams.put("page_size", String.valueOf(page_size));
		
		String url = SERVER + "/getDoctorQuickQuestionList";
		return new AsyncResult(getListApiDataResult(url, postParams, "list", DoctorPhoneQuestionListInfo.class, complete));
	}
	
	/**
	 * 电话、在线、挂号订单列表
	 * @param order_type 订单类型(0、全部;1、快速咨询(电话);2、图文咨询(在线);5、门诊预约(挂号);)
	 * @param status 订单状态（0、全部订单；1、待付款；2、待确定；3、待就诊；4、已完成；6、病例分享；7、随访；8、推荐；-1、已取消；）（多个状态以逗号分隔）
	 * @param page_index 获取第几页数据
	 * @param page_size 每页获取的数据条数
	 * @param complete
	 * @return
	 */
	public IAsyncResult getDoctorOrderListAsync(int order_type, String status, long page_index, long page_size,
												IAsyncCallback<ApiDataResult<List<DoctorPhoneQuestionListInfo>>> complete) {
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);

		// order_type is an int code, while status stays a comma-separated String.
		postParams.put("order_type", String.valueOf(order_type));
		postParams.put("order_status", status);
		postParams.put("page_index", String.valueOf(page_index));
		postParams.put("page_size", String.valueOf(page_size));

		String url = SERVER + "/getDoctorOrderList";
		return new AsyncResult(getListApiDataResult(url, postParams, "list", DoctorPhoneQuestionListInfo.class, complete));
	}

	/**
	 * 在线  挂号列表（或者医生导诊式在线咨询接口）
	 * @param status 订单状态（0、全部；1、待付款；2、待确定；3、待就诊；4、已完成；6、病例分享；7、随访；8、推荐；-1、已取消；）  多个逗号分割
	 * @param page_index 获取第几页数据
	 * @param page_size 每页获取的数据条数
	 * @param complete  DoctorOnlineConsultationListInfo
	 * @return
	 */
	public IAsyncResult getDoctorOnlineConsultationListAsync(String status,long page_index ,long page_size,IAsyncCallback<ApiDataResult<List<DoctorOnlineConsultationListInfo>>> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code",  mCurrentUser.verify_code);
		
		// The same comma-separated status form, read as DoctorOnlineConsultationListInfo.
		postParams.put("order_status", status);
		postParams.put("page_index", String.valueOf(page_index));
		postParams.put("page_size", String.valueOf(page_size));
		
		String url = SERVER + "/getDoctorOnlineConsultationList";
		return new AsyncResult(getListApiDataResult(url, postParams, "list", DoctorOnlineConsultationListInfo.class, complete));
	}
	/**
	 * 医生电话通知(消息中用于显示)
	 * @param page_index
	 * @param page_size
	 * @param complete  List<DoctorPhoneQuestionListInfo>
	 * @return
	 */
	public IAsyncResult getDoctorQuickQuestionNoticeListAsync(long page_index,long page_size,IAsyncCallback<ApiDataResult<List<DoctorPhoneQuestionListInfo>>> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code",  mCurrentUser.verify_code);

		// Paging only, with no status filter.
		postParams.put("page_index", String.valueOf(page_index));
		postParams.put("page_size", String.valueOf(page_size));
		
		String url = SERVER + "/getDoctorQuickQuestionNoticeList";
		return new AsyncResult(getListApiDataResult(url, postParams, "list", DoctorPhoneQuestionListInfo.class, complete));
	}
	/**
	 * 医生在线咨询通知(消息中用于显示)
	 * @param page_index
	 * @param page_size
	 * @param complete DoctorOnlineConsultationListInfo
	 * @return
	 */
	public IAsyncResult getDoctorOnlineConsultationNoticeListAsync(long page_index,long page_size,IAsyncCallback<ApiDataResult<List<DoctorOnlineConsultationListInfo>>> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code",  mCurrentUser.verify_code);

		// Paging only, with no status filter.
		postParams.put("page_index", String.valueOf(page_index));
		postParams.put("page_size", String.valueOf(page_size));
		
		String url = SERVER + "/getDoctorOnlineConsultationNoticeList";
		return new AsyncResult(getListApiDataResult(url, postParams, "list", DoctorOnlineConsultationListInfo.class, complete));
	}

	/**
	 * 电话通知中使用
	 * @param child_id
	 * @param complete List<PhoneConsultationInformationData>
	 * @return
	 */
	public IAsyncResult doctorGetChildAsync(long child_id,IAsyncCallback<ApiDataResult<List<PhoneConsultationInformationData>>> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code",  mCurrentUser.verify_code);

		// One child id, yet the reply is read as a list under "list".
		postParams.put("child_id", String.valueOf(child_id));
		
		String url = SERVER + "/doctorGetChild";
		return new AsyncResult(getListApiDataResult(url, postParams, "list", PhoneConsultationInformationData.class, complete));
	}
	
	/**
	 * 获取导诊数据（消息详情）
	 * @param order_id
	 * @param complete GuidingPatients
	 * @return
	 */
	public IAsyncResult getGuidingPatientsDataAsync(long order_id,IAsyncCallback<ApiDataResult<GuidingPatients>> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code",  mCurrentUser.verify_code);

		// The reply is one GuidingPatients object for the order.
		postParams.put("order_id", String.valueOf(order_id));
		
		String url = SERVER + "/getGuidingPatientsData";
		return new AsyncResult(getApiDataResult(url, postParams, GuidingPatients.class, complete));
	}
	
	/**
	 * 获取支付宝相关信息
	 * @param order_id 订单号
	 * @param subject 商品的标题/交易标题/订单标题/订单关键字等
	 * @param body 对一笔交易的具体描述信息
	 * @param total_fee 交易金额
	 * @param complete
	 * @return
	 */
	public IAsyncResult getALiPayInfoAsync(String order_id, 
			String subject, 
			String body, 
			String total_fee, 
			IAsyncCallback<ApiDataResult<String>> complete) {
		
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code",  mCurrentUser.verify_code);
		
		// All four order fields are Strings passed through unchanged. The single "PayInfo" field
		// comes back as a String.
		postParams.put("order_id", order_id);
		postParams.put("subject", subject);
		postParams.put("body", body);
		postParams.put("total_fee", total_fee);
		
		String url = SERVER + "/getALiPayInfo";
		return new AsyncResult(getSimpleApiDataResult(url, postParams, "PayInfo", String.class, complete));
	}
	/**
	 * 接收医生快速咨询订单
	 * @param id
	 * @param complete
	 * @return
	 */
	public IAsyncResult doctorQuickQuestionReceivingOrdersAsync(long id, IAsyncCallback<ApiResult> complete) {
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code",  mCurrentUser.verify_code);
		
		// The id parameter goes under order_id.
		postParams.put("order_id", String.valueOf(id));
		
		String url = SERVER + "/doctorQuickQuestionReceivingOrders";
		return new AsyncResult(getApiResult(url, postParams, complete));
	}
	/**
	 * 接收在线咨询订单
	 * @param id
	 * @param complete
	 * @return
	 */
	public IAsyncResult doctorOnlineConsultationReceivingOrdersAsync(long id, IAsyncCallback<ApiResult> complete) {
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code",  mCurrentUser.verify_code);
		
		// Same key as the quick-question version, sent to the online-consultation endpoint.
		postParams.put("order_id", String.valueOf(id));
		
		String url = SERVER + "/doctorOnlineConsultationReceivingOrders";
		return new AsyncResult(getApiResult(url, postParams, complete));
	}
	
	/**
	 * 接收在线咨询订单
	 * @param id
	 * @param user_id
	 * @param complete
	 * @return
	 */
	public IAsyncResult doctorOnlineConsultationReceivingOrdersV2Async(long id, long user_id, IAsyncCallback<ApiResult> complete) {
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code",  mCurrentUser.verify_code);
		
		// The V2 endpoint also sends user_id.
		postParams.put("order_id", String.valueOf(id));
		postParams.put("user_id", String.valueOf(user_id));
		
		String url = SERVER + "/doctorOnlineConsultationReceivingOrdersV2";
		return new AsyncResult(getApiResult(url, postParams, complete));
	}
	/**
	 * 重新呼叫
	 * @param order_id
	 * @param complete
	 * @return
	 */
	public IAsyncResult doctorCallAgainAsync(long order_id, IAsyncCallback<ApiResult> complete) {
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code",  mCurrentUser.verify_code);
		
		// Requests a repeat call for the order.
		postParams.put("order_id", String.valueOf(order_id));
		
		String url = SERVER + "/doctorCallAgain";
		return new AsyncResult(getApiResult(url, postParams, complete));
	}
	/**
	 * 获取账号信息 个人中心
	 * @param complete GetDoctorAccountInfo
	 * @return
	 */
	public IAsyncResult getDoctorAccountInfoAsync(IAsyncCallback<ApiDataResult<GetDoctorAccountInfo>> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code",  mCurrentUser.verify_code);
		
		String url = SERVER + "/getDoctorAccountInfo";
		// The reply is one GetDoctorAccountInfo.
		return new AsyncResult(getApiDataResult(url, postParams, GetDoctorAccountInfo.class, complete));
	}
	/**
	 * 评论 中  我的评价
	 * @param page_index
	 * @param page_size
	 * @param complete DoctorOrderComments
	 * @return
	 */
	public IAsyncResult getDoctorCommentsListAsync(long page_index ,long page_size,IAsyncCallback<ApiDataResult<DoctorOrderComments>> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code",  mCurrentUser.verify_code);
		
		// The reply is one DoctorOrderComments holding the page.
		postParams.put("page_index", String.valueOf(page_index));
		postParams.put("page_size", String.valueOf(page_size));
		
		String url = SERVER + "/getDoctorCommentsList";
		return new AsyncResult(getApiDataResult(url, postParams, DoctorOrderComments.class, complete));
	}
	
	/**
	 * 消息中心数据
	 * @param type 1、新闻公告; 2、站内消息; 3、医生提醒; 4、个人消息;
	 * @param page_index
	 * @param page_size
	 * @param complete GetMessageCenterDataList.MessageDataList
	 * @return
	 */
	public IAsyncResult getMessageCenterDataListAsync(int type,long page_index,long page_size,IAsyncCallback<ApiDataResult<List<GetMessageCenterDataList.MessageDataList>>> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code",  mCurrentUser.verify_code);
		
		// type is one of the four codes in the Javadoc.
		postParams.put("type", String.valueOf(type));
		postParams.put("page_index", String.valueOf(page_index));
		postParams.put("page_size", String.valueOf(page_size));
		
		String url = SERVER + "/getMessageCenterDataList";
		return new AsyncResult(getListApiDataResult(url, postParams, "list", GetMessageCenterDataList.MessageDataList.class, complete));
	}
	/**
	 * 医生消息中心列表
	 * @param page_index
	 * @param page_size
	 * @param complete
	 * @return
	 */
	public IAsyncResult getDoctorMessageCenterDataListAsync(int type,long page_index,long page_size,IAsyncCallback<ApiDataResult<List<GetMessageCenterDataList.MessageDataList>>> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code",  mCurrentUser.verify_code);
		
		// Same fields as the user version, sent to the doctor endpoint.
		postParams.put("type", String.valueOf(type));
		postParams.put("page_index", String.valueOf(page_index));
		postParams.put("page_size", String.valueOf(page_size));
		
		String url = SERVER + "/getDoctorMessageCenterDataList";
		return new AsyncResult(getListApiDataResult(url, postParams, "list", GetMessageCenterDataList.MessageDataList.class, complete));
	}
	/**
	 * 获取 消息中心  的数据
	 * @param complete GetMessageCenterDataList
	 * @return
	 */
	public IAsyncResult getMessageCenterDataAsync(IAsyncCallback<ApiDataResult<GetMessageCenterDataList>> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code",  mCurrentUser.verify_code);
		
		// The reply is one GetMessageCenterDataList.
		String url = SERVER + "/getMessageCenterData";
		return new AsyncResult(getApiDataResult(url, postParams, GetMessageCenterDataList.class, complete));
	}
	/**
	 *  获取 消息中心  的数据（医生）
	 * @param complete GetMessageCenterDataList
	 * @return
	 */
	public IAsyncResult getDoctorMessageCenterDataAsync(IAsyncCallback<ApiDataResult<GetMessageCenterDataList>> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code",  mCurrentUser.verify_code);
		
		// Same reply type as getMessageCenterDataAsync, from the doctor endpoint.
		String url = SERVER + "/getDoctorMessageCenterData";
		return new AsyncResult(getApiDataResult(url, postParams, GetMessageCenterDataList.class, complete));
	}
	/**
	 * 更新消息中心状态信息
	 * @param type 1.普通推送 2.妈妈账户 3.回复
	 * @param message_id
	 * @param complete
	 * @return
	 */
	public IAsyncResult UpdatePushMessageStatusAsync(int type,long message_id,IAsyncCallback<ApiResult> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code",  mCurrentUser.verify_code);
		
		// type is one of the codes in the Javadoc. message_id picks the message to update.
		postParams.put("type", String.valueOf(type));
		postParams.put("message_id", String.valueOf(message_id));
		
		String url = SERVER + "/updatePushMessageStatus";
		return new AsyncResult(getApiResult(url, postParams, complete));
	}
	/**
	 * 获取快速咨询消息详情
	 * @param order_id
	 * @param complete
	 * @return
	 */
	public IAsyncResult getQuickQuestionDataAsync(long order_id,IAsyncCallback<ApiDataResult<QuickQuestionData>> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code",  mCurrentUser.verify_code);
		
		// The reply is one QuickQuestionData.
		postParams.put("order_id", String.valueOf(order_id));
		
		String url = SERVER + "/getQuickQuestionData";
		return new AsyncResult(getApiDataResult(url, postParams, QuickQuestionData.class, complete));
	}
	/**
	 *  获取在线咨询消息详情
	 * @param order_id
	 * @param complete
	 * @return
	 */
	public IAsyncResult getOnlineConsultationDataAsync(long order_id,IAsyncCallback<ApiDataResult<OnlineConsultationData>> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code",  mCurrentUser.verify_code);
		
		// The reply is one OnlineConsultationData.
		postParams.put("order_id", String.valueOf(order_id));
		
		String url = SERVER + "/getOnlineConsultationData";
		return new AsyncResult(getApiDataResult(url, postParams, OnlineConsultationData.class, complete));
	}
	/**
	 *  获取发现首页列表
	 * @param page_index
	 * @param page_size
	 * @param complete
	 * @return
	 */
	public IAsyncResult getGetDiscoverListWebAsync(int page_index ,int page_size,IAsyncCallback<ApiDataResult<List<DiscoverListInfo>>> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code",  mCurrentUser.verify_code);

		// The only call that goes to WEB_SERVER. Paging values are ints here, not longs.
		postParams.put("page_index", String.valueOf(page_index));
		postParams.put("page_size", String.valueOf(page_size));


		String url = WEB_SERVER + "/getDiscoverListWeb";
		return new AsyncResult(getListApiDataResult(url, postParams, "list", DiscoverListInfo.class, complete));
	}
	/**
	 *  获取订单正在咨询的状态信息（详情跳转以此进行 订单走向进行跳转详情）
	 * @param order_id
	 * @param complete
	 * @return
	 */
	public IAsyncResult getOrderStatusInfoAsync(String order_id,IAsyncCallback<ApiDataResult<GetOnlineConsultationStatus>> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code",  mCurrentUser.verify_code);
		
		// order_id is a String here and is sent as given.
		postParams.put("order_id", order_id);
		
		String url = SERVER + "/getOrderStatusInfo";
		return new AsyncResult(getApiDataResult(url, postParams, GetOnlineConsultationStatus.class, complete));
	}
	/**
	 * 获取在线咨询状态
	 * @param order_id
	 * @param complete
	 * @return
	 */
	public IAsyncResult getOnlineConsultationStatusAsync(String order_id,IAsyncCallback<ApiDataResult<GetOnlineConsultationStatus>> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code",  mCurrentUser.verify_code);
		
		// Same request shape as getOrderStatusInfoAsync, sent to a different endpoint.
		postParams.put("order_id", order_id);
		
		String url = SERVER + "/getOnlineConsultationStatus";
		return new AsyncResult(getApiDataResult(url, postParams, GetOnlineConsultationStatus.class, complete));
	}
	/**
	 * 删除患者
	 * @param user_id
	 * @param complete
	 * @return
	 */
	public IAsyncResult doctorDeletePatientAsync(long user_id,IAsyncCallback<ApiResult> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code",  mCurrentUser.verify_code);
		
		// Removes a patient by user id.
		postParams.put("user_id",String.valueOf(user_id));
		
		String url = SERVER + "/doctorDeletePatient";
		return new AsyncResult(getApiResult(url, postParams, complete));
	}
	/**
	 * 删除最近患者信息
	 * @param user_id
	 * @param complete
	 * @return
	 */
	public IAsyncResult doctorDeleteRecentPatientAsync(long user_id,IAsyncCallback<ApiResult> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code",  mCurrentUser.verify_code);
		
		// Same key as doctorDeletePatientAsync, sent to the recent-patients endpoint.
		postParams.put("user_id",String.valueOf(user_id));
		
		String url = SERVER + "/doctorDeleteRecentPatient";
		return new AsyncResult(getApiResult(url, postParams, complete));
	}
	/**
	 * 删除医生提醒信息
	 * @param order_id
	 * @param complete
	 * @return
	 */
	public IAsyncResult deleteDoctorNoticeDataAsync(long order_id,IAsyncCallback<ApiResult> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code",  mCurrentUser.verify_code);

		// Removes a reminder by order id.
		postParams.put("order_id", String.valueOf(order_id));

		String url = SERVER + "/deleteDoctorNoticeData";
		return new AsyncResult(getApiResult(url, postParams, complete));
	}
	
	/**
	 * 添加或修改支付账号
	 * @param mobile
	 * @param account
	 * @param type 1、微信；2、支付宝
	 * @param sms_code
	 * @param complete
	 * @return
	 */
	public IAsyncResult updateUserPaymentAccountAsync(String mobile, String account,
													  int type, String sms_code, IAsyncCallback<ApiResult> complete) {
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);
		postParams.put("mobile", mobile);
		postParams.put("account", account);
		// type is 1 or 2 per the Javadoc. The SMS code is sent in plain form.
		postParams.put("type", String.valueOf(type));
		postParams.put("sms_code", sms_code);
		
		String url = SERVER + "/updateUserPaymentAccount";
		return new AsyncResult(getApiResult(url, postParams, complete));
	}
	/**
	 * 获得分组列表
	 * @param complete List&lt;DoctorPatientGroup&gt;
	 * @return
	 */
	public IAsyncResult getDoctorPatientGroupListAsync(IAsyncCallback<ApiDataResult<List<DoctorPatientGroup>>> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);
		
		String url = SERVER + "/getDoctorPatientGroupList";
		// Groups come back under "list" as DoctorPatientGroup.
		return new AsyncResult(getListApiDataResult(url, postParams, "list", DoctorPatientGroup.class, complete));
	}
	
	/**
	 * 添加分组
	 * @param group_name
	 * @param complete
	 * @return
	 */
	public IAsyncResult addDoctorPatientGroupAsync(String group_name,IAsyncCallback<ApiResult> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);
		
		// group_name is sent as given.
		postParams.put("group_name", group_name);
		
		String url = SERVER + "/addDoctorPatientGroup";
		return new AsyncResult(getApiResult(url, postParams, complete));
	}
	/**
	 * 更新分组
	 * @param group_id
	 * @param group_name
	 * @param complete
	 * @return
	 */
	public IAsyncResult updateDoctorPatientGroupAsync(int group_id, String group_name,IAsyncCallback<ApiResult> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);
		
		// group_id picks the group and group_name replaces its name.
		postParams.put("group_id", String.valueOf(group_id));
		postParams.put("group_name", group_name);
		
		String url = SERVER + "/updateDoctorPatientGroup";
		return new AsyncResult(getApiResult(url, postParams, complete));
	}
	/**
	 * 删除分组
	 * @param group_id
	 * @param complete
	 * @return
	 */
	public IAsyncResult deleteDoctorPatientGroupAsync(int group_id, IAsyncCallback<ApiResult> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);
		
		// Deletes by group id alone.
		postParams.put("group_id", String.valueOf(group_id));
		
		String url = SERVER + "/deleteDoctorPatientGroup";
		return new AsyncResult(getApiResult(url, postParams, complete));
	}
	
	/**
	 * 移动分组
	 * @param group_old_id
	 * @param group_new_id
	 * @param user_id 用户id
	 * @param complete
	 * @return
	 */
	public IAsyncResult MoveToDoctorPatientGroupAsync(int group_old_id, int group_new_id,long user_id, IAsyncCallback<ApiResult> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);
		
		// Moves one user from the old group to the new one.
		postParams.put("group_old_id", String.valueOf(group_old_id));
		postParams.put("group_new_id", String.valueOf(group_new_id));
		postParams.put("user_id", String.valueOf(user_id));
		
		String url = SERVER + "/moveToDoctorPatientGroup";
		return new AsyncResult(getApiResult(url, postParams, complete));
	}
	/**
	 * 组发消息
	 * @param user_ids 用户id
	 * @param content
	 * @param complete
	 * @return
	 */
	public IAsyncResult DoctorGroupSentMessageAsync(String user_ids, String content, IAsyncCallback<ApiResult> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);
		
		// user_ids is one String sent as given, not a list.
		postParams.put("user_ids", user_ids);
		postParams.put("content", content);
		
		String url = SERVER + "/doctorGroupSentMessage";
		return new AsyncResult(getApiResult(url, postParams, complete));
	}
	/**
	 *  查询该手机号码是否存在
	 * @param phone
	 * @param complete
	 * @return
	 */
	public IAsyncResult mobileIsExistsAsync(String phone,IAsyncCallback<ApiResult> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		// Needs no login: lite token and only the mobile. The answer comes back as a plain
		// ApiResult.
		postParams.put("token", getTokenLite(ts));
		postParams.put("ts", ts);
		
		postParams.put("mobile", phone);
		
		String url = SERVER + "/mobileIsExists";
		return new AsyncResult(getApiResult(url, postParams, complete));
	}
	/**
	 * 获取擅长列表数据
	 * @param complete List<DoctorGoodAt>
	 * @return
	 */
	public IAsyncResult getDoctorGoodAtListAsync(IAsyncCallback<ApiDataResult<List<DoctorGoodAt>>> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		// Full token, so the user must be logged in.
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);
		
		String url = SERVER + "/getDoctorGoodAtList";
		return new AsyncResult(getListApiDataResult(url, postParams, "list", DoctorGoodAt.class, complete));
	}
	/**
	 *  查询  服务器当前状态
	 * @param complete
	 * @return
	 */
	public IAsyncResult getServerMaintenanceAsync(IAsyncCallback<ApiDataResult<Integer>> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		// Builds the full token from mCurrentUser, so even this status check needs a logged-in
		// user.
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);

		String url = SERVER + "/getServerMaintenance";
		// Reads the single server_maintenance field as an Integer.
		return new AsyncResult(getSimpleApiDataResult(url, postParams, "server_maintenance", Integer.class, complete));
	}
	/**
	 *      设置默认宝宝
	 * @param child_id
	 * @param complete
	 * @return
	 */
	public IAsyncResult setUserDefaultChildAsync(int child_id,IAsyncCallback<ApiResult> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);
		
		// child_id is an int here, while the other child methods use long.
		postParams.put("child_id", String.valueOf(child_id));
		
		String url = SERVER + "/setUserDefaultChild";
		return new AsyncResult(getApiResult(url, postParams, complete));
	}
	
	/**
	 * 设置默认模板
	 * @param id
	 * @param complete
	 * @return
	 */
	public IAsyncResult setDefaultDoctorReplyTemplateAsync(long id, IAsyncCallback<ApiResult> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);
		
		// id picks the template to make the default.
		postParams.put("id", String.valueOf(id));
		
		String url = SERVER + "/setDefaultDoctorReplyTemplate";
		return new AsyncResult(getApiResult(url, postParams, complete));
	}
	/**
	 * 更改医生回复推送消息
	 * @param order_id
	 * @param doctor_id
	 * @param doctor_name
	 * @param user_id
	 * @param complete
	 * @return
	 */
	public IAsyncResult updateDoctorReplyPushMessageAsync(long order_id,
														  long doctor_id,
														  String doctor_name,
														  long user_id,
														  IAsyncCallback<ApiResult> complete) {
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);
		
		// All four fields are sent; doctor_name is sent as given.
		postParams.put("order_id", String.valueOf(order_id));
		postParams.put("doctor_id", String.valueOf(doctor_id));
		postParams.put("doctor_name", doctor_name);
		postParams.put("user_id", String.valueOf(user_id));
		
		String url = SERVER + "/updateDoctorReplyPushMessage";
		return new AsyncResult(getApiResult(url, postParams, complete));
	}
	/**
	 * 设置订单状态
	 * @param order_id
	 * @param order_status 1、待付款;2、待确定;3、待就诊;4、已完成;5、随访中;6、已分享;7、付费咨询中;-1、已取消;-2、未量表
	 * @param complete
	 * @return
	 */
	public IAsyncResult setOrderStatusAsync(long order_id,int order_status,IAsyncCallback<ApiResult> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);

		postParams.put("order_id", String.valueOf(order_id));
		postParams.put("doctor_id", String.valueOf(order_id));
		// order_status is one of the codes in the Javadoc, sent as its digits, e.g. -1 becomes
		// "-1".
		postParams.put("order_status", String.valueOf(order_status));
		
		String url = SERVER + "/setOrderStatus";
		return new AsyncResult(getApiResult(url, postParams, complete));
	}
	/**
	 * 获取我的订单
	 * @param user_id  0 是获取用户 消息中具体消息的现实，不是0 时存在在线挂号 在线咨询
	 * @param doctor_id
	 * @param complete  List<OrderListInfoLite>
	 * @return
	 */
	public IAsyncResult getOrderInfoLiteFromUIDAsync(String user_id,String doctor_id,IAsyncCallback<ApiDataResult<List<OrderListInfoLite>>> complete){
		HashMap<String, String> postParams = new HashMap<String, String>();
		String ts = getTimeStamp();
		postParams.put("token", getToken(ts));
		postParams.put("ts", ts);
		postParams.put("uid", String.valueOf(mCurrentUser.uid));
		postParams.put("verify_code", mCurrentUser.verify_code);
		
		// Both ids are Strings passed through unchanged. The reply is a list of OrderListInfoLite.
		postParams.put("user_id", user_id);
		postParams.put("doctor_id", doctor_id);
		
		String url = SERVER + "/getOrderInfoLiteFromUID";
		return new AsyncResult(getListApiDataResult(url, postParams, "list", OrderListInfoLite.class, complete));
	}
	
	public static String getAppPlatform() {
		// Returns "android_v3". It is sent as app_platform at login and as platform in
		// checkUpdateAsync.
		return DEVICE_TYPE + "_v3";
	}
	
	private String getToken(String timeStamp) {
		// MD5 over a string in a fixed order, e.g.
		// "uid=42&verify_code=v&ts=T&APPID=...&SECRET_KEY=..." for uid 42. The server must build
		// the same string in the same order to match. This needs mCurrentUser to be non-null.
		String token = StringHelper.getMD5String("uid=" + String.valueOf(mCurrentUser.uid) + "&verify_code=" + mCurrentUser.verify_code + "&ts=" + timeStamp + "&APPID=" + APP_ID + "&SECRET_KEY=" + API_SECRET_KEY);
		// A null or empty hash becomes "", so the map or URL never receives a null token.
		if (TextUtils.isEmpty(token))
			token = "";
		return token;
	}
	
	private String getTokenLite(String timeStamp) {
		// Same as getToken but without uid and verify_code, for calls made before login. The
		// hashed string starts with "&ts=".
		String token = StringHelper.getMD5String("&ts=" + timeStamp + "&APPID=" + APP_ID + "&SECRET_KEY=" + API_SECRET_KEY);
		if (TextUtils.isEmpty(token))
			token = "";
		return token;
	}
	
	private String getTimeStamp() {
		// Milliseconds since the epoch, as decimal text. The same value must be sent as ts and
		// hashed into the token, so each method reads it once and uses it twice.
		return String.valueOf(System.currentTimeMillis());
	}


	 // 保存全局信息
	private static class SessionConfig extends ConfigFileBase {
		/**
		 * Property keys for the serialized user and interface config.
		 */
		private final static String CURRENT_USER = "current_user";
		private final static String INTERFACE_CONFIG = "interface_config";
	
		public SessionConfig() {
			// init() runs in the constructor, before any get or set on this file.
			init();
		}
	
		@Override
		protected String getConfigFilePath() {
			// Name of the file used by the constructor's restore, the login saves and the logout
			// clear alike.
			return "app_session";
		}

		public void saveSession(AppService appSev) {
			// Both objects are turned into strings by SerializableUtil and set as properties;
			// save() then writes the file.
			setProperty(CURRENT_USER, SerializableUtil.objectToString(appSev.mCurrentUser));
			setProperty(INTERFACE_CONFIG, SerializableUtil.objectToString(appSev.mInterfaceConfig));
			save();
		}
	
		public boolean readSession(AppService appSev) {
			// Assigns both fields even when a stored string is missing, so an absent entry leaves
			// that field null. Returns true only when both came back.
			appSev.mCurrentUser = (LoginUser) SerializableUtil.stringToObject(getProperty(CURRENT_USER, null));
			appSev.mInterfaceConfig = (ConfigInfo) SerializableUtil.stringToObject(getProperty(INTERFACE_CONFIG, null));
			return appSev.mCurrentUser != null && appSev.mInterfaceConfig != null;
		}
	}
}
