/*
 * Robolectric tests that drive the login screen and the screens it opens by clicking and typing in
 * their views, against the shared test server. Each test checks which screens the clicks start and
 * what state is left in AppService and AppConfig. Every test begins with Start.freshApp and ends
 * with Start.closeAll, so accounts, logins and open screens do not carry over from one test to the
 * next. Robolectric does not pass a finished screen's result back by itself, so results are handed
 * over with receiveResult or callOnActivityResult. Third-party sign-ins take the identity set by a
 * setTestIdentity call made just before the click, and server switches such as maintenance are
 * reset in finally blocks.
 */
package com.taltatix.android.babyone.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import appserver.HubApi;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.taltatix.android.babyone.AppConfig;
import com.taltatix.android.babyone.TestServer;
import com.taltatix.android.babyone.activity.ActiveAccountActivity;
import com.taltatix.android.babyone.activity.LoginActivity;
import com.taltatix.android.babyone.activity.MainActivity;
import com.taltatix.android.babyone.activity.RegisterActivity;
import com.taltatix.android.babyone.activity.RegisterProtocolActivity;
import com.taltatix.android.babyone.activity.ResetPasswordActivity;
import com.taltatix.android.babyone.activity.ServerMaintenanceActivity;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.babyone.R;
import com.taltatix.babyone.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;

