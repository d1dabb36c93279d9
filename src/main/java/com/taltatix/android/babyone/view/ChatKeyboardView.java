/*
 * Chat input bar that switches between a text field and a hold-to-talk button and reports user
 * actions through three optional listeners. The left button toggles editStyle between text and
 * voice mode, swapping which input is visible and hiding the soft keyboard when leaving text mode.
 * Tapping send, or pressing the keyboard's send action, passes the EditText to the text listener.
 * The image button goes to the image listener, and press and release on the voice button go to the
 * voice listener. Listeners can be set at any time; while one is missing, its action does nothing.
 */
package com.taltatix.android.babyone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltatix.babyone.R;

public class ChatKeyboardView extends RelativeLayout implements View.OnClickListener
{

    private Context mContext;
    private TextView mLeft_btn;
    private TextView mInput_editvoice;
    public EditText mInput_edittext;
    private TextView mSend_image_btn;
    private TextView mSend_message_btn;
    private View.OnClickListener imageClickListenter;
    private SendTextListenter textClickListenter;
    private SendVoiceListenter sendVoiceListenter;

    // 1 是语音 2是文字
    private final static int STYLE_VOICE = 1;
    private final static int STYLE_TEXT = 2;
    /**
     * Starts as STYLE_TEXT, so the first left-button tap switches to voice mode.
     */
    private int editStyle = 2;
    
    
    /**
     * Builds no child views: only the constructor taking attributes, which is the one used when
     * inflating from XML, calls initView, so here every view field stays null.
     */
    public ChatKeyboardView(Context context)
    {
        super(context);
        mContext = context;
    }
    
    public ChatKeyboardView(Context context, AttributeSet attrs){
        super(context, attrs);
        mContext = context;
        initView();
    }
    
    public void sendImageListenter(View.OnClickListener clickListener)
    {
        imageClickListenter = clickListener;
    }
    
    public void sendTextListenter(SendTextListenter clickListener)
    {
        textClickListenter = clickListener;
    }
    
    public void sendVoiceListenter(SendVoiceListenter sendVoiceListenter){
    	this.sendVoiceListenter = sendVoiceListenter;
    }
    
    private void initView()
    {
        // Inflated with a null parent and then added, so the layout becomes a single child of this
        // RelativeLayout.
        View viewRoot = LayoutInflater.from(mContext).inflate(R.layout.view_chat_input, null);
        bindViews(viewRoot);
        addView(viewRoot);
    }
    
    /**
     * @description 注册控件
     */
    private void bindViews(View viewRoot)
    {
        mLeft_btn = (TextView) viewRoot.findViewById(R.id.left_btn);
        mInput_edittext = (EditText) viewRoot.findViewById(R.id.input_edittext);
        mInput_editvoice = (TextView) viewRoot.findViewById(R.id.input_editvoice);
        mSend_image_btn = (TextView) viewRoot.findViewById(R.id.send_image_btn);
        mSend_message_btn = (TextView) viewRoot.findViewById(R.id.send_message_btn);
        
        mInput_editvoice.setOnClickListener(this);
        mLeft_btn.setOnClickListener(this);
        mSend_image_btn.setOnClickListener(this);
        mSend_message_btn.setOnClickListener(this);
        // Besides its click listener, the voice button gets a touch listener for press and
        // release.
        mInput_editvoice.setOnTouchListener(new VoictTouchListenter());
        
        
        // Only IME_ACTION_SEND reaches the text listener, but true is returned for every action,
        // so the editor's default handling never runs.
        TextView.OnEditorActionListener listener = new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView exampleView, int actionId, KeyEvent event)
            {
                if (actionId == EditorInfo.IME_ACTION_SEND)
                {
                    // 发送信息的键盘事件
                	if(ChatKeyboardView.this.textClickListenter != null)
                	{
                		textClickListenter.onTextClick(ChatKeyboardView.this.mInput_edittext);
                	}
                }
                return true;
            }
        };
        
        mInput_edittext.setOnEditorActionListener(listener);
        
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.left_btn:
                // Toggles the mode; the left button's background becomes chat_voice_bg in text
                // mode and chat_keyboard_bg in voice mode.
                switch (editStyle)
                {
                    case STYLE_VOICE:
                        editStyle = STYLE_TEXT;
                        mInput_edittext.setVisibility(View.VISIBLE);
                        mInput_editvoice.setVisibility(View.GONE);
                        mLeft_btn.setBackgroundResource(R.drawable.chat_voice_bg);
                        break;
                    case STYLE_TEXT:
                    {
                        // 隐藏键盘
                        InputMethodManager imm = (InputMethodManager) mContext
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        // The keyboard is hidden before the text field goes GONE, while the field
                        // still supplies the window token.
                        imm.hideSoftInputFromWindow(mInput_edittext.getWindowToken(), 0);
                        // 将输入的框换成按住说话的
                        editStyle = STYLE_VOICE;
                        mInput_edittext.setVisibility(View.GONE);
                        mInput_editvoice.setVisibility(View.VISIBLE);
                        mLeft_btn.setBackgroundResource(R.drawable.chat_keyboard_bg);
                        break;
                    }
                    default:
                        break;
                }
                break;
            case R.id.send_image_btn:
                // The keyboard is only hidden when an image listener is set; with none, the tap
                // does nothing.
                if (imageClickListenter != null)
                {
                    // 隐藏键盘
                    InputMethodManager imm = (InputMethodManager) mContext
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mInput_edittext.getWindowToken(), 0);
                    imageClickListenter.onClick(v);
                }
                break;
            case R.id.send_message_btn:
                
                if(textClickListenter != null)
                {
                	// The EditText itself is passed, so reading and clearing the text is left to
                	// the listener.
                	textClickListenter.onTextClick(mInput_edittext);
                }
                break;
            default:
                break;
        }
    }

    public interface SendTextListenter
    {
        public void onTextClick(EditText editText);
    }
    public interface SendVoiceListenter{
    	public void onClickDown(View view);
    	public void onClickUp(View view);
    }
    /**
     * Reports raw press and release only; ACTION_CANCEL and moves are ignored, so a gesture
     * cancelled by a parent gives onClickDown with no matching onClickUp.
     */
    private class VoictTouchListenter implements OnTouchListener
    {

        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            int action = event.getAction();
            switch (action)
            {
                case MotionEvent.ACTION_DOWN:
                    if(ChatKeyboardView.this.sendVoiceListenter != null) sendVoiceListenter.onClickDown(v);
                    break;
                case MotionEvent.ACTION_UP:
                    if(ChatKeyboardView.this.sendVoiceListenter != null)sendVoiceListenter.onClickUp(v);
                    break;
                default:
                    break;
            }
            // Returning false lets the view's own touch handling run too, so the click listener on
            // the same button still fires.
            return false;
        }
        
        
    }

}
