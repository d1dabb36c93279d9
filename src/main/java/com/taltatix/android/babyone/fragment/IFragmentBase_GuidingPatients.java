package com.taltatix.android.babyone.fragment;

import com.taltatix.android.babyone.model.SerializableMap;

import java.util.LinkedHashMap;

/**
 * 导诊页面（发热、咳嗽、呕吐、腹泻、出疹、其他）接口
 */
public interface IFragmentBase_GuidingPatients {
    /**
     * 各导诊页面发送广播时共用的数据容器
     */
    SerializableMap mSerializableMap = new SerializableMap();

    /**
     * 检查数据是否有改变
     *
     * @return 与初始状态不同返回true
     */
    boolean checkDataChange();

    /**
     * 发送数据改变的广播
     */
    void sendDataChangeNotice();

    /**
     * 获取页面数据
     *
     * @return 页面数据
     */
    LinkedHashMap<String, Object> getData();
}
