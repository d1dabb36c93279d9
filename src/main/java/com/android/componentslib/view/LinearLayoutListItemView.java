/*
 * Builds a settings-style row entirely from XML attributes. It inflates its layout into itself,
 * then reads the icon, both texts, the divider mode, and an optional height and icon size from the
 * styleable. All of these are applied once, in the constructor. After that only the right-hand
 * text can change, and a click on any part of the row reaches one listener. The listener receives
 * this view, so one listener can serve several rows by comparing the argument.
 */
package com.android.componentslib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.componentslib.R;
import com.android.componentslib.view.listener.OnLinearLayoutListItemClickListener;

/**
 * 设置列表项：左边图标和标题，右边内容文字和箭头，可选上下分割线。点击整行通知
 * {@link OnLinearLayoutListItemClickListener}（参数为本行 View）。
 */
public class LinearLayoutListItemView extends LinearLayout implements View.OnClickListener {

    private ImageView mIv_LeftIcon;
    private TextView mTv_LeftText;
    private TextView mTv_RightText;
    private View mView_TopLine;
    private View mView_BottomLine;
    /**
     * Null until set; a click with no listener does nothing.
     */
    private OnLinearLayoutListItemClickListener mListener;

    public LinearLayoutListItemView(Context context) {
        this(context, null);
    }

    public LinearLayoutListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Vertical orientation is set before inflating so that the layout's children stack one
        // under another inside this row.
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_linearlayout_listitem, this, true);
        LinearLayout llBody = (LinearLayout) findViewById(R.id.mView_Body);
        mIv_LeftIcon = (ImageView) findViewById(R.id.mIv_LeftIcon);
        mTv_LeftText = (TextView) findViewById(R.id.mTv_LeftText);
        mTv_RightText = (TextView) findViewById(R.id.mTv_RightText);
        mView_TopLine = findViewById(R.id.mView_TopLine);
        mView_BottomLine = findViewById(R.id.mView_BottomLine);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LinearLayout_ListItem_View_Style);
        // -1 marks an unset icon; the check below then hides the ImageView instead of leaving an
        // empty slot.
        int leftIcon = a.getResourceId(R.styleable.LinearLayout_ListItem_View_Style_icon_left, -1);
        String leftText = a.getString(R.styleable.LinearLayout_ListItem_View_Style_text_left);
        String rightText = a.getString(R.styleable.LinearLayout_ListItem_View_Style_text_right);
        // 0=不显示分割线、1=仅顶部、2=仅底部、3=顶部和底部
        int lineModel = a.getInt(R.styleable.LinearLayout_ListItem_View_Style_list_item_line_show_model, 0);
        // 行高和图标大小（dp），-1 = 使用布局中的值
        int itemHeight = a.getInt(R.styleable.LinearLayout_ListItem_View_Style_list_item_height, -1);
        int imageSize = a.getInt(R.styleable.LinearLayout_ListItem_View_Style_list_item_image_size, -1);
        // Recycling gives the TypedArray back, so every attribute must be read before this line.
        a.recycle();

        if (leftIcon != -1) {
            mIv_LeftIcon.setImageResource(leftIcon);
            mIv_LeftIcon.setVisibility(VISIBLE);
        } else {
            mIv_LeftIcon.setVisibility(GONE);
        }
        mTv_LeftText.setText(leftText);
        mTv_RightText.setText(rightText);
        // For example, model 3 meets both conditions and shows both lines; any other value, such
        // as 4, meets neither and hides both.
        mView_TopLine.setVisibility(lineModel == 1 || lineModel == 3 ? VISIBLE : GONE);
        mView_BottomLine.setVisibility(lineModel == 2 || lineModel == 3 ? VISIBLE : GONE);

        if (itemHeight != -1) {
            // LayoutParams here resolves to LinearLayout.LayoutParams, inherited by this class, so
            // the body's parent in the layout must be a LinearLayout or the cast fails.
            LayoutParams lp = (LayoutParams) llBody.getLayoutParams();
            // itemHeight is read as a plain integer of dp; a value of 50 becomes whatever pixel
            // height dip2px gives for 50.
            lp.height = DisplayMetricsUtil.dip2px(context, itemHeight);
            llBody.setLayoutParams(lp);
        }
        if (imageSize != -1) {
            // The same cast rule applies here: the icon's parent must be a LinearLayout.
            LayoutParams lp = (LayoutParams) mIv_LeftIcon.getLayoutParams();
            lp.width = DisplayMetricsUtil.dip2px(context, imageSize);
            // The height copies the already converted width, which keeps the icon square.
            lp.height = lp.width;
            mIv_LeftIcon.setLayoutParams(lp);
        }

        // The whole row is the click target, so setEnabled(false) also stops the callback.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.onLinearLayoutListItemClick(this);
        }
    }

    public void setOnLinearLayoutListItemClickListener(OnLinearLayoutListItemClickListener listener) {
        mListener = listener;
    }

    /**
     * 右边内容文字
     */
    public String getRightText() {
        // Returns the text now shown, whether it came from the text_right attribute or from
        // setRightText; an unset attribute gives an empty string.
        return mTv_RightText.getText().toString();
    }

    public void setRightText(String text) {
        mTv_RightText.setText(text);
    }
}
