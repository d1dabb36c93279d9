/*
 * Drives the sign-in screen, which logs a user in with an account and password or with a QQ,
 * WeChat or Weibo identity, and then opens the next screen. Password logins go through
 * login(account, password) and third-party logins through thirdLogin; both callbacks end in
 * succeed, which saves the last login type and opens the main, maintenance or activation screen.
 * The QQ and Weibo SDK callbacks, and a local broadcast for WeChat, all lead into thirdLogin.
 * AppConfig holds what is reused across launches: last account, password, login type and
 * third-party ids, which autoLogin reads back on start. onActivityResult routes results from
 * registration, password reset, activation and the SDKs.
 */
package com.taltatix.android.babyone.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.ApiResult;
import com.android.commonlib.AsyncCallbackWrapper;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.Resource;
import com.android.commonlib.location.MapLocation;
import com.android.commonlib.utils.BroadcastUtil;
import com.android.commonlib.utils.IntentUtil;
import com.android.commonlib.utils.ViewUtil;
import com.android.commonlib.view.activity.IActivityBase;
import com.android.componentslib.button.ImageButton;
import com.android.componentslib.view.SelectDialog;
import com.taltatix.android.babyone.AppConfig;
import com.taltatix.android.babyone.RuntimeConfig;
import com.taltatix.android.babyone.SinaWeiBoAccessTokenKeeper;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.LoginUser;
import com.taltatix.android.babyone.utils.TencentOpenQQUtil;
import com.taltatix.babyone.R;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.User;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for every button and its own editor-action listener for
 * the password field, so one onClick switch and one onEditorAction cover them.
 */
