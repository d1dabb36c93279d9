// Stand-in written for this project, replacing the Alibaba IM SDK class YWContactFactory.
package com.alibaba.mobileim.contact;

public class YWContactFactory {

    public static IYWContact createAPPContact(final String userId, final String appKey) {
        return new IYWContact() {
            @Override
            public String getUserId() {
                return userId;
            }

            @Override
            public String getAppKey() {
                return appKey;
            }
        };
    }
}
