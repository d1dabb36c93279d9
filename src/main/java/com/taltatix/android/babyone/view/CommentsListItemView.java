/*
 * Displays one comment row with an avatar, a user name, the comment text and a star rating, filled
 * first from XML attributes and later through setters. The attribute constructor inflates the row
 * layout, reads styled attributes by position and applies those that are present. The setters then
 * overwrite single views. Avatar taps report the object stored by setData through an
 * OnAvatarClickListener. It also holds colour-matrix arrays and a touch listener that darken a
 * touched view's background while it is pressed.
 */
package com.taltatix.android.babyone.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.commonlib.utils.image.transform.CircleTransform;
import com.android.componentslib.view.StarBarView;
import com.bumptech.glide.Glide;
import com.taltatix.android.babyonereslib.R;

public class CommentsListItemView extends LinearLayout {

    private Context mContext;
    /**
     * -1 means no avatar attribute was given; initView loads an avatar only when this differs from
     * -1.
     */
    private int mInt_Avatar = -1;
    private String mStr_UserName;
    private String mStr_Comments;
    private Object mObject;
    private int mInt_Star = 0;
    private int mInt_FontSize_UserName;
    private int mInt_FontColor_UserName;
    private int mInt_FontSize_Comments;
    private int mInt_FontColor_Comments;
    private ImageView mIv_Avatar;
    private TextView mTv_UserName;
    private TextView mTv_Comments;
    private StarBarView mStarBar;
    private OnAvatarClickListener mOnAvatarClickListener;


    /**
     * Only the attribute constructor runs initView, so here every child view stays null and
     * setUserName, setComments and setStar do nothing because of their null checks.
     */
    public CommentsListItemView(Context context) {
        super(context);
        mContext = context;
    }