public class LoginActivity extends ActivityBase implements IActivityBase,
		View.OnClickListener, TextView.OnEditorActionListener {

	public static final int RESULT_CODE_OPEN_REGISTER = 1000;
	public static final int RESULT_CODE_RESET_PASSWORD = 1001;
	/**
	 * Used as the request code when succeed opens ActiveAccountActivity, and matched again in
	 * onActivityResult to retry login with the returned credentials.
	 */
	public static final int RESULT_CODE_ACTIVITE = 1002;

	/**
	 * Action of the local broadcast caught by WeChatLoginReceiver; the receiver is registered in
	 * onCreate and unregistered in onDestroy.
	 */
	public static final String BROADCAST_RECEIVER_ACTION_WECHAT_LOGIN = "com.taltatix.android.babyone.USER_ACTION_WECHAT_LOGIN";// 微信登录

	/**
	 * 传0时执行自动登录
	 */
	public static final String EXTRA_CODE_AUTO_LOGIN = "EXTRA_CODE_AUTO_LOGIN";
	public static final String EXTRA_CODE_ACCOUNT = "EXTRA_CODE_ACCOUNT";
	public static final String EXTRA_CODE_PASSWORD = "EXTRA_CODE_PASSWORD";

	/**
	 * 为0时自动登录
	 */
	private int mInt_AutoLogin = 0;

	private ImageView mIv_Logo;// Logo
	private static EditText mEdt_Account;// 手机号
	private EditText mEdt_Password;// 密码
	private Button mBtn_Login;// 登录
	private TextView mTv_Register;// 注册
	private TextView mTv_LoginProblem;// 登录问题

	private String mStr_Account;// 账号
	private String mStr_Password;// 密码

	/**
	 * Current text lengths of the account and password fields, kept up to date by the text
	 * watchers so each watcher can see both lengths when deciding the login button's state.
	 */
	private int inputPhoneCount = 0;
	private int inputPasswordCount = 0;
	private int doctorStatus = 0;

	private ImageButton mIv_WeChat, mIv_QQ, mIv_WeiBo;

	private CheckBox seePasswordCheckBox;// 查看密码

	/**
	 * Filled in onCreate from the last saved login coordinates and sent with every password and
	 * third-party login request.
	 */
	private MapLocation mLocation;// 地理位置

	private WeChatLoginReceiver mWeChatLoginReceiver;
	private IntentFilter mIntentFilter;

	private AuthInfo mAuthInfo;
	private SsoHandler mSsoHandler;
	private Oauth2AccessToken mAccessToken;
	public UsersAPI mUsersApi;

	private static Tencent mTencent;// qq登录sdk
	private UserInfo mInfo;
	/**
	 * Permission scope passed to the QQ SDK login call.
	 */
	private String Scope = "all";

	/**
	 * Set in mHandler from the QQ user-info response before it is passed to thirdLogin.
	 */
	private String mStr_ThirdLogin_QQ_NickName;// qq昵称
	private String mStr_WeChat_Avatar;// 微信头像
	private String mStr_WeChat_Sex;// 微信性别

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// A missing extra also gives 0, so auto-login runs unless the caller passes a non-zero
		// value.
		mInt_AutoLogin = getIntent().getIntExtra(EXTRA_CODE_AUTO_LOGIN, 0);
		// 微博 authInfo 的构造
		try {
			// If building the Weibo auth objects throws, the exception is swallowed and
			// mSsoHandler stays null; onActivityResult checks for null before passing results to
			// it.
			mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY",
					"https://api.weibo.com/oauth2/default.html", "");
			mSsoHandler = new SsoHandler(LoginActivity.this, mAuthInfo);
		} catch (Exception e) {

		}
		mLocation = new MapLocation();
		mLocation.longitude = AppConfig.getInstance()
				.getLastLoginUserLongitude();
		mLocation.latitude = AppConfig.getInstance().getLastLoginUserLatitude();

		// The receiver stays registered for the whole life of the activity, so a WeChat result can
		// arrive while this screen is in the background; onDestroy removes it.
		mWeChatLoginReceiver = new WeChatLoginReceiver();
		mIntentFilter = new IntentFilter(
				BROADCAST_RECEIVER_ACTION_WECHAT_LOGIN);
		mIntentFilter.setPriority(0);
		BroadcastUtil.getLocalBroadcastInstance().registerReceiver(
				mWeChatLoginReceiver, mIntentFilter);
		// Fire-and-forget request that caches the service phone number for the problem dialog; it
		// does not block the rest of setup.
		getServiceTel();
		// bindView must run before setListener, which uses the views and may start auto-login.
		// initView runs last, so it overwrites whatever autoLogin put in the fields with the saved
		// account and password, which also fires the text watchers.
		bindView();
		setListener();
		initView();
	}

	@Override
	public void bindView() {
		mIv_WeChat = (ImageButton) findViewById(R.id.mIv_WeChat);
		mIv_QQ = (ImageButton) findViewById(R.id.mIv_QQ);
		mIv_WeiBo = (ImageButton) findViewById(R.id.mIv_WeiBo);

		seePasswordCheckBox = (CheckBox) findViewById(R.id.activity_doctor_login_see_password_checkBox);
		mIv_Logo = (ImageView) findViewById(R.id.mIV_Logo);
		mEdt_Account = (EditText) findViewById(R.id.mEdt_Account);
		mEdt_Password = (EditText) findViewById(R.id.mEdt_Password);
		mBtn_Login = (Button) findViewById(R.id.mBtn_Login);
		mTv_Register = (TextView) findViewById(R.id.mTv_Register);
		mTv_LoginProblem = (TextView) findViewById(R.id.mTv_LoginProblem);
		// The later call wins, so focus ends on the account field.
		mEdt_Password.requestFocus();
		mEdt_Account.requestFocus();

	}

	@Override
	public void setListener() {
		mIv_WeChat.setOnClickListener(this);
		mIv_QQ.setOnClickListener(this);
		mIv_WeiBo.setOnClickListener(this);
		mEdt_Account.setOnClickListener(this);
		mEdt_Password.setOnClickListener(this);
		mBtn_Login.setOnClickListener(this);
		mTv_Register.setOnClickListener(this);
		mTv_LoginProblem.setOnClickListener(this);
		mEdt_Password.setOnEditorActionListener(this);

		// Both watchers share one rule so the button state depends on both fields, whichever one
		// changed.
		mEdt_Account.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				inputPhoneCount = s.length();
				// Enabled if either field has text, disabled only when both are empty. For
				// example, account length 3 and password length 0 leaves it enabled, and login()
				// then shows the "not empty" toast.
				if (inputPhoneCount > 0 || inputPasswordCount > 0) {
					mBtn_Login.setEnabled(true);
				}
				if (inputPhoneCount == 0 && inputPasswordCount == 0) {
					mBtn_Login.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mEdt_Password.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				inputPasswordCount = s.length();
				if (inputPhoneCount > 0 || inputPasswordCount > 0) {
					mBtn_Login.setEnabled(true);
				}
				if (inputPhoneCount == 0 && inputPasswordCount == 0) {
					mBtn_Login.setEnabled(false);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Checked shows the password as plain text; unchecked masks it again.
		seePasswordCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (seePasswordCheckBox.isChecked()) {
							mEdt_Password
									.setTransformationMethod(HideReturnsTransformationMethod
											.getInstance());
						} else {
							mEdt_Password
									.setTransformationMethod(PasswordTransformationMethod
											.getInstance());
						}
					}
				});
		// This runs while listeners are being set, before initView, so auto-login is already under
		// way when the fields are filled in.
		if (mInt_AutoLogin == 0) {
			autoLogin();
		}

	}

	@Override
	public void initView() {
		// Fills the fields from AppConfig; a null saved value leaves the field empty.
		if (mEdt_Account != null) {
			mEdt_Account.setText(AppConfig.getInstance()
					.getLastLoginUserName());// 自动填充上次的账号
		}
		if (mEdt_Password != null) {
			mEdt_Password.setText(AppConfig.getInstance()
					.getLastLoginUserPwd());// 自动填充上次的密码
		}
		if (mBtn_Login != null) {
			mBtn_Login.setText(getString(R.string.common_text_login));
		}
		setSwipeBackEnable(false);

		// Colours from index 6 to the end, i.e. the last four characters "立即注册" of this
		// ten-character string, leaving the question part in the default colour.
		String str = "还没有账号？立即注册";
		SpannableString sp = new SpannableString(str);
		sp.setSpan(
				new ForegroundColorSpan(Color.parseColor("#fa9da0")),
				6,
				str.length(),
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);

		// Appends rather than replaces, so any text already set on the view is kept in front of
		// the spanned string.
		mTv_Register.append(sp);

	}

	@Override
	public void onClick(View v) {
		HashMap<String, Object> hashMap = null;
		switch (v.getId()) {
		// Disabled to block repeat taps while a request runs; the login callbacks enable it again.
		// If login() returns early on empty input, the button stays disabled until a text change
		// runs the watchers.
		case R.id.mBtn_Login:// 登录
			mBtn_Login.setEnabled(false);
			login();
			break;
		case R.id.mTv_LoginProblem:
			// A typed account is passed on as EXTRA_DATA_MOBILE so the reset screen can prefill
			// it; request code 11038 is handled in onActivityResult.
			String account = mEdt_Account.getText().toString();
			if (!TextUtils.isEmpty(account)) {
				hashMap = new HashMap<String, Object>();
				hashMap.put("EXTRA_DATA_MOBILE", account);
				// 忘记密码
				IntentUtil.newIntentForResult(this, ResetPasswordActivity.class,hashMap, 11038);
			} else {
				IntentUtil.newIntentForResult(this, ResetPasswordActivity.class,11038);
			}
			break;
		case R.id.mTv_Register:// 注册
			// Request code 11022 brings back the new account and password, which onActivityResult
			// uses to log in at once.
			IntentUtil.newIntentForResult(this, RegisterActivity.class, 11022);
			break;
		case R.id.mIv_WeChat: // 微信登录
			Login_WeChat();
			break;
		case R.id.mIv_QQ: // QQ登录
			// Logging out first ends any valid QQ session, so login_TencentQQ always starts a
			// fresh SDK login instead of skipping it.
			logout_TencentQQ();
			login_TencentQQ();
			break;
		case R.id.mIv_WeiBo: // 微博登录
			// Starts Weibo SSO authorisation; the result comes through onActivityResult into
			// mSsoHandler and then AuthListener.
			mSsoHandler.authorize(new AuthListener());
			break;
		case R.id.mRL_Close:// 关闭
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only IME_ACTION_GO starts a login, but returning true consumes every editor action on
		// the password field.
		switch (actionId) {
		case EditorInfo.IME_ACTION_GO:
			login();
			break;
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate; it runs before super.onDestroy.
		BroadcastUtil.getLocalBroadcastInstance().unregisterReceiver(
				mWeChatLoginReceiver);
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
		// No enter animation for the next screen, and this one fades out; onBackPressed uses the
		// same pair.
		overridePendingTransition(0, R.anim.fading_out);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.fading_out);
	}

	/**
	 * Offers two choices: reset password (index 0) and call the service line (index 1), handled by
	 * position in onItemClick.
	 */
	private void showProblemDiglog() {
		List<String> problemList = new ArrayList<String>();
		problemList.add(Resource
				.getResourceString(R.string.common_text_reset_passwd));
		problemList.add(Resource
				.getResourceString(R.string.common_text_link_service));
		SelectDialog.SelectDialogListener problemItemsOnClick = new SelectDialog.SelectDialogListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				switch (position) {
				case 0:
					// With a typed account the reset screen is opened for result 11038 with the
					// mobile prefilled; without one it is opened without a result request.
					String mobile = mEdt_Account.getText().toString();
					if (!TextUtils.isEmpty(mobile)) {
						HashMap<String, Object> hashMap = new HashMap<String, Object>();
						hashMap.put("EXTRA_DATA_MOBILE", mobile);
						// 忘记密码
						IntentUtil.newIntentForResult(LoginActivity.this,
								ResetPasswordActivity.class, hashMap,
								11038);
					} else {
						IntentUtil.newIntent(LoginActivity.this,
								ResetPasswordActivity.class);
					}
					break;
				case 1:
					// Dials the number cached by getServiceTel; it is whatever was last saved if
					// that request has not finished.
					IntentUtil.call(LoginActivity.this, AppConfig.getInstance()
							.getServiceTel());
					break;
				default:
					break;
				}
			}
		};
		SelectDialog dialog = new SelectDialog(LoginActivity.this,
				com.android.chatlib.R.style.transparentFrameWindowStyle,
				problemItemsOnClick, problemList);
		dialog.show();
	}

	// 自动登录
	private void autoLogin() {
		// The saved type decides the path: "0" password, "1" QQ, "2" WeChat, "3" Weibo; an empty
		// or other value does nothing.
		String account_type = AppConfig.getInstance().getLastLoginUser_Account_Type();
		if (!TextUtils.isEmpty(account_type)) {
			if (account_type.equals("0")) {// 普通账号登录
				String account = AppConfig.getInstance().getLastLoginUserName();
				String password = AppConfig.getInstance().getLastLoginUserPwd();
				// Password auto-login needs both a saved account and a saved password; with only
				// an account it just fills the field.
				if (!TextUtils.isEmpty(account)) {
					mEdt_Account.setText(account);
					ViewUtil.setCursorLocation(mEdt_Account);
					if (!TextUtils.isEmpty(password)) {
						mEdt_Password.setText(password);
						ViewUtil.setCursorLocation(mEdt_Password);
						login(account, password);
					}
				}
			}
			else if (account_type.equals("1")) {// QQ登录
				// Third-party paths clear the fields and send the saved id as both account and
				// verifyData. QQ has no saved nickname, so it sends an empty username.
				mEdt_Account.setText("");
				mEdt_Password.setText("");
				String mStr_QQ_OpenId = AppConfig.getInstance().getLastLoginUser_QQ_OpenID();
				thirdLogin(mStr_QQ_OpenId, "", 1, mStr_QQ_OpenId);
			}
			else if (account_type.equals("2")) {// 微信登录
				mEdt_Account.setText("");
				mEdt_Password.setText("");
				String mStr_WeChat_Unionid = AppConfig.getInstance().getLastLoginUser_WeChat_Unionid();
				String mStr_WeChat_ThirdLogin_NickName = AppConfig.getInstance().getLastLoginUser_WeChat_UserName();
				thirdLogin(mStr_WeChat_Unionid,mStr_WeChat_ThirdLogin_NickName, 2, mStr_WeChat_Unionid);
			}
			else if (account_type.equals("3")) {// 微博登录
				mEdt_Account.setText("");
				mEdt_Password.setText("");
				String mStr_Weibo_Uid = AppConfig.getInstance().getLastLoginUser_Weibo_UID();
				String mStr_Weibo_UserName = AppConfig.getInstance().getLastLoginUser_Weibo_UserName();
				thirdLogin(mStr_Weibo_Uid,mStr_Weibo_UserName, 3, mStr_Weibo_Uid);
			}
		}
	}

	// 登录
	private void login() {
		// Trimmed, so input of only spaces counts as empty.
		String account = mEdt_Account.getText().toString().trim();
		String password = mEdt_Password.getText().toString().trim();

		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
			showToast(R.string.activity_login_toast_please_input_not_empty);
			return;
		}
		login(account, password);
	}

	// 登录接口
	private void login(final String account, final String password) {
		// The loading indicator is cleared in both callbacks, except when the activity is already
		// finishing.
		showLoading(this);
		// The first-login flag is looked up per account, and the location is the one loaded in
		// onCreate.
		AppService.getInstance().loginAsync(
				account,
				password,
				AppConfig.getInstance().getUserIsFirstLogin(account),
				mLocation.longitude,
				mLocation.latitude,
				new IAsyncCallback<ApiResult>() {

					@Override
					public void onComplete(ApiResult result) {
						// Skips all UI work if the activity is finishing when the response
						// arrives.
						if (isFinishing()) {
							return;
						}
						stopLoading();
						// resultCode 0 means success; the current user is then read from
						// AppService to report the uid to analytics before succeed is called with
						// type 0.
						if (result.resultCode == 0) {
							mBtn_Login.setEnabled(true);
							MobclickAgent.onProfileSignIn(String
									.valueOf(AppService.getInstance()
											.getCurrentUser().uid));
							succeed(account, password, 0);
						} else {
							mBtn_Login.setEnabled(true);
							// Shows the server message, or "未知错误" when it is null.
							showToast(result.resultMsg != null ? result.resultMsg
									: "未知错误");
						}
					}

					@Override
					public void onError(IAsyncCallback.ErrorInfo error) {
						if (isFinishing()) {
							return;
						}
						// A transport error only clears loading and enables the button again; no
						// message is shown.
						mBtn_Login.setEnabled(true);
						stopLoading();
					}
				});
	}

	/**
	 * 重新设置信鸽Token值
	 */
	private void updateTencentXGToken() {
		// Sends the device's current XG push token to the server; both callbacks are empty, so the
		// outcome is ignored.
		String strToken = XGPushConfig.getToken(LoginActivity.this);

		AppService.getInstance().updateTencentXGTokenAsync(strToken,
				new IAsyncCallback<ApiResult>() {
					@Override
					public void onComplete(ApiResult result) {
					}

					@Override
					public void onError(IAsyncCallback.ErrorInfo error) {

					}
				});
	}

	// 登录成功
	private void succeed(String account, String password, int account_type) {
		// Runs after every successful login, password or third-party; account_type is 0 for
		// password logins and 1 to 3 otherwise.
		final LoginUser loginUser = AppService.getInstance().getCurrentUser();

		updateTencentXGToken();

		// 已激活
		boolean isActivited = loginUser.activated;

		// 更新登录用户的性别与头像
		updateUserInfo_WithWeChat();

		// Only an activated account has its login details saved, so an unactivated login is not
		// repeated by autoLogin.
		if (isActivited) {
			if (!RuntimeConfig.getInstance().getAfterLoginInited()) {
				RuntimeConfig.getInstance().setAfterLoginInited(true);
			}

			AppConfig appConfig = AppConfig.getInstance();

			// 三方登录不保存账号和密码
			if (account_type == 0) {
				// 保存密码
				appConfig.setLastLoginUserName(account);
				// Reached only for type 0, so third-party logins never overwrite the saved account
				// and password.
				appConfig.setLastLoginUserPwd(password);
			}
			
			// 登录帐号类型
			appConfig.setLastLoginUser_Account_Type(String.valueOf(account_type));

			// One save writes the login type and, for password logins, the account and password.
			appConfig.save();

		}

		// An activated user goes to the main screen when server_maintenance is 0 and to the
		// maintenance screen otherwise; this screen finishes either way.
		if (isActivited) {
			if (loginUser.server_maintenance == 0) {
				IntentUtil.newIntent(this, MainActivity.class);
				finish();
			} else {
				IntentUtil.newIntent(this, ServerMaintenanceActivity.class);
				finish();
			}
		} else {
			// An unactivated user with a mobile number is sent to activation with it prefilled and
			// RESULT_CODE_ACTIVITE as request code; without one, activation opens without data.
			if (loginUser != null
					&& !TextUtils.isEmpty(loginUser.mobile)) {
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				hashMap.put("EXTRA_DATA_MOBILE",
						loginUser.mobile);
				IntentUtil.newIntent(this, ActiveAccountActivity.class, hashMap,
						RESULT_CODE_ACTIVITE, true);
			} else {
				IntentUtil.newIntent(this, ActiveAccountActivity.class);
			}
		}
	}

	/**
	 * 微信、QQ、微博三方登录
	 * 
	 * @param account
	 * @param username
	 *            用户提交的用户名
	 * @param accountType
	 *            1qq；2微信；3微博
	 * @param verifyData
	 */
	public void thirdLogin(final String account, final String username,
			final int accountType, final String verifyData) {
		// Same flow as the password login, but the button is not touched and succeed gets an empty
		// password with the given type.
		showLoading(this);
		AppService.getInstance().loginThirdAsync(account, username,
				accountType, verifyData,
				AppConfig.getInstance().getUserIsFirstLogin(account),
				mLocation.longitude, mLocation.latitude,
				new IAsyncCallback<ApiResult>() {

					@Override
					public void onComplete(ApiResult result) {
						if (isFinishing()) {
							return;
						}
						stopLoading();
						if (result.resultCode == 0) {
							// The type is sent as the analytics provider and the third-party id as
							// the user id.
							MobclickAgent.onProfileSignIn(
									String.valueOf(accountType), account);
							succeed(account, "", accountType);

						} else {
							showToast(result.resultMsg != null ? result.resultMsg
									: "未知错误");
						}
					}

					@Override
					public void onError(IAsyncCallback.ErrorInfo error) {
						if (isFinishing()) {
							return;
						}
						stopLoading();
					}
				});
	}

	/**
	 * The wrapper lets only onComplete be overridden; a non-zero resultCode leaves the cached
	 * number unchanged.
	 */
	private void getServiceTel() {
		AppService.getInstance().getServiceTelAsync(
				new AsyncCallbackWrapper<ApiDataResult<String>>() {
					@Override
					public void onComplete(ApiDataResult<String> result) {
						if (result.resultCode == 0) {
							AppConfig config = AppConfig.getInstance();
							config.setServiceTel(result.data);
							config.save();
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is first offered to the Tencent SDK with loginListener, whatever the
		// request code.
		Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
		switch (requestCode) {
		// Registration result: both fields are filled, and login starts only if both values are
		// non-empty.
		case 11022:
			if (data != null) {// 注册完成的回调
				String strAccount = data
						.getStringExtra("RESULT_DATA_ACCOUNT");
				String strPassword = data
						.getStringExtra("RESULT_DATA_PASSWORD");
				mEdt_Account.setText(strAccount);
				mEdt_Password.setText(strPassword);
				if (!TextUtils.isEmpty(strAccount)
						&& !TextUtils.isEmpty(strPassword)) {
					login(strAccount, strPassword);
				}
			}
			break;
		// Password reset result: the account is filled in, the password cleared, and focus moved
		// there for the new password.
		case 11038:
			if (data != null) {
				String strAccount = data
						.getStringExtra("RESULT_DATA_ACCOUNT");
				mEdt_Account.setText(strAccount);
				mEdt_Password.setText("");
				mEdt_Password.requestFocus();
			}
			break;
		// Activation result: refills the fields and logs in again, which now reaches succeed with
		// an activated user.
		case RESULT_CODE_ACTIVITE:// 激活完成的回调
			if (data != null) {
				String strAccount = data
						.getStringExtra(ActiveAccountActivity.RESULT_DATA_ACCOUNT);
				String strPassword = data
						.getStringExtra(ActiveAccountActivity.RESULT_DATA_PASSWORD);
				mEdt_Account.setText(strAccount);
				mEdt_Password.setText(strPassword);
				if (!TextUtils.isEmpty(strAccount)
						&& !TextUtils.isEmpty(strPassword)) {
					login(strAccount, strPassword);
				}
			}
			break;
		case 10100:// QQ登录回调
			// Passed to the SDK result handler only when resultCode is 11101.
			if (resultCode == 11101) {
				Tencent.handleResultData(data, loginListener);
			}
			break;
		default:
			break;
		}

		// Every result is also given to the Weibo SSO handler when one was created.
		if (mSsoHandler != null) {// 微博SSO授权回调
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// QQ登录
	public void login_TencentQQ() {
		String APP_ID = "YOUR_QQ_APP_ID";
		// The instance is stored in the static field that the handlers below use for the open id
		// and session.
		mTencent = Tencent.createInstance(APP_ID, this.getApplicationContext());
		// If a session is still valid, no login dialog opens and loginListener is not called.
		if (!mTencent.isSessionValid()) {
			mTencent.login(this, Scope, loginListener);
		}
	}

	/**
	 * A missing key throws JSONException, which is caught silently, so the SDK keeps its previous
	 * token and open id.
	 */
	public void initOpenidAndToken(JSONObject jsonObject) {
		try {

			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			// All three values must be non-empty before the SDK's token and open id are updated.
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
					&& !TextUtils.isEmpty(openId)) {
				mTencent.setAccessToken(token, expires);
				mTencent.setOpenId(openId);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * After a QQ login, stores the token and open id, then requests the user's profile.
	 */
	IUiListener loginListener = new BaseUiListener() {
		@Override
		protected void doComplete(JSONObject values) {
			initOpenidAndToken(values);
			updateUserInfo();
		}
	};

	/**
	 * Filters SDK responses before subclasses see them; errors and cancels only close the helper
	 * dialog.
	 */
	private class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			// A null response or an empty JSON object ends here, so doComplete never gets empty
			// data.
			if (null == response) {
				return;
			}
			JSONObject jsonResponse = (JSONObject) response;
			if (null != jsonResponse && jsonResponse.length() == 0) {
				return;
			}
			doComplete((JSONObject) response);
		}

		/**
		 * Does nothing here; loginListener overrides it.
		 */
		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
			TencentOpenQQUtil.dismissDialog();
		}

		@Override
		public void onCancel() {
			TencentOpenQQUtil.dismissDialog();
		}
	}

	// qq登录成功，获取昵称和openID
	Handler mHandler = new Handler() {
		// Runs on the thread that created the activity, so thirdLogin and its UI work run there
		// instead of on the SDK callback thread.
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				JSONObject response = (JSONObject) msg.obj;
				// A response without "nickname" results in no login and nothing saved.
				if (response.has("nickname")) {
					try {
						mStr_ThirdLogin_QQ_NickName = response
								.getString("nickname");
						// 进行第三方登录,传递参数
						thirdLogin(mTencent.getOpenId(),
								mStr_ThirdLogin_QQ_NickName, 1, mTencent.getOpenId());

						// Saving the open id and type "1" lets autoLogin repeat the QQ login on
						// the next start.
						AppConfig.getInstance().setLastLoginUser_QQ_OpenID(mTencent.getOpenId());
						AppConfig.getInstance().setLastLoginUser_Account_Type("1");
						AppConfig.getInstance().save();

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		}

	};

	/**
	 * 异步获取用户昵称
	 */
	private void updateUserInfo() {
		// Without a valid session nothing is requested, so the QQ flow ends here silently.
		if (mTencent != null && mTencent.isSessionValid()) {
			IUiListener listener = new IUiListener() {

				// If the profile cannot be fetched, login still goes ahead with the open id and an
				// empty nickname, and is saved for auto-login the same way.
				@Override
				public void onError(UiError e) {
					// 进行第三方登录,传递openId参数
					thirdLogin(mTencent.getOpenId(),"", 1, mTencent.getOpenId());
					AppConfig.getInstance().setLastLoginUser_QQ_OpenID(mTencent.getOpenId());
					AppConfig.getInstance().setLastLoginUser_Account_Type("1");
					AppConfig.getInstance().save();
				}

				@Override
				public void onComplete(final Object response) {
					// The response is handed to mHandler with what = 0, the only value
					// handleMessage acts on.
					Message msg = new Message();
					msg.obj = response;
					msg.what = 0;
					mHandler.sendMessage(msg);
				}

				// Cancelling the profile request ends the QQ flow with no login.
				@Override
				public void onCancel() {
				}

			};
			// Built from the SDK's current token, which initOpenidAndToken has just set.
			mInfo = new UserInfo(this, mTencent.getQQToken());
			mInfo.getUserInfo(listener);
		}
	}

	/**
	 * Does nothing if there is no instance yet or the session has already ended.
	 */
	public void logout_TencentQQ() {
		if (mTencent != null && mTencent.isSessionValid()) {
			mTencent.logout(this);
		}
	}

	// 微博授权回调
	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// The token comes from the authorisation bundle; the user lookup below uses its uid.
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);

			mUsersApi = new UsersAPI(LoginActivity.this, "YOUR_WEIBO_APP_KEY", mAccessToken);

			// The uid string must be numeric to parse; mUsersApi.show then fetches the profile and
			// replies through mListener.
			Long uid = Long
					.parseLong(mAccessToken.getUid());
			// The profile is requested before the session check below, so mListener can start
			// thirdLogin even when the toast reports failure.
			mUsersApi.show(uid, mListener);

			mAccessToken.getPhoneNum();

			// A valid token is saved with SinaWeiBoAccessTokenKeeper; otherwise a toast shows the
			// failure and any "code" value from the bundle.
			if (mAccessToken.isSessionValid()) {
				updateTokenView(false);
				SinaWeiBoAccessTokenKeeper.writeAccessToken(LoginActivity.this,
						mAccessToken);
			} else {
				String code = values.getString("code");
				String message = getString(R.string.weibosdk_demo_toast_auth_failed);
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
				Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG)
						.show();
			}

		}

		@Override
		public void onCancel() {
			Toast.makeText(LoginActivity.this,
					R.string.weibosdk_demo_toast_auth_canceled,
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(LoginActivity.this,
					"Auth exception : " + e.getMessage(), Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Formats the token's expiry time in milliseconds as yyyy/MM/dd HH:mm:ss and puts it with the
	 * token into the format string, adding a prefix when hasExisted is true.
	 */
	private void updateTokenView(boolean hasExisted) {
		String date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
				.format(new Date(
						mAccessToken.getExpiresTime()));
		String format = getString(R.string.weibosdk_demo_token_to_string_format_1);
		String message = String.format(format, mAccessToken.getToken(), date);
		if (hasExisted) {
			message = getString(R.string.weibosdk_demo_token_has_existed)
					+ "\n" + message;
		}
	}

	/**
	 * 微博 OpenAPI 回调接口。
	 */
	private RequestListener mListener = new RequestListener() {
		// Parses the Weibo user JSON; an empty response is ignored.
		@Override
		public void onComplete(String response) {
			if (!TextUtils.isEmpty(response)) {

				// 调用 User#parse 将JSON串解析成User对象
				User user = User.parse(response);
				// On a parsed user, logs in with the uid as both account and verifyData and the
				// screen name as username; otherwise the raw response is shown prefixed with "2:".
				if (user != null) {
					// 进行第三方登录,传递参数
					thirdLogin(mAccessToken.getUid().toString(),
							user.screen_name, 3, mAccessToken.getUid()
									.toString());

					// Saved so autoLogin can repeat a Weibo login with type "3".
					AppConfig.getInstance().setLastLoginUser_Weibo_UID(mAccessToken.getUid().toString());
					AppConfig.getInstance().setLastLoginUser_Weibo_UserName(user.screen_name.toString());
					AppConfig.getInstance().setLastLoginUser_Account_Type("3");
					AppConfig.getInstance().save();

				} else {
					Toast.makeText(LoginActivity.this, "2:" + response,
							Toast.LENGTH_LONG).show();
				}
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {

		}
	};

	/**
	 * 微信登录
	 */
	private void Login_WeChat() {
		// The toasts only warn; the auth request is still sent even when the app is missing or out
		// of date.
		String APP_ID = "YOUR_WECHAT_APP_ID";
		IWXAPI mIwxapi = WXAPIFactory.createWXAPI(this, APP_ID, false);
		if (!mIwxapi.isWXAppInstalled()) {
			Toast.makeText(this, "请先安装微信应用", Toast.LENGTH_SHORT).show();
		}
		if (!mIwxapi.isWXAppSupportAPI()) {// 是否需要更新
			Toast.makeText(this, "请先更新微信应用", Toast.LENGTH_SHORT).show();
		}
		// The app id must be registered with the WeChat API before sendReq.
		mIwxapi.registerApp(APP_ID);// 注册appID到微信
		SendAuth.Req req = new SendAuth.Req(); // 首先填充请求数据，再发送登录请求
		// Asks for user-info scope; state and transaction are sent with the request.
		req.scope = "snsapi_userinfo";
		req.state = "com.taltatix.android.babyone";
		req.transaction = APP_ID;
		// No result comes back here; the login continues only when WeChatLoginReceiver gets the
		// local broadcast.
		mIwxapi.sendReq(req);
	}

	// 更新微信登录账号的性别或者头像
	private void updateUserInfo_WithWeChat() {
		//本地数据库的相关信息
		int Sex_LoginUser = AppService.getInstance().getCurrentUser().sex;// 登录用户性别
		String Avatar_LoginUser = AppService.getInstance().getCurrentUser().avatar;// 登录头像地址

		//微信返回的相关信息
		String Sex_WeChatUser = AppConfig.getInstance().getLastLoginUser_WeChat_Sex();// 微信传回来的用户性别
		// Reads the last WeChat sex and avatar saved in AppConfig and compares them with the
		// server user; it runs for every login type, so values from an earlier WeChat login are
		// also used for other logins.
		String Avatar_WeChatUser = AppConfig.getInstance().getLastLoginUser_WeChat_HeadImg_Url();// 微信传回来的用户头像

		//处理性别
		if (!TextUtils.isEmpty(Sex_WeChatUser)) { // 如果不为空
			// Saved "1" maps to 1 and any other non-empty value to 0. For example, saved "2" with
			// the user's sex 1 sends 0 to the server and sets the local user to 0.
			int mInt_Sex = 0;
			if (Sex_WeChatUser.equals("1")) {
				mInt_Sex = 1;
			}
			if (mInt_Sex != Sex_LoginUser) {
				AppService.getInstance().updateUserSexAsync(mInt_Sex, null);
				AppService.getInstance().getCurrentUser().sex = mInt_Sex;
			}

		}
		
		//处理头像
		if (!TextUtils.isEmpty(Avatar_WeChatUser) && !TextUtils.isEmpty(Avatar_LoginUser)) {
			// The avatar is updated only when both URLs are non-empty and differ; the local user's
			// avatar field is not changed.
			if (!Avatar_WeChatUser.equals(Avatar_LoginUser)) {
				AppService.getInstance().updateUserAvatarAsync(Avatar_WeChatUser, null);
			}
		}
	}

	/**
	 * 微信登录成功回调通知
	 */
	class WeChatLoginReceiver extends BroadcastReceiver {

		/**
		 * The open id is read but not used; the unionid is used as both account and verifyData
		 * with type 2, and the nickname as username.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getStringExtra("openid");
			String nickname = intent.getStringExtra("nickname");

			String unionid = intent.getStringExtra("unionid");// 用于多个子平台用户统一性问题
			thirdLogin(unionid, nickname, 2, unionid);
		}

	}

}
