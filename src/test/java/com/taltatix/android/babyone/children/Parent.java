/*
 * Helpers for the children tests that call AppService against the test server and block on each
 * asynchronous call through a Reply until its callback delivers the result. logIn must run first
 * in a test, because the other helpers call AppService.getInstance and act for whichever parent is
 * logged in.
 */
package com.taltatix.android.babyone.children;

import static org.junit.Assert.assertEquals;


import com.android.commonlib.ApiDataResult;
import com.android.commonlib.ApiResult;
import com.taltatix.android.babyone.TestServer;
import com.taltatix.android.babyone.TestServer.Reply;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.ChildInfo;

import java.util.List;

/** Shared steps of the children and media tests: a logged-in parent, children made through AppService, waiting. */
final class Parent {

    private Parent() {
    }

    /** Points the app at the test server and logs in a newly registered parent (as RegisterActivity, then LoginActivity). */
    static void logIn() throws Exception {
        TestServer.get();
        AppService.resetInstance();
        String mobile = TestServer.register();
        TestServer.logIn(mobile);
    }

    static ApiResult addChild(String name, int sex, String birthday, String weight) throws Exception {
        Reply<ApiResult> r = new Reply<>();
        // The five empty strings fill the remaining child fields. The result is returned
        // unchecked, so a test can also assert on a refused child.
        AppService.getInstance().addChildInfoAsync(name, sex, birthday, weight, "", "", "", "", "", r);
        return r.await();
    }

    /** The logged-in parent's children, as the server has them. */
    static List<ChildInfo> children() throws Exception {
        Reply<ApiDataResult<List<ChildInfo>>> r = new Reply<>();
        AppService.getInstance().getChildInfoInfoAsync(r);
        // A failed fetch stops the test here instead of returning an empty list that could pass a
        // later check.
        assertEquals(0, r.await().resultCode);
        return r.value.get().data;
    }

}
