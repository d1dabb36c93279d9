/*
 * Shows a signed-in doctor's QR code for patients to scan, along with the doctor's name, hospital,
 * title and avatar. onCreate builds the QR payload from the user's uid. BitmapUtil renders it at
 * 360dp, addLogo draws a logo in its centre, and the result goes into the image view. The share
 * button's handler stamps a different logo onto the stored QR bitmap and passes it to the share
 * popup. Without a current user the activity finishes before any view is bound.
 */
package com.taltatix.android.babyone.activity.doctor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.commonlib.utils.UnitUtil;
import com.android.commonlib.utils.image.transform.CircleTransform;
import com.android.commonlib.view.activity.IActivityBase;
import com.bumptech.glide.Glide;
import com.dtr.zxing.utils.BitmapUtil;
import com.google.zxing.WriterException;
import com.taltatix.android.babyone.activity.ActivityBase;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.DoctorInfo;
import com.taltatix.android.babyone.model.LoginUser;
import com.taltatix.android.babyone.view.PopupWindowView;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

public class DoctorAddPatientBarCodeActivity extends ActivityBase implements
		IActivityBase {

	private final static int WX_SHARE_IMAGE = 1;
	private TitleBarView mTitleBar;
	private ImageView mIv_BarCode;
	private TextView mTv_Name;
	private TextView mTv_HospitalName;
	private TextView mTv_DoctorTitle;
	private LoginUser mLoginUser;
	private DoctorInfo mDoctorInfo;
	private String mStr_Code_Bar;
	private ImageView mIv_Avatar;
	/**
	 * The QR bitmap without a logo, kept so sharing can stamp its own logo on it. It stays null if
	 * generation throws.
	 */
	private Bitmap mBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_add_patient_bar_code);

		mLoginUser = AppService.getInstance().getCurrentUser();
		mDoctorInfo = AppService.getInstance().getDoctorInfo();
		if (mLoginUser == null) {
			finish(); // 没有用户信息不能显示
			// finish() doesn't end onCreate, so this return is needed to skip the code below that
			// uses mLoginUser.
			return;
		}
		// This string is the QR payload, e.g. uid 42 gives "doctor_id=0000000042".
		mStr_Code_Bar = "doctor_id=" + String.format("%010d", mLoginUser.uid);

		bindView();
		setListener();
		initView();
	}

	@Override
	public void bindView() {
		mTitleBar = (TitleBarView) findViewById(com.android.chatlib.R.id.mTitleBar);
		mIv_BarCode = (ImageView) findViewById(R.id.mIv_BarCode);
		mTv_Name = (TextView) findViewById(com.android.chatlib.R.id.mTv_Name);
		mTv_DoctorTitle = (TextView) findViewById(R.id.mTv_DoctorTitle);
		mTv_HospitalName = (TextView) findViewById(R.id.mTv_HospitalName);
		mIv_Avatar = (ImageView) findViewById(R.id.mIv_Avatar);
	}

	@Override
	public void setListener() {
		mTitleBar.setLeftButtonAsFinish(this);

		mTitleBar.setRightButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupWindowView popupWindowView = new PopupWindowView(
						DoctorAddPatientBarCodeActivity.this);
				// Shares as type WX_SHARE_IMAGE with empty text fields, and uses the icon_about
				// logo instead of the launcher logo shown on screen. If mBitmap is null, addLogo
				// passes null on.
				popupWindowView
						.showShareToFriendsPopupWindow(
								mTitleBar.getRightContainer(),
								WX_SHARE_IMAGE,
								"",
								"",
								"",
								addLogo(
										mBitmap,
										BitmapFactory
												.decodeResource(
														DoctorAddPatientBarCodeActivity.this
																.getResources(),
														R.drawable.icon_about))); // 分享二维码给朋友
			}
		});

	}

	@Override
	public void initView() {
		mTitleBar.hideRightContainer();
		mTitleBar.setTitleText(getString(R.string.activity_doctor_add_patient_bar_code_title));
		mTitleBar.setRightButtonText(getResourceString(R.string.common_text_share));
		

		// 二维码
		try {
			// The size is 360dp turned into pixels, so the bitmap's pixel size depends on screen
			// density.
			mBitmap = BitmapUtil
					.createQRCode(mStr_Code_Bar, UnitUtil.dip2px(360.0F));
			if(mBitmap != null)
				mIv_BarCode.setImageBitmap(addLogo(
					mBitmap,
					BitmapFactory.decodeResource(getResources(),
							R.drawable.ic_launcher_doctor)));
		} catch (WriterException e) {
			e.printStackTrace();
		}

		// 账号基本信息
		mTv_Name.setText(mLoginUser.username);
		// Missing doctor info or an empty hospital name shows a blank. The doctor title is set
		// only when the info exists; otherwise the layout's own text stays.
		mTv_HospitalName.setText(mDoctorInfo == null || TextUtils.isEmpty(mDoctorInfo.hospital_name) ? "" : mDoctorInfo.hospital_name);
		if (mDoctorInfo != null)
			mTv_DoctorTitle.setText(TextUtils.isEmpty(mDoctorInfo.title) ? "" : mDoctorInfo.title);
		// The avatar is cropped to a circle. The default doctor image shows while it loads and if
		// loading fails.
		Glide.with(this).load(mLoginUser.avatar)
				.transform(new CircleTransform(this))
				.placeholder(com.android.chatlib.R.drawable.ic_default_doctor)
				.error(com.android.chatlib.R.drawable.ic_default_doctor)
				.into(mIv_Avatar);
	}

	/**
	 * 此方法能在二维码中间添加上logo
	 */
	private static Bitmap addLogo(Bitmap src, Bitmap logo) {
		// Returns null for a null or zero-size source, and returns src unchanged for a null or
		// zero-size logo. Otherwise it returns a new ARGB_8888 copy, or null if drawing throws.
		if (src == null) {
			return null;
		}

		if (logo == null) {
			return src;
		}

		// 获取图片的宽高
		int srcWidth = src.getWidth();
		int srcHeight = src.getHeight();
		int logoWidth = logo.getWidth();
		int logoHeight = logo.getHeight();

		if (srcWidth == 0 || srcHeight == 0) {
			return null;
		}

		if (logoWidth == 0 || logoHeight == 0) {
			return src;
		}

		// logo大小为二维码整体大小的1/6
		float scaleFactor = srcWidth * 1.0f / 6 / logoWidth; // 二维码图片是正方形的，所以宽高一样;
		Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight,
				Bitmap.Config.ARGB_8888);
		try {
			Canvas canvas = new Canvas(bitmap);
			canvas.drawBitmap(src, 0, 0, null);
			// The canvas is scaled around its centre, and the logo is drawn at its unscaled
			// centred offset, which keeps it centred. In the example, the logo drawn at (200,200)
			// shrinks to 100px and spans 250 to 350. Height uses the same factor, so a non-square
			// logo keeps its shape.
			canvas.scale(scaleFactor, scaleFactor, srcWidth / 2, srcHeight / 2);
			canvas.drawBitmap(logo, (srcWidth - logoWidth) / 2,
					(srcHeight - logoHeight) / 2, null);

			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
		} catch (Exception e) {
			bitmap = null;
			e.getStackTrace();
		}

		return bitmap;
	}

}
