/*
 * Builds the default HTTP stack: a VolleyHttpClient whose User-Agent carries the package version
 * name, device model and Android release, in that order.
 */
package com.android.commonlib.net;

import android.os.Build;

import com.android.commonlib.Environment;
import com.android.volley.toolbox.HttpStack;

public final class HttpStackFactory {
    public static HttpStack newInstance() {
        String ua = String.format("babyone-android/%s (%s; %s;)", Environment.getPackageVersionName(),
                Build.MODEL, Build.VERSION.RELEASE);
        VolleyHttpClient vhc = new VolleyHttpClient();
        vhc.setUserAgent(ua);
        return vhc;
    }
}
