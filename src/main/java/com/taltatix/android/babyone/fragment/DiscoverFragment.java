/*
 * Builds the discover tab: a pull-to-refresh article list whose header holds an ad pager and a
 * grid of category entries. onCreateView runs bindView, setListener and initView in that order,
 * because the last two use the views that bindView finds. initView first shows categories and ads
 * cached by GlobalDbService. It then asks AppService for fresh ones, which overwrite both the
 * cache and the screen, and it loads the first article page. A pull-down repeats all three
 * requests and puts unseen articles at the top; a pull-up fetches the next page and appends it,
 * with paging state kept in fields inherited from FragmentBase_DataList.
 */
package com.taltatix.android.babyone.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.utils.IntentUtil;
import com.android.commonlib.utils.image.transform.GlideRoundTransform;
import com.android.commonlib.view.fragment.IFragmentBase;
import com.android.commonviewlib.adapter.EmptyAdapter;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltatix.android.babyone.activity.DiscoverContentInformationActivity;
import com.taltatix.android.babyone.activity.DiscoverTwoLevelMenuActivity;
import com.taltatix.android.babyone.adapter.MainPageFragmentAdAdapter;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.db.GlobalDbService;
import com.taltatix.android.babyone.model.Ad;
import com.taltatix.android.babyone.model.DiscoverData;
import com.taltatix.android.babyone.model.DiscoverListInfo;
import com.taltatix.babyone.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 发现（主界面第3个标签）：广告、分类入口、文章列表
 */
public class DiscoverFragment extends FragmentBase_DataList implements IFragmentBase {

	/**
	 * 分类入口每行的个数
	 */
	private static final int CLASS_COLUMNS = 4;

	private static DiscoverFragment mFragment = null;

	private ImageView mIv_Left;			//标题左键（不用）
	private TextView mTv_Title;			//标题
	private ViewPager mVp_Ad;			//广告
	private LinearLayout mLL_Class;		//分类入口

	/**
	 * 文章列表数据
	 */
	private List<DiscoverListInfo> mDataList;

	/**
	 * 文章列表适配器
	 */
	private DiscoverListAdapter mAdapter;

	/**
	 * Returns the same instance on every call once one exists, held in a static field, so every
	 * caller shares one fragment and its list state.
	 */
	public static DiscoverFragment newInstance() {
		if (mFragment == null) {
			mFragment = new DiscoverFragment();
		}
		return mFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_discover, null);

		bindView(view);
		setListener();
		initView();

