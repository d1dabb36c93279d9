/*
 * Turns vertical drags at the ends of the list into pull-to-refresh and pull-to-load. onTouchEvent
 * grows the header's height while the first item shows, and the footer's bottom padding while the
 * last shows, by the finger travel divided by PULL_RATIO. On release it either starts the action
 * and calls the listener, or springs back. mRefreshing and mLoadingMore block a second start until
 * stopRefresh or stopLoadMore clears them. showHeaderState and showFooterState redraw the hints
 * from those flags and the current pull.
 */
package com.android.commonviewlib.view.waterdroplistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.commonviewlib.R;

/**
 * ListView with pull-down refresh and, when enabled, pull-up load-more. A pull past the header
 * height calls onRefresh (the chat screens load older messages there); the owner ends it with
 * stopRefresh, and stopLoadMore likewise ends onLoadMore.
 */
public class WaterDropListView extends ListView
{
	/** Finger travel per pixel of header growth. */
	private static final float PULL_RATIO = 1.8f;

	/**
	 * Milliseconds for the header to spring open or shut.
	 */
	private static final int ANIMATION_DURATION = 250;

	private View mHeaderView;

	private View mHeaderDrop;

	private ProgressBar mPb_HeaderLoading;

	private TextView mTv_HeaderHint;

	private View mFooterView;

	private View mFooterContent;

	private ProgressBar mPb_FooterLoading;

	private TextView mTv_FooterHint;

	/** Header height at which a release starts the refresh. */
	private int mRefreshHeight;

	/** Extra footer padding at which a release starts the load. */
	private int mLoadMoreHeight;

	/**
	 * Current header height in px, never negative; 0 hides the header.
	 */
	private int mHeaderHeight = 0;

	/**
	 * Extra footer bottom padding in px from a pull-up, never negative.
	 */
	private int mFooterPull = 0;

	/**
	 * -1 means no drag is being tracked; it is set on DOWN and reset on UP or CANCEL.
	 */
	private float mLastY = -1;

	private boolean mRefreshing = false;

	private boolean mLoadingMore = false;

	private boolean mPullLoadEnable = true;

	private IWaterDropListViewListener mListener;

	public WaterDropListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		LayoutInflater inflater = LayoutInflater.from(context);
		float density = context.getResources().getDisplayMetrics().density;
		// Thresholds are given in dp and converted to px; at density 2 they are 120 and 100 px.
		mRefreshHeight = (int) (60 * density);
		mLoadMoreHeight = (int) (50 * density);

		mHeaderView = inflater.inflate(R.layout.view_waterdrop_listview_header, this, false);
		mHeaderDrop = mHeaderView.findViewById(R.id.mIv_WaterDrop);
		mPb_HeaderLoading = (ProgressBar) mHeaderView.findViewById(R.id.mPb_WaterDropHeader);
		mTv_HeaderHint = (TextView) mHeaderView.findViewById(R.id.mTv_WaterDropHeaderHint);
		// Inflating with this list as parent gives the header layout params, which setHeaderHeight
		// writes into; the header is added as not selectable.
		addHeaderView(mHeaderView, null, false);
		setHeaderHeight(0);

