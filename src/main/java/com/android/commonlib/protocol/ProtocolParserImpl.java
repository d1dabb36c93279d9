package com.android.commonlib.protocol;

import java.util.Map;

/**
 * 执行BabyOne标准协议
 */
public class ProtocolParserImpl implements IProtocolParser {
    private IProtocolFunction mFunctionImpl;
    private IProtocolPage mPageImpl;

    @Override
    public void setFunctionImpl(IProtocolFunction funcImpl) {
        this.mFunctionImpl = funcImpl;
    }

    @Override
    public void setPageImpl(IProtocolPage pageImpl) {
        this.mPageImpl = pageImpl;
    }

    @Override
    public ProtocolActioin parse(String str) {
        // One exception object serves every rejection below, so each one reports the full input
        // string.
        UnsupportedOperationException eNotSupport = new UnsupportedOperationException("不支持的协议格式：" + str);
        if (!ProtocolUtil.isProtocol(str)) {
            throw eNotSupport;
        }
        String pBody = str.substring("babyone://".length());
        int cIndex = pBody.indexOf('/');
        if (cIndex <= 0) {
            throw eNotSupport;
        }
        String actionName = pBody.substring(0, cIndex);
        String commandName;
        CommandArgument cmdArgs = null;
        int pIndex = pBody.indexOf('?');
        // Without a ?, the command runs with null arguments.
        if (pIndex < 0) {
            commandName = pBody.substring(cIndex + 1);
        } else {
            commandName = pBody.substring(cIndex + 1, pIndex);
            String argsStr = pBody.substring(pIndex + 1);
            Map<String, String> mapArgs = ProtocolUtil.urlParamsToMap(argsStr);
            cmdArgs = new CommandArgument(mapArgs);
        }
        ProtocolActioin seRetn;
        // Action names match ignoring case; anything but function or page is rejected.
        if (actionName.equalsIgnoreCase("function")) {
            seRetn = new FunctionAction(mFunctionImpl, mPageImpl, commandName, cmdArgs);
        } else if (actionName.equalsIgnoreCase("page")) {
            seRetn = new PageAction(mPageImpl, commandName, cmdArgs);
        } else {
            throw eNotSupport;
        }
        return seRetn;

    }

    /**
     * 执行协议指令
     * @param babyoneStr 待执行的BabyOne协议字符串
     */
    @Override
    public void execute(String babyoneStr) {
        // Any failure, including a rejected format, is only printed, so callers get no signal that
        // nothing ran.
        try {
            ProtocolActioin se = this.parse(babyoneStr);
            se.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
