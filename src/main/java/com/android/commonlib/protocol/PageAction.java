/*
 * Protocol action that opens a page; execute passes the command name and arguments straight to the
 * page implementation's startPage.
 */
package com.android.commonlib.protocol;

/**
 * 打开页面
 */
public class PageAction extends ProtocolActioin {
    private IProtocolPage mPageImpl;

    public PageAction(IProtocolPage pageImpl, String cmdName, CommandArgument cmdArgs) {
        this.actionName = "page";
        this.mPageImpl = pageImpl;
        this.commandName = cmdName;
        this.commandArgs = cmdArgs;

    }

    @Override
    public void execute() {
        this.mPageImpl.startPage(this.commandName, this.commandArgs);
    }
}