		mFooterView = inflater.inflate(R.layout.view_waterdrop_listview_footer, this, false);
		mFooterContent = mFooterView.findViewById(R.id.mLL_WaterDropFooterContent);
		mPb_FooterLoading = (ProgressBar) mFooterView.findViewById(R.id.mPb_WaterDropFooter);
		mTv_FooterHint = (TextView) mFooterView.findViewById(R.id.mTv_WaterDropFooterHint);
		mFooterContent.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Tapping the footer starts a load just as a full pull-up does.
				startLoadMore();
			}
		});
		addFooterView(mFooterView, null, false);

		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	public void setWaterDropListViewListener(IWaterDropListViewListener listener)
	{
		mListener = listener;
	}

	/**
	 * Shows or hides the "load more" footer; hidden, a pull-up does nothing.
	 */
	public void setPullLoadEnable(boolean enable)
	{
		mPullLoadEnable = enable;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		if (!enable)
		{
			mLoadingMore = false;
			setFooterPull(0);
		}
		showFooterState();
	}

	/**
	 * Ends a refresh: the header closes.
	 */
	public void stopRefresh()
	{
		// A call while no refresh is running does nothing.
		if (mRefreshing)
		{
			mRefreshing = false;
			showHeaderState();
			animateHeaderTo(0);
		}
	}

	/**
	 * Ends a load-more: the footer shows its hint again.
	 */
	public void stopLoadMore()
	{
		if (mLoadingMore)
		{
			mLoadingMore = false;
			showFooterState();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		// A move can arrive without a DOWN having been seen here, so the first event sets the
		// reference point.
		if (mLastY == -1)
		{
			mLastY = ev.getRawY();
		}

		switch (ev.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
			{
				float deltaY = ev.getRawY() - mLastY;
				mLastY = ev.getRawY();
				// The header takes the drag only at the top. Once it is open it also takes upward
				// moves, so the user can push it shut. A 90 px drag down adds 90 / 1.8 = 50 px of
				// height.
				if (!mRefreshing && getFirstVisiblePosition() == 0 && (mHeaderHeight > 0 || deltaY > 0))
				{
					setHeaderHeight(mHeaderHeight + (int) (deltaY / PULL_RATIO));
					showHeaderState();
					// Pinning the list to its first item stops it scrolling while the header
					// grows; returning true keeps the move from ListView.
					setSelection(0);
					return true;
				}
				// Upward movement has negative deltaY, hence the subtraction: -36 px adds 20 px of
				// pull. getCount() - 1 includes the footer row.
				if (mPullLoadEnable && !mLoadingMore && getLastVisiblePosition() == getCount() - 1 && (mFooterPull > 0 || deltaY < 0))
				{
					setFooterPull(mFooterPull - (int) (deltaY / PULL_RATIO));
					showFooterState();
					setSelection(getCount() - 1);
					return true;
				}
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			{
				mLastY = -1;
				// A pull released short of mRefreshHeight springs shut; at or past it, the header
				// settles at exactly mRefreshHeight while the refresh runs.
				if (mHeaderHeight > 0 && !mRefreshing)
				{
					if (mHeaderHeight >= mRefreshHeight)
					{
						mRefreshing = true;
						showHeaderState();
						animateHeaderTo(mRefreshHeight);
						if (mListener != null)
						{
							mListener.onRefresh();
						}
					}
					else
					{
						animateHeaderTo(0);
					}
				}
				if (mFooterPull > 0)
				{
					// The decision is read before setFooterPull(0) resets mFooterPull.
					boolean load = mFooterPull >= mLoadMoreHeight;
					setFooterPull(0);
					if (load)
					{
						startLoadMore();
					}
					else
					{
						showFooterState();
					}
				}
				break;
			}
		}
		// Events not taken above still reach ListView, so ordinary scrolling and item clicks keep
		// working.
		return super.onTouchEvent(ev);
	}

	private void startLoadMore()
	{
		// Guards both the tap path and the release path against a second load, or a load while
		// disabled.
		if (mPullLoadEnable && !mLoadingMore)
		{
			mLoadingMore = true;
			showFooterState();
			if (mListener != null)
			{
				mListener.onLoadMore();
			}
		}
	}

	private void setHeaderHeight(int height)
	{
		mHeaderHeight = Math.max(0, height);
		mHeaderView.getLayoutParams().height = mHeaderHeight;
		mHeaderView.requestLayout();

		// The drop swells to full size as the pull nears the refresh height.
		float scale = 0.4f + 0.6f * Math.min(1f, (float) mHeaderHeight / mRefreshHeight);
		// At half of mRefreshHeight the scale is 0.4 + 0.6 × 0.5 = 0.7; at or past it the scale is
		// 1.
		mHeaderDrop.setScaleX(scale);
		mHeaderDrop.setScaleY(scale);
	}

	private void animateHeaderTo(int height)
	{
		// The animation starts from whatever height the drag left and goes through setHeaderHeight
		// each frame, so the drop's scale follows.
		ValueAnimator animator = ValueAnimator.ofInt(mHeaderHeight, height);
		animator.setDuration(ANIMATION_DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				setHeaderHeight((Integer) animation.getAnimatedValue());
			}
		});
		animator.start();
	}

	private void setFooterPull(int pull)
	{
		mFooterPull = Math.max(0, pull);
		// Padding below the footer content is what makes the footer look pulled up.
		mFooterView.setPadding(0, 0, 0, mFooterPull);
	}

	private void showHeaderState()
	{
		// Refreshing takes precedence over the threshold check, so the hint cannot show ready
		// while a refresh runs.
		mPb_HeaderLoading.setVisibility(mRefreshing ? View.VISIBLE : View.GONE);
		mHeaderDrop.setVisibility(mRefreshing ? View.GONE : View.VISIBLE);
		if (mRefreshing)
		{
			mTv_HeaderHint.setText(R.string.waterdrop_listview_header_refreshing);
		}
		else if (mHeaderHeight >= mRefreshHeight)
		{
			mTv_HeaderHint.setText(R.string.waterdrop_listview_header_ready);
		}
		else
		{
			mTv_HeaderHint.setText(R.string.waterdrop_listview_header_normal);
		}
	}

	private void showFooterState()
	{
		mPb_FooterLoading.setVisibility(mLoadingMore ? View.VISIBLE : View.GONE);
		if (mLoadingMore)
		{
			mTv_FooterHint.setText(R.string.waterdrop_listview_footer_loading);
		}
		else if (mFooterPull >= mLoadMoreHeight)
		{
			mTv_FooterHint.setText(R.string.waterdrop_listview_footer_ready);
		}
		else
		{
			mTv_FooterHint.setText(R.string.waterdrop_listview_footer_normal);
		}
	}

	public interface IWaterDropListViewListener
	{
		public void onRefresh();

		public void onLoadMore();
	}
}
