/*
 * Builds a list row from an inflated layout that holds an optional left icon, a title, an EditText
 * with a clear button, and top and bottom divider lines. initView reads the
 * LinearLayout_ListItem_View_Style attributes once and applies them to the child views. It ends by
 * calling setLineShowModel, which sets divider visibility and sizes both dividers from the screen
 * width. The later setters change the same child views. The width-percentage setters only store a
 * value, which takes effect on the next setLineShowModel call. In edit mode nothing is inflated
 * and every child view field stays null.
 */
package com.android.componentslib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.componentslib.R;

/**
 * 带图标、标题和输入框的列表项
 */
public class LinearLayoutListItemViewEditText extends LinearLayout implements View.OnClickListener{

    /**
     * Kept for the resource lookups and dp conversions done after construction.
     */
    private Context mContext;
    private LinearLayout mLL_Item;
    private LinearLayout mView_Body;
    private ImageView mIv_LeftIcon; //图标
    private int mLeftIcon; //图标
    private TextView mTv_Text;//右边标题
    private EditText mEdt_Content;//最右边的内容
    private RelativeLayout mRL_Clear;// 清空按钮
    private LinearLayout mLL_TopLine_Container;// 顶部分割线容器
    private LinearLayout mLL_BottomLine_Container;// 底部分割线容器
    /**
     * Read once in initView; setLineShowModel multiplies it by the divider width percentages.
     */
    private int mWidth; // 屏幕宽度
    private ImageView mView_TopLine;//顶部分割线图片
    private ImageView mView_BottomLine;//底部分割线图片
    /**
     * Cached copy of the input text. It is refreshed only by setEditText and getEditContentText,
     * so typing or the clear button leaves it behind until getEditContentText runs.
     */
    private String mEditTextContent = "";//EditText的内容
    private String mEditTextHint = "";//EditText的提示内容
    private String mText = "";//Text
    private int mEditTextFontColor; // EditText字体的颜色
    private int mEditTextFontSize; // EditText字体的大小
    /**
     * -1 means no margin override, and initView skips the layout change for -1.
     */
    private int mEditText_MarginLeft = -1; // 左边距（单位：dp）
    private int mEditText_MarginRight = -1; // 右边距（单位：dp）


    /**
     * 分割线显示模式：
     * 0=不显示分割线、1=仅显示顶部分割线、2=仅显示底部分割线、3=显示顶部和底部分割线
     */
    private int mListItem_Line_Show_Model;
    /**
     * 分割线显示模式
     */
    public final static int  LINE_SHOW_MODEL_NO_LINE = 0;
    /**
     * 分割线显示模式
     */
    public final static int  LINE_SHOW_MODEL_TOP_LINE = 1;
    /**
     * 分割线显示模式
     */
    public final static int  LINE_SHOW_MODEL_BOTTOM_LINE = 2;
    /**
     * 分割线显示模式
     */
    public final static int  LINE_SHOW_MODEL_TOP_AND_BOTTOM_LINE = 3;
    // 顶部分割线的宽度大小(分割线宽度为屏幕的宽度百分比，1-100)
    private int mList_Item_Top_Line_Width_Size = 100;
    /**
     * Bottom divider width as a percentage of screen width, in the same 1–100 range as the top
     * one.
     */
    private int mList_Item_Bottom_Line_Width_Size = 100;
    // 顶部分割线的高度大小(分割线高度dp)
    private int mList_Item_Top_Line_Height_Size = 1;
    private int mList_Item_Bottom_Line_Height_Size = 1;
    // 控件高度,(单位dp)
    private int mList_Item_Height = -1;
    // 图片大小(单位dp)
    private int mList_Item_Image_Size = -1;


    /**
     * The one-argument constructor runs initView with no attributes, so the attribute defaults
     * apply.
     */
    public LinearLayoutListItemViewEditText(Context context) {
        super(context);
        mContext = context;
        initView(context, null);
    }

