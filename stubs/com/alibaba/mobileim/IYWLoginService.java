// Stand-in written for this project, replacing the Alibaba IM SDK interface IYWLoginService.
package com.alibaba.mobileim;

import com.alibaba.mobileim.channel.event.IWxCallback;

public interface IYWLoginService {
    /** callback may be null; otherwise it hears onSuccess() or onError on the main thread. */
    void login(YWLoginParam param, IWxCallback callback);

    void logout(IWxCallback callback);
}
