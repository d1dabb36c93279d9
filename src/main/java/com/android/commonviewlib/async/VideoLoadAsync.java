/*
 * Fills a video thumbnail through a shared PhotoAlbumCache. The constructor works out a memory
 * budget from the device's memory class and takes the cache from the retained holder, building and
 * storing a new one only if the holder has none. onPostExecute then asks that cache to load the
 * URL into the ImageView. The fragment passed in must already be attached to an activity.
 */
package com.android.commonviewlib.async;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.android.commonviewlib.helper.media.PhotoAlbumCache;
import com.android.commonviewlib.helper.media.PhotoAlbumRetainCache;

public class VideoLoadAsync extends MediaAsync<String,String,String> {

    public Fragment mFragment;

    /**
     * 图片预览对象
     *
     */
    private ImageView mImageView;


    /**
     * 滚动状态
     *
     */
    private boolean mIsScrolling = false;

    /**
     * 预览图宽度
     *
     */
    private int mWidth;


    /**
     * 照片缓存管理对象
     *
     */
    private static PhotoAlbumCache mCache;


    public VideoLoadAsync(Fragment fragment,ImageView imageview,boolean isScrolling,int width) {
        this.mFragment = fragment;
        this.mImageView = imageview;
        this.mIsScrolling = isScrolling;
        // The width is divided again here: the adapter passes screen width / 3, so on a 1080-pixel
        // screen 360 arrives and 120 is kept.
        this.mWidth = width / 3;

         /*
         *分配缓存空间
         *
         */
        // 缓存内存大小
        int memoryCacheSize = 0;

        //如果在activity中创建需要计算可用内存空间的大小
        if (memoryCacheSize == 0) {
            final ActivityManager activityManager = (ActivityManager) mFragment.getActivity().getSystemService(Context.ACTIVITY_SERVICE);
            int memoryClass = activityManager.getMemoryClass();
            // The larger heap limit counts only on API 11 and up, and only when the app's manifest
            // sets largeHeap.
            if (hasHoneycomb() && isLargeHeap(mFragment.getActivity())) {
                memoryClass = getLargeMemoryClass(activityManager);
            }

            // One eighth of the heap class in bytes: a memory class of 64 gives 1024*1024*64/8 =
            // 8388608.
            memoryCacheSize = 1024 * 1024 * memoryClass / 8;
        }

        //获取可保留的缓存实例
        final PhotoAlbumRetainCache cache = PhotoAlbumRetainCache.getOrCreateRetainableCache();
        // mCache is static and is reassigned on each construction. When the holder already has a
        // cache, it is reused and the size and width worked out here are dropped.
        mCache = cache.mRetainedCache;
        if (mCache == null) {
            //传入的参数为：缓存大小、预览图宽度和高度
            mCache = new PhotoAlbumCache(memoryCacheSize, mWidth, mWidth);
            cache.mRetainedCache = mCache;
        }
    }

    private static boolean hasHoneycomb() {
        // Can use static final constants like HONEYCOMB, declared in later versions
        // of the OS since they are inlined at compile time. This is guaranteed behavior.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static boolean isLargeHeap(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static int getLargeMemoryClass(ActivityManager activityManager) {
        return activityManager.getLargeMemoryClass();
    }

    @Override
    protected String doInBackground(String... strings) {
        String url = strings[0].toString();
        return url;
    }

    @Override
    protected void onPostExecute(String url) {
        // mIsScrolling is passed on as given; the grid adapter always passes false.
        mCache.loadBitmap(mFragment,url,mImageView,mIsScrolling);
    }
}
