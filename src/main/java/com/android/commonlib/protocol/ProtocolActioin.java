/*
 * Base for parsed protocol commands; the parser fills the three fields, then callers run execute.
 */
package com.android.commonlib.protocol;

/**
 * 协议行为
 */
public abstract class ProtocolActioin {
    /**
     * 解释器行为
     */
    public String actionName;
    /**
     * 指令名称
     */
    public String commandName;
    /**
     * 指令参数
     */
    public CommandArgument commandArgs;

    public abstract void execute();
}
