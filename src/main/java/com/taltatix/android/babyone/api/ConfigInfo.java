/*
 * JSON-mappable, Serializable holder of sessid, suid and updateInfo; updateInfo is transient, so
 * Java serialization skips it.
 */
package com.taltatix.android.babyone.api;

import com.android.commonlib.json.IJsonModel;
import com.taltatix.android.babyone.model.UpdateInfo;

import java.io.Serializable;

public class ConfigInfo implements IJsonModel, Serializable {
    private static final long serialVersionUID = 2605678687433731191L;
    public String sessid;
    public transient UpdateInfo updateInfo;
    public String suid;
}
