package com.taltatix.android.babyone.children;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.ApiResult;
import com.taltatix.android.babyone.TestServer;
import com.taltatix.android.babyone.TestServer.Reply;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.ChildInfo;
import com.taltatix.android.babyone.model.ResetPasswordSMSInfo;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/** Shared steps of the children and media tests: a logged-in parent, children made through AppService, waiting. */
final class Parent {
    private static int sNext;

    private Parent() {
    }

    /** Points the app at the test server and logs in a newly registered parent (as RegisterActivity, then LoginActivity). */
    static void logIn() throws Exception {
        TestServer.get();
        AppService.resetInstance();
        String mobile = "1390000" + String.format("%04d", (++sNext * 97 + (int) (System.nanoTime() % 9000)) % 10000);
        Reply<ApiDataResult<ResetPasswordSMSInfo>> sms = new Reply<>();
        AppService.getInstance().getResetPasswordSmsAsync(mobile, sms);
        ResetPasswordSMSInfo info = sms.await().data;
        Reply<ApiResult> reg = new Reply<>();
        AppService.getInstance().registerAccountWithMobileAsync(mobile, "secret", info.sms_code, info.sms_data, reg);
        assertEquals(0, reg.await().resultCode);
        Reply<ApiResult> login = new Reply<>();
        AppService.getInstance().loginAsync(mobile, "secret", true, 120.1, 30.2, login);
        assertEquals(0, login.await().resultCode);
    }

    static ApiResult addChild(String name, int sex, String birthday, String weight) throws Exception {
        Reply<ApiResult> r = new Reply<>();
        AppService.getInstance().addChildInfoAsync(name, sex, birthday, weight, "", "", "", "", "", r);
        return r.await();
    }

    /** The logged-in parent's children, as the server has them. */
    static List<ChildInfo> children() throws Exception {
        Reply<ApiDataResult<List<ChildInfo>>> r = new Reply<>();
        AppService.getInstance().getChildInfoInfoAsync(r);
        assertEquals(0, r.await().resultCode);
        return r.value.get().data;
    }

    /** Runs the main looper (and its frames) until the condition holds, for at most 10 s. */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
    }
}
