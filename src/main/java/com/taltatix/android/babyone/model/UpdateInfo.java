/*
 * App-update description: version and url come from JSON fields, while upgradeLevel is derived in
 * onAfterFillJsonModel from the force and recommend flags.
 */
package com.taltatix.android.babyone.model;

import android.text.TextUtils;

import com.android.commonlib.json.IJsonModel;
import com.android.commonlib.json.JsonCustomFill;

import org.json.JSONObject;

@JsonCustomFill
public class UpdateInfo implements IJsonModel {

	public final static int UPGRADE_LEVEL_NORMAL = 0; // 无升级或者可选升级
	public final static int UPGRADE_LEVEL_RECOMMEND = 1; // 建议升级
	public final static int UPGRADE_LEVEL_FORCE = 2; // 强制升级

	public String version;
	public String url;

	// 升级等级
	public int upgradeLevel;

	/**
	 * Depends only on url; version and upgradeLevel play no part.
	 */
	public boolean hasUpgrade() {
		return !TextUtils.isEmpty(url);
	}

	private void onAfterFillJsonModel(JSONObject json) {

		Boolean isRecommend = json.optBoolean("recommend");
		Boolean isForce = json.optBoolean("force");
		// force wins over recommend, so both true gives 2; optBoolean yields false for an absent
		// key, so neither flag gives 0.
		if (isForce) {
			upgradeLevel = UPGRADE_LEVEL_FORCE;
		} else if (isRecommend) {
			upgradeLevel = UPGRADE_LEVEL_RECOMMEND;
		} else {
			upgradeLevel = UPGRADE_LEVEL_NORMAL;

		}
	}
}
