package com.android.commonlib.net;

/**
 * Progress callbacks for a transfer: onMaxValue gives the scale, onValueChanged the current value.
 */
public interface IProgressChanged {
    /**
     * 触发最大值变更
     * @param maxValue 最大值
     */
    void onMaxValue(int maxValue);

    /**
     * 触发值已变更
     * @param value
     */
    void onValueChanged(int value);
}
