/*
 * Checks the server for a newer build and drives the upgrade prompt. checkUpdate asks AppService
 * asynchronously; when an upgrade exists it shows a non-cancelable single-item dialog whose title,
 * from selectTitle, reflects the upgrade level and version. Choosing the item downloads the apk to
 * a temp file in a download dialog, and at level 2 cancelling either dialog finishes the activity.
 * With no upgrade a toast says so, except when the caller is MainActivity.
 */
package com.taltatix.android.babyone.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.Resource;
import com.android.commonlib.helper.LocalStorageHelper;
import com.android.commonlib.utils.DownLoadDialog;
import com.android.componentslib.view.SelectDialog;
import com.taltatix.android.babyone.activity.MainActivity;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.UpdateInfo;
import com.taltatix.babyone.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UpdateUtil {
	public static void checkUpdate(final Activity activity) {
		AppService.getInstance().checkUpdateAsync(new IAsyncCallback<ApiDataResult<UpdateInfo>>() {
			@Override
			public void onError(IAsyncCallback.ErrorInfo error) {
			}

			@Override
			public void onComplete(final ApiDataResult<UpdateInfo> result) {
				if (result.data.hasUpgrade()) {
					String title = Resource.getResourceString(R.string.update_level_normal);
					List<String> names = new ArrayList<String>();
					names.add(Resource.getResourceString(R.string.update_confirm));
					// Levels 0, 1 and 2 get a formatted title with the version; any other level
					// keeps the unformatted normal-level string set above.
					title = selectTitle(result, title);
					SelectDialog dialog = new SelectDialog(activity, com.android.chatlib.R.style.transparentFrameWindowStyle, new SelectDialog.SelectDialogListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// The dialog lists one entry, so only position 0 does anything: it
							// downloads the apk from the server's url into a new temp file.
							switch (position) {
							case 0:
								File tempFile = LocalStorageHelper.createTempFile(".apk");
								DownLoadDialog.Builder builder = new DownLoadDialog.Builder(activity);
								builder.setTitle(activity.getResources().getString(com.android.chatlib.R.string.download_text));
								builder.setNegativeButton(activity.getResources().getString(com.android.chatlib.R.string.common_text_cancel), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										// 强制升级时取消则关闭页面
										switch (result.data.upgradeLevel) {
										// Level 2 is a forced upgrade: cancelling the download
										// closes the calling activity.
										case 2:
											activity.finish();
											break;
										}
									}
								});
								builder.create(result.data.url, tempFile.getPath()).show();
								break;
							default:
								break;
							}
						}
					}, new SelectDialog.SelectDialogCancelListener() {
						@Override
						public void onCancelClick(View v) {
							switch (result.data.upgradeLevel) {
							case 2:
								activity.finish();
								break;
							}
						}
					}, names, title);
					// Not cancelable, so the dialog can only be left through its item or its
					// cancel button, which is what lets the forced case finish the activity.
					dialog.setCancelable(false);
					dialog.show();
				} else {
					if (!(activity instanceof MainActivity)) {
						Toast.makeText(activity, Resource.getResourceString(R.string.update_toast), Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}

	/**
	 * Example: level 1 with version "2.3" formats update_level_recommend with "2.3"; for any other
	 * level the title passed in is returned unchanged.
	 */
	static String selectTitle(ApiDataResult<UpdateInfo> result, String title) {
		switch (result.data.upgradeLevel) {
		case 0:
			title = String.format(Resource.getResourceString(R.string.update_level_normal), result.data.version);
			break;
		case 1:
			title = String.format(Resource.getResourceString(R.string.update_level_recommend), result.data.version);
			break;
		case 2:
			title = String.format(Resource.getResourceString(R.string.update_level_force), result.data.version);
			break;
		}
		return title;
	}
}
