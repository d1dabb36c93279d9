/*
 * Holds process-wide runtime state, namely the last selected group and three initialisation flags.
 * All of it is read and written through one lazily created shared instance. resetInstance drops
 * that instance, so the next getInstance starts again with a null group and all three flags false.
 */
package com.taltatix.android.babyone;

import java.security.acl.Group;

public class RuntimeConfig {
    private static RuntimeConfig mInstance = null;

    /**
     * These fields are volatile, so a value set on one thread is seen by reads on other threads.
     */
    private volatile Group mLastSelectedGroup;

    private volatile boolean mBeforeLoginInited = false;
    private volatile boolean mAfterLoginInited = false;
    private volatile boolean mMainInited = false;

    private RuntimeConfig() {
    }

    public static RuntimeConfig getInstance() {
        if (null == mInstance) {
            mInstance = new RuntimeConfig();
        }

        return mInstance;
    }

    public static void resetInstance() {
        mInstance = null;
    }

    public Group getLastSelectedGroup() {
        return mLastSelectedGroup;
    }

    public void setLastSelectedGroup(Group group) {
        this.mLastSelectedGroup = group;
    }

    public boolean getBeforeLoginInited() {
        return mBeforeLoginInited;
    }

    public void setBeforeLoginInited(boolean value) {
        mBeforeLoginInited = value;
    }

    public boolean getAfterLoginInited() {
        return mAfterLoginInited;
    }

    public void setAfterLoginInited(boolean value) {
        mAfterLoginInited = value;
    }

    public boolean getMainInited() {
        return mMainInited;
    }

    public void setMainInited(boolean value) {
        mMainInited = value;
    }
}
