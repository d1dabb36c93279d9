/*
 * Collects a result code, an optional message and named extra values, and turns them into one JSON
 * object string for the web page. Values are kept in insertion order until getTextResults runs.
 * The two fixed fields are written last, so they always win over an extra value with the same
 * name.
 */
package com.android.commonlib.protocol;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 协议函数的执行结果，以JSON对象文本回传给网页。
 * resultCode为0表示成功；resultMsg为说明文字；其余结果值与之并列。
 */
public class FunctionResult {
    private int mResultCode;
    private String mResultMsg;
    private final Map<String, Object> mArgs = new LinkedHashMap<String, Object>();

    public FunctionResult(int resultCode) {
        this(resultCode, null);
    }

    public FunctionResult(int resultCode, String resultMsg) {
        mResultCode = resultCode;
        mResultMsg = resultMsg;
    }

    public void setResultCode(int code) {
        mResultCode = code;
    }

    public void setResultMsg(String msg) {
        mResultMsg = msg;
    }

    /**
     * 设置一个结果值（String、数值、Boolean、JSONObject、JSONArray等）
     */
    public void setArg(String name, Object value) {
        mArgs.put(name, value);
    }

    /**
     * 结果的JSON文本，如 {"resultCode":0,"resultMsg":"ok","list":[...]}；resultMsg为null时不输出。
     */
    public String getTextResults() {
        JSONObject jo = new JSONObject();
        try {
            for (Map.Entry<String, Object> e : mArgs.entrySet()) {
                // JSONObject.wrap converts collections, maps and arrays into JSON arrays and
                // objects before they are added.
                jo.put(e.getKey(), JSONObject.wrap(e.getValue()));
            }
            // Put last so a result value of the same name cannot hide them.
            jo.put("resultCode", mResultCode);
            jo.put("resultMsg", mResultMsg);
        } catch (JSONException e) {
            // put throws only for an invalid number such as NaN or infinity. That error is
            // rethrown unchecked.
            throw new RuntimeException(e);
        }
        return jo.toString();
    }
}
