/*
 * Carries out a parsed function command from a web page and sends its result back as a JavaScript
 * call. execute matches commandName ignoring case. getCommands and getPages answer at once from
 * the static list or the page registry, while the other commands go to the IProtocolFunction with
 * this object as callback, so their results arrive later through onComplete. Both routes end in
 * invokeFunctionResult, which passes the command sequence and result text to
 * onBabyOneSchemeCallback in the page.
 */
package com.android.commonlib.protocol;

import android.util.Log;

import com.android.commonlib.IAsyncComplete;
import com.android.commonlib.json.JSONObjectExtensions;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 执行网页函数
 */
public class FunctionAction extends ProtocolActioin implements IAsyncComplete<FunctionResult> {
    public static final String TAG = FunctionAction.class.getSimpleName();
    /**
     * Fixed list reported by getCommands; the version numbers are only advertised, and execute
     * never checks them.
     */
    private static final CommandInfo[] mFunctionInfos;

    static {
        List<CommandInfo> lstFuncs = new LinkedList<CommandInfo>();
        lstFuncs.add(new CommandInfo(IProtocolFunction.FUNCTION_GETCOMMANDS, 1));
        lstFuncs.add(new CommandInfo(IProtocolFunction.FUNCTION_GETPAGES, 1));
        lstFuncs.add(new CommandInfo(IProtocolFunction.FUNCTION_SETTITLEBARVISIBLE, 1));
        lstFuncs.add(new CommandInfo(IProtocolFunction.FUNCTION_CLOSE, 1));
        lstFuncs.add(new CommandInfo(IProtocolFunction.FUNCTION_GETLOCATE, 1));
        lstFuncs.add(new CommandInfo(IProtocolFunction.FUNCTION_SETWEBVIEWSIZE, 1));
        lstFuncs.add(new CommandInfo(IProtocolFunction.FUNCTION_OPEN, 1));
        lstFuncs.add(new CommandInfo(IProtocolFunction.FUNCTION_INSTALLAPP, 1));
        lstFuncs.add(new CommandInfo(IProtocolFunction.FUNCTION_SUBMIT_PAY_ORDER, 3));
        mFunctionInfos = lstFuncs.toArray(new CommandInfo[lstFuncs.size()]);
    }

    private IProtocolFunction mFuncImpl;
    private IProtocolPage mPageImpl;

    public FunctionAction(IProtocolFunction funcImpl, IProtocolPage pageImpl, String cmdName, CommandArgument cmdArgs) {
        this.actionName = "function";
        this.mFuncImpl = funcImpl;
        this.mPageImpl = pageImpl;
        this.commandName = cmdName;
        this.commandArgs = cmdArgs;
    }

