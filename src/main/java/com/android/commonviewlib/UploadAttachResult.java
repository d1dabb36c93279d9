/*
 * Turns one upload response into public fields, from either a positional JSON array or a keyed
 * JSON object, and keeps a wrapped text copy of the input in rawInfo; isVideo then checks the
 * stored extension against a fixed list.
 */
package com.android.commonviewlib;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadAttachResult {
	public boolean success;
	public String fileName;
	public String url;
	public String fileExtensionName;
	public String errorMsg;
	public String rawInfo;

	public UploadAttachResult(JSONArray jData) {
		rawInfo = "{\"ret\":\"OK\",\"data\":[" + jData.toString() + "]}";
		// Positions used are 1 success, 2 name, 5 url, 7 extension and 8 error; missing indices
		// give false or an empty string, so toLowerCase is not called on null.
		success = jData.optBoolean(1);
		fileName = jData.optString(2);
		url = jData.optString(5);
		fileExtensionName = jData.optString(7).toLowerCase();
		errorMsg = jData.optString(8);
	}

	public UploadAttachResult(JSONObject jObject) {
		rawInfo = "{\"error\":\"OK\",\"data\":["+jObject.toString()+"]}";
		// optInt returns 0 when errno is absent, so a response without errno counts as success.
		if(jObject.optInt("errno") == 0){
			success = true;
		} else {
			success = false;
		}
		fileName = jObject.optString("fileName");
		url = jObject.optString("fileUrl");
		// Unlike the array constructor, this keeps the extension's case, and isVideo compares
		// exactly, so "MP4" from this path gives false.
		fileExtensionName = jObject.optString("fileExt");
		errorMsg = jObject.optString("error");
	}
	public boolean isVideo() {
		boolean result = false;

		// An empty extension skips the scan and returns false.
		if (!TextUtils.isEmpty(fileExtensionName)) {
			String[] videoExts = new String[] { "mp4", "avi", "flv", "mpg",
					"mpeg", "wmv", "asf" };
			for (String videoExt : videoExts) {
				if (videoExt.equals(fileExtensionName)) {
					result = true;
					break;
				}
			}
		}
		return result;
	}
}
