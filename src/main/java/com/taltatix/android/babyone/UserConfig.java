/*
 * A per-user settings file, named from the logged-in user's id, that stores the contact version
 * and the last selected group id. Both values are longs that read as 0 when unset. One shared
 * instance is built lazily for whoever is logged in.
 */
package com.taltatix.android.babyone;

import com.android.commonlib.ConfigFileBase;
import com.taltatix.android.babyone.api.AppService;

public class UserConfig extends ConfigFileBase {
    private final String CONTACT_VERSION = "contact_version";
    private static final String LAST_SELECTED_GROUP_ID = "last_selected_group_id";

    long mUserId;

    /**
     * Made for the logged-in user on the first getCurrentUserInstance, until resetInstance.
     */
    static UserConfig mInstance = null;

    private UserConfig(long userId) {
        // The id is set before init() so that getConfigFilePath already has it; for uid 42 the
        // file is user_config_42.
        this.mUserId = userId;

        init();
    }

    public static UserConfig getCurrentUserInstance() {
        AppService appService = AppService.getInstance();
        // Like UserDbService: null while nobody is logged in.
        if (mInstance == null && appService.isLogined()) {
            mInstance = new UserConfig(appService.getCurrentUser().uid);
        }
        // Once made, the same instance is returned even if another user logs in, so resetInstance
        // has to run when the user changes.
        return mInstance;
    }

    public static void resetInstance() {
        mInstance = null;
    }

    @Override
    protected String getConfigFilePath() {
        return "user_config_" + mUserId;
    }

    public long getContactVersion() {
        return getProperty(CONTACT_VERSION, 0L);
    }

    public void setContactVersion(long value) {
        setProperty(CONTACT_VERSION, value);
    }

    public long getLastSelectedGroupId() {
        return getProperty(LAST_SELECTED_GROUP_ID, 0L);
    }

    public void setLastSelectedGroupId(long groupId) {
        setProperty(LAST_SELECTED_GROUP_ID, groupId);
    }
}
