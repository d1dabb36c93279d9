package com.android.commonlib.protocol;

import com.android.commonlib.IAsyncComplete;

/**
 * WebView容器定义
 */
public interface IWebViewContainer {

    /**
     * 设置标题条的可见性
     * @param cmdSeq 命令顺序
     * @param visible 是否显示
     */
    void setTitleBarVisible(String cmdSeq, Boolean visible, IAsyncComplete<FunctionResult> callback);

    /**
     * 设置标题条的内容
     * @param cmdSeq 命令顺序
     * @param text 标题内容
     */
    void setTitleBarText(String cmdSeq, String text, IAsyncComplete<FunctionResult> callback);

    /**
     * 关闭自身容器,Activity对应着finish
     * @param cmdSeq 命令顺序
     */
    void close(String cmdSeq);
}
