/*
 * Builds the chat input bar from one layout and switches it between four states: typing, voice
 * recording, emoji/face pager open, and function menu open. Taps are routed through onClick, which
 * uses showPanel, setVoiceMode, hideLayout and the soft keyboard helpers so that at most one panel
 * shows and the soft keyboard is down while a panel is up. The pager's list mPages always begins
 * with the fixed emoji pages, and setFaceData appends the face pages. The recording fields are
 * shared by RecordTouchListener, which starts and stops AmrRecorder, and RecorderListener, which
 * then deletes the file, warns that the clip is too short, or sends it.
 */
package com.android.chatlib.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.chatlib.R;
import com.android.chatlib.adapter.AdapterHolder;
import com.android.chatlib.adapter.BaseAdapter;
import com.android.chatlib.adapter.FaceAdapter;
import com.android.chatlib.bean.Emojicon;
import com.android.chatlib.bean.Faceicon;
import com.android.chatlib.emoji.DisplayRules;
import com.android.chatlib.fragment.ChatFunctionFragment;
import com.android.chatlib.listener.OnOperationListener;
import com.android.chatlib.view.recoder.RecordUtils;
import com.android.commonlib.media.AmrRecorder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Input bar of the chat screen: a text box (or, in voice mode, a hold-to-talk button), an emoji
 * button, a "more" button and a send button, with two panels below it: the emoji and face pages,
 * and the function menu (ChatFunctionFragment). Everything the user does goes to the
 * OnOperationListener. Must sit in a FragmentActivity (it hosts the function fragment).
 */
public class ChatKeyBoard extends LinearLayout implements View.OnClickListener {

    /**
     * The fragment is stored under this tag so the constructor can find one the activity has
     * already restored, instead of adding a second copy.
     */
    private static final String FUNCTION_FRAGMENT_TAG = "ChatKeyBoard.function";
    /** The last cell of every emoji page: the delete key. */
    private static final Emojicon BACKSPACE = new Emojicon("");
    private static final int EMOJI_COLUMNS = 7;
    /** Three rows of seven, the last cell being the delete key. */
    private static final int EMOJI_PER_PAGE = 3 * EMOJI_COLUMNS - 1;
    private static final int FACE_COLUMNS = 4;
    /**
     * Two rows of four. Example: a category with 10 images gives one page of 8 and one page of 2.
     */
    private static final int FACE_PER_PAGE = 2 * FACE_COLUMNS;
    /**
     * Passed to startRecord as the limit for one recording.
     */
    private static final int MAX_RECORD_SECONDS = 60;

    private ImageView mBtnVoice;
    private EditText mEtMsg;
    private Button mBtnRecord;
    private ImageView mBtnFace;
    private ImageView mBtnMore;
    private Button mBtnSend;
    private ViewPager mFacePager;
    private View mFunctionLayout;

    private ChatFunctionFragment mFunctionFragment;
    private OnOperationListener mListener;

    /**
     * The emoji page views are built once in the constructor and kept here, so setFaceData can
     * rebuild mPages with them in front.
     */
    private final List<View> mEmojiPages = new ArrayList<View>();
    /**
     * The page views the pager shows, in order: the emoji pages first, then the pages of each face
     * category.
     */
    private final List<View> mPages = new ArrayList<View>();
    private final PagesAdapter mPagesAdapter = new PagesAdapter();

    /**
     * True while the hold-to-talk button replaces the text box. updateSendButton never shows the
     * send button in this mode.
     */
    private boolean mVoiceMode;
    private final AmrRecorder mRecorder = new AmrRecorder();
    /**
     * The file of the current press. It is set on each ACTION_DOWN and read by RecorderListener to
     * send or delete the file.
     */
    private String mRecordPath;
    /**
     * True from a successful startRecord until endRecording runs. While it is false, moves and
     * releases on the record button change nothing.
     */
    private boolean mRecording;
    /**
     * Set when the finger is released, and read in onComplete to decide between deleting the file
     * and sending it.
     */
    private boolean mRecordCanceled;

    public ChatKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // With attachToRoot true, the layout's children go directly into this vertical
        // LinearLayout, so the findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.chat_keyboard, this, true);

        mBtnVoice = (ImageView) findViewById(R.id.chat_keyboard_voice);
        mEtMsg = (EditText) findViewById(R.id.chat_keyboard_edit);
        mBtnRecord = (Button) findViewById(R.id.chat_keyboard_record);
        mBtnFace = (ImageView) findViewById(R.id.chat_keyboard_face);
        mBtnMore = (ImageView) findViewById(R.id.chat_keyboard_more);
        mBtnSend = (Button) findViewById(R.id.chat_keyboard_send);
        mFacePager = (ViewPager) findViewById(R.id.chat_keyboard_face_pager);
        mFunctionLayout = findViewById(R.id.chat_keyboard_function);

