package com.android.commonlib.parser.ubb;

/**
 * ubb模型
 */
public class UbbModel {
    /**
     * 标记
     */
    public String tag;
    /**
     * 起始位置,相对于原始内容
     */
    public int start;
    /**
     * 终止位置,相ubb内容替换后的位置
     */
    public int end;
    /**
     * 图片Url
     */
    public String url;
    /**
     * 内容(不包括[img]与[/img]部分)
     */
    public String body;
}
