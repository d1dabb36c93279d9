/*
 * Extends the API result with a payload field whose type T the caller chooses.
 */
package com.android.commonlib;

import com.android.commonlib.json.JsonIgnore;

/**
 * 表示接口返回数据结果的类型。
 * @param <T> 返回数据类型。
 */
@SuppressWarnings("unused")
public class ApiDataResult<T> extends ApiResult {
    @JsonIgnore
    public T data;

}
