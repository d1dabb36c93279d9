/*
 * Link span for UBB text that draws without an underline. A click with a non-empty URL passes that
 * URL, plus a "title" extra read from a string resource, to SchemeParserManager.showScheme in the
 * clicked view's context. A null or empty URL makes the click do nothing.
 */
package com.taltatix.android.babyone.parser.ubb;

import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;

import com.android.commonlib.Resource;
import com.android.commonlib.parser.ubb.IUbbObject;
import com.taltatix.android.babyone.SchemeParserManager;
import com.taltatix.babyone.R;

import java.util.HashMap;

public class RUrlSpan extends URLSpan implements IUbbObject, View.OnClickListener {

    public RUrlSpan(String url) {
        super(url);
    }

    @Override
    public void onClick(View widget) {
        String url = getURL();
        if (!TextUtils.isEmpty(url)) {
            HashMap<String, Object> hashMaps = new HashMap<String, Object>();
            hashMaps.put("title",Resource.getResourceString(R.string.select_recommendto_activity_homepage));
            SchemeParserManager.showScheme(widget.getContext(), url, hashMaps);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false); // 设置去除下划线
    }

    @Override
    public void setArgs(String[] args) {

    }
}
