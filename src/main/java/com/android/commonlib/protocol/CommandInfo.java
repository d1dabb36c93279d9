/*
 * Holds a command or page name with its version number, used for function lists and registered
 * pages.
 */
package com.android.commonlib.protocol;

/**
 * 页面、或函数信息
 */
public class CommandInfo {
    /**
     * 指令名称
     */
    public String commandName;
    /**
     * 指令版本
     */
    public int commandVersion;

    public CommandInfo() {
    }

    public CommandInfo(String cmdName, int cmdVer) {
        this.commandName = cmdName;
        this.commandVersion = cmdVer;
    }
}
