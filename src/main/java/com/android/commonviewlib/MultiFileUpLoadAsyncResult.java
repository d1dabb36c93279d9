/*
 * Carries a batch upload's state: an all-done flag starting false and a per-file data list left
 * null until assigned.
 */
package com.android.commonviewlib;

import com.android.commonviewlib.model.media.MediaModelAsyncData;

import java.util.ArrayList;

public class MultiFileUpLoadAsyncResult {
    public Boolean isCompleteAll = false;//标记是否全部完成
    public ArrayList<MediaModelAsyncData> dataList;
}
