/*
 * Supplies a one-row list adapter that fills a list's empty or loading slot with a placeholder
 * whose text, icons, background and visibility depend on an integer mode fixed at construction.
 * getCount always reports one row, and getView inflates the placeholder layout and applies the
 * mode once through a switch. Only the loading mode starts a frame animation, and its drawable is
 * kept in a field. Modes not matched by any case show the layout exactly as inflated.
 */
package com.android.commonviewlib.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.commonviewlib.R;

/**
 * 空数据显示的adapter 支持多种数据
 */
public class EmptyAdapter extends BaseAdapter{
	/**
	 * Used only to get a LayoutInflater in getView, so it must be non-null by the time the row is
	 * drawn.
	 */
	private Context mContext = null;
	/**
	 * Set only by the constructor, so it cannot change after the adapter is built.
	 */
	private int mMode = MODE_HAVE_NOT_DATA;       //显示模式 一般用Data
	/**
	 * Values are not in declaration order (12 and 13 sit between 11 and 14); a new mode needs an
	 * unused number, since duplicate case labels in getView's switch will not compile.
	 */
	public static final int MODE_ALL_EMPTY = 12;        //整个界面 数据全空的 显示
	public static final int MODE_ALL_EMPTY_TRANSPARENT = 13;        //整个界面 数据全空的 显示 半透明
	public static final int MODE_HAVE_NOT_DATA = 1;//暂时没有数据 通用
	//医生端 订单Fragment
	public static final int MODE_DOCTOR_HAVE_NOT_ORDER = 2;//暂时没有订单任务
	public static final int MODE_DOCTOR_HAVE_NOT_PATIENT = 3;//暂时没有我的患者
	public static final int MODE_DOCTOR_HAVE_NOT_PHONE_ORDER = 4;//暂时没有电话订单任务
	public static final int MODE_DOCTOR_HAVE_NOT_PICTURE_ORDER = 5;//暂时没有图文订单任务
	//病人客户端 小我地点
	public static final int MODE_PATIENT_HAVE_NOT_COLLECTION = 6; //还没收藏过医生
	public static final int MODE_PATIENT_HAVE_NOT_SEARCH_DOCTOR = 7; //搜索不到符合条件的医生
	public static final int MODE_PATIENT_HAVE_NOT_PRIVATE_DOCTOR = 8; //还没有私人医生
	public static final int MODE_PATIENT_HAVE_NOT_CARE_DOCTOR = 9; //还没有关注的医生
	public static final int MODE_PATIENT_HAVE_NOT_EVALUATE = 10; //还没有做过病例评论
	public static final int MODE_PATIENT_HAVE_NOT_MESSAGE = 11; //还没有留言记录
	public static final int MODE_PATIENT_HAVE_NOT_ORDER = 14; //暂时没有咨询记录
	public static final int MODE_PATIENT_HAVE_NOT_BABY_INFO = 15; //暂时没有宝宝档案
	public static final int MODE_PATIENT_HAVE_NOT_EVALUATE_LIST = 16; //暂时没有用户评价
	//医生端 工作统计
	public static final int MODE_DOCTOR_HAVE_NOT_RECEIVE_MIND = 17;//暂时还没有收到心意
	public static final int MODE_DOCTOR_HAVE_NOT_RECEIVE_EVALUATE=18;//暂时还没有用户评价
	public static final int MODE_DOCTOR_HAVE_NOT_RECEIVE_MONEY=19;//暂时还没有入账金额
	public static final int MODE_DOCTOR_HAVE_NOT_SYSTEM_MESSAGE=20;//暂时还没有系统消息
	//医生端 财务管理
	public static final int MODE_DOCTOR_HAVE_NOT_MONEY_INFO=21;//暂时还没有收支明细
	//加载中
	public static final int MODE_DOCTOR_SHOW_LOADING=22;//显示加载动画

	public static final int MODE_DOCTOR_HAVE_NOT_REPLY_MODEL=23;//暂时还没有回复模板
	public static final int MODE_DOCTOR_HAVE_NOT_BULLENTIN_BROAD=24;//暂时还没有发布公告

	/**
	 * Accepts any int without checking; an unknown value just leaves the inflated layout
	 * untouched.
	 */
	public EmptyAdapter(Context context,int mMode){
		this.mContext = context;
		this.mMode = mMode;
	}

