/*
 * Shows the signed-in user's profile and lets each field be edited. Most rows launch an editor
 * screen with the current value and a request code. onActivityResult matches that code, updates
 * the row text and writes the new value into mLoginUser. Sex is picked from a dialog and sent to
 * the server right away. The avatar goes through photo capture or gallery pick, then PhotoUtil's
 * crop step, then an async upload whose returned URL becomes the new avatar. The camera photo URI
 * sits in a static field and is written to saved state, so the crop step can still find it after
 * the activity is recreated.
 */
package com.taltatix.android.babyone.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.ApiResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.utils.IntentUtil;
import com.android.commonlib.utils.PhotoUtil;
import com.android.commonlib.view.activity.IActivityBase;
import com.android.commonviewlib.UploadAttachResult;
import com.android.componentslib.view.LinearLayoutListItemView;
import com.android.componentslib.view.RoundImageView;
import com.android.componentslib.view.SelectDialog;
import com.android.componentslib.view.listener.OnLinearLayoutListItemClickListener;
import com.taltatix.android.babyone.AppConfig;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.LoginUser;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PersonalInfoSettingsActivity extends ActivityBase implements IActivityBase, View.OnClickListener {

	/*=======================================================================================
	 * Attribute
	 */
	public static final String				IMAGEFILEPATH				= "IMAGEFILEPATH";
	/**
	 * These values match the woman/man positions in setSex's dialog and are stored in
	 * LoginUser.sex; initView shows any value other than SEX_WOMAN with the man label.
	 */
	public static final int					SEX_WOMAN					= 0;
	public static final int					SEX_MAN						= 1;
	/**
	 * Set as soon as a dialog option is chosen, before the server call, so it can differ from
	 * mLoginUser.sex until the update succeeds.
	 */
	public int								mInt_Sex					= SEX_WOMAN;
	/**
	 * Filled in initView from AppService's current user; the editor launchers read its fields and
	 * the result handlers write new values into it directly.
	 */
	private LoginUser						mLoginUser					= null;
	/**
	 * Only assigned from saved state in onCreate; it holds the string form of the camera URI.
	 */
	private String							mStrImageFilePath;

	/*=======================================================================================
	 * IActivityBase
	 */
	private TitleBarView					mTitleBar					= null;

	/* User Item Start */
	private RelativeLayout					mRL_Personal_Info			= null;
	private RoundImageView					mRIV_Avatar					= null;
	private LinearLayoutListItemView		mLL_Signature				= null;
	private LinearLayoutListItemView		mLL_Name					= null;
	private LinearLayoutListItemView		mLL_Sex						= null;
	private LinearLayoutListItemView		mLL_Mobile					= null;
	private LinearLayoutListItemView		mLL_Area					= null;
	private LinearLayoutListItemView		mLL_Description				= null;
	/* User Item End */

	/* Uri of the photo taken by the camera */
	private static Uri mUri_TempUri = null;

	/*=======================================================================================
	 * Life Cycle
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_info_settings);
		// Restores the camera URI after recreation so the crop step in onActivityResult still has
		// a source; when no URI was saved the key is absent and the static field is left as it
		// was.
		if (savedInstanceState != null) {
			mStrImageFilePath = savedInstanceState.getString(IMAGEFILEPATH);
			if (mStrImageFilePath != null) {
				mUri_TempUri = Uri.parse(mStrImageFilePath);
			}
		}
		// bindView must run first, because setListener and initView dereference the view fields it
		// fills.
		bindView();
		setListener();
		initView();
	}

	/*=======================================================================================
	 * IActivityBase
	 */
	@Override
	public void bindView() {
		mTitleBar = (TitleBarView) findViewById(com.android.chatlib.R.id.mTitleBar);
		mRL_Personal_Info = (RelativeLayout) findViewById(R.id.mRL_Personal_Info);
		mRIV_Avatar = (RoundImageView) findViewById(R.id.mRIV_Avatar);
		mLL_Signature = (LinearLayoutListItemView) findViewById(R.id.mLL_Signature);
		mLL_Name = (LinearLayoutListItemView) findViewById(R.id.mLL_Name);
		mLL_Sex = (LinearLayoutListItemView) findViewById(R.id.mLL_Sex);
		mLL_Mobile = (LinearLayoutListItemView) findViewById(R.id.mLL_Mobile);
		mLL_Area = (LinearLayoutListItemView) findViewById(R.id.mLL_Area);
		mLL_Description = (LinearLayoutListItemView) findViewById(R.id.mLL_Description);
	}

	@Override
	public void setListener() {
		mTitleBar.setLeftButtonAsFinish(this);
		mRL_Personal_Info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setAvatar();
			}
		});
		mLL_Signature.setOnLinearLayoutListItemClickListener(new OnLinearLayoutListItemClickListener() {
			@Override
			public void onLinearLayoutListItemClick(Object object) {
				setSignature();
			}
		});
		mLL_Name.setOnLinearLayoutListItemClickListener(new OnLinearLayoutListItemClickListener() {
			@Override
			public void onLinearLayoutListItemClick(Object object) {
				setName();
			}
		});
		mLL_Sex.setOnLinearLayoutListItemClickListener(new OnLinearLayoutListItemClickListener() {
			@Override
			public void onLinearLayoutListItemClick(Object object) {
				setSex();
			}
		});
		mLL_Mobile.setOnLinearLayoutListItemClickListener(new OnLinearLayoutListItemClickListener() {
			@Override
			public void onLinearLayoutListItemClick(Object object) {
				setMobile();
			}
		});
		mLL_Area.setOnLinearLayoutListItemClickListener(new OnLinearLayoutListItemClickListener() {
			@Override
			public void onLinearLayoutListItemClick(Object object) {
				IntentUtil.newIntentForResult(PersonalInfoSettingsActivity.this, EditSingnatureActivity.class, 11007);
			}
		});
		mLL_Description.setOnLinearLayoutListItemClickListener(new OnLinearLayoutListItemClickListener() {
			@Override
			public void onLinearLayoutListItemClick(Object object) {
				setDescription();
			}
		});
	}

	@Override
	public void initView() {
		mTitleBar.setTitleText(getString(R.string.activity_personal_info_settings_title));
		mLoginUser = AppService.getInstance().getCurrentUser();
		if (mLoginUser != null) {
			// Null strings become empty ones so no row shows "null"; the avatar call also passes
			// the default avatar drawable.
			mRIV_Avatar.setImage(mLoginUser.avatar == null ? "" : mLoginUser.avatar, R.drawable.default_patient_avatar);
			mLL_Name.setRightText(mLoginUser.username == null ? "" : mLoginUser.username);
			mLL_Signature.setRightText(mLoginUser.signature == null ? "" : mLoginUser.signature);
			mLL_Mobile.setRightText(mLoginUser.mobile == null ? "" : mLoginUser.mobile);
			mLL_Description.setRightText(mLoginUser.description == null ? "" : mLoginUser.description);
			// Only sex equal to SEX_WOMAN gets the first label; any other value, including
			// unexpected ones, gets the second.
			mLL_Sex.setRightText(mLoginUser.sex == SEX_WOMAN ? "女" : "男");
		}
	}

	/*=======================================================================================
	 * Life Cycle
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 50:
			// Reads the photo from mUri_TempUri, set by PhotoUtil.camera or restored in onCreate,
			// not from the result Intent; it is skipped when the capture was cancelled or no URI
			// is held.
			if (resultCode != RESULT_CANCELED && mUri_TempUri != null) {
				PhotoUtil.startPhotoZoom(PersonalInfoSettingsActivity.this, mUri_TempUri);
			}
			break;
		case 60:
			// The picked image arrives as the result Intent's data URI and is passed to the same
			// crop step as a camera photo.
			if (data != null && data.getData() != null) {
				PhotoUtil.startPhotoZoom(PersonalInfoSettingsActivity.this, data.getData());
			}
			break;
		case 70:
			if (data != null && resultCode == RESULT_OK) {
				// The crop result is turned into a file; when that gives null, nothing is uploaded
				// and no message is shown.
				File finalfile = PhotoUtil.setPicToView(data);
				if (finalfile != null) {
					AppService.getInstance().setIconAsync(finalfile, new IAsyncCallback<ApiDataResult<UploadAttachResult[]>>() {
						@Override
						public void onComplete(ApiDataResult<UploadAttachResult[]> result) {
							// A null result and onError both show the plain failure toast; a
							// non-zero resultCode shows it together with the server's resultMsg.
							if (result == null) {
								showToast(getResourceString(R.string.common_text_update_avatar));
							} else {
								if (result.resultCode != 0) {
									showToast(getResourceString(R.string.common_text_update_avatar, result.resultMsg));
								} else {
									//更新图片
									mLoginUser.avatar = result.data[0].url;
									// Only the first upload entry's url is used, and the image is
									// reloaded without the default drawable argument.
									mRIV_Avatar.setImage(mLoginUser.avatar == null ? "" : mLoginUser.avatar);
								}
							}
						}

						@Override
						public void onError(IAsyncCallback.ErrorInfo error) {
							showToast(getResourceString(R.string.common_text_update_avatar));
						}
					});
				}
			}
			break;
		case 11001:
			if (data != null) {
				String newphone = data.getStringExtra("EditMobileActivity");
				// Here an empty string also counts as failure: "" shows the fail toast, while any
				// non-empty number replaces both the row text and mLoginUser.mobile.
				if (!TextUtils.isEmpty(newphone)) {
					mLL_Mobile.setRightText(newphone);
					mLoginUser.mobile = newphone;
				} else {
					showToast(getString(R.string.common_text_edit_fail,""));
				}
			}
			break;
		case 11002:
			if (data != null) {
				String nameText = data.getStringExtra("EXTRA_DATA_NAME");
				// Only null counts as failure here, so an empty name from the editor is accepted
				// and clears the row.
				if (nameText != null) {
					mLL_Name.setRightText(nameText);
					mLoginUser.username = nameText;
				} else {
					showToast(getResourceString(R.string.common_text_edit_fail));
				}
			}
			break;
		case 11003:
			if (data != null) {
				String strPassword = data.getStringExtra("EditPasswordActivity");
				if (strPassword != null) {
					// The password is updated in memory and also stored as the last login password
					// through AppConfig; save() persists that change.
					mLoginUser.password = strPassword;
					AppConfig.getInstance().setLastLoginUserPwd(strPassword);
					AppConfig.getInstance().save();
				} else {
					showToast(getResourceString(R.string.common_text_edit_fail));
				}
			}
			break;
		case 11004:
			if (data != null) {
				String signatureText = data.getStringExtra("EditSingnatureActivity");
				if (signatureText != null) {
					mLL_Signature.setRightText(signatureText);
					mLoginUser.signature = signatureText;
				} else {
					showToast(getResourceString(R.string.common_text_edit_fail));
				}
			}
			break;
		case 11008:
			if (data != null) {
				String strData = data.getStringExtra("EditDescriptionActivity");
				if (strData != null) {
					mLL_Description.setRightText(strData);
					mLoginUser.description = strData;
				} else {
					showToast(getResourceString(R.string.common_text_edit_fail));
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// When mUri_TempUri is null, toString throws and the empty catch swallows it, so no key is
		// written and onCreate reads back null.
		try {
			// 保存图片路径
			outState.putString(IMAGEFILEPATH, mUri_TempUri.toString() + "");
		} catch (Exception e) {
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	private void setSignature() {
		HashMap<String, Object> hashMaps = new HashMap<String, Object>();
		// The current value, or "" when it is null or empty, is sent under the same extra key that
		// onActivityResult reads the edited value from; setDescription, setMobile and setName
		// follow the same pattern with their own keys and request codes.
		hashMaps.put("EditSingnatureActivity", TextUtils.isEmpty(mLoginUser.signature) ? "" : mLoginUser.signature);
		IntentUtil.newIntent(PersonalInfoSettingsActivity.this, EditSingnatureActivity.class, hashMaps, 11004, true);
	}

	private void setDescription() {
		HashMap<String, Object> hashMaps = new HashMap<String, Object>();
		hashMaps.put("EditDescriptionActivity", TextUtils.isEmpty(mLoginUser.description) ? "" : mLoginUser.description);
		IntentUtil.newIntent(PersonalInfoSettingsActivity.this, EditDescriptionActivity.class, hashMaps, 11008, true);
	}

	private void setMobile() {
		HashMap<String, Object> hashMaps = new HashMap<String, Object>();
		hashMaps.put("EditMobileActivity", TextUtils.isEmpty(mLoginUser.mobile) ? "" : mLoginUser.mobile);
		IntentUtil.newIntent(PersonalInfoSettingsActivity.this, EditMobileActivity.class, hashMaps, 11001, true);
	}

	private void setName() {
		HashMap<String, Object> hashMaps = new HashMap<String, Object>();
		hashMaps.put("EXTRA_DATA_NAME", TextUtils.isEmpty(mLoginUser.username) ? "" : mLoginUser.username);
		IntentUtil.newIntent(PersonalInfoSettingsActivity.this, EditNameActivity.class, hashMaps, 11002, true);
	}

	private void setSex() {
		List<String> names = new ArrayList<String>();
		names.add(getString(R.string.common_text_woman));
		names.add(getString(R.string.common_text_man));
		
		// Positions follow the order of names: 0 maps to woman and 1 to man. Any other position
		// leaves the previous mInt_Sex, which is still sent.
		showDialog(new SelectDialog.SelectDialogListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				switch (position) {
				case 0:
					mInt_Sex = SEX_WOMAN;
					break;
				case 1:
					mInt_Sex = SEX_MAN;
					break;
				default:
					break;
				}
				// mLoginUser.sex and the row change only when the server returns resultCode 0; on
				// failure the toast carries resultMsg, or "" when the result is null.
				AppService.getInstance().updateUserSexAsync(mInt_Sex, new IAsyncCallback<ApiResult>() {
					@Override
					public void onComplete(ApiResult result) {
						// stopLoading runs on both the completion and error paths, so the loading
						// state is cleared either way.
						stopLoading();
						if (result == null || result.resultCode != 0) {
							showToast(getResourceString(R.string.common_text_commit_fail, result == null ? "" : result.resultMsg));
						} else {
							showToast(getResourceString(R.string.common_text_commit_successfully));
							mLoginUser.sex = mInt_Sex;
							if(mInt_Sex == SEX_MAN){
								mLL_Sex.setRightText(getResourceString(R.string.common_text_man));
							}else{
								mLL_Sex.setRightText(getResourceString(R.string.common_text_woman));
							}
						}
					}

					@Override
					public void onError(IAsyncCallback.ErrorInfo error) {
						stopLoading();
						showToast(getResourceString(R.string.common_text_server_inner_error));
					}
				});
			}
		}, names);
	}

	private void setAvatar() {
		List<String> names = new ArrayList<String>();
		names.add(getString(R.string.common_text_take_photos));
		names.add(getString(R.string.common_text_choose_photos));
		
		showDialog(new SelectDialog.SelectDialogListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				switch (position) {
				case 0:
					// The returned URI goes in the static field so that onActivityResult, and
					// saved state across recreation, can reach the captured photo.
					mUri_TempUri = PhotoUtil.camera(PersonalInfoSettingsActivity.this);
					break;
				case 1:
					// The picked image comes back through onActivityResult as Intent data, so
					// nothing is stored here.
					PhotoUtil.getIconFromPhoto(PersonalInfoSettingsActivity.this);
					break;
				default:
					break;
				}
			}
		}, names);
	}
}
