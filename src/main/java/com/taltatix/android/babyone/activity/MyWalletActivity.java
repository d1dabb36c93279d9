/*
 * Shows the user's account balance and opens an account list, a recharge screen and a withdraw
 * screen. getAccountBalance fetches the balance when the view is set up, on each pull-down
 * refresh, and when the recharge or withdraw screen returns. This keeps the shown value in step
 * with those actions.
 */
package com.taltatix.android.babyone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.utils.IntentUtil;
import com.android.commonlib.view.activity.IActivityBase;
import com.android.componentslib.view.LinearLayoutListItemView;
import com.android.componentslib.view.listener.OnLinearLayoutListItemClickListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.view.TitleBarView;
import com.taltatix.babyone.R;

/**
 * <p>类描述：我的钱包页面</p>
 */
public class MyWalletActivity extends ActivityBase implements IActivityBase{
	/**mTitleBar: 标题栏控件 */
	private TitleBarView mTitleBar;
	
	/**mPRSV_View: 容器滑动控件 */
	private PullToRefreshScrollView mPRSV_View;
	
	/**mLLV_Wallet: 账户余额 */
	private LinearLayoutListItemView mLLV_Wallet;
	
	/**mRL_Item1: 充值控件 */
	private RelativeLayout mRL_Item1;
	
	/**mRL_Item2: 提现控件 */
	private RelativeLayout mRL_Item2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_wallet);
		bindView();
		setListener();
		initView();
	}
	
	@Override
	public void bindView() {
		mTitleBar = ((TitleBarView) findViewById(com.android.chatlib.R.id.mTitleBar));
		mPRSV_View = ((PullToRefreshScrollView) findViewById(R.id.mPRSV_View));
		mLLV_Wallet = ((LinearLayoutListItemView) findViewById(R.id.mLLV_Wallet));
		mRL_Item1 = ((RelativeLayout) findViewById(com.android.chatlib.R.id.mRL_Item1));
		mRL_Item2 = (RelativeLayout) findViewById(com.android.chatlib.R.id.mRL_Item2);
		
	}

	@Override
	public void setListener() {
		mTitleBar.setLeftButtonAsFinish(this);
		// 页面跳转
		mLLV_Wallet.setOnLinearLayoutListItemClickListener(new OnLinearLayoutListItemClickListener() {
				
				@Override
				public void onLinearLayoutListItemClick(Object object) {
					// Opened without a request code, so coming back from the account list does not
					// reload the balance.
					IntentUtil.newIntent(MyWalletActivity.this, AccountListActivity.class);
					
				}
			});
		mRL_Item1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 充值
				IntentUtil.newIntentForResult(MyWalletActivity.this, UserRechargeActivity.class, 11010);
			}
		});
		mRL_Item2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.newIntentForResult(MyWalletActivity.this, UserWithdrawCashActivity.class, 11011);
			}
		});
		// Allows pulling only from the top, which serves as the manual refresh of the balance.
		mPRSV_View.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPRSV_View.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				getAccountBalance();
				// Called right after the request starts, so the refresh indicator closes before
				// the asynchronous balance arrives.
				mPRSV_View.onRefreshComplete();
			}
		});
	}

	@Override
	public void initView() {
		// 标题
		mTitleBar.setTitleText(getString(R.string.activity_wallet_title));
		this.getAccountBalance();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 11010:
			// Reloads for either request code whatever the resultCode, so a cancelled recharge or
			// withdraw also refreshes the balance.
			case 11011:
				this.getAccountBalance();
				break;
		}
	}
	
	/**
	 * 获取帐户余额
	 */
	private void getAccountBalance(){
		// The result comes back only through the callback, and an error leaves the shown balance
		// as it was.
		AppService.getInstance().getAccountBalanceAsync(new IAsyncCallback<ApiDataResult<String>>() {
			@Override
			public void onError(IAsyncCallback.ErrorInfo errorInfo) {
			}
			@Override
			public void onComplete(ApiDataResult<String> result) {
				// A null result or empty text keeps whatever balance was already shown.
				if (result!=null &&!TextUtils.isEmpty(result.data.toString())){
					mLLV_Wallet.setRightText(result.data.toString());
				}
			}
		});
	}

}
