package com.taltatix.android.babyone.api;

/**
 * 该类用于记录用户行为日志
 */
public final class BehaviorConsts {
    /** 点击妈妈圈这个页面 */
    public static final String CLIENT_CIRCLE_PAGE = "a0010100";
    /** 点击消息页面 */
    public static final String CLIENT_MESSAGE_PAGE = "a0010200";
    /** 点击发现页面 */
    public static final String CLIENT_DISCOVER_PAGE = "a0010300";
    /** 点击我 页面 */
    public static final String CLIENT_MY_PAGE = "a0010400";
    /** 在我的妈妈圈页面点击加号 */
    public static final String CLIENT_ADD_PAGE = "a0010500";
}
