/*
 * Starts activities from a Context, an Activity or a support Fragment, with extras given as a Map.
 * Every launch goes through buildIntent, which copies each entry with putExtra. putExtra picks the
 * typed Intent.putExtra overload from the value's runtime type. The launch methods then add
 * NEW_TASK for contexts that are not an Activity, or route through startActivityForResult. call
 * opens the dialer with a number filled in.
 */
package com.android.commonlib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

import com.android.commonlib.Environment;

import java.io.Serializable;
import java.util.Map;

/**
 * 启动 Activity 的工具类，extras 以 Map 传入，按值的类型调用对应的 Intent.putExtra。
 */
public class IntentUtil {

    public static void newIntent(Context context, Class<?> cls) {
        newIntent(context, cls, null);
    }

    public static void newIntent(Context context, Class<?> cls, Map<String, Object> extras) {
        Intent intent = buildIntent(context, cls, extras);
        // Adapters and helpers may hand in a non-Activity context, which needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * @param forResult true 时以 startActivityForResult(requestCode) 启动，否则普通启动
     */
    public static void newIntent(Activity activity, Class<?> cls, Map<String, Object> extras,
                                 int requestCode, boolean forResult) {
        // When forResult is false, requestCode is ignored and the activity starts normally; no
        // NEW_TASK is added because the caller is an Activity.
        if (forResult) {
            newIntentForResult(activity, cls, extras, requestCode);
        } else {
            newIntent(activity, cls, extras);
        }
    }

    public static void newIntentForResult(Activity activity, Class<?> cls, int requestCode) {
        newIntentForResult(activity, cls, null, requestCode);
    }

    public static void newIntentForResult(Activity activity, Class<?> cls, Map<String, Object> extras,
                                          int requestCode) {
        // The result comes back to this Activity's onActivityResult with requestCode.
        activity.startActivityForResult(buildIntent(activity, cls, extras), requestCode);
    }

    public static void newIntentForResult(Fragment fragment, Class<?> cls, int requestCode) {
        newIntentForResult(fragment, cls, null, requestCode);
    }

    /**
     * 结果回到该 Fragment 的 onActivityResult。Fragment 未添加到 Activity 时无法接收结果，
     * 此时以应用 Context 普通启动。
     */
    public static void newIntentForResult(Fragment fragment, Class<?> cls, Map<String, Object> extras,
                                          int requestCode) {
        if (fragment.isAdded()) {
            // isAdded() being true means getActivity() returns the attached Activity here.
            fragment.startActivityForResult(buildIntent(fragment.getActivity(), cls, extras), requestCode);
        } else {
            // The fallback passes the application Context, so newIntent adds NEW_TASK and no
            // result is delivered.
            newIntent(Environment.getAppContext(), cls, extras);
        }
    }

    /**
     * 打开拨号界面并填入号码（ACTION_DIAL，不需要 CALL_PHONE 权限）。
     */
    public static void call(Context context, String phoneNumber) {
        // A null number gives "tel:" with no digits; trim removes surrounding spaces.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (phoneNumber == null ? "" : phoneNumber.trim())));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static Intent buildIntent(Context context, Class<?> cls, Map<String, Object> extras) {
        Intent intent = new Intent(context, cls);
        // A null map gives an Intent that names only the target class.
        if (extras != null) {
            for (Map.Entry<String, Object> entry : extras.entrySet()) {
                putExtra(intent, entry.getKey(), entry.getValue());
            }
        }
        return intent;
    }

    private static void putExtra(Intent intent, String key, Object value) {
        if (value == null) {
            // A null value leaves the key out, so readers get their default.
            return;
        }
        // Boxed numbers are unboxed, or javac would pick putExtra(String, Serializable) and
        // getIntExtra / getLongExtra would not find them.
        if (value instanceof String) {
            // String is tested before CharSequence, so it is stored with the String overload and
            // read back with getStringExtra.
            intent.putExtra(key, (String) value);
        } else if (value instanceof Integer) {
            intent.putExtra(key, ((Integer) value).intValue());
        } else if (value instanceof Long) {
            intent.putExtra(key, ((Long) value).longValue());
        } else if (value instanceof Double) {
            intent.putExtra(key, ((Double) value).doubleValue());
        } else if (value instanceof Float) {
            intent.putExtra(key, ((Float) value).floatValue());
        } else if (value instanceof Boolean) {
            intent.putExtra(key, ((Boolean) value).booleanValue());
        } else if (value instanceof Short) {
            intent.putExtra(key, ((Short) value).shortValue());
        } else if (value instanceof Byte) {
            intent.putExtra(key, ((Byte) value).byteValue());
        } else if (value instanceof Character) {
            intent.putExtra(key, ((Character) value).charValue());
        } else if (value instanceof CharSequence) {
            // Other CharSequence types are stored with the CharSequence overload and read back
            // with getCharSequenceExtra.
            intent.putExtra(key, (CharSequence) value);
        } else if (value instanceof Bundle) {
            // Bundle is tested before Parcelable, which Bundle also implements.
            intent.putExtra(key, (Bundle) value);
        } else if (value instanceof Serializable) {
            // Models, lists (ArrayList) and arrays; readers use getSerializableExtra.
            intent.putExtra(key, (Serializable) value);
        } else if (value instanceof Parcelable) {
            // A value that is both Serializable and Parcelable never reaches here. It is stored as
            // Serializable by the branch above.
            intent.putExtra(key, (Parcelable) value);
        } else {
            // Any other type is stored as its toString() text.
            intent.putExtra(key, value.toString());
        }
    }
}
