// Stand-in written for this project, replacing the Alibaba IM SDK interface IYWContact.
package com.alibaba.mobileim.contact;

public interface IYWContact {
    String getUserId();

    String getAppKey();
}