		return view;
	}

	@Override
	public void bindView(View view) {
		mIv_Left = (ImageView) view.findViewById(R.id.fragment_discover_head_left_imageView);
		mTv_Title = (TextView) view.findViewById(R.id.fragment_discover_head_title_textView);
		// mPLV_DataList is an inherited field; it must be set here before setListener and initView
		// touch it.
		mPLV_DataList = (PullToRefreshListView) view.findViewById(R.id.fragment_discover_listView);

		//广告和分类入口作为列表头，随列表一起滚动
		View headView = LayoutInflater.from(getActivity()).inflate(R.layout.view_fragment_discover_head, null);
		mVp_Ad = (ViewPager) headView.findViewById(R.id.fragment_discover_ad_viewPager);
		mLL_Class = (LinearLayout) headView.findViewById(R.id.fragment_discover_class_layout);
		// Added as a header so the ads and categories scroll with the articles; positions passed
		// to setSelection in getData count header views as well.
		mPLV_DataList.getRefreshableView().addHeaderView(headView);
	}

	@Override
	public void setListener() {
		// BOTH enables pull-down and pull-up, and each is dispatched to its own callback below.
		mPLV_DataList.setMode(PullToRefreshBase.Mode.BOTH);
		mPLV_DataList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// getData reads this flag: true makes it ask for page 0 and merge new articles at
				// the top instead of appending.
				mBol_RefreshDataList = true;
				mBol_ListViewScrollState = false;
				// A pull-down reloads categories and ads as well, while a pull-up below only asks
				// for more articles.
				getDiscoverClass();
				getAd();
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				mBol_ListViewScrollState = true;	//上拉加载
				// Remembers the current article count so getData can scroll to the first appended
				// row; with 20 rows loaded, the list selects position 20 after the load.
				if (mDataList != null) mInt_ListViewPosition = mDataList.size();
				getData();
			}
		});
	}

	@Override
	public void initView() {
		// Skips setup when detached, since getResourceString, the adapters and the inflaters all
		// need the activity.
		if (getActivity() != null) {
			mIv_Left.setVisibility(View.GONE);
			mTv_Title.setText(getResourceString(R.string.fragment_discover_title));

			mInt_PageIndex = 0;
			mBol_RefreshDataList = false;
			mDataList = new ArrayList<DiscoverListInfo>();
			// The empty-data adapter stays until a reply leaves at least one article in mDataList.
			mEmptyAdapter = new EmptyAdapter(getActivity(), EmptyAdapter.MODE_HAVE_NOT_DATA);
			mPLV_DataList.setAdapter(mEmptyAdapter);

			//先显示本地缓存的分类和广告，再从服务器更新
			GlobalDbService.getInstance().getDiscoverListAsync(new IAsyncCallback<List<DiscoverData>>() {
				@Override
				public void onComplete(List<DiscoverData> result) {
					// The child-count check keeps a late cache read from replacing categories that
					// a server reply has already drawn.
					if (getActivity() != null && result != null && result.size() > 0 && mLL_Class.getChildCount() == 0) {
						showDiscoverClass(result);
					}
				}

				@Override
				public void onError(ErrorInfo error) {
				}
			});
			GlobalDbService.getInstance().getAdListAsync(Ad.AD_TYPE_DISCOVER, new IAsyncCallback<List<Ad>>() {
				@Override
				public void onComplete(List<Ad> result) {
					// Same guard for ads: a pager that already has an adapter was filled by the
					// server reply, so the cache is ignored.
					if (getActivity() != null && result != null && result.size() > 0 && mVp_Ad.getAdapter() == null) {
						showAd(result);
					}
				}

				@Override
				public void onError(ErrorInfo error) {
				}
			});

			// The server requests start without waiting for the cache reads, so the two paths may
			// finish in either order.
			getDiscoverClass();
			getAd();
			getData();
		}
	}

	/**
	 * 分类入口
	 */
	private void getDiscoverClass() {
		AppService.getInstance().getDiscoverListAsync(new IAsyncCallback<ApiDataResult<List<DiscoverData>>>() {
			@Override
			public void onComplete(ApiDataResult<List<DiscoverData>> result) {
				// Only a reply with resultCode 0 and non-null data changes anything; failures and
				// onError leave whatever is on screen.
				if (result != null && result.data != null && result.resultCode == 0) {
					// The cache is replaced even if the fragment has since detached, so a later
					// initView starts from these categories.
					GlobalDbService.getInstance().replaceDiscoverAsync(result.data, null);
					if (getActivity() != null) {
						showDiscoverClass(result.data);
					}
				}
			}

			@Override
			public void onError(ErrorInfo error) {
			}
		});
	}

	/**
	 * Lays the categories out in rows of CLASS_COLUMNS items: a new horizontal row starts at every
	 * index divisible by 4, so 10 categories give rows starting at 0, 4 and 8, and the last row
	 * holds 2 items.
	 */
	private void showDiscoverClass(List<DiscoverData> list) {
		// Clearing first lets both the cache and the server reply call this without doubling the
		// grid.
		mLL_Class.removeAllViews();
		LinearLayout row = null;
		for (int i = 0; i < list.size(); i++) {
			if (i % CLASS_COLUMNS == 0) {
				row = new LinearLayout(getActivity());
				row.setOrientation(LinearLayout.HORIZONTAL);
				row.setWeightSum(CLASS_COLUMNS);
				mLL_Class.addView(row);
			}
			final DiscoverData data = list.get(i);
			// Inflated against row with attachToRoot false so the item gets the row's layout
			// params; it is added explicitly at the end of the loop.
			View item = LayoutInflater.from(getActivity()).inflate(R.layout.item_fragment_discover_class, row, false);
			ImageView ivImage = (ImageView) item.findViewById(R.id.item_fragment_discover_class_imageView);
			TextView tvName = (TextView) item.findViewById(R.id.item_fragment_discover_class_textView);
			tvName.setText(data.name);
			Glide.with(getActivity())
					.load(data.imageUrl)
					.placeholder(R.drawable.take_place)
					.error(R.drawable.take_place)
					.into(ivImage);
			// data is final per iteration, so each click opens the second-level menu for its own
			// category.
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//分类的id和名称
					HashMap<String, Object> hashMap = new HashMap<>();
					hashMap.put("itemId", data.id);
					hashMap.put("itemName", data.name);
					IntentUtil.newIntent(getActivity(), DiscoverTwoLevelMenuActivity.class, hashMap);
				}
			});
			// row is never null here, because index 0 always creates the first row.
			row.addView(item);
		}
	}

	/**
	 * 发现页广告
	 */
	private void getAd() {
		AppService.getInstance().getAdAsync(Ad.AD_TYPE_DISCOVER, new IAsyncCallback<ApiDataResult<List<Ad>>>() {
			@Override
			public void onComplete(ApiDataResult<List<Ad>> result) {
				if (result != null && result.data != null && result.resultCode == 0) {
					//type 不在返回数据里，缓存前补上
					for (Ad ad : result.data) {
						// The same type constant is passed to replaceAdsAsync below and to the
						// cache read in initView.
						ad.type = Ad.AD_TYPE_DISCOVER;
					}
					GlobalDbService.getInstance().replaceAdsAsync(Ad.AD_TYPE_DISCOVER, result.data, null);
					if (getActivity() != null) {
						showAd(result.data);
					}
				}
			}

			@Override
			public void onError(ErrorInfo error) {
			}
		});
	}

	/**
	 * An empty list hides the pager; a non-empty one gets a new adapter on each call, replacing
	 * any cached ads shown earlier.
	 */
	private void showAd(List<Ad> list) {
		if (list.size() > 0) {
			mVp_Ad.setVisibility(View.VISIBLE);
			mVp_Ad.setAdapter(new MainPageFragmentAdAdapter(list, getActivity()));
		} else {
			mVp_Ad.setVisibility(View.GONE);
		}
	}

	/**
	 * 文章列表，下拉刷新从第0页取，上拉加载取下一页
	 */
	public void getData() {
		if (getActivity() != null) {
			int pageIndex = 0;
			// A refresh always asks for page 0, while a load-more asks for mInt_PageIndex, which
			// advances only when a page adds rows.
			if (!mBol_RefreshDataList) {
				pageIndex = mInt_PageIndex;
			}

			showLoading(getActivity());
			AppService.getInstance().getGetDiscoverListWebAsync(pageIndex, mInt_PageSize, new IAsyncCallback<ApiDataResult<List<DiscoverListInfo>>>() {

				@Override
				public void onComplete(ApiDataResult<List<DiscoverListInfo>> result) {
					// Loading and the refresh spinner are stopped before the detached check, so
					// they end even when the reply comes after detaching.
					stopLoading();
					mPLV_DataList.onRefreshComplete();
					if (getActivity() == null) {
						return;
					}
					if (result == null || result.data == null || result.resultCode != 0) {
						// When result itself is null, the message gets an empty string in place of
						// resultMsg.
						showToast(getResources().getString(R.string.common_text_load_data_fail, result != null ? result.resultMsg : ""));
						return;
					}
					List<DiscoverListInfo> lists = result.data;
					if (mBol_RefreshDataList) {
						//下拉刷新  新文章按顺序放到列表前面
						int insertIndex = 0;
						// Each returned article is compared by id with every held one, and unseen
						// ones are inserted at rising indexes so they keep the server's order at
						// the top. For example, held [5,4] and reply [7,6,5] give [7,6,5,4].
						for (DiscoverListInfo info : lists) {
							boolean bolIsExists = false;
							for (DiscoverListInfo old : mDataList) {
								if (info.id == old.id) bolIsExists = true;
							}
							if (bolIsExists) continue;
							mDataList.add(insertIndex++, info);
						}
						advancePastPageZero();
						// A new adapter is built over the same mDataList on every reply rather
						// than notifying the old one.
						mAdapter = new DiscoverListAdapter(getActivity(), mDataList);
						if (mAdapter.getCount() > 0) {
							mPLV_DataList.setAdapter(mAdapter);
							mPLV_DataList.getRefreshableView().setSelection(1);
						} else {
							mPLV_DataList.setAdapter(mEmptyAdapter);
						}
					} else {
						//上拉加载  追加到数据列表
						if (mDataList.addAll(lists)) {
							// addAll returns true only when the reply had articles, so an empty
							// page leaves the index unchanged and the next pull-up asks for that
							// page again.
							mInt_PageIndex++;
						}
						mAdapter = new DiscoverListAdapter(getActivity(), mDataList);
						if (mAdapter.getCount() > 0) {
							mPLV_DataList.setAdapter(mAdapter);
							// Scrolls to the position saved in onPullUpToRefresh, where the
							// appended rows begin.
							mPLV_DataList.getRefreshableView().setSelection(mInt_ListViewPosition);
						} else {
							mPLV_DataList.setAdapter(mEmptyAdapter);
						}
					}
					// Cleared only after a successful reply; the early returns above leave the
					// flag as it was.
					mBol_RefreshDataList = false;
				}

				@Override
				public void onError(IAsyncCallback.ErrorInfo error) {
					stopLoading();
					// On failure, loading stops here and mUIHandler gets
					// HANDLER_MESSAGE_FINISH_UPDATE_ADAPTER after 300 ms, instead of
					// onRefreshComplete being called directly.
					mUIHandler.sendEmptyMessageDelayed(HANDLER_MESSAGE_FINISH_UPDATE_ADAPTER, 300L);
				}
			});
		}
	}

	/**
	 * 文章列表适配器，点击打开文章
	 */
	private static class DiscoverListAdapter extends BaseAdapter {

		private Context mContext;
		private List<DiscoverListInfo> mDataList;
		private LayoutInflater inflater;

		/**
		 * Keeps the caller's list itself, not a copy, so the adapter shows mDataList as getData
		 * changes it.
		 */
		DiscoverListAdapter(Context context, List<DiscoverListInfo> list) {
			mContext = context;
			mDataList = list;
			inflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return mDataList != null ? mDataList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mDataList != null ? mDataList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// Item ids are list positions, not article ids.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			final DiscoverListInfo data = mDataList.get(position);
			// A view is inflated only when none is recycled; a recycled row reuses the holder
			// stored in its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_fragment_discover_new, null);
				holder.itemTextView = (TextView) convertView.findViewById(R.id.item_fragment_discover_item_textView);
				holder.itemReadCountsTextView = (TextView) convertView.findViewById(R.id.item_fragment_discover_read_counts_textView);
				holder.itemImageView = (ImageView) convertView.findViewById(R.id.item_fragment_discover_item_imageView);
				holder.itemView = convertView.findViewById(R.id.item_fragment_discover_item_layout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Glide.with(mContext)
					.load(data.imageUrl)
					.transform(new GlideRoundTransform(mContext, 3))
					.into(holder.itemImageView);
			holder.itemTextView.setText(data.title);
			holder.itemReadCountsTextView.setText(String.valueOf(data.readingNumber));
			// The listener is set on every bind, so a recycled row opens the article it now shows,
			// passing its id, title and image url.
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HashMap<String, Object> hashMap = new HashMap<>();
					hashMap.put("itemBodyId", data.id);
					hashMap.put("itemBodyName", data.title);
					hashMap.put("itemBodyPicture", data.imageUrl);
					IntentUtil.newIntent(mContext, DiscoverContentInformationActivity.class, hashMap);
				}
			});
			return convertView;
		}

		private class ViewHolder {
			private TextView itemTextView;			//文章标题
			private TextView itemReadCountsTextView;	//阅读数量
			private ImageView itemImageView;		//图片
			private View itemView;					//条目视图
		}
	}
}
