/*
 * Holds the common status fields of an API response: a result code that is 0 on success, a
 * message, and a ts value.
 */
package com.android.commonlib;

import com.android.commonlib.json.IJsonModel;
import com.android.commonlib.json.JsonAlias;

/**
 * 表示接口返回结果的类型。
 */
public class ApiResult implements IJsonModel {
    public static final int RESULT_CODE_SUCCEED = 0;

    @JsonAlias("errno")
    public int resultCode = -1;
    @JsonAlias("error")
    public String resultMsg = "unknown";

    @JsonAlias("ts")
    public long ts;

    public ApiResult() {
    }

    public ApiResult(int resultCode, String resultMsg) {
        this.resultCode = resultCode;
        // A null message is replaced by "unknown", the same value as the field default.
        this.resultMsg = resultMsg == null ? "unknown" : resultMsg;
    }

}
