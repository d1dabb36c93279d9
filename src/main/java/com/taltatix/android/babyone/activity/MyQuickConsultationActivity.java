/*
 * Shows two tabs, with QuickConsultationListInfoUnFinishedFragment and
 * QuickConsultationListInfoFinishedFragment hosted in mFL_FragmentContainer, on the
 * activity_my_free_consultation layout. A half-width cursor image slides under whichever tab is
 * selected. onCreate saves the support FragmentManager in a static field, then calls bindView,
 * setListener and initView; initView sizes the cursor and opens the first tab. Each tab click
 * resets both label colours, animates the cursor from mInt_CurrIndex to the new index and passes a
 * fresh fragment to showFragment. showFragment hides the current fragment and adds or shows the
 * new one, keyed by class name in fragmentMap.
 */
package com.taltatix.android.babyone.activity;

import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.commonlib.view.fragmentactivity.IFragmentActivityBase;
import com.taltatix.android.babyone.fragment.QuickConsultationListInfoFinishedFragment;
import com.taltatix.android.babyone.fragment.QuickConsultationListInfoUnFinishedFragment;
import com.taltatix.android.babyone.fragmentactivity.FragmentActivityBase;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

import java.util.HashMap;

public class MyQuickConsultationActivity extends FragmentActivityBase implements IFragmentActivityBase, View.OnClickListener {
	private FrameLayout mFL_FragmentContainer;
	private TitleBarView mTitleBar;
	private Fragment mCurrentFragment; //当前显示的Fragment
	private HashMap<String, Fragment> fragmentMap = new HashMap<String, Fragment>();//Fragment映射Map
	private int mInt_CurrIndex = 0;// 当前选项卡索引
	private int mInt_CursorWidth;// 动画图片宽度
	private int mInt_CursorOffset;//动画图片偏移量
	private TextView mTv_Item1;
    private TextView mTv_Item2;
    private ImageView mIv_Cursor;// 动画图片
    /**
     * Static field, overwritten by every instance's onCreate, so it refers to the manager of the
     * latest instance.
     */
    public static FragmentManager mFragmentManager;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_free_consultation);
		
		mFragmentManager = this.getSupportFragmentManager();
		
		bindView();
		setListener();
		initView();
	}
    
	@Override
	public void bindView() {
		mTitleBar = (TitleBarView) findViewById(com.android.chatlib.R.id.mTitleBar);//标题栏
		mFL_FragmentContainer = (FrameLayout) findViewById(R.id.mFL_FragmentContainer);//FragmentContainer
		mTv_Item1 = (TextView) findViewById(R.id.mTv_Item1);
        mTv_Item2 = (TextView) findViewById(R.id.mTv_Item2);
        mIv_Cursor = (ImageView) findViewById(R.id.mIv_Cursor);
	}
	
	@Override
	public void finish() {
		super.finish();
		this.overridePendingTransition(0, R.anim.base_slide_right_out);
	};
	
	@Override
	public void onBackPressed() {
		// Finishing directly skips the default Back handling, so fragment transactions on the back
		// stack are not popped one by one.
		super.finish();
		this.overridePendingTransition(0, R.anim.base_slide_right_out);
	};

	@Override
	public void setListener() {
		mTitleBar.setLeftButtonAsFinish(this);
		mTitleBar.setRightButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		mTv_Item1.setOnClickListener(this);
		mTv_Item2.setOnClickListener(this);
	}

	@Override
	public void initView() {
		initImageCursor();
		
		mTitleBar.setTitleText(getResourceString(R.string.activity_my_free_consultation_title));
		
		mTv_Item1.setTextColor(getResources().getColor(R.color.blue));//默认显示未完成页面
		showFragment(QuickConsultationListInfoUnFinishedFragment.newInstance(), QuickConsultationListInfoUnFinishedFragment.class.getName());
	}

	@Override
	public void onClick(View v) {
		// Setting both labels gray before the switch ensures only the label that was clicked ends
		// up blue.
		mTv_Item1.setTextColor(getResources().getColor(com.android.chatlib.R.color.gray23));
        mTv_Item2.setTextColor(getResources().getColor(com.android.chatlib.R.color.gray23));
		switch (v.getId()) {
		case R.id.mTv_Item1:
			setImageCursor(0);
			
			mTv_Item1.setTextColor(getResources().getColor(R.color.blue));
			showFragment(QuickConsultationListInfoUnFinishedFragment.newInstance(), QuickConsultationListInfoUnFinishedFragment.class.getName());
			break;
		case R.id.mTv_Item2:
			setImageCursor(1);
			
			mTv_Item2.setTextColor(getResources().getColor(R.color.blue));
			showFragment(QuickConsultationListInfoFinishedFragment.newInstance(), QuickConsultationListInfoFinishedFragment.class.getName());
            break;
        default:
            break;
        }
	}
	
	/**
     * 初始化动画图片
     */
    public void initImageCursor() {
        DisplayMetrics dm = new DisplayMetrics();//获取显示器当前的宽度
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;

        // mInt_CursorWidth is still 0 on the first call, so at a 720 px screen the offset is (360
        // - 0) / 2 = 180, a quarter of the width.
        mInt_CursorOffset = ((screenW / 2) - mInt_CursorWidth) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(mInt_CursorOffset, 0);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mIv_Cursor.getLayoutParams();
        params.width = screenW / 2;
        // Half the screen, 360 px at 720; setImageCursor multiplies this by the tab index to place
        // the cursor.
        mInt_CursorWidth = params.width;

        // 将动画图片宽度设置为屏幕宽度的1/2
        mIv_Cursor.setLayoutParams(params);
        mIv_Cursor.setImageMatrix(matrix);// 设置动画的偏移量
    }
    
	/**
	 * 设置动画图片的移动
	 * @param index 即将移动到的图片索引.
	 */
	private void setImageCursor(int index) {
		// 书写平移动画
		Animation animation = new TranslateAnimation(mInt_CurrIndex * mInt_CursorWidth, mInt_CursorWidth * index,
				0.0f, 0.0f);
		// Going from tab 1 back to tab 0 at 360 px animates from 360 to 0. fillAfter holds the end
		// point, and saving index gives the next animation its starting point.
		animation.setFillAfter(true);
		animation.setDuration(200);
		mIv_Cursor.startAnimation(animation);

		mInt_CurrIndex = index;
	}
    
	public void showFragment(Fragment fragment,String tag) {
		// Once the activity is finishing no fragment change is made.
		if(this.isFinishing() == true)
			return;
		
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		if (mCurrentFragment != null) {
			fragmentTransaction.hide(mCurrentFragment);
			// Only fragments that implement MainActivity.ActiveTabChanged get these callbacks, and
			// a newly added fragment receives no onTabActive from this method.
			if (mCurrentFragment instanceof MainActivity.ActiveTabChanged) {
				((MainActivity.ActiveTabChanged) mCurrentFragment).onTabUnactive();
			}
		}
		// A tag missing from fragmentMap means the fragment is added and recorded. For a known tag
		// the passed instance is shown, and onClick passes a new one from newInstance each time.
		if (fragmentMap.get(tag) == null) {
			fragmentTransaction.add(R.id.mFL_FragmentContainer, fragment, tag);
			fragmentMap.put(tag, fragment);
		} else {
			fragmentTransaction.show(fragment);
			if (fragment instanceof MainActivity.ActiveTabChanged) {
				((MainActivity.ActiveTabChanged) fragment).onTabActive();
			}
		}
		mCurrentFragment = fragment;
		fragmentTransaction.addToBackStack(null);
		// Committing with state loss allowed avoids an exception after the state is saved, but the
		// change may be dropped if the activity is later restored.
		fragmentTransaction.commitAllowingStateLoss();
	}
}
