/*
 * Shows two switchable lists, picked by two text tabs above a sliding cursor image, inside one
 * fragment container. onCreate must run bindView, setListener and initView in that order, because
 * the listeners and the initial state use the views that bindView finds. A tab click recolours the
 * tabs, moves the cursor through setImageCursor and calls showFragment. showFragment hides the
 * current fragment and either adds or re-shows the one stored under the class-name tag. The cursor
 * methods share mInt_CurrIndex and mInt_CursorWidth, while fragmentMap and mCurrentFragment track
 * which fragment is visible.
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
import com.taltatix.android.babyone.fragment.QuickQuestionListInfoFinishedFragment;
import com.taltatix.android.babyone.fragment.QuickQuestionListInfoUnFinishedFragment;
import com.taltatix.android.babyone.fragmentactivity.FragmentActivityBase;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

import java.util.HashMap;

public class MyQuickQuestionActivity extends FragmentActivityBase implements IFragmentActivityBase,View.OnClickListener{
	/**mFragmentManager:fragmentManager对象 */
	public static FragmentManager mFragmentManager;	
	/**mTitleBar：标题控件 */
	private TitleBarView mTitleBar;	
	/**mFL_FragmentContainer：fragment容器 */
	private FrameLayout mFL_FragmentContainer;				
	/**mTv_Item1：条目1 */
	private TextView mTv_Item1;			
	/**mTv_Item2：条目2 */
	private TextView mTv_Item2;	
	/**mIv_Cursor：游标 */
	private ImageView mIv_Cursor;				
	/**mInt_CurrIndex:当前位置 */
	private int mInt_CurrIndex;						
	/**mInt_CursorWidth:游标宽度 */
	private int mInt_CursorWidth;					
	/**mInt_CursorOffset:游标偏移 */
	private int mInt_CursorOffset;					
	/**mCurrentFragment：当前选择的fragment */
	private Fragment mCurrentFragment;
	/**fragmentMap：fragment集合 */
	private HashMap<String, Fragment> fragmentMap = new HashMap<String, Fragment>();	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_quick_question);
		mFragmentManager = getSupportFragmentManager();

		bindView();
		setListener();
		initView();
	}

	@Override
	public void bindView() {
		mTitleBar = (TitleBarView) findViewById(com.android.chatlib.R.id.mTitleBar);
		mFL_FragmentContainer = (FrameLayout) findViewById(R.id.mFL_FragmentContainer);
		mTv_Item1 = (TextView) findViewById(R.id.mTv_Item1);		
		mTv_Item2 = (TextView) findViewById(R.id.mTv_Item2);			
		mIv_Cursor = (ImageView) findViewById(R.id.mIv_Cursor);
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}

	@Override
	public void onBackPressed() {
		// Calls super.finish rather than super.onBackPressed, so back closes the activity instead
		// of popping the transactions showFragment puts on the back stack; it repeats the exit
		// animation that this.finish would have set.
		super.finish();
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}
	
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
		// 初始化光标
		initImageCursor();
		mTitleBar.setTitleText(getResourceString(R.string.activity_my_quick_question_title));
		// The first tab starts highlighted to match the unfinished-list fragment shown next, and
		// the cursor starts at index 0 because mInt_CurrIndex defaults to zero.
		mTv_Item1.setTextColor(getResources().getColor(R.color.blue));
		showFragment(QuickQuestionListInfoUnFinishedFragment.newInstance(),QuickQuestionListInfoUnFinishedFragment.class.getName());
	}

	@Override
	public void onClick(View v) {
		// Both tabs are reset to gray first, so only the clicked one ends up blue.
		mTv_Item1.setTextColor(getResources().getColor(com.android.chatlib.R.color.gray23));
		mTv_Item2.setTextColor(getResources().getColor(com.android.chatlib.R.color.gray23));
		switch (v.getId()) {
		case R.id.mTv_Item1:
			setImageCursor(0);
			mTv_Item1.setTextColor(getResources().getColor(R.color.blue));
			// newInstance runs on every click, but showFragment drops the new instance when its
			// tag is already in fragmentMap.
			showFragment(QuickQuestionListInfoUnFinishedFragment.newInstance(),QuickQuestionListInfoUnFinishedFragment.class.getName());
			break;
		case R.id.mTv_Item2:
			setImageCursor(1);
			mTv_Item2.setTextColor(getResources().getColor(R.color.blue));
			showFragment(QuickQuestionListInfoFinishedFragment.newInstance(),QuickQuestionListInfoFinishedFragment.class.getName());
			break;
		default:
			break;
		}
	}	

	/**
	 * 方法说明：设置光标
	 */
	public void initImageCursor() {
		//获取屏幕的宽度
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// mInt_CursorWidth is set only further down, so this uses the width from any earlier call,
		// zero on the first; a 1080-pixel screen gives (540 - 0) / 2 = 270.
		mInt_CursorOffset = (screenW / 2 - mInt_CursorWidth) / 2;
		
		Matrix matrix = new Matrix();
		matrix.postTranslate(mInt_CursorOffset, 0);
		android.widget.LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mIv_Cursor.getLayoutParams();
		// The cursor spans half the screen, the width of one tab, and that width is the step
		// setImageCursor moves per tab index.
		params.width = screenW/2;
		mInt_CursorWidth = params.width;
		mIv_Cursor.setLayoutParams(params);	
		mIv_Cursor.setImageMatrix(matrix);
	}

	/**
	 * 方法说明：移动光标
	 */
	private void setImageCursor(int offset) {
		// Animates from the current tab's x to the target tab's x. Going from tab 0 to tab 1 with
		// a 540-pixel cursor runs 0 to 540, and clicking the tab already selected runs 540 to 540,
		// so nothing visibly moves.
		Animation animation = new TranslateAnimation(mInt_CurrIndex
				* mInt_CursorWidth, offset * mInt_CursorWidth, 0, 0);
		// The view's layout position never changes, so fill-after is what keeps the cursor drawn
		// under the new tab once the animation ends.
		animation.setFillAfter(true);
		animation.setDuration(200);
		mIv_Cursor.startAnimation(animation);
		mInt_CurrIndex = offset;
	}
	
	/**
	 * fragment显示隐藏
	 */
	public void showFragment(Fragment fragment, String tag) {
		// Skips any fragment transaction once the activity is finishing.
		if (isFinishing()) {
			return;
		}
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		if (mCurrentFragment != null) {
			fragmentTransaction.hide(mCurrentFragment);
			// Fragments implementing MainActivity.ActiveTabChanged are told when they leave view.
			// Re-selecting the same tab calls onTabUnactive and then onTabActive on one fragment,
			// with its hide and show in one transaction.
			if (mCurrentFragment instanceof MainActivity.ActiveTabChanged) {
				((MainActivity.ActiveTabChanged) mCurrentFragment).onTabUnactive();
			}
		}

		if (fragmentMap.get(tag) == null) {
			fragmentTransaction.add(R.id.mFL_FragmentContainer, fragment, tag);
			fragmentMap.put(tag, fragment);
		} else {
			// 使用已添加过的fragment实例
			fragment = fragmentMap.get(tag);
			fragmentTransaction.show(fragment);
			// onTabActive is called only on re-shown fragments, never on one just added.
			if (fragment instanceof MainActivity.ActiveTabChanged) {
				((MainActivity.ActiveTabChanged) fragment).onTabActive();
			}
		}

		mCurrentFragment = fragment;
		fragmentTransaction.addToBackStack(null);
		// Commits even after state is saved, so a switch made then can be lost if the activity is
		// recreated.
		fragmentTransaction.commitAllowingStateLoss();
	}
}
