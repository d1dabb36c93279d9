/*
 * Base for paged list screens. It holds the pull-to-refresh list, paging counters and a handler
 * that ends the list's refresh state. It repeats the loading and toast helpers against its own
 * dialog field.
 */
package com.taltatix.android.babyone.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.android.commonviewlib.adapter.EmptyAdapter;
import com.android.componentslib.view.Loading;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltatix.android.babyone.App;
import com.taltatix.babyone.R;

/**
 * 描述：FragmentBase_DataList。
 */
public class FragmentBase_DataList extends FragmentBase {
	/**
	 * Message codes for mUIHandler; UIHandler in this class acts only on
	 * HANDLER_MESSAGE_FINISH_UPDATE_ADAPTER and ignores the other three.
	 */
	protected static final int HANDLER_MESSAGE_UPDATE_UI = 0x0000;
	protected static final int HANDLER_MESSAGE_UPDATE_EMPTY_UI = 0x0001;
	protected static final int HANDLER_MESSAGE_UPDATE_ADAPTER = 0x0002;
	protected static final int HANDLER_MESSAGE_FINISH_UPDATE_ADAPTER = 0x0003;
		
	/**
	 * Separate from the parent's private mDialog; the overrides below show into and dismiss this
	 * one, so the parent's field is not used by this class.
	 */
	private Dialog mDialog = null;
	protected PullToRefreshListView mPLV_DataList;
	public EmptyAdapter mEmptyAdapter;
	protected boolean mBol_ListViewScrollState = false;
	protected int mInt_Position = 0;
	/**
	 * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that constructs the fragment.
	 */
	protected UIHandler mUIHandler = new UIHandler(); 
	
	public boolean mBol_RefreshDataList = false;
	/**
	 * Paging starts at page 0 with 20 rows per page. advancePastPageZero moves index 0 to 1 and
	 * leaves any other page, such as 3, unchanged.
	 */
	public int mInt_PageIndex = 0;
	public int mInt_PageSize = 20;
	public int mInt_DataList_Count = 0;
	public int mInt_ListViewPosition = 0;

	/**
	 * Called after a refresh has merged page 0 into the rows: paging that was still at page 0
	 * goes on from page 1, so the next pull-up does not ask for page 0 again.
	 */
	protected void advancePastPageZero() {
		if (mInt_PageIndex == 0) {
			mInt_PageIndex = 1;
		}
	}
	
	public class UIHandler extends Handler
	{
	 	@Override
	 	public void handleMessage(Message msg) {
	 		switch (msg.what) {
				case HANDLER_MESSAGE_FINISH_UPDATE_ADAPTER:
					// Null until a subclass assigns it; the message is then ignored.
					if(mPLV_DataList!=null){
						mPLV_DataList.onRefreshComplete();
					}
					break;
			    default:
					break;
			}
	     }
	 }
	
	@Override
	public void showLoading(Context context, String strMessage,Loading.OnReturnListenter listecner) {
		// Unlike FragmentBase, these overrides pass the context to Loading without a null check.
		Loading loading = new Loading();
		loading.showLoading(context,strMessage,R.drawable.icon_logo_96_gray,com.android.chatlib.R.drawable.common_progress,listecner,"logo");
	}
	
	@Override
	public void showLoading(Context context, String strMessage) {
		Loading loading = new Loading();
		mDialog = loading.showLoading(context,strMessage,R.drawable.icon_logo_96_gray,com.android.chatlib.R.drawable.common_progress,null,"logo");
    }
	
	@Override
    public void showLoading(Context context) {
		Loading loading = new Loading();
		mDialog = loading.showLoading(context,null,R.drawable.icon_logo_96_gray,com.android.chatlib.R.drawable.common_progress,null,"logo");
    }
	
	@Override
    public void showToast(String msg) {
    	Toast.makeText(App.getAppContext(), msg, Toast.LENGTH_SHORT).show();
    }
	
	@Override
    public void showLongToast(String msg) {
    	Toast.makeText(App.getAppContext(), msg, Toast.LENGTH_LONG).show();
    }
	
	@Override
    public void stopLoading() {
		Loading loading = new Loading();
		loading.dialogDismiss(mDialog);
    }
}
