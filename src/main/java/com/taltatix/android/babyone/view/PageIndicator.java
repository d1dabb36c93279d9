/*
 * Keeps a row of indicator dots in step with a ViewPager and can advance the pager on a timer.
 * setPoint builds the dots and installs the page-change listener that enables the dot matching the
 * selected page. startPolling starts a background thread that every five seconds posts the next
 * index to PollingHandler, which sets it on the pager. stopPolling clears the flag that the thread
 * checks. Dots are matched to pages by index, so a dot lights only for pages below the size given
 * to setPoint.
 */
package com.taltatix.android.babyone.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.taltatix.babyone.R;

/**
 * 轮播图及圆点管理类
 *
 */
public class PageIndicator {
    private Context mContext;
    private LinearLayout mPointLayout;
    private ViewPager mPager;
    private LayoutInflater mLayoutInflater;
    /**
     * Created without a Looper argument, so it binds to the looper of the thread that constructs
     * PageIndicator; setCurrentItem runs there.
     */
    private PollingHandler pollingHandler = new PollingHandler();
    private Boolean pollingFlag = false;
    /**
     * Identifies the current polling thread; any thread that finds itself no longer stored here
     * leaves its loop.
     */
    private volatile Thread pollingThread;

    public PageIndicator(Context context, ViewPager pager, LinearLayout point_layout) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        this.mPointLayout = point_layout;
        this.mPager = pager;
    }

    /**
     * 设置分页显示圆点
     * @param size
     */
    public void setPoint(int size) {
        // Zero returns before anything is cleared, so existing dots and their visibility stay as
        // they were.
        if(size == 0)
            return;
        mPointLayout.removeAllViews();
        // With a single page the old dots are removed and the row is hidden, and no page listener
        // is installed.
        if(size == 1) {
            mPointLayout.setVisibility(View.GONE);
            return;
        }
        mPointLayout.setVisibility(View.VISIBLE);
        //设置翻页圆点
        for (int i=0;i<size;i++){
            View view = mLayoutInflater.inflate(R.layout.view_loop_point, null);
            view.setEnabled(false);
            // The size and margin are raw pixels, not dp, so dots look smaller on denser screens.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(16,16);
            lp.leftMargin = 10;
            mPointLayout.addView(view,lp);
        }
        // The first dot is enabled no matter which item the pager currently shows.
        mPointLayout.getChildAt(0).setEnabled(true);
        //监听pager改变
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // For example, with 4 dots and page 2 selected, only child 2 is enabled and
                // children 0, 1 and 3 are disabled.
                for (int j=0;j<mPointLayout.getChildCount();j++){
                    if(j==i){
                        mPointLayout.getChildAt(j).setEnabled(true);
                    } else {
                        mPointLayout.getChildAt(j).setEnabled(false);

                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        mPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops parent views from taking over the swipe; returning false still lets the
                // pager handle the touch itself.
                mPager.requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }

    public void startPolling() {
        // Fewer than two pages, or no adapter at all, means there is nothing to rotate, so no
        // thread is started.
        if(mPager.getAdapter()==null || mPager.getAdapter().getCount()<2)
            return;
        pollingFlag = true;
        // Each call starts a new thread; storing it in pollingThread makes any earlier thread exit
        // at its next check.
        pollingThread = new Thread() {
            @Override
            public void run() {
                while(pollingFlag && pollingThread == this) {
                    try {
                        sleep(5000);
                    } catch (InterruptedException e) {
                        // An interrupt is only logged; the loop still falls through to the flag
                        // check below.
                        e.printStackTrace();
                    }
                    // Rechecked after the sleep so that stopPolling during the five-second wait
                    // prevents one last page change.
                    if(!pollingFlag || pollingThread != this)
                        break;
                    Message msg = Message.obtain();
                    // Wraps to the first page: with 3 pages and item 2 showing, 2 + 1 = 3 is not
                    // below 3, so index 0 is sent.
                    msg.arg1 = mPager.getCurrentItem() + 1;
                    if(msg.arg1 >= mPager.getAdapter().getCount())
                        msg.arg1 = 0;
                    pollingHandler.sendMessage(msg);
                }
            }
        };
        pollingThread.start();
    }

    public void stopPolling() {
        // The thread is not interrupted; it exits after its current sleep, up to five seconds
        // later, without sending another message.
        pollingFlag = false;
    }

    public Boolean getPollingFlag() {
        return pollingFlag;
    }

    @SuppressLint("HandlerLeak")
    class PollingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mPager.setCurrentItem(msg.arg1);
        }
    }
}
