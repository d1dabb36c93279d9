/*
 * Notice row usable by both the JSON and database layers; id and creation time stay 0 until
 * filled.
 */
package com.taltatix.android.babyone.model;

import com.android.commonlib.db.IDbModel;
import com.android.commonlib.json.IJsonModel;

public class DoctorNoticeData implements IJsonModel, IDbModel {
    public long id = 0;// 公告id
    public String content;// 公告内容
    public long ts_createtime = 0;// 公告时间
}