    public CommentsListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context, attrs);
    }

    /**
     * Stores the object that avatar taps report; until it is set, the listener receives null.
     */
    private void setData(Object object) {
        this.mObject = object;
    }

    private void initView(Context context, AttributeSet attrs) {
        // The layout editor preview skips this block, so nothing is inflated there.
        if (!isInEditMode()) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommentsListItemViewStyle);
            View rootView = LayoutInflater.from(this.mContext).inflate(com.taltatix.babyone.R.layout.view_comments_list_item, null);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the row fills the width and wraps
            // its height.
            addView(rootView, new LayoutParams(-1, -2));
            mIv_Avatar = ((ImageView) rootView.findViewById(com.taltatix.babyone.R.id.mIv_Avatar));
            mTv_UserName = ((TextView) rootView.findViewById(com.taltatix.babyone.R.id.mTv_UserName));
            mTv_Comments = ((TextView) rootView.findViewById(com.taltatix.babyone.R.id.mTv_Comments));
            mStarBar = ((StarBarView) rootView.findViewById(com.taltatix.babyone.R.id.mStarBar));
            // Attributes are read by index in the styleable's declared order, 0 for the avatar
            // through 7 for the comment colour. A missing star attribute leaves mInt_Star at -1,
            // and that value still goes to setStar below.
            mInt_Avatar = typedArray.getResourceId(0, -1);
            mStr_UserName = typedArray.getString(1);
            mStr_Comments = typedArray.getString(2);
            mInt_Star = typedArray.getInt(3, -1);
            mInt_FontSize_UserName = typedArray.getInt(4, -1);
            mInt_FontSize_Comments = typedArray.getInt(5, -1);
            mInt_FontColor_UserName = typedArray.getColor(6, -1);
            mInt_FontColor_Comments = typedArray.getColor(7, -1);
            if (mIv_Avatar != null) {
                if (mInt_Avatar != -1) {
                    setAvatar(mInt_Avatar);
                }
                // The listener reads mObject and mOnAvatarClickListener at click time, so both can
                // be set after inflation.
                mIv_Avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnAvatarClickListener != null) {
                            mOnAvatarClickListener.onAvatarClick(mObject);
                        }
                    }
                });
            }
            if (mTv_UserName != null) {
                if (!TextUtils.isEmpty(mStr_UserName)) {
                    mTv_UserName.setText(mStr_UserName);
                }
                if (mInt_FontSize_UserName != -1) {
                    // setTextSize(float) takes scaled pixels, so an attribute value of 14 gives
                    // 14sp.
                    mTv_UserName.setTextSize((float) mInt_FontSize_UserName);
                }
                if (mInt_FontColor_UserName != -1) {
                    mTv_UserName.setTextColor(mInt_FontColor_UserName);
                }
            }
            if (mTv_Comments != null) {
                if (!TextUtils.isEmpty(mStr_Comments)) {
                    mTv_Comments.setText(mStr_Comments);
                }
                if (mInt_FontColor_Comments != -1) {
                    mTv_Comments.setTextColor(mInt_FontColor_Comments);
                }
            }
            if (mStarBar != null) {
                mStarBar.setStar(mInt_Star);
            }

        }
    }


    /**
     * A 4x5 ColorMatrix with -50 in the offset column of each colour row lowers red, green and
     * blue by 50 and leaves alpha unchanged, so a pixel of 200,200,200 becomes 150,150,150.
     */
    public final float[] BT_SELECTED = new float[]{1, 0, 0, 0
            , -50, 0, 1, 0, 0, -50, 0, 0,
            1, 0, -50, 0, 0, 0, 1, 0};


    //无光效果矩阵
    public final float[] BT_NOT_SELECTED = new float[]{1, 0, 0, 0
            , 0, 0, 1, 0, 0, 0, 0, 0,
            1, 0, 0, 0, 0, 0, 1, 0};

    /**
     * Applies the darkening filter on press and the unchanged matrix on release or cancel.
     * Returning false leaves the event to the view's own handling, so clicks still fire.
     */
    public View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // The touched view needs a background drawable, because the filter is set on
                    // it directly.
                    v.getBackground().setColorFilter(new ColorMatrixColorFilter(BT_SELECTED));
                    v.setBackgroundDrawable(v.getBackground());
                    break;
                case MotionEvent.ACTION_UP:
                    v.getBackground().setColorFilter(new ColorMatrixColorFilter(BT_NOT_SELECTED));
                    v.setBackgroundDrawable(v.getBackground());
                    break;
                case MotionEvent.ACTION_CANCEL:
                    v.getBackground().setColorFilter(new ColorMatrixColorFilter(BT_NOT_SELECTED));
                    v.setBackgroundDrawable(v.getBackground());
                    break;
            }
            return false;
        }
    };

    /**
     * Loads a URL or path with Glide and crops it to a circle, showing the default avatar while it
     * loads and if the load fails.
     */
    public void setAvatar(String avatar) {
        Glide
                .with(mContext)
                .load(avatar)
                .transform(new CircleTransform(mContext))
                .placeholder(com.android.chatlib.R.drawable.default_avatar)
                .error(com.android.chatlib.R.drawable.default_avatar).into(mIv_Avatar);
    }

    /**
     * Runs the same Glide steps for a drawable resource id; initView uses this overload for the
     * avatar attribute.
     */
    public void setAvatar(int avatar) {
        Glide
                .with(mContext)
                .load(avatar)
                .transform(new CircleTransform(mContext))
                .placeholder(com.android.chatlib.R.drawable.default_avatar)
                .error(com.android.chatlib.R.drawable.default_avatar).into(mIv_Avatar);
    }

    public void setUserName(String text) {
        if (mTv_UserName != null) {
            mTv_UserName.setText(text);
        }

    }

    public void setComments(String text) {
        if (mTv_Comments != null) {
            mTv_Comments.setText(text);
        }
    }

    public void setStar(int star) {
        if (mStarBar != null) {
            mStarBar.setStar(star);
        }
    }

    /**
     * Adds brightness to red, green and blue and leaves alpha unchanged, so -50 matches
     * BT_SELECTED and +30 turns a channel of 100 into 130.
     */
    private void changeLight(ImageView imageview, int brightness) {
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.set(new float[]{1, 0, 0, 0, brightness
                , 0, 1, 0, 0, brightness
                , 0, 0, 1, 0, brightness
                , 0, 0, 0, 1, 0});
        imageview.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    }

    public void setOnAvatarClickListener(OnAvatarClickListener onAvatarClickListener) {
        mOnAvatarClickListener = onAvatarClickListener;
    }

    /**
     * Called with the object from setData when the avatar is tapped.
     */
    public interface OnAvatarClickListener {
        void onAvatarClick(Object object);
    }

}
