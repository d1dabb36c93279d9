/*
 * Opens a page for a given string. Web addresses go to the content page, protocol strings go to a
 * protocol parser, and anything else shows a short unsupported-address toast.
 */
package com.taltatix.android.babyone;

import android.content.Context;
import android.widget.Toast;

import com.android.commonlib.protocol.IProtocolParser;
import com.android.commonlib.protocol.ProtocolUtil;
import com.android.commonlib.utils.IntentUtil;
import com.taltatix.android.babyone.activity.DiscoverContentInformationActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 按传入的字串打开页面，支持 http/https 地址和协议页面两种模式<br>
 */
public class SchemeParserManager {
	public static void showScheme(Context context, String schemeStr) {
		showScheme(context, schemeStr, null);
	}

	public static void showScheme(Context context, String schemeStr,
			Map<String, Object> additionData) {

		String lowcase = schemeStr != null ? schemeStr.toLowerCase() : "";

		if (lowcase.startsWith("http://") || lowcase.startsWith("https://")) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put(DiscoverContentInformationActivity.ITEM_BODY_CONTENT_URL, schemeStr);
			if (additionData != null) {
				// Added after the address, so an extra entry with that key replaces it.
				map.putAll(additionData);
			}
			IntentUtil.newIntent(context, DiscoverContentInformationActivity.class,
					map);
			return;
		}

		if (ProtocolUtil.isProtocolPage(schemeStr)) {

			IProtocolParser parser = IProtocolParser.Factory.newInstance();
			parser.execute(schemeStr);

		} else {
			// The toast uses the application context, not the caller's context.
			Toast.makeText(App.getAppContext(),
					"抱歉，不支持的地址：" + schemeStr, Toast.LENGTH_SHORT)
					.show();
		}
	}

}