        mBtnVoice.setOnClickListener(this);
        mBtnFace.setOnClickListener(this);
        mBtnMore.setOnClickListener(this);
        mBtnSend.setOnClickListener(this);
        mEtMsg.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Typing replaces the panels; the soft keyboard comes up by itself.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    hideLayout();
                }
                // Returning false lets the EditText still handle the touch itself, for focus and
                // cursor placement.
                return false;
            }
        });
        mEtMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button follows every edit, including the setText("") that follows a
                // send.
                updateSendButton();
            }
        });
        mBtnRecord.setOnTouchListener(new RecordTouchListener());
        mRecorder.setRecorderListener(new RecorderListener());

        // The emoji pages exist before the adapter is set, so the pager starts with them and
        // setFaceData can reuse them.
        buildEmojiPages();
        mPages.addAll(mEmojiPages);
        mFacePager.setAdapter(mPagesAdapter);

        // After a restart the activity has brought the fragment back already.
        FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
        mFunctionFragment = (ChatFunctionFragment) fm.findFragmentByTag(FUNCTION_FRAGMENT_TAG);
        if (mFunctionFragment == null) {
            mFunctionFragment = new ChatFunctionFragment();
            // The fragment goes into the chat_keyboard_function container, the same view that
            // showPanel and hideLayout show and hide. The commit is carried out later on the main
            // thread, not at once. The cast to FragmentActivity above means this view only works
            // inside such an activity.
            fm.beginTransaction().add(R.id.chat_keyboard_function, mFunctionFragment, FUNCTION_FRAGMENT_TAG).commit();
        }
    }

    public void setOnOperationListener(OnOperationListener onOperationListener) {
        // Must be called before the user can tap anything: onClick and the pager, recorder and
        // grid callbacks call mListener directly.
        mListener = onOperationListener;
        // The fragment gets the same listener, so taps in the function menu reach it as well.
        mFunctionFragment.setOnOperationListener(onOperationListener);
    }

    public EditText getEditTextBox() {
        return mEtMsg;
    }

    /**
     * Sets the face (sticker) categories: each entry is a folder whose image files make the pages
     * shown after the emoji pages.
     */
    public void setFaceData(List<String> faceData) {
        // Starting over from the emoji pages means a second call replaces the face pages instead
        // of adding to them.
        mPages.clear();
        mPages.addAll(mEmojiPages);
        for (String folder : faceData) {
            File[] files = new File(folder).listFiles();
            // listFiles returns null for a path that is not a readable folder; such an entry adds
            // no pages and the loop goes on.
            if (files == null) {
                continue;
            }
            // Sorting by path shows the images in name order, because listFiles gives no fixed
            // order.
            Arrays.sort(files);
            List<Faceicon> faces = new ArrayList<Faceicon>();
            for (File file : files) {
                // Subfolders and hidden files are skipped, so only visible image files become
                // faces.
                if (file.isFile() && !file.isHidden()) {
                    faces.add(new Faceicon(file.getAbsolutePath()));
                }
            }
            for (int i = 0; i < faces.size(); i += FACE_PER_PAGE) {
                // Each page gets a subList view of faces, which never changes after this point.
                mPages.add(createFacePage(faces.subList(i, Math.min(i + FACE_PER_PAGE, faces.size()))));
            }
        }
        // Because getItemPosition returns POSITION_NONE, this makes the pager drop and re-add
        // every page.
        mPagesAdapter.notifyDataSetChanged();
    }

    /**
     * True while the emoji pages or the function menu are open.
     */
    public boolean isShow() {
        return mFacePager.getVisibility() == VISIBLE || mFunctionLayout.getVisibility() == VISIBLE;
    }

    /**
     * Closes the emoji pages and the function menu.
     */
    public void hideLayout() {
        mFacePager.setVisibility(GONE);
        mFunctionLayout.setVisibility(GONE);
        // showPanel switches the emoji button to the keyboard icon while the emoji pager is open,
        // so closing the panels resets it.
        mBtnFace.setImageResource(R.drawable.icon_chat_face);
    }

    public void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor view's window token hides the soft keyboard no matter which view in the window
        // opened it.
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Shows the soft keyboard for the view that has the focus. Called from onActivityResult the
     * window has not got its focus back yet, so then it waits for it.
     */
    public static void showKeyboard(Activity activity) {
        final View view = activity.getCurrentFocus();
        if (view == null) {
            return;
        }
        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view.hasWindowFocus()) {
            imm.showSoftInput(view, 0);
            return;
        }
        view.getViewTreeObserver().addOnWindowFocusChangeListener(new ViewTreeObserver.OnWindowFocusChangeListener() {
            @Override
            public void onWindowFocusChanged(boolean hasFocus) {
                if (hasFocus) {
                    // The listener removes itself the first time focus comes back, so the keyboard
                    // is requested only once.
                    view.getViewTreeObserver().removeOnWindowFocusChangeListener(this);
                    imm.showSoftInput(view, 0);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnSend) {
            // The text is sent as typed, including spaces around it. Clearing the box afterwards
            // hides the send button again through the TextWatcher.
            mListener.onSendText(mEtMsg.getText().toString());
            mEtMsg.setText("");
        } else if (v == mBtnFace) {
            // The emoji button toggles: a second tap closes the pager and goes back to typing with
            // the soft keyboard.
            if (mFacePager.getVisibility() == VISIBLE) {
                hideLayout();
                showEditKeyboard();
            } else {
                // Voice mode is left first so the text box is visible to receive emoji.
                setVoiceMode(false);
                showPanel(mFacePager);
            }
        } else if (v == mBtnMore) {
            // The more button only toggles the function menu; voice mode stays as it is.
            if (mFunctionLayout.getVisibility() == VISIBLE) {
                hideLayout();
            } else {
                showPanel(mFunctionLayout);
            }
        } else if (v == mBtnVoice) {
            // Panels close first. Entering voice mode hides the soft keyboard; leaving it focuses
            // the text box and opens the keyboard.
            hideLayout();
            setVoiceMode(!mVoiceMode);
            if (mVoiceMode) {
                hideKeyboard((Activity) getContext());
            } else {
                showEditKeyboard();
            }
        }
    }

    private void showPanel(View panel) {
        hideKeyboard((Activity) getContext());
        // Exactly one of the two panels is visible afterwards, whichever one is passed in.
        mFacePager.setVisibility(panel == mFacePager ? VISIBLE : GONE);
        mFunctionLayout.setVisibility(panel == mFunctionLayout ? VISIBLE : GONE);
        // The keyboard icon shows while the emoji pager is open, because tapping the button again
        // returns to typing.
        mBtnFace.setImageResource(panel == mFacePager ? R.drawable.icon_chat_keyboard : R.drawable.icon_chat_face);
    }

    private void showEditKeyboard() {
        // The focus is taken first because showSoftInput only takes effect for a view that has
        // focus.
        mEtMsg.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEtMsg, 0);
    }

    private void setVoiceMode(boolean voiceMode) {
        mVoiceMode = voiceMode;
        mEtMsg.setVisibility(voiceMode ? GONE : VISIBLE);
        mBtnRecord.setVisibility(voiceMode ? VISIBLE : GONE);
        mBtnVoice.setImageResource(voiceMode ? R.drawable.icon_chat_keyboard : R.drawable.icon_chat_voice);
        updateSendButton();
    }

    /**
     * The send button takes the place of the "more" button while there is text to send.
     */
    private void updateSendButton() {
        // Text that is only whitespace counts as empty, so it never brings up the send button.
        boolean canSend = !mVoiceMode && mEtMsg.getText().toString().trim().length() > 0;
        mBtnSend.setVisibility(canSend ? VISIBLE : GONE);
        mBtnMore.setVisibility(canSend ? GONE : VISIBLE);
    }

    private void buildEmojiPages() {
        List<Emojicon> emojis = DisplayRules.getAllEmojis();
        // Example: 65 emoji at 20 per page give pages starting at 0, 20, 40 and 60. The last page
        // holds 5 emoji plus the delete key.
        for (int i = 0; i < emojis.size(); i += EMOJI_PER_PAGE) {
            // The slice is copied because adding BACKSPACE to a subList view would insert it into
            // the emojis list itself.
            List<Emojicon> pageItems = new ArrayList<Emojicon>(emojis.subList(i, Math.min(i + EMOJI_PER_PAGE, emojis.size())));
            pageItems.add(BACKSPACE);
            mEmojiPages.add(createEmojiPage(pageItems));
        }
    }

    private View createEmojiPage(List<Emojicon> items) {
        GridView grid = (GridView) LayoutInflater.from(getContext()).inflate(R.layout.chat_keyboard_page, mFacePager, false);
        grid.setNumColumns(EMOJI_COLUMNS);
        grid.setAdapter(new BaseAdapter<Emojicon>(grid, items, R.layout.chat_item_emoji) {
            @Override
            public void convert(AdapterHolder adapterHolder, Emojicon item, boolean isSelected) {
                TextView emoji = (TextView) adapterHolder.getView(R.id.itemEmoji);
                ImageView backspace = (ImageView) adapterHolder.getView(R.id.itemBackspace);
                emoji.setText(item.getValue());
                // Rows are recycled, so the delete icon must be set visible or gone on every bind.
                // The delete cell is told apart from the others by identity with the BACKSPACE
                // constant.
                backspace.setVisibility(item == BACKSPACE ? VISIBLE : GONE);
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Emojicon emojicon = (Emojicon) parent.getItemAtPosition(position);
                // This is an identity test, so only the shared BACKSPACE instance is treated as
                // the delete key.
                if (emojicon == BACKSPACE) {
                    mListener.onSelectedBackSpace(emojicon);
                } else {
                    mListener.onSelectedEmoji(emojicon);
                }
            }
        });
        return grid;
    }

    private View createFacePage(List<Faceicon> items) {
        GridView grid = (GridView) LayoutInflater.from(getContext()).inflate(R.layout.chat_keyboard_page, mFacePager, false);
        grid.setNumColumns(FACE_COLUMNS);
        grid.setAdapter(new FaceAdapter(getContext(), grid, items));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mListener.onSelectedFace((Faceicon) parent.getItemAtPosition(position));
            }
        });
        return grid;
    }

    private class PagesAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mPages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the view itself, so the view and the key object must be the same
            // instance.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same cached view is added back each time. destroyItem only detaches it, so a
            // page keeps its grid and adapter.
            View page = mPages.get(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are rebuilt by setFaceData, so every page is looked up again.
            return POSITION_NONE;
        }
    }

    /**
     * Hold to record, release to send; releasing with the finger moved up above the button
     * cancels.
     */
    private class RecordTouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Without the permission, a press only asks for it and records nothing; the
                    // user has to press again once it is granted.
                    if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions((Activity) getContext(),
                                new String[]{Manifest.permission.RECORD_AUDIO}, 0);
                        return true;
                    }
                    // Every press gets a new file name, so a new clip never overwrites an earlier
                    // one.
                    mRecordPath = RecordUtils.getNewRecordFile();
                    mRecordCanceled = false;
                    // If startRecord returns false, mRecording stays false and the rest of the
                    // gesture is ignored.
                    mRecording = mRecorder.startRecord(mRecordPath, MAX_RECORD_SECONDS);
                    if (mRecording) {
                        mBtnRecord.setText(R.string.chat_keyboard_record_release);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mRecording) {
                        // Y is measured from the button's top edge, so a negative value means the
                        // finger has moved above the button.
                        mBtnRecord.setText(event.getY() < 0 ? R.string.chat_keyboard_record_cancel
                                : R.string.chat_keyboard_record_release);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (mRecording) {
                        // A gesture the system cancels counts as a user cancel, so that file is
                        // deleted rather than sent.
                        mRecordCanceled = event.getAction() == MotionEvent.ACTION_CANCEL || event.getY() < 0;
                        mRecorder.stopRecord();
                    }
                    break;
                default:
                    break;
            }
            // Consuming every event, even the permission-request press, keeps the MOVE and UP
            // events of that gesture coming to this listener.
            return true;
        }
    }

    private class RecorderListener implements AmrRecorder.RecorderListener {
        @Override
        public void onStart() {
        }

        @Override
        public void onComplete(int duration) {
            endRecording();
            // A canceled recording is deleted quietly, with no message.
            if (mRecordCanceled) {
                new File(mRecordPath).delete();
            } else if (duration < 1) {
                new File(mRecordPath).delete();
                Toast.makeText(getContext(), R.string.chat_keyboard_record_short, Toast.LENGTH_SHORT).show();
            } else {
                mListener.onSendVoice(mRecordPath, duration);
            }
        }

        @Override
        public void onDurationChanged(int duration) {
        }

        @Override
        public void onVolumeChanged(int volume) {
        }

        @Override
        public void onError(String errorText) {
            endRecording();
            // After an error the partial file is removed and never sent.
            new File(mRecordPath).delete();
            Toast.makeText(getContext(), R.string.chat_keyboard_record_fail, Toast.LENGTH_SHORT).show();
        }

        /**
         * Also reached while the button is still held, when the recording hits its 60 s limit.
         */
        private void endRecording() {
            mRecording = false;
            mBtnRecord.setText(R.string.chat_keyboard_record_hold);
        }
    }
}
