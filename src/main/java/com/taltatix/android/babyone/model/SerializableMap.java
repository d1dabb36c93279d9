/*
 * Wraps a String-to-Object map in a Serializable holder so it can travel as an Intent extra;
 * serialization succeeds only when the map and all its values are serializable themselves.
 */
package com.taltatix.android.babyone.model;

import java.io.Serializable;
import java.util.Map;

/**
 * 可序列化的Map，用于在Intent中传递导诊页面的数据（FragmentDataMap）
 */
public class SerializableMap implements Serializable {
    private static final long serialVersionUID = 1L;

    private Map<String, Object> map;

    public Map<String, Object> getMap() {
        return map;
    }

    public void setMap(Map<String, Object> map) {
        this.map = map;
    }
}
