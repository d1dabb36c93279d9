/*
 * Loads an image into an ImageView by URL. The background step only passes its first argument
 * through as the result, and the post-execute step hands that URL to Glide, which shows
 * image_default while loading and if the load fails.
 */
package com.android.commonviewlib.async;

import android.content.Context;
import android.widget.ImageView;

import com.android.commonviewlib.R;
import com.bumptech.glide.Glide;

public class ImageLoadAsync extends MediaAsync<String,String,String> {
    // 容器上下文对象
    private Context mContext;
    // 预览对象
    private ImageView mImageView;
    // 预览图宽度
    private int mWidth = -1;


    // 预览图高度
    private int mHeight = -1;
    /**
     * 构造函数
     *
     * @param context
     * @param imageview
     */
    public ImageLoadAsync(Context context,ImageView imageview) {
        this.mContext = context;
        this.mImageView = imageview;
    }

    /**
     * 构造函数
     *
     * @param context
     * @param imageview
     * @param width
     */
    public ImageLoadAsync(Context context,ImageView imageview,int width) {
        this.mContext = context;
        this.mImageView = imageview;
        this.mWidth = width;
    }

    /**
     * 构造函数
     *
     * @param context
     * @param imageview
     * @param width
     * @param height
     */
    public ImageLoadAsync(Context context,ImageView imageview,int width,  int height) {
        this.mContext = context;
        this.mImageView = imageview;
        this.mWidth = width;
        this.mHeight = height;
    }

    @Override
    protected String doInBackground(String... strings) {
        // Only the first argument is used; running the task with no arguments throws
        // ArrayIndexOutOfBoundsException.
        String url = strings[0].toString();
        return url;
    }

    @Override
    protected void onPostExecute(String url) {
        // Glide is bound to mContext, so the request follows that context's lifecycle.
        Glide.with(mContext).load(url).placeholder(R.drawable.image_default).error(R.drawable.image_default).into(mImageView);
    }
}
