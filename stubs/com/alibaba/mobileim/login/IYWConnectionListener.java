// Stand-in written for this project, replacing the Alibaba IM SDK interface IYWConnectionListener.
package com.alibaba.mobileim.login;

public interface IYWConnectionListener {
    /** The account logged in (main thread). */
    void onConnected();

    /** The account logged out (main thread). */
    void onDisconnected();
}