    /**
     * Used when the view is inflated from XML; attrs supplies the styled attributes read in
     * initView.
     */
    public LinearLayoutListItemViewEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context, attrs);
    }

    /**
     * Initialize view
     * @param context
     * @param attrs
     */
    private void initView(Context context, AttributeSet attrs){
        // The layout editor runs with isInEditMode true. The whole setup, including the system
        // service lookup and inflation, is skipped there, leaving the child fields null.
        if (!isInEditMode()) {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            // 屏幕宽度（像素）
            mWidth = wm.getDefaultDisplay().getWidth();
            // 获取属性
            TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.LinearLayout_ListItem_View_Style);

            // 加载主View
            View viewRoot = LayoutInflater.from(mContext).inflate(R.layout.view_linearlayout_listitem_edittext, null);
            // The inflated layout is added as a child that stretches to this view's width and
            // takes its content's height.
            addView(viewRoot, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            // 初始化各个UI组件
            mLL_Item = (LinearLayout) viewRoot.findViewById(R.id.mLL_Item);
            mView_Body = (LinearLayout) viewRoot.findViewById(R.id.mView_Body);
            mIv_LeftIcon = (ImageView) viewRoot.findViewById(R.id.mIv_LeftIcon);
            mTv_Text = (TextView)viewRoot.findViewById(R.id.mTv_Text);
            mEdt_Content = (EditText)viewRoot.findViewById(R.id.mEdt_Content);
            mRL_Clear = (RelativeLayout) viewRoot.findViewById(R.id.mRL_Clear);
            mLL_TopLine_Container = (LinearLayout) viewRoot.findViewById(R.id.mLL_TopLine_Container);
            mLL_BottomLine_Container = (LinearLayout) viewRoot.findViewById(R.id.mLL_BottomLine_Container);
            mView_TopLine = (ImageView) viewRoot.findViewById(R.id.mView_TopLine);
            mView_BottomLine = (ImageView) viewRoot.findViewById(R.id.mView_BottomLine);

            // 获取属性
            mLeftIcon = mTypedArray.getResourceId(R.styleable.LinearLayout_ListItem_View_Style_icon_left, -1);
            // getString gives null for an absent attribute. The TextUtils.isEmpty checks below
            // treat null and an empty string alike.
            mEditTextContent = mTypedArray.getString(R.styleable.LinearLayout_ListItem_View_Style_text_edittext_content);
            mEditTextHint = mTypedArray.getString(R.styleable.LinearLayout_ListItem_View_Style_text_edittext_hint);
            mText = mTypedArray.getString(R.styleable.LinearLayout_ListItem_View_Style_text_hint);
            mEditTextFontColor = mTypedArray.getColor(R.styleable.LinearLayout_ListItem_View_Style_text_edittext_fontcolor, -1);
            mEditTextFontSize = mTypedArray.getInt(R.styleable.LinearLayout_ListItem_View_Style_text_edittext_fontsize, -1);
            mListItem_Line_Show_Model = mTypedArray.getInt(R.styleable.LinearLayout_ListItem_View_Style_list_item_line_show_model, LINE_SHOW_MODEL_NO_LINE);
            mList_Item_Top_Line_Width_Size = mTypedArray.getInt(R.styleable.LinearLayout_ListItem_View_Style_list_item_top_line_width_size, 100);
            mList_Item_Bottom_Line_Width_Size = mTypedArray.getInt(R.styleable.LinearLayout_ListItem_View_Style_list_item_bottom_line_width_size, 100);
            mList_Item_Top_Line_Height_Size = mTypedArray.getInt(R.styleable.LinearLayout_ListItem_View_Style_list_item_top_line_height_size, 1);
            mList_Item_Bottom_Line_Height_Size = mTypedArray.getInt(R.styleable.LinearLayout_ListItem_View_Style_list_item_bottom_line_height_size, 1);
            // Height and image size are plain dp integers read with getInt; -1 keeps the size
            // given by the layout.
            mList_Item_Height = mTypedArray.getInt(R.styleable.LinearLayout_ListItem_View_Style_list_item_height, -1);
            mList_Item_Image_Size = mTypedArray.getInt(R.styleable.LinearLayout_ListItem_View_Style_list_item_image_size, -1);

            // 如果指定控件高度
            if (mView_Body != null) {
                if (mList_Item_Height != -1) {
                    LayoutParams layoutParams = (LayoutParams) mView_Body.getLayoutParams();
                    // Only the height changes. The cast to LinearLayout.LayoutParams requires
                    // mView_Body's parent to be a LinearLayout.
                    layoutParams.height = DisplayMetricsUtil.dip2px(mContext, mList_Item_Height);
                    mView_Body.setLayoutParams(layoutParams);
                }
            }

            // 如果指定图片大小
            if (mIv_LeftIcon != null) {
                if (mList_Item_Image_Size != -1) {
                    // Width and height get the same dp value, so the icon is square. The cast
                    // requires the icon's parent to be a RelativeLayout.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mIv_LeftIcon.getLayoutParams();
                    layoutParams.width = DisplayMetricsUtil.dip2px(mContext, mList_Item_Image_Size);
                    layoutParams.height = DisplayMetricsUtil.dip2px(mContext, mList_Item_Image_Size);
                    mIv_LeftIcon.setLayoutParams(layoutParams);
                }
            }

            // The icon is made visible only when an icon resource is given; otherwise it keeps the
            // visibility set in the layout.
            if (mLeftIcon != -1) {
                mIv_LeftIcon.setVisibility(VISIBLE);
                mIv_LeftIcon.setImageResource(mLeftIcon);
            }

            // Runs after the child views are found and mWidth is set, so it can toggle the divider
            // containers and compute line widths.
            setLineShowModel(mListItem_Line_Show_Model);
            if (mEdt_Content != null) {
                // Gives the input field focus as soon as the row is built.
                mEdt_Content.requestFocus();
                if (!TextUtils.isEmpty(mEditTextContent)) {
                    mEdt_Content.setText(mEditTextContent);
                }

                if (!TextUtils.isEmpty(mEditTextHint)) {
                    mEdt_Content.setHint(mEditTextHint);
                }

                if (mEditTextFontColor != -1) {
                    mEdt_Content.setTextColor(mEditTextFontColor);
                }
                if (mEditTextFontSize != -1) {
                    // setTextSize(float) takes sp, so the attribute value is treated as an sp
                    // size.
                    mEdt_Content.setTextSize(mEditTextFontSize);
                }

                if (mEditText_MarginLeft != -1) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mEdt_Content.getLayoutParams();
                    layoutParams.setMargins(DisplayMetricsUtil.dip2px(mContext, mEditText_MarginLeft), layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
                    mEdt_Content.setLayoutParams(layoutParams);
                }

                if (mEditText_MarginRight != -1) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mEdt_Content.getLayoutParams();
                    layoutParams.setMargins(DisplayMetricsUtil.dip2px(mContext, mEditText_MarginLeft), layoutParams.topMargin, DisplayMetricsUtil.dip2px(mContext, mEditText_MarginRight), layoutParams.bottomMargin);
                    mEdt_Content.setLayoutParams(layoutParams);
                }
            }

            if (mTv_Text != null) {
                // mText is null when the attribute is absent, which leaves the title empty. The
                // title is made visible either way.
                mTv_Text.setText(mText);
                mTv_Text.setVisibility(VISIBLE);
            }

            if (mRL_Clear != null) {
                // 清空EditText
                mRL_Clear.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears only the visible text; mEditTextContent keeps its old value until
                        // getEditContentText reads the field again.
                        mEdt_Content.setText("");
                    }
                });
            }
        }
    }


    @Override
    public void onClick(View v) {

    }


    /**
     * 设置TextView显示的内容
     */
    public void setText(String text) {
        // The null check covers edit mode, where the title view was never looked up.
        if (mTv_Text != null) {
            mTv_Text.setVisibility(VISIBLE);
            mTv_Text.setText(text);
        }
    }


    /**
     * 设置文本视图是否可见
     * @param bool
     */
    public void setTextVisible(boolean bool) {
        // GONE also removes the title's space from the row, unlike INVISIBLE.
        if (bool) {
            mTv_Text.setVisibility(VISIBLE);
        } else {
            mTv_Text.setVisibility(GONE);
        }
    }

    /**
     * 设置EditText显示的内容
     */
    public void setEditText(CharSequence title) {
        // title must not be null, since toString is called on it before the view is updated.
        this.mEditTextContent = title.toString();
        this.mEdt_Content.setText(title);
    }

    /**
     * 设置EditText--Hint的内容
     * @param title   标题
     */
    public void setEditTextHint(CharSequence title) {
        this.mEditTextHint = title.toString();
        this.mEdt_Content.setHint(title);
    }

    /**
     * 设置EditText--字体大小
     * @param size   字体大小
     */
    public void setEditTextFontSize(float size){
        // The size is in sp, matching the attribute path in initView.
        this.mEdt_Content.setTextSize(size);
    }

    /**
     * 设置EditText--Hint字体颜色
     */
    public void setmEditTextHintFontColor(int color) {
        // Sets the color of the entered text through setTextColor, not the hint color.
        this.mEdt_Content.setTextColor(color);
    }

    /**
     * 获取EditText内容
     */
    public String getEditContentText() {
        // Reads the live text and refreshes the cache, so mEditTextContent matches what the field
        // shows.
        this.mEditTextContent = this.mEdt_Content.getText().toString();
        return this.mEditTextContent;
    }

    /**
     * 返回EditText控件对象
     * @return
     */
    public EditText getEditTextView(){
        return this.mEdt_Content;
    }


    /**
     * 设置 EditText左边距（单位：dp）
     */
    public void setEditText_MarginLeft(int value) {
        // -1 leaves the margins untouched. Otherwise only the left margin is replaced with the
        // value converted from dp, and the other three keep their current values.
        if (value != -1) {
            LayoutParams layoutParams = (LayoutParams) mEdt_Content.getLayoutParams();
            layoutParams.setMargins(DisplayMetricsUtil.dip2px(mContext, value), layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
            mEdt_Content.setLayoutParams(layoutParams);
        }
    }

    /**
     * 设置 EditText右边距（单位：dp）
     */
    public void setEditText_MarginRight(int value) {
        if (value != -1) {
            LayoutParams layoutParams = (LayoutParams) mEdt_Content.getLayoutParams();
            // Only the right margin is replaced; left, top and bottom keep their current values.
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, DisplayMetricsUtil.dip2px(mContext, value), layoutParams.bottomMargin);
            mEdt_Content.setLayoutParams(layoutParams);
        }
    }




    /**
     * 显示ListItem顶部边框线
     * @param show
     */
    public void showListItemTopLine(boolean show) {
        if (null != mLL_TopLine_Container) {
            // Hides with GONE, so the row shrinks. setLineShowModel hides with INVISIBLE, which
            // keeps the line's space.
            if (show) {
                mLL_TopLine_Container.setVisibility(VISIBLE);
            } else {
                mLL_TopLine_Container.setVisibility(GONE);
            }
        }
    }

    /**
     * 显示ListItem底部边框线
     * @param show
     */
    public void showListItemBottomLine(boolean show) {
        if (null != mLL_BottomLine_Container) {
            if (show) {
                mLL_BottomLine_Container.setVisibility(VISIBLE);
            } else {
                mLL_BottomLine_Container.setVisibility(GONE);
            }
        }
    }

    /**
     * 设置ListItem顶部边框线宽度
     * @param size  1-100
     */
    public void setListItemTopLineWidthSize(int size) {
        if(mList_Item_Top_Line_Width_Size != -1) {
            // Values outside 1–100 are ignored. An accepted value is only stored and changes the
            // line the next time setLineShowModel runs.
            if (size <= 100 && size >= 1) {
                mList_Item_Top_Line_Width_Size = size;
            }
        }
    }

    /**
     * 设置ListItem底部边框线宽度
     * @param size 100-1
     */
    public void setListItemBottomLineWidthSize(int size) {
        if(mList_Item_Bottom_Line_Width_Size != -1) {
            // Same 1–100 rule as the top line; the value applies on the next setLineShowModel
            // call.
            if (size <= 100 && size >= 1) {
                mList_Item_Bottom_Line_Width_Size = size;
            }
        }
    }

    /**
     * 设置ListItem顶部边框线高度（未实现）
     * @param size
     */
    public void setListItemTopLineHeightSize(int size) {

    }

    /**
     * 设置ListItem底部边框线高度（未实现）
     * @param size
     */
    public void setListItemBottomLineHeightSize(int size) {

    }

    /**
     * 设置分割线显示模式
     * @param model 0=不显示分割线、1=仅显示顶部分割线、2=仅显示底部分割线、3=显示顶部和底部分割线
     */
    public void setLineShowModel(int model) {
        // The model is stored before the switch. A value outside 0–3 matches no case, so
        // visibility stays as it was, but the widths below are still applied.
        mListItem_Line_Show_Model = model;
        switch (mListItem_Line_Show_Model) {
            case LINE_SHOW_MODEL_NO_LINE:
                if (mLL_TopLine_Container != null && mView_TopLine != null) {
                    mLL_TopLine_Container.setVisibility(INVISIBLE);
                }
                if (mLL_BottomLine_Container != null && mView_TopLine != null) {
                    mLL_BottomLine_Container.setVisibility(INVISIBLE);
                }
                break;
            case LINE_SHOW_MODEL_TOP_LINE:
                if (mLL_TopLine_Container != null && mView_TopLine != null) {
                    mLL_TopLine_Container.setVisibility(VISIBLE);
                }
                if (mLL_BottomLine_Container != null && mView_TopLine != null) {
                    mLL_BottomLine_Container.setVisibility(INVISIBLE);
                }
                break;
            case LINE_SHOW_MODEL_BOTTOM_LINE:
                if (mLL_TopLine_Container != null && mView_TopLine != null) {
                    mLL_TopLine_Container.setVisibility(INVISIBLE);
                }
                if (mLL_BottomLine_Container != null && mView_BottomLine != null) {
                    mLL_BottomLine_Container.setVisibility(VISIBLE);
                }
                break;
            case LINE_SHOW_MODEL_TOP_AND_BOTTOM_LINE:
                if (mLL_TopLine_Container != null && mView_TopLine != null) {
                    mLL_TopLine_Container.setVisibility(VISIBLE);
                }
                if (mLL_BottomLine_Container != null && mView_BottomLine != null) {
                    mLL_BottomLine_Container.setVisibility(VISIBLE);
                }
                break;
        }
        // 设置ListItem顶部边框线宽度
        if (null != mLL_TopLine_Container && null != mView_TopLine) {
            // The multiplication comes first. On a 1080 px wide screen at 50, this gives
            // 1080*50/100 = 540 px minimum width. Dividing first would give 0 for any percentage
            // below 100.
            mView_TopLine.setMinimumWidth(mWidth * mList_Item_Top_Line_Width_Size/100);
        }
        // 设置ListItem底部边框线宽度
        if (null != mLL_BottomLine_Container && null != mView_BottomLine) {
            // Same calculation for the bottom line; at 100 the line is at least the full screen
            // width.
            mView_BottomLine.setMinimumWidth(mWidth * mList_Item_Bottom_Line_Width_Size/100);
        }
    }

}
