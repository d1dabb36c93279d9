/*
 * Holds the static steps the discover tests share: logging in a fresh reader through the test
 * server and AppService, and calling the favorites endpoints synchronously by waiting on a
 * TestServer.Reply.
 */
package com.taltatix.android.babyone.discover;

import static org.junit.Assert.assertEquals;


import com.android.commonlib.ApiDataResult;
import com.android.commonlib.ApiResult;
import com.taltatix.android.babyone.TestServer;
import com.taltatix.android.babyone.TestServer.Reply;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.DiscoverCollectionData;

import java.util.List;

/** Shared steps of the discover tests: a logged-in reader, favorites through AppService, waiting. */
final class Reader {

    /**
     * Only static helpers, so no instances are made.
     */
    private Reader() {
    }

    /** Points the app at the test server and logs in a newly registered parent (as RegisterActivity, then LoginActivity). */
    static void logIn() throws Exception {
        TestServer.get();
        // The test server is obtained before AppService is reset, and the mobile that register
        // returns is the one logged in.
        AppService.resetInstance();
        String mobile = TestServer.register();
        TestServer.logIn(mobile);
    }

    /** Adds or takes out one favorite, as the article page does. */
    static ApiResult toggleFavorite(long articleId) throws Exception {
        Reply<ApiResult> r = new Reply<>();
        // The ApiResult is returned as is, failure included; callers check resultCode, 0 meaning
        // success.
        AppService.getInstance().discoverFavoritesAsync(articleId, r);
        return r.await();
    }

    /** The logged-in reader's favorites, as the server has them. */
    static List<DiscoverCollectionData> favorites() throws Exception {
        Reply<ApiDataResult<List<DiscoverCollectionData>>> r = new Reply<>();
        AppService.getInstance().getDiscoverFavoritesListAsync(r);
        // A failed request fails the calling test here, so callers only ever get the data of a
        // successful answer. await has already filled r.value, which the next line reads.
        assertEquals(0, r.await().resultCode);
        return r.value.get().data;
    }

}
