/*
 * Checked exception for memory judged too low to decode or rotate.
 */
package com.android.commonlib.utils.compressimage;

/**
 * 内存不足自定义异常
 *
 */
public class LowMemoryException extends Exception
{
    private static final long serialVersionUID = 2372359181543668494L;

}