/** Login, registration and account recovery, through LoginActivity and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void freshApp() throws Exception {
        // Every test starts from a reset app and makes the accounts it needs with Start.newUser or
        // Start.freshMobile, so no test relies on accounts made by another.
        Start.freshApp();
    }

    @After
    public void closeAll() {
        // Runs even when an assertion failed, so the next test never starts with screens from this
        // one still open.
        Start.closeAll();
    }

    /** Log in with mobile and password; the next cold start logs in by itself. */
    @Test
    public void logInAndAutoLoginOnSecondStart() throws Exception {
        // Start.newUser returns the mobile of an account that already exists on the server, and
        // logInThroughScreen uses it to log in through the real login screen.
        String mobile = Start.newUser();
        Start.logInThroughScreen(mobile);
        assertEquals(mobile, AppService.getInstance().getCurrentUser().mobile);
        assertEquals(mobile, AppConfig.getInstance().getLastLoginUserName());
        // "0" is the account type a mobile-and-password login leaves behind. Third-party logins
        // are remembered under their own keys instead: the QQ open ID, the WeChat union ID and the
        // Weibo UID.
        assertEquals("0", AppConfig.getInstance().getLastLoginUser_Account_Type());

        // Dropping the AppService instance loses the in-memory login, while AppConfig keeps the
        // last account. This is what a cold start looks like, so the new login screen has to fill
        // in the account and carry on by itself.
        AppService.resetInstance();
        LoginActivity again = Start.loginScreen();
        assertEquals(mobile, Start.text(again, R.id.mEdt_Account));
        // Nothing is clicked here. The main screen is started from the remembered login, and the
        // login screen finishes so it does not stay behind the main screen.
        Intent next = Start.started(again, "auto-login");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    /** Rules: an empty field, a wrong password and an unknown mobile keep the user on the login screen. */
    @Test
    public void refusedLogins() throws Exception {
        String mobile = Start.newUser();
        LoginActivity login = Start.loginScreen();
        // Only the account is typed and the password stays empty, so the first refusal is the
        // empty-field toast and no request is needed for it.
        Start.type(login, R.id.mEdt_Account, mobile);
        Start.click(login, R.id.mBtn_Login);
        Start.toastSays("账号和密码不能为空");

        // The account typed earlier stays in its field, so this attempt pairs a real account with
        // a wrong password.
        Start.type(login, R.id.mEdt_Password, "wrong1");
        Start.click(login, R.id.mBtn_Login);
        Start.toastSays("密码错误");

        // A mobile that nobody registered, used with the correct password, leaves only the
        // unknown-account case.
        Start.type(login, R.id.mEdt_Account, Start.freshMobile());
        Start.type(login, R.id.mEdt_Password, Start.PASSWORD);
        Start.click(login, R.id.mBtn_Login);
        Start.toastSays("账号不存在");
        // None of the three attempts may open another screen or leave a logged-in user behind.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        assertTrue(!AppService.getInstance().isLogined());
    }

    /** QQ, WeChat and Weibo sign-ins make new, not yet activated accounts named after the user there. */
    @Test
    public void logInWithQqWeChatAndWeibo() throws Exception {
        LoginActivity login = Start.loginScreen();
        // One fresh mobile serves as a unique suffix for all three providers, so every run signs
        // in accounts the server has not seen before. The "qq", "wx" and "union" prefixes keep the
        // IDs apart, and Weibo uses the bare value.
        String id = Start.freshMobile();

        // Sets the identity that the next QQ click signs in with. The nickname becomes the
        // username, and the open ID is saved as the last QQ login.
        Tencent.setTestIdentity("qq" + id, "qq-token", "QQ妈妈");
        Start.click(login, R.id.mIv_QQ);
        // A third-party account the server has never seen goes to the activation screen, not to
        // the main screen.
        assertEquals(ActiveAccountActivity.class.getName(), Start.started(login, "QQ login").getComponent().getClassName());
        assertEquals("QQ妈妈", AppService.getInstance().getCurrentUser().username);
        assertEquals("qq" + id, AppConfig.getInstance().getLastLoginUser_QQ_OpenID());

        // For WeChat it is the union ID, not the open ID, that is saved as the last login.
        WXAPIFactory.setTestIdentity("wx" + id, "union" + id, "微信爸爸", "1", "");
        Start.click(login, R.id.mIv_WeChat);
        Intent wechat = Start.started(login, "WeChat's answer");
        assertEquals(WXEntryActivity.class.getName(), wechat.getComponent().getClassName());
        // Opening WXEntryActivity with the intent the login screen sent stands for WeChat's
        // answer. That screen finishes at once, and the start of the activation screen is then
        // expected from the login screen.
        Activity entry = Start.open(WXEntryActivity.class, wechat);
        assertTrue(entry.isFinishing());
        assertEquals(ActiveAccountActivity.class.getName(), Start.started(login, "WeChat login").getComponent().getClassName());
        assertEquals("微信爸爸", AppService.getInstance().getCurrentUser().username);
        assertEquals("union" + id, AppConfig.getInstance().getLastLoginUser_WeChat_Unionid());

        // The Weibo UID is saved exactly as given, with no prefix added.
        SsoHandler.setTestIdentity(id, "weibo-token", "微博宝妈");
        Start.click(login, R.id.mIv_WeiBo);
        assertEquals(ActiveAccountActivity.class.getName(), Start.started(login, "Weibo login").getComponent().getClassName());
        assertEquals("微博宝妈", AppService.getInstance().getCurrentUser().username);
        assertEquals(id, AppConfig.getInstance().getLastLoginUser_Weibo_UID());
    }

    /** A login while the server is under maintenance opens the maintenance page instead of the main screen. */
    @Test
    public void serverUnderMaintenance() throws Exception {
        // The account is created before maintenance is switched on, so the maintenance flag is the
        // only thing that changes how the login turns out.
        String mobile = Start.newUser();
        // Switched off again in the finally block, so later tests on the same server are not sent
        // to the maintenance page even if an assertion here fails.
        HubApi.setServerMaintenance(TestServer.get(), true);
        try {
            LoginActivity login = Start.loginScreen();
            Start.type(login, R.id.mEdt_Account, mobile);
            Start.type(login, R.id.mEdt_Password, Start.PASSWORD);
            Start.click(login, R.id.mBtn_Login);
            // Correct credentials still lead to the maintenance page instead of the main screen.
            Intent page = Start.started(login, "the maintenance page");
            assertEquals(ServerMaintenanceActivity.class.getName(), page.getComponent().getClassName());
            Activity maintenance = Start.open(ServerMaintenanceActivity.class, page);
            // The maintenance page's title bar shows the app name from the chat library's
            // resources.
            assertEquals(maintenance.getString(com.android.chatlib.R.string.app_name), Start.text(maintenance, com.android.chatlib.R.id.mTv_TitleBarTitle));
        } finally {
            HubApi.setServerMaintenance(TestServer.get(), false);
        }
    }

    /** Register with the SMS code (after reading the protocol); the login screen then logs the new account in. */
    @Test
    public void registerWithSmsCode() throws Exception {
        LoginActivity login = Start.loginScreen();
        Start.click(login, R.id.mTv_Register);
        // Register is started for a result. The test keeps that request so it can later hand back
        // the result with the same intent.
        ShadowActivity.IntentForResult open = Start.startedForResult(login);
        // Pins the request code the login screen starts register with. The login screen gets this
        // code back in onActivityResult together with register's answer.
        assertEquals(11022, open.requestCode);
        RegisterActivity register = Start.open(RegisterActivity.class, open.intent);

        Start.click(register, R.id.mTv_Register_Protocol);
        // The protocol is opened with a plain start, not for a result, and is only read.
        Activity protocol = Start.open(RegisterProtocolActivity.class, Start.started(register, "the protocol"));
        assertTrue(Start.text(protocol, R.id.mEdt_Content).startsWith("宝宝医用户注册协议"));

        String mobile = Start.freshMobile();
        Start.type(register, R.id.mEdt_Mobile, mobile);
        Start.click(register, R.id.mBtn_GetSmsCode);
        final EditText code = (EditText) register.findViewById(R.id.mEdt_SmsCode);
        // No code is typed by hand. The field fills itself with six characters, and the next check
        // makes sure they match the code the server recorded for this mobile.
        TestServer.waitFor("the SMS code", () -> code.getText().length() == 6);
        assertEquals(TestServer.get().lastSmsCode(mobile), code.getText().toString());
        Start.type(register, R.id.mEdt_Password, Start.PASSWORD);
        Start.click(register, R.id.mBtn_Commit);
        // Register finishing means the commit succeeded. Its result code and intent are read only
        // after it has finished.
        TestServer.waitFor("registered", register::isFinishing);

        // Hands register's result to the login screen, as Android would when register closes. The
        // login screen then logs the new account in with no further click.
        shadowOf(login).receiveResult(open.intent, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        assertEquals(MainActivity.class.getName(), Start.started(login, "the main screen").getComponent().getClassName());
        assertEquals(mobile, AppService.getInstance().getCurrentUser().mobile);
    }

    /** Rules: no mobile, a mobile already registered, a wrong SMS code. */
    @Test
    public void refusedRegistrations() throws Exception {
        String taken = Start.newUser();
        // Opened directly rather than from the login screen, because only the refusals are tested
        // here.
        RegisterActivity register = Start.open(RegisterActivity.class);
        Start.click(register, R.id.mBtn_GetSmsCode);
        Start.toastSays("请输入手机号");

        Start.type(register, R.id.mEdt_Mobile, taken);
        // A mobile that is already registered is refused before any code is sent.
        Start.click(register, R.id.mBtn_GetSmsCode);
        Start.toastSays("该手机号已注册");

        String mobile = Start.freshMobile();
        Start.type(register, R.id.mEdt_Mobile, mobile);
        Start.click(register, R.id.mBtn_GetSmsCode);
        // Waits until the server has recorded a code for this mobile, so a code that differs from
        // it can be chosen.
        TestServer.waitFor("the SMS code", () -> TestServer.get().lastSmsCode(mobile) != null);
        // Picks a code certain to be wrong: if the server sent 123456, the test uses 654321,
        // otherwise 123456.
        String wrong = TestServer.get().lastSmsCode(mobile).equals("123456") ? "654321" : "123456";
        // The screen fills in the received code by itself. Waiting for that first keeps the late
        // fill from overwriting the wrong code typed next.
        TestServer.waitFor("the code filled in", () -> Start.text(register, R.id.mEdt_SmsCode).length() == 6);
        Start.type(register, R.id.mEdt_SmsCode, wrong);
        Start.type(register, R.id.mEdt_Password, Start.PASSWORD);
        Start.click(register, R.id.mBtn_Commit);
        Start.toastSays("提交失败：验证码错误");
        // A refused commit leaves the register screen open.
        assertTrue(!register.isFinishing());
    }

    /** Reset a forgotten password with the SMS code; the login screen gets the account back and the new password works. */
    @Test
    public void resetForgottenPassword() throws Exception {
        String mobile = Start.newUser();
        LoginActivity login = Start.loginScreen();
        // The mobile typed on the login screen before asking for help is carried over to the reset
        // screen's mobile field.
        Start.type(login, R.id.mEdt_Account, mobile);
        Start.click(login, R.id.mTv_LoginProblem);
        ShadowActivity.IntentForResult open = Start.startedForResult(login);
        assertEquals(11038, open.requestCode);
        ResetPasswordActivity reset = Start.open(ResetPasswordActivity.class, open.intent);
        assertEquals(mobile, Start.text(reset, R.id.mEdt_Mobile));

        Start.click(reset, R.id.mBtn_GetSmsCode);
        // Here too the code fills itself in. The test only sets the new password.
        TestServer.waitFor("the SMS code", () -> Start.text(reset, R.id.mEdt_SmsCode).length() == 6);
        Start.type(reset, R.id.mEdt_Password, "newpass1");
        Start.click(reset, R.id.mBtn_Commit);
        TestServer.waitFor("reset", reset::isFinishing);

        // Delivering the reset result puts the account back on the login screen and empties the
        // password field, so the new password has to be typed.
        shadowOf(login).receiveResult(open.intent, shadowOf(reset).getResultCode(), shadowOf(reset).getResultIntent());
        assertEquals(mobile, Start.text(login, R.id.mEdt_Account));
        assertEquals("", Start.text(login, R.id.mEdt_Password));
        Start.type(login, R.id.mEdt_Password, "newpass1");
        Start.click(login, R.id.mBtn_Login);
        assertEquals(MainActivity.class.getName(), Start.started(login, "the main screen").getComponent().getClassName());

        // Opened without the login screen's intent, so the mobile field is filled in by hand.
        ResetPasswordActivity unknown = Start.open(ResetPasswordActivity.class);
        Start.type(unknown, R.id.mEdt_Mobile, Start.freshMobile());
        Start.click(unknown, R.id.mBtn_GetSmsCode);
        // A mobile that is not registered is refused before any SMS is sent.
        Start.toastSays("该手机号尚未注册");
    }

    /** A new QQ account binds a mobile and a password and is logged in with them; the next QQ login goes to the main screen. */
    @Test
    public void activateANewThirdPartyAccount() throws Exception {
        LoginActivity login = Start.loginScreen();
        String mobile = Start.freshMobile();
        Tencent.setTestIdentity("qq" + mobile, "qq-token", "QQ奶奶");
        Start.click(login, R.id.mIv_QQ);
        // The first QQ login with this identity leads to the activation screen.
        ActiveAccountActivity active = Start.open(ActiveAccountActivity.class, Start.started(login, "activation"));

        // The fresh mobile inside the QQ open ID is also the mobile that gets bound, so it becomes
        // the account's mobile.
        Start.type(active, R.id.mEdt_Mobile, mobile);
        Start.click(active, R.id.mBtn_GetSmsCode);
        TestServer.waitFor("the SMS code", () -> Start.text(active, R.id.mEdt_SmsCode).length() == 6);
        Start.type(active, R.id.mEdt_Password, Start.PASSWORD);
        Start.click(active, R.id.mBtn_Commit);
        TestServer.waitFor("activated", active::isFinishing);
        // The activation result carries the bound mobile under RESULT_DATA_ACCOUNT. The login
        // screen then logs in with it, as the next checks show.
        assertEquals(mobile, shadowOf(active).getResultIntent().getStringExtra(ActiveAccountActivity.RESULT_DATA_ACCOUNT));
        // as the login screen gets it when it started the activation for its result
        shadowOf(login).callOnActivityResult(LoginActivity.RESULT_CODE_ACTIVITE, Activity.RESULT_OK, shadowOf(active).getResultIntent());
        assertEquals(MainActivity.class.getName(), Start.started(login, "the main screen").getComponent().getClassName());
        assertEquals(mobile, AppService.getInstance().getCurrentUser().mobile);

        Start.drainStarts();
        // With EXTRA_CODE_AUTO_LOGIN set to 1, the login screen does not log in by itself
        // (MainTest's logout test shows the same). That way the QQ click below is what logs in.
        LoginActivity again = Start.open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra(LoginActivity.EXTRA_CODE_AUTO_LOGIN, 1));
        // The same identity as before, so the server sees the account that was just activated.
        Tencent.setTestIdentity("qq" + mobile, "qq-token", "QQ奶奶");
        Start.click(again, R.id.mIv_QQ);
        // An account that is already activated skips activation and goes straight to the main
        // screen.
        assertEquals(MainActivity.class.getName(), Start.started(again, "the main screen").getComponent().getClassName());
        assertEquals(mobile, AppService.getInstance().getCurrentUser().mobile);
    }
}
