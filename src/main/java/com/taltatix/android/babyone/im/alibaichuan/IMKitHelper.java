/*
 * Declares only a private tag constant holding the class's full name.
 */
package com.taltatix.android.babyone.im.alibaichuan;

/**
 * 百川IMKit帮助类
 */
public class IMKitHelper {

    private static final String TAG = IMKitHelper.class.getName();

}
