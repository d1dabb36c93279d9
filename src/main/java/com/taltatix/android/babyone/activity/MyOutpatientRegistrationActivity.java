/*
 * Shows two tabs, each backed by a fragment in mFL_FragmentContainer
 * (OutpatientRegistrationListInfoUnFinishedFragment or
 * OutpatientRegistrationListInfoFinishedFragment), with a cursor image that slides under the
 * selected tab. onCreate stores the support FragmentManager in a static field, then runs bindView,
 * setListener and initView; initView sizes the cursor and opens the first tab. A tab click
 * recolours both labels, animates the cursor and calls showFragment. showFragment hides the
 * current fragment, then adds or shows the requested one by tag. fragmentMap, mCurrentFragment and
 * mInt_CurrIndex carry the state between clicks.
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
import com.taltatix.android.babyone.fragment.OutpatientRegistrationListInfoFinishedFragment;
import com.taltatix.android.babyone.fragment.OutpatientRegistrationListInfoUnFinishedFragment;
import com.taltatix.android.babyone.fragmentactivity.FragmentActivityBase;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

import java.util.HashMap;

public class MyOutpatientRegistrationActivity extends FragmentActivityBase implements IFragmentActivityBase, View.OnClickListener {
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
     * Static, so it holds the manager of whichever instance of this activity was created most
     * recently.
     */
    public static FragmentManager mFragmentManager;
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_outpatient_registration);
		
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
		// Because super.onBackPressed is never called, Back closes the activity instead of popping
		// the transactions that showFragment pushed onto the back stack.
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
		
		mTitleBar.setTitleText(getResourceString(R.string.activity_my_outpatient_registration_title));
		
		mTv_Item1.setTextColor(getResources().getColor(R.color.blue));//默认显示未完成页面
		showFragment(OutpatientRegistrationListInfoUnFinishedFragment.newInstance(), OutpatientRegistrationListInfoUnFinishedFragment.class.getName());
	}

	@Override
	public void onClick(View v) {
		// Both labels turn gray before the switch, so only the clicked label ends up blue.
		mTv_Item1.setTextColor(getResources().getColor(com.android.chatlib.R.color.gray23));
        mTv_Item2.setTextColor(getResources().getColor(com.android.chatlib.R.color.gray23));
		switch (v.getId()) {
		case R.id.mTv_Item1:
			setImageCursor(0);
			
			mTv_Item1.setTextColor(getResources().getColor(R.color.blue));
			showFragment(OutpatientRegistrationListInfoUnFinishedFragment.newInstance(), OutpatientRegistrationListInfoUnFinishedFragment.class.getName());
			break;
		case R.id.mTv_Item2:
			setImageCursor(1);
			
			mTv_Item2.setTextColor(getResources().getColor(R.color.blue));
			showFragment(OutpatientRegistrationListInfoFinishedFragment.newInstance(), OutpatientRegistrationListInfoFinishedFragment.class.getName());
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

        // On the first call mInt_CursorWidth is still 0, so the offset is a quarter of the screen:
        // at 1080 px, (540 - 0) / 2 = 270.
        mInt_CursorOffset = ((screenW / 2) - mInt_CursorWidth) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(mInt_CursorOffset, 0);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mIv_Cursor.getLayoutParams();
        params.width = screenW / 2;
        // The cursor width becomes half the screen, for example 540 px, and this is the distance
        // setImageCursor moves per tab.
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
		// Moving from tab 0 to tab 1 at 540 px translates from 0 to 540. setFillAfter keeps the
		// cursor at its end point after the 200 ms run, and mInt_CurrIndex is updated so the next
		// move starts from there.
		animation.setFillAfter(true);
		animation.setDuration(200);
		mIv_Cursor.startAnimation(animation);

		mInt_CurrIndex = index;
	}
    
	public void showFragment(Fragment fragment,String tag) {
		// No transaction is started once the activity is finishing.
		if(this.isFinishing() == true)
			return;
		
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		if (mCurrentFragment != null) {
			fragmentTransaction.hide(mCurrentFragment);
			// Only fragments that implement MainActivity.ActiveTabChanged are told they were
			// hidden or shown; a fragment added for the first time gets no onTabActive call here.
			if (mCurrentFragment instanceof MainActivity.ActiveTabChanged) {
				((MainActivity.ActiveTabChanged) mCurrentFragment).onTabUnactive();
			}
		}
		// fragmentMap decides between add and show. The first call for a tag adds the fragment and
		// records it; later calls for that tag show the fragment argument, which onClick creates
		// anew through newInstance each time.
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
		// commitAllowingStateLoss does not throw if state was already saved, but the change can
		// then be lost when the activity is restored.
		fragmentTransaction.commitAllowingStateLoss();
	}
}