	@Override
	public int getCount() {
		// Exactly one row, whatever the mode, so the list always shows a single placeholder.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		// No data backs the row, so a boxed 1 stands in as the item.
		return 1;
	}

	@Override
	public long getItemId(int position) {
		// With a single row this is always 0.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Setup runs only for a freshly inflated view; a recycled convertView is returned
		// unchanged, which holds up because mMode cannot change after construction.
		if(convertView == null){
			// Passing a null parent means the layout root's layout_* attributes are not applied
			// against the list.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_empty_adapter_item,null);
			TextView mTv_Text = (TextView) convertView.findViewById(R.id.mTv_Text);
			ImageView mIv_Image = (ImageView) convertView.findViewById(R.id.mIv_Image);
			ImageView mIv_Image2 = (ImageView) convertView.findViewById(R.id.mIv_Image2);
			ImageView mIv_loading_Image = (ImageView) convertView.findViewById(R.id.mIv_loading_Image);
			LinearLayout mLL_Layout= (LinearLayout) convertView.findViewById(R.id.mLL_Layout);
			// Doctor-side modes show one shared icon and patient-side modes another; some modes
			// change only text, background or visibility.
			switch (mMode){
				case MODE_HAVE_NOT_DATA://通用
					mTv_Text.setText(R.string.common_text_have_not_data);
					break;
				case MODE_DOCTOR_HAVE_NOT_ORDER://医生端 医生端请求服务任务
					mTv_Text.setText(R.string.common_text_doctor_have_not_order);
					mIv_Image.setImageResource(R.drawable.icn_yisheng);
					break;
				case MODE_DOCTOR_HAVE_NOT_PATIENT://医生端 我的患者
					mTv_Text.setText(R.string.common_text_doctor_have_not_patient);
					mIv_Image.setImageResource(R.drawable.icn_yisheng);
					break;
				case MODE_DOCTOR_HAVE_NOT_PHONE_ORDER://医生端 电话任务
					mTv_Text.setText(R.string.common_text_doctor_have_not_phone_order);
					mIv_Image.setImageResource(R.drawable.icn_yisheng);
					break;
				case MODE_DOCTOR_HAVE_NOT_PICTURE_ORDER://医生端 图文任务
					mTv_Text.setText(R.string.common_text_doctor_have_not_picture_order);
					mIv_Image.setImageResource(R.drawable.icn_yisheng);
					break;
				case MODE_PATIENT_HAVE_NOT_COLLECTION://病人端 暂时还没收藏过医生
					mTv_Text.setText(R.string.common_text_doctor_have_not_collection);
					mIv_Image.setImageResource(R.drawable.icn_not_search_to_content);
					break;
				case MODE_PATIENT_HAVE_NOT_SEARCH_DOCTOR://病人端 关注界面，搜索不到符合条件的医生
					mTv_Text.setText(R.string.common_text_have_not_search_doctor);
					mIv_Image.setImageResource(R.drawable.icn_not_search_to_content);
					break;
				case MODE_PATIENT_HAVE_NOT_PRIVATE_DOCTOR://病人端 关注界面，没有私人医生
					mTv_Text.setText(R.string.common_text_doctor_have_not_private_doctor);
					mIv_Image.setImageResource(R.drawable.icn_not_search_to_content);
					break;
				case MODE_PATIENT_HAVE_NOT_CARE_DOCTOR://病人端 关注界面，没有关注的医生
					mTv_Text.setText(R.string.common_text_doctor_have_not_care_doctor);
					mIv_Image.setImageResource(R.drawable.icn_not_search_to_content);
					break;
				case MODE_PATIENT_HAVE_NOT_EVALUATE://病人端 病历详情界面，没有病例评论
					// Comment mode drops the image and puts text on a white background.
					mLL_Layout.setBackgroundColor(Color.WHITE);
					mTv_Text.setText("暂无评论");
					mIv_Image.setVisibility(View.GONE);
					break;
				case MODE_PATIENT_HAVE_NOT_MESSAGE://病人端 网络咨询，没有留言记录
					mTv_Text.setText("暂时还没有消息记录");
					mIv_Image.setImageResource(R.drawable.icn_not_search_to_content);
					break;
				case MODE_ALL_EMPTY://界面数据都是空的 图片文字什么都不显示
					// Both all-empty modes hide text and image, leaving the bare layout; the
					// transparent variant also tints it white at alpha 0x80, about half opacity.
					mTv_Text.setVisibility(View.GONE);
					mIv_Image.setVisibility(View.GONE);
					break;
				case MODE_ALL_EMPTY_TRANSPARENT://界面数据都是空的 图片文字什么都不显示 半透明背景
					mLL_Layout.setBackgroundColor(Color.parseColor("#80ffffff"));
					mTv_Text.setVisibility(View.GONE);
					mIv_Image.setVisibility(View.GONE);
					break;
				case MODE_PATIENT_HAVE_NOT_ORDER://病人端，暂时没有咨询记录
					mTv_Text.setText("暂时没有咨询记录");
					mIv_Image.setImageResource(R.drawable.icn_not_search_to_content);
					break;
				case MODE_PATIENT_HAVE_NOT_BABY_INFO://病人端，暂时没有宝宝档案
					mTv_Text.setText("您还没有宝宝档案");
					mIv_Image.setImageResource(R.drawable.icn_not_search_to_content);
					break;
				case MODE_PATIENT_HAVE_NOT_EVALUATE_LIST://病人端，暂时没有用户评价
					mTv_Text.setText("暂时还没有用户评价");
					mIv_Image.setImageResource(R.drawable.icn_not_search_to_content);
					break;
				case MODE_DOCTOR_HAVE_NOT_RECEIVE_MIND://医生端 暂时还没有收到心意
					mTv_Text.setText("暂还没有收到心意");
					mIv_Image.setImageResource(R.drawable.icn_yisheng);
					break;
				case MODE_DOCTOR_HAVE_NOT_RECEIVE_EVALUATE://医生端 暂时还没有用户评价
					mTv_Text.setText("暂还没有用户评价");
					mIv_Image.setImageResource(R.drawable.icn_yisheng);
					break;
				case MODE_DOCTOR_HAVE_NOT_RECEIVE_MONEY://医生端 暂时还没有入账金额
					mTv_Text.setText("暂还没有入账金额");
					mIv_Image.setImageResource(R.drawable.icn_yisheng);
					break;
				case MODE_DOCTOR_HAVE_NOT_SYSTEM_MESSAGE://医生端 暂时还没有系统消息
					mTv_Text.setText("暂还没有系统消息");
					mIv_Image.setImageResource(R.drawable.icn_yisheng);
					break;
				case MODE_DOCTOR_HAVE_NOT_MONEY_INFO://医生端 暂时还没有收支明细
					// Mode 21 sets only the text and keeps whatever image the layout declares.
					mTv_Text.setText("暂还没有收支明细");
					break;
				case MODE_DOCTOR_SHOW_LOADING://医生端 正在加载动画
					// Loading mode hides text and image, clears the background and reveals the
					// separate loading image.
					mTv_Text.setVisibility(View.GONE);
					mIv_Image.setVisibility(View.GONE);
					mLL_Layout.setBackgroundColor(Color.TRANSPARENT);
					mIv_loading_Image.setVisibility(View.VISIBLE);
					// The animation is installed as the background and then read back; the cast
					// succeeds only if that resource inflates to an AnimationDrawable, otherwise a
					// ClassCastException is thrown.
					mIv_loading_Image.setBackgroundResource(R.anim.anim_show_loading);
					AniDraw = (AnimationDrawable) mIv_loading_Image.getBackground();
				    AniDraw.start();
					break;
				case MODE_DOCTOR_HAVE_NOT_REPLY_MODEL://医生端 暂时还没有回复模板记录
					// Modes 23 and 24 hide the primary image and show the second image view, both
					// using the same drawable.
					mTv_Text.setText("您还没有添加模板");
					mIv_Image.setVisibility(View.GONE);
					mIv_Image2.setVisibility(View.VISIBLE);
					mIv_Image2.setImageResource(R.drawable.icon_no_reply_model2);
					break;
				case MODE_DOCTOR_HAVE_NOT_BULLENTIN_BROAD://医生端 暂时还没有发布公告
					mTv_Text.setText("您还没有发布公告");
					mIv_Image.setVisibility(View.GONE);
					mIv_Image2.setVisibility(View.VISIBLE);
					mIv_Image2.setImageResource(R.drawable.icon_no_reply_model2);
					break;
			}

		}
		return convertView;
	}

	/**
	 * Assigned only in the loading case and null otherwise; nothing else in the class reads it.
	 */
	private AnimationDrawable AniDraw;
}
