/*
 * Drives registration, login, session restore and user lookup through the AppService singleton
 * against the in-process test server, and checks that AppConfig values come back from storage.
 * Each test starts with TestServer.get() and a reset AppService, so no session from an earlier
 * test carries over. The register and login helpers wrap each async call in a Reply and block on
 * await(), so every step has finished before the next assertion runs. Each test also takes a new
 * mobile, because the server refuses one that is already taken.
 */
package com.taltatix.android.babyone.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.ApiResult;
import com.android.commonlib.location.MapLocation;
import com.android.commonlib.model.User;
import com.taltatix.android.babyone.AppConfig;
import com.taltatix.android.babyone.TestServer;
import com.taltatix.android.babyone.TestServer.Reply;
import com.taltatix.android.babyone.model.ResetPasswordSMSInfo;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The account jobs through AppService, as the screens call it, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Static, so it keeps counting across every test in this class; it is the part of each new
     * mobile that grows by one per call.
     */
    private static int sNext;

    @Before
    public void pointAtServer() {
        // The server comes first, then the singleton is dropped, so the AppService built next has
        // no logged-in user left from another test.
        TestServer.get();
        AppService.resetInstance();
    }

    private static String newMobile() {
        // The four-digit suffix is ++sNext plus nanoTime mod 5000; for example, sNext 1 and a
        // remainder of 123 give 124, so the mobile is 13800000124. The time part lets numbers
        // differ between runs that share one server.
        return "1380000" + String.format("%04d", ++sNext + (int) (System.nanoTime() % 5000));
    }

    /** Registers the mobile the way RegisterActivity does: SMS code first, then the account. */
    private static ApiResult register(String mobile, String password, boolean rightCode) throws Exception {
        // The SMS step has to come first: its reply carries the sms_code and sms_data that the
        // registration call sends back.
        Reply<ApiDataResult<ResetPasswordSMSInfo>> sms = new Reply<>();
        AppService.getInstance().getResetPasswordSmsAsync(mobile, sms);
        ResetPasswordSMSInfo info = sms.await().data;
        Reply<ApiResult> reg = new Reply<>();
        // A wrong code is sent as the fixed 000000; the test relies on the server refusing it.
        AppService.getInstance().registerAccountWithMobileAsync(mobile, password,
                rightCode ? info.sms_code : "000000", info.sms_data, reg);
        return reg.await();
    }

    private static ApiResult login(String account, String password) throws Exception {
        Reply<ApiResult> login = new Reply<>();
        // Besides the reply, a successful login leaves the user as the service's current user,
        // which isLogined and getCurrentUser then read.
        AppService.getInstance().loginAsync(account, password, true, 120.1, 30.2, login);
        return login.await();
    }

    @Test
    public void registerThenLogInAndReadTheUserBack() throws Exception {
        String mobile = newMobile();
        // The refused attempt comes first, so the mobile is still free for the registration with
        // the right code. Each register call asks for a new SMS.
        assertNotEquals("a wrong SMS code is refused", 0, register(mobile, "secret1", false).resultCode);
        assertEquals(0, register(mobile, "secret1", true).resultCode);

        // A correct code does not help once the mobile is registered; the refusal must also carry
        // a message.
        ApiResult taken = register(mobile, "other", true);
        assertNotEquals("a taken mobile is refused", 0, taken.resultCode);
        assertFalse(taken.resultMsg.isEmpty());

        // A failed login must not leave a session behind, whatever earlier calls did.
        ApiResult wrong = login(mobile, "wrong");
        assertNotEquals(0, wrong.resultCode);
        assertFalse(AppService.getInstance().isLogined());

        assertEquals(0, login(mobile, "secret1").resultCode);
        assertTrue(AppService.getInstance().isLogined());
        assertEquals(mobile, AppService.getInstance().getCurrentUser().mobile);

        Reply<ApiDataResult<User>> me = new Reply<>();
        AppService.getInstance().getUserInfoAsync(me);
        // getUserInfoAsync has no account argument; it answers for the session the login just
        // made.
        assertEquals(mobile, me.await().data.mobile);
    }

    @Test
    public void theSessionSurvivesANewServiceInstance() throws Exception {
        String mobile = newMobile();
        assertEquals(0, register(mobile, "secret2", true).resultCode);
        assertEquals(0, login(mobile, "secret2").resultCode);
        // Saved so the session read back after the reset can be matched to this exact user.
        long uid = AppService.getInstance().getCurrentUser().uid;

        // As after a restart of the app: the session is read back from its file.
        AppService.resetInstance();
        AppService again = AppService.getInstance();
        // No login call follows the reset, so isLogined being true shows the new instance loaded
        // the stored session itself.
        assertTrue(again.isLogined());
        assertEquals(uid, again.getCurrentUser().uid);
        Reply<ApiDataResult<User>> me = new Reply<>();
        again.getUserInfoAsync(me);
        assertEquals(0, me.await().resultCode);
        // await() has already delivered the reply, so value.get() reads that same result without
        // waiting again.
        assertEquals(mobile, me.value.get().data.mobile);

        // A session the server doesn't know is refused.
        again.getCurrentUser().verify_code = "stale";
        // verify_code is changed on the object that getCurrentUser returns, so the next request
        // goes out with it unchanged by any login; the server must then refuse it.
        Reply<ApiDataResult<User>> refused = new Reply<>();
        again.getUserInfoAsync(refused);
        assertNotEquals(0, refused.await().resultCode);
    }

    @Test
    public void appConfigValuesSurviveSaveAndAFreshRead() throws Exception {
        // Each test has its own application; the singleton of an earlier test must not be reused.
        Field instance = AppConfig.class.getDeclaredField("mInstance");
        // mInstance is private and static, so it is opened by reflection. Setting it to null makes
        // the next getInstance build a new object.
        instance.setAccessible(true);
        instance.set(null, null);
        AppConfig config = AppConfig.getInstance();
        config.setLastLoginUserName("13800001111");
        config.setLastLoginUser_Account_Type("0");
        MapLocation here = new MapLocation();
        here.longitude = 120.15507;
        here.latitude = 30.274085;
        here.city_name = "杭州";
        config.setLastLoginUserLocation(here);
        config.setAlerting(false);
        // save() writes the values out. The second clear then shows they come back from storage,
        // not from the object still in memory.
        config.save();

        instance.set(null, null);
        AppConfig fresh = AppConfig.getInstance();
        assertNotNull(fresh);
        assertEquals("13800001111", fresh.getLastLoginUserName());
        assertEquals("0", fresh.getLastLoginUser_Account_Type());
        // A delta of 0 demands the exact double that was stored.
        assertEquals(120.15507, fresh.getLastLoginUserLongitude(), 0);
        assertEquals("杭州", fresh.getLastLoginUserCityName());
        assertFalse(fresh.getAlerting());
        // setVibrate is never called here, so this reads the value a fresh config starts with.
        assertTrue("untouched values keep their defaults", fresh.getVibrate());
        // Reads the per-user first-login flag for the name saved above, after the reload.
        assertFalse(fresh.getUserIsFirstLogin("13800001111"));
    }
}
