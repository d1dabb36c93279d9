/*
 * Wraps an inflated title bar layout and exposes it through small setters; it keeps no state
 * beyond references to the inflated views. Both constructors run the same initView, and no custom
 * attributes are read. The right side holds a text and an image in one container. Each right-side
 * setter shows its own child, hides the other and reveals the container, so the last call wins.
 * Click listeners are set on the containers, not on the inner text or image.
 */
package com.android.componentslib.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.componentslib.R;

/**
 * Title bar: a left (back) button, the centred title and a right button that shows text or an
 * image. The left container shows by default; the right one shows once it has text or an image.
 */
public class TitleBarView extends RelativeLayout {

    private RelativeLayout mRL_LeftContainer;
    private TextView mTv_Title;
    private RelativeLayout mRL_RightContainer;
    private TextView mTv_RightButton;
    private ImageView mIv_RightButton;

    public TitleBarView(Context context) {
        super(context);
        initView(context);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // attachToRoot true makes this view the direct parent of the inflated bar, so findViewById
        // below finds its children.
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this, true);
        mRL_LeftContainer = (RelativeLayout) findViewById(R.id.mRL_LeftContainer);
        mTv_Title = (TextView) findViewById(R.id.mTv_TitleBarTitle);
        mRL_RightContainer = (RelativeLayout) findViewById(R.id.mRL_RightContainer);
        mTv_RightButton = (TextView) findViewById(R.id.mTv_RightButton);
        mIv_RightButton = (ImageView) findViewById(R.id.mIv_RightButton);
    }

    /**
     * 设置标题栏背景色
     * @param color  颜色值（不是资源 id）
     */
    public void setTitleBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void setTitleText(String text) {
        mTv_Title.setText(text);
    }

    /**
     * 左边按钮关闭页面
     */
    public void setLeftButtonAsFinish(final Activity activity) {
        // Shows the container first, so this also undoes an earlier hideLeftContainer.
        showLeftContainer();
        mRL_LeftContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures the activity; because the container has a single click
                // listener, a later setLeftButtonOnClickListener call replaces this finish
                // behaviour.
                activity.finish();
            }
        });
    }

    public void setLeftButtonOnClickListener(OnClickListener listener) {
        // Leaves the visibility alone, so a hidden container stays hidden.
        mRL_LeftContainer.setOnClickListener(listener);
    }

    public void showLeftContainer() {
        mRL_LeftContainer.setVisibility(VISIBLE);
    }

    public void hideLeftContainer() {
        mRL_LeftContainer.setVisibility(GONE);
    }

    public void setRightButtonOnClickListener(OnClickListener listener) {
        // The listener stays on the container even while it is hidden, and works again once a text
        // or an image shows the container.
        mRL_RightContainer.setOnClickListener(listener);
    }

    /**
     * 右边按钮显示文字（并显示右边容器）
     */
    public void setRightButtonText(String text) {
        mTv_RightButton.setText(text);
        mTv_RightButton.setVisibility(VISIBLE);
        mIv_RightButton.setVisibility(GONE);
        mRL_RightContainer.setVisibility(VISIBLE);
    }

    /**
     * 右边按钮显示图片（并显示右边容器）
     */
    public void setRightButtonImage(int resId) {
        mIv_RightButton.setImageResource(resId);
        mIv_RightButton.setVisibility(VISIBLE);
        mTv_RightButton.setVisibility(GONE);
        mRL_RightContainer.setVisibility(VISIBLE);
    }

    public void hideRightContainer() {
        // Hides the whole container but keeps its listener and its current text or image, so
        // showing it again through a setter brings the listener back with it.
        mRL_RightContainer.setVisibility(GONE);
    }

    /**
     * 右边容器（弹出菜单的锚点）
     */
    public View getRightContainer() {
        // Returns the container itself, the same view that receives the right-side click listener.
        return mRL_RightContainer;
    }
}
