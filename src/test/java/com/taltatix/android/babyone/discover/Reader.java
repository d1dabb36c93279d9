package com.taltatix.android.babyone.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.ApiResult;
import com.taltatix.android.babyone.TestServer;
import com.taltatix.android.babyone.TestServer.Reply;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.DiscoverCollectionData;
import com.taltatix.android.babyone.model.ResetPasswordSMSInfo;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/** Shared steps of the discover tests: a logged-in reader, favorites through AppService, waiting. */
final class Reader {
    private static int sNext;

    private Reader() {
    }

    /** Points the app at the test server and logs in a newly registered parent (as RegisterActivity, then LoginActivity). */
    static void logIn() throws Exception {
        TestServer.get();
        AppService.resetInstance();
        String mobile = "1370000" + String.format("%04d", (++sNext * 89 + (int) (System.nanoTime() % 9000)) % 10000);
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

    /** Adds or takes out one favorite, as the article page does. */
    static ApiResult toggleFavorite(long articleId) throws Exception {
        Reply<ApiResult> r = new Reply<>();
        AppService.getInstance().discoverFavoritesAsync(articleId, r);
        return r.await();
    }

    /** The logged-in reader's favorites, as the server has them. */
    static List<DiscoverCollectionData> favorites() throws Exception {
        Reply<ApiDataResult<List<DiscoverCollectionData>>> r = new Reply<>();
        AppService.getInstance().getDiscoverFavoritesListAsync(r);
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