    @Override
    public void execute() {
        Log.d("babyone", "babyone function execute: commandName=" + this.commandName + ", commandArgs=(" + this.commandArgs + ")");
        // Every branch reads commandArgs, so the protocol string must include a query part; the
        // parser leaves commandArgs null without one.
        if (this.commandName.equalsIgnoreCase(IProtocolFunction.FUNCTION_GETCOMMANDS)) {
            JSONArray jaList = new JSONArray();
            for (CommandInfo ci : mFunctionInfos) {
                JSONObject jo = new JSONObject();
                JSONObjectExtensions.putOpt(jo, "cmdName", ci.commandName);
                JSONObjectExtensions.putOpt(jo, "cmdVer", ci.commandVersion);
                jaList.put(jo);
            }
            FunctionResult fr = new FunctionResult(0, null);
            fr.setArg("list", jaList);
            this.invokeFunctionResult(this.commandArgs.getCmdSeq(), fr);
        } else if (this.commandName.equalsIgnoreCase(IProtocolFunction.FUNCTION_GETPAGES)) {
            // Reports whatever the page implementation has registered, in the order its getPages
            // returns.
            CommandInfo[] pages = mPageImpl.getPages();
            JSONArray jaList = new JSONArray();
            for (CommandInfo ci : pages) {
                JSONObject jo = new JSONObject();
                JSONObjectExtensions.putOpt(jo, "pageName", ci.commandName);
                JSONObjectExtensions.putOpt(jo, "pageVer", ci.commandVersion);
                jaList.put(jo);
            }
            FunctionResult fr = new FunctionResult(0, null);
            fr.setArg("list", jaList);
            this.invokeFunctionResult(this.commandArgs.getCmdSeq(), fr);
        } else {
            if (this.commandName.equalsIgnoreCase(IProtocolFunction.FUNCTION_SETTITLEBARVISIBLE)) {
                boolean isVisible = this.commandArgs.getArg("isVisible", false);
                mFuncImpl.setTitleBarVisible(this.commandArgs.getCmdSeq(), isVisible, this);
            } else if (this.commandName.equalsIgnoreCase(IProtocolFunction.FUNCTION_CLOSE)) {
                // close passes no callback, so no result is sent back for it from here.
                this.mFuncImpl.close(this.commandArgs.getCmdSeq());
            } else if (this.commandName.equalsIgnoreCase(IProtocolFunction.FUNCTION_GETLOCATE)) {
                mFuncImpl.getLocate(this.commandArgs.getCmdSeq(), this);
            } else if (this.commandName.equalsIgnoreCase(IProtocolFunction.FUNCTION_SETWEBVIEWSIZE)) {
                // -2 is the value of Android's ViewGroup.LayoutParams.WRAP_CONTENT, used when
                // width or height is absent.
                final int ViewParams_WRAP_CONTENT = -2;
                int width = this.commandArgs.getArg("width", ViewParams_WRAP_CONTENT);
                int height = this.commandArgs.getArg("height", ViewParams_WRAP_CONTENT);
                mFuncImpl.setWebViewSize(this.commandArgs.getCmdSeq(), width, height, this);
            } else if (this.commandName.equalsIgnoreCase(IProtocolFunction.FUNCTION_OPEN)) {
                String uri = this.commandArgs.getArg("uri", "");
                // Web addresses go to the host. Babyone page strings are parsed again by a new
                // parser, which gets the shared page implementation but no function
                // implementation. Anything else is answered with code 1.
                if (uri.startsWith("http://") || uri.startsWith("https://")) {
                    mFuncImpl.open(this.commandArgs.getCmdSeq(), uri, this);
                } else if (ProtocolUtil.isProtocolPage(uri)) {
                    IProtocolParser.Factory.newInstance().execute(uri);
                } else {
                    FunctionResult fr = new FunctionResult(1, "不支持的uri: " + uri);
                    this.invokeFunctionResult(this.commandArgs.getCmdSeq(), fr);
                }
            } else if (this.commandName.equalsIgnoreCase(IProtocolFunction.FUNCTION_INSTALLAPP)) {
                String url = this.commandArgs.getArg("url", "");
                mFuncImpl.installApp(this.commandArgs.getCmdSeq(), url, this);
            } else if (this.commandName.equalsIgnoreCase(IProtocolFunction.FUNCTION_SUBMIT_PAY_ORDER)) {
                int channelId = this.commandArgs.getArg("channelId", 1);
                String channelParamsStr = this.commandArgs.getArg("channelParams", "");
                // channelParams arrives as a query-style string such as a=1&b=2 and is split into
                // a map; channelId defaults to 1.
                Map<String, String> channelParams = ProtocolUtil.urlParamsToMap(channelParamsStr);
                mFuncImpl.submitPayOrder(this.commandArgs.getCmdSeq(), channelId, channelParams, this);
            } else {
                // Unknown names are answered with code 3 rather than an exception.
                FunctionResult fr = new FunctionResult(3, "不支持的commandName: " + this.commandName);
                this.invokeFunctionResult(this.commandArgs.getCmdSeq(), fr);
            }
        }
    }

    /**
     * FUNCTION回调
     */
    private void invokeFunctionResult(String cmdSeq, FunctionResult rs) {
        // Nothing is sent when no function implementation was set. A null result gives an empty
        // second argument, e.g. onBabyOneSchemeCallback(5,).
        if (null != mFuncImpl) {
            String rsString = "";
            if (null != rs) {
                rsString = rs.getTextResults();
            }
            mFuncImpl.execJavascript("onBabyOneSchemeCallback(" + toScriptArgument(cmdSeq) + "," + rsString + ")");
        }
    }

    /**
     * 将命令顺序转换为JavaScript参数:整数原样输出,其余按字符串字面量输出
     */
    private static String toScriptArgument(String value) {
        // Examples: 42 and -3 pass through as numbers; 1.5 or abc become quoted string literals,
        // with JSONObject.quote escaping quotes and backslashes; null becomes the literal null.
        if (null == value) {
            return "null";
        }
        if (value.matches("-?\\d+")) {
            return value;
        }
        return JSONObject.quote(value);
    }

    @Override
    public void onComplete(FunctionResult result) {
        // Callback from IProtocolFunction; with null arguments there is no sequence to report, so
        // the result is dropped.
        if (null != this.commandArgs) {
            invokeFunctionResult(this.commandArgs.getCmdSeq(), result);
        }
    }
}
