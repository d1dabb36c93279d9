/*
 * Host-side operations a web page can invoke through the babyone function protocol. FunctionAction
 * compares commandName with these constants ignoring case and calls the matching method. The
 * asynchronous methods report back through their callback, whose result is turned into a script
 * run via execJavascript.
 */
package com.android.commonlib.protocol;

import com.android.commonlib.IAsyncComplete;

import java.util.Map;

/**
 * BabyOne函数执行实现
 */
public interface IProtocolFunction extends IWebViewContainer {
    /**
     * 执行JavaScript脚本
     * @param jsScript 执行JavaScript脚本
     */
    void execJavascript(String jsScript);

    public static final String FUNCTION_GETCOMMANDS = "getCommands";// 获取所有的函数
    public static final String FUNCTION_GETPAGES = "getPages";// 获取所有的页面
    public static final String FUNCTION_SETTITLEBARVISIBLE = "setTitleBarVisible";// 设置标题条的可见性
    public static final String FUNCTION_CLOSE = "close";// 关闭
    public static final String FUNCTION_GETLOCATE = "getLocate";// 获取当前定位
    public static final String FUNCTION_SETWEBVIEWSIZE = "setWebViewSize";// 设置WebView的Size
    public static final String FUNCTION_OPEN = "open";// 打开连接(支持http://或https://或BabyOne协议)
    public static final String FUNCTION_INSTALLAPP = "installApp";// 安装应用
    public static final String FUNCTION_SUBMIT_PAY_ORDER = "submitPayOrder";// 提交支付订单

    void getLocate(String cmdSeq, IAsyncComplete<FunctionResult> callback);

    void installApp(String cmdSeq, String url, IAsyncComplete<FunctionResult> callback);

    void open(String cmdSeq, String uri, IAsyncComplete<FunctionResult> callback);

    void setWebViewSize(String cmdSeq, int width, int height, IAsyncComplete<FunctionResult> callback);

    /**
     * FunctionAction passes the command sequence as callbackId, the same value the other methods
     * receive as cmdSeq.
     */
    void submitPayOrder(String callbackId, int channelId, Map<String, String> channelParams, IAsyncComplete<FunctionResult> callback);

}
