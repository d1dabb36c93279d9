/*
 * Turns a babyone protocol string into an action and runs it; implementations need their function
 * and page handlers set before parse.
 */
package com.android.commonlib.protocol;

/**
 * 执行BabyOne标准协议
 */
public interface IProtocolParser {
    /**
     * 设置函数接口
     * @param funcImpl 函数接口
     */
    void setFunctionImpl(IProtocolFunction funcImpl);

    /**
     * 设置页面接口
     * @param pageImpl 页面接口
     */
    void setPageImpl(IProtocolPage pageImpl);

    /**
     * 分析命令字符串
     * @param babyoneStr 待执行的BabyOne协议字符串
     * @return 协议行为
     */
    ProtocolActioin parse(String babyoneStr);

    /**
     * 执行协议指令
     * @param babyoneStr 待执行的BabyOne协议字符串
     */
    void execute(String babyoneStr);

    class Factory {
        public static IProtocolParser newInstance() {
            // Only the page handler, the shared singleton, is set here; function commands also
            // need setFunctionImpl.
            IProtocolParser sp = new ProtocolParserImpl();
            sp.setPageImpl(IProtocolPage.Factory.getInstance());
            return sp;
        }
    }
}
