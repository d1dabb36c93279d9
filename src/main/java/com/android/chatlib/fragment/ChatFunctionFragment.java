/*
 * Shows the chat input's menu of three entries (photo, camera, reply) and turns a tap on one into
 * a number passed to a listener set from outside. onCreateView inflates the layout, then calls
 * bindView, setListener and initView in that order, since the last two use the views that bindView
 * looks up. Until setOnOperationListener is called, taps do nothing.
 */
package com.android.chatlib.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.chatlib.R;
import com.android.chatlib.listener.OnOperationListener;
import com.android.commonlib.view.fragment.IFragmentBase;
import com.taltatix.android.babyone.fragment.FragmentBase;

public class ChatFunctionFragment extends FragmentBase implements IFragmentBase, View.OnClickListener {

    private LinearLayout mLL_Photo;
    private LinearLayout mLL_Camera;
    private LinearLayout mLL_Reply;
    private ImageView mIv_Photo;
    private ImageView mIv_Camera;
    private ImageView mIv_Reply;
    private OnOperationListener mOperationListener;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with no parent, so the root is not attached here; the returned view is attached
        // by the fragment framework.
        View view = View.inflate(getActivity(), R.layout.chat_item_menu, null);
        bindView(view);
        setListener();
        initView();
        return view;
    }

    @Override
    public void bindView(View v) {
        mLL_Photo = (LinearLayout) v.findViewById(R.id.mLL_Photo);
        mLL_Camera = (LinearLayout) v.findViewById(R.id.mLL_Camera);
        mLL_Reply = (LinearLayout) v.findViewById(R.id.mLL_Reply);
        mIv_Photo = (ImageView) v.findViewById(R.id.mIv_Photo);
        mIv_Camera = (ImageView) v.findViewById(R.id.mIv_Camera);
        mIv_Reply = (ImageView) v.findViewById(R.id.mIv_Reply);
    }

    @Override
    public void setListener() {
        mLL_Photo.setOnClickListener(this);
        mLL_Camera.setOnClickListener(this);
        mLL_Reply.setOnClickListener(this);
    }

    /**
     * When the check fails, or the fragment has no activity, the reply row keeps the visibility
     * the layout gives it and the default icons stay.
     */
    @Override
    public void initView() {
        // The doctor app shows the reply entry and uses its own icons
        if (getActivity() != null && getActivity().getApplication().getPackageName().contains("doctor")){
            mLL_Reply.setVisibility(View.VISIBLE);
            mIv_Photo.setImageResource(R.drawable.icon_chat_image_doctor);
            mIv_Camera.setImageResource(R.drawable.icon_chat_photo_doctor);
        }
    }
    /**
     * Matches by identity against the three stored rows: photo gives 0, camera 1 and reply 2; any
     * other view is ignored.
     */
    @Override
    public void onClick(View v) {
        if (v == mLL_Photo){
            clickMenu(0);
        } else if (v == mLL_Camera){
            clickMenu(1);
        } else if (v == mLL_Reply){
            clickMenu(2);
        }
    }

    /**
     * May be called before or after the view is created, since clickMenu reads the field only at
     * tap time.
     */
    public void setOnOperationListener(OnOperationListener onOperationListener){
        this.mOperationListener = onOperationListener;
    }

    /**
     * A tap with no listener set is dropped silently.
     */
    private void clickMenu(int type){
        if (mOperationListener != null){
            mOperationListener.onSelectedFunction(type);
        }
    }
}
