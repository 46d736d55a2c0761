/*
 * The chat input bar. The text field, the emoticon and "more" check buttons, and the voice toggle
 * move between three inputs: the soft keyboard, the function area, and a hold-to-talk button.
 * mKeyboardState from the AutoHeightLayout base decides what each button does. show() picks which
 * child of the function area is visible. updateSendButton switches between the send button and the
 * "more" button after every change of text, mode or comment flag. Send, recording and keyboard
 * changes reach the host only through KeyBoardBarViewListener.
 */
package com.nortalin.isz.view.custom;

import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortalin.isz.R;
import com.nortalin.isz.view.custom.audio.MediaManager;
import com.nortalin.isz.view.custom.bean.EmoticonBean;
import com.nortalin.isz.view.custom.view.AutoHeightLayout;
import com.nortalin.isz.view.custom.view.EmoticonsIndicatorView;
import com.nortalin.isz.view.custom.view.EmoticonsPageView;
import com.nortalin.isz.view.custom.view.I.IEmoticonsKeyboard;
import com.nortalin.isz.view.custom.view.I.IView;

import java.io.File;
import java.util.UUID;

/**
 * The chat input bar: a text field with emoticon, voice and "more" buttons. The function area
 * below it (ly_foot_func) holds the emoticon pages at index 0 and the views passed to add() after
 * them; it takes the soft keyboard's place. In voice mode a hold-to-talk button records a voice
 * message, reported through onRecordingEnds when released on the button.
 */
public class EmoticonsKeyBoardBar extends AutoHeightLayout implements IEmoticonsKeyboard, View.OnClickListener {

    /**
     * Child indices in ly_foot_func. Index 1 exists only after a view has been passed to add().
     */
    public static int FUNC_CHILLDVIEW_EMOTICON = 0;
    public static int FUNC_CHILLDVIEW_APPS = 1;

    /**
     * The index of the visible function child. It is -1 until show() succeeds once.
     */
    public int mChildViewPosition = -1;

    private EditText et_chat;
    private CheckBox btn_face;
    private CheckBox btn_switch_audio;
    private TextView btn_voice;
    private ImageView btn_multimedia;
    private Button btn_send;
    private RelativeLayout rl_soft;
    private LinearLayout ly_foot_func;
    private EmoticonsPageView mEmoticonsPageView;
    private EmoticonsIndicatorView mEmoticonsIndicatorView;

    /** a moment comment: no "more" button, the send button always shown */
    private boolean isMomentComment;

    /**
     * Set only while a recording runs. The release handler uses it to tell whether recording
     * really started.
     */
    private File mRecordFile;
    private long mRecordStart;

    KeyBoardBarViewListener mKeyBoardBarViewListener;

    public EmoticonsKeyBoardBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_custom_keyboard_bar, this);
        initView();
    }

    private void initView() {
        et_chat = findViewById(R.id.et_chat);
        btn_face = findViewById(R.id.btn_face);
        btn_switch_audio = findViewById(R.id.btn_switch_audio);
        btn_voice = findViewById(R.id.btn_voice);
        btn_multimedia = findViewById(R.id.btn_multimedia);
        btn_send = findViewById(R.id.btn_send);
        rl_soft = findViewById(R.id.soft_layout);
        ly_foot_func = findViewById(R.id.ly_foot_func);
        mEmoticonsPageView = findViewById(R.id.view_epv);
        mEmoticonsIndicatorView = findViewById(R.id.view_eiv);
        // Hands the function area to the AutoHeightLayout base.
        setAutoHeightLayoutView(ly_foot_func);

        btn_face.setOnClickListener(this);
        btn_switch_audio.setOnClickListener(this);
        btn_multimedia.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        btn_voice.setOnTouchListener(this::onVoiceTouch);

        et_chat.setOnTouchListener((v, event) -> {
            // Touching the field brings the soft keyboard back in place of the function area.
            if (event.getAction() == MotionEvent.ACTION_UP && isAutoViewShow()) {
                btn_face.setChecked(false);
                setIsKeyboardShow(true);
            }
            // Returning false lets the EditText still handle the touch, for example to place the
            // cursor.
            return false;
        });
        et_chat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSendButton();
            }
        });

        EmojiWithoutEditBar.joinIndicator(mEmoticonsPageView, mEmoticonsIndicatorView);
        mEmoticonsPageView.setIViewListener(new IView() {
            @Override
            public void onItemClick(EmoticonBean bean) {
                // The delete key removes text the way backspace does. Normal faces are inserted.
                // Other event types are ignored.
                if (bean.getEventType() == EmoticonBean.FACE_TYPE_DEL) {
                    del();
                } else if (bean.getEventType() == EmoticonBean.FACE_TYPE_NORMAL) {
                    EmojiWithoutEditBar.insertEmoticon(et_chat, bean);
                }
            }

            @Override
            public void onPageChangeTo(int position) {

            }
        });
        // In the initial state the field is empty, so the "more" button shows and send is hidden,
        // unless this is a moment comment.
        updateSendButton();
    }

    @Override
    public void setBuilder(EmoticonsKeyboardBuilder builder) {
        mEmoticonsPageView.setBuilder(builder);
    }

    public EditText getEt_chat() {
        return et_chat;
    }

    public void clearEditText() {
        et_chat.setText("");
    }

    /**
     * Deletes what stands before the cursor: a whole emoticon code such as "[微笑]" when it ends
     * there, else one character.
     */
    public void del() {
        Editable editable = et_chat.getEditableText();
        int end = et_chat.getSelectionStart();
        // getSelectionStart returns -1 when there is no selection, and deleting then works from
        // the end of the text.
        if (end < 0) {
            end = editable.length();
        }
        if (end == 0) {
            return;
        }
        int start = end - 1;
        // For example, for "hi[abc]" with the cursor at 7, index 6 is ']' and '[' is at 2. If
        // "[abc]" is a default emoticon, 2 to 7 is removed. Otherwise only the ']' goes.
        if (editable.charAt(start) == ']') {
            int open = editable.toString().lastIndexOf('[', start);
            if (open >= 0 && isEmoticonCode(editable.subSequence(open, end).toString())) {
                start = open;
            }
        }
        editable.delete(start, end);
    }

    private static boolean isEmoticonCode(String code) {
        // Only the default emoticon set counts, so bracketed text the user typed is deleted one
        // character at a time.
        for (EmoticonBean bean : Utils.getDefEmoticons()) {
            if (bean.getContent().equals(code)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds a view to the function area after the emoticon pages, e.g. the "more" functions.
     */
    public void add(View view) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        ly_foot_func.addView(view, params);
    }

    /**
     * Shows only the child at position of the function area.
     */
    public void show(int position) {
        int childCount = ly_foot_func.getChildCount();
        // An index out of range leaves all visibilities and mChildViewPosition as they were, but
        // the listener is still told.
        if (position < childCount) {
            for (int i = 0; i < childCount; i++) {
                if (i == position) {
                    ly_foot_func.getChildAt(i).setVisibility(VISIBLE);
                    mChildViewPosition = i;
                } else {
                    ly_foot_func.getChildAt(i).setVisibility(GONE);
                }
            }
        }
        // Posted so the listener reads the keyboard state on a later turn of the UI thread.
        post(() -> {
            if (mKeyBoardBarViewListener != null)
                mKeyBoardBarViewListener.OnKeyBoardStateChange(mKeyboardState, -1);
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_face) {
            setVoiceMode(false);
            // With the keyboard up or nothing open, the emoticon pages replace the keyboard. If
            // the function area is open, a second tap on emoticons returns to the keyboard, and
            // from the "more" view it switches to the emoticons.
            switch (mKeyboardState) {
                case KEYBOARD_STATE_NONE:
                case KEYBOARD_STATE_BOTH:
                    show(FUNC_CHILLDVIEW_EMOTICON);
                    btn_face.setChecked(true);
                    showAutoView();
                    setIsKeyboardShow(false);
                    Utils.closeSoftKeyboard(mContext);
                    break;
                case KEYBOARD_STATE_FUNC:
                    if (mChildViewPosition == FUNC_CHILLDVIEW_EMOTICON) {
                        btn_face.setChecked(false);
                        openSoftKeyboard();
                    } else {
                        show(FUNC_CHILLDVIEW_EMOTICON);
                        btn_face.setChecked(true);
                    }
                    break;
            }
        } else if (i == R.id.btn_switch_audio) {
            // A CheckBox has already toggled when onClick runs, so isChecked is the new mode.
            // Voice closes the function area, and text mode brings the keyboard back.
            setVoiceMode(btn_switch_audio.isChecked());
            if (btn_switch_audio.isChecked()) {
                btn_face.setChecked(false);
                hideAutoView();
            } else {
                openSoftKeyboard();
            }
        } else if (i == R.id.btn_send) {
            if (mKeyBoardBarViewListener != null) {
                mKeyBoardBarViewListener.OnSendBtnClick(et_chat.getText().toString());
            }
        } else if (i == R.id.btn_multimedia) {
            setVoiceMode(false);
            btn_face.setChecked(false);
            // The "more" button works like the emoticon button, but a second tap closes the
            // function area instead of opening the keyboard.
            switch (mKeyboardState) {
                case KEYBOARD_STATE_NONE:
                case KEYBOARD_STATE_BOTH:
                    show(FUNC_CHILLDVIEW_APPS);
                    showAutoView();
                    setIsKeyboardShow(false);
                    Utils.closeSoftKeyboard(mContext);
                    break;
                case KEYBOARD_STATE_FUNC:
                    if (mChildViewPosition == FUNC_CHILLDVIEW_APPS) {
                        hideAutoView();
                    } else {
                        show(FUNC_CHILLDVIEW_APPS);
                    }
                    break;
            }
        }
    }

    private void setVoiceMode(boolean voice) {
        btn_switch_audio.setChecked(voice);
        btn_voice.setVisibility(voice ? VISIBLE : GONE);
        et_chat.setVisibility(voice ? GONE : VISIBLE);
        updateSendButton();
    }

    private void updateSendButton() {
        // Send shows for a moment comment, or when the field is visible and has text. Otherwise
        // "more" shows, except for a moment comment. In voice mode the field is hidden, so "more"
        // shows even with text typed.
        boolean send = isMomentComment || (et_chat.getVisibility() == VISIBLE && !TextUtils.isEmpty(et_chat.getText()));
        btn_send.setVisibility(send ? VISIBLE : GONE);
        btn_multimedia.setVisibility(send || isMomentComment ? GONE : VISIBLE);
    }

    /**
     * Hold to record: recording starts on press when the listener grants the microphone, and is
     * sent on release over the button when it lasted a second or more; released elsewhere it is
     * dropped.
     */
    private boolean onVoiceTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The press is consumed even without permission. The release then only resets the
                // button, because mRecordFile is null.
                if (mKeyBoardBarViewListener == null || !mKeyBoardBarViewListener.getRecordPermission()) {
                    return true;
                }
                File dir = new File(mContext.getCacheDir(), "voice");
                mRecordFile = new File(dir, UUID.randomUUID() + ".amr");
                if (MediaManager.startRecord(mRecordFile)) {
                    mRecordStart = SystemClock.elapsedRealtime();
                    btn_voice.setText(R.string.custom_voice_release);
                    btn_voice.setPressed(true);
                } else {
                    // A failed start clears the file, so release neither reports nor deletes
                    // anything.
                    mRecordFile = null;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mRecordFile != null) {
                    MediaManager.stopRecord();
                    // Whole seconds, rounded down: 1.8 seconds reports 1, and 0.9 seconds gives 0,
                    // which counts as too short.
                    int second = (int) ((SystemClock.elapsedRealtime() - mRecordStart) / 1000);
                    Rect bounds = new Rect(0, 0, v.getWidth(), v.getHeight());
                    // The bounds are in the button's own coordinates, like the event's x and y. A
                    // cancelled gesture is never sent.
                    boolean send = event.getAction() == MotionEvent.ACTION_UP
                            && bounds.contains((int) event.getX(), (int) event.getY());
                    if (send && second < 1) {
                        Toast.makeText(mContext, R.string.custom_voice_too_short, Toast.LENGTH_SHORT).show();
                        send = false;
                    }
                    if (send) {
                        // The listener was non-null when the press started this recording.
                        mKeyBoardBarViewListener.onRecordingEnds(second, mRecordFile.getAbsolutePath());
                    } else {
                        // Dropped and too-short recordings are removed from the cache.
                        mRecordFile.delete();
                    }
                    mRecordFile = null;
                }
                btn_voice.setText(R.string.custom_voice_hold);
                btn_voice.setPressed(false);
                return true;
        }
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both the down and the up of back are consumed while the function area is open, so the
        // activity does not also handle back. The area closes on the up.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && isAutoViewShow()) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                hideAutoView();
                btn_face.setChecked(false);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void OnSoftPop(final int height) {
        super.OnSoftPop(height);
        // The keyboard takes the function area's place, so the emoticon button is unchecked. The
        // listener receives the keyboard height.
        post(() -> {
            btn_face.setChecked(false);
            if (mKeyBoardBarViewListener != null)
                mKeyBoardBarViewListener.OnKeyBoardStateChange(mKeyboardState, height);
        });
    }

    @Override
    public void OnSoftClose(int height) {
        super.OnSoftClose(height);
        if (mKeyBoardBarViewListener != null)
            mKeyBoardBarViewListener.OnKeyBoardStateChange(mKeyboardState, height);
    }

    public void setSoftVisible(boolean isShown) {
        rl_soft.setVisibility(isShown ? VISIBLE : GONE);
    }

    public void setAudioVisible(boolean isShown) {
        btn_switch_audio.setVisibility(isShown ? VISIBLE : GONE);
    }

    public void setIsMomentComment(boolean isMomentComment) {
        this.isMomentComment = isMomentComment;
        updateSendButton();
    }

    public boolean isBtnFaceChecked() {
        return btn_face.isChecked();
    }

    public void openSoftKeyboard() {
        // The field is made focusable before requestFocus, which does nothing on a view that
        // cannot take focus.
        et_chat.setFocusable(true);
        et_chat.setFocusableInTouchMode(true);
        et_chat.requestFocus();
        setIsKeyboardShow(true);
        Utils.openSoftKeyboard(et_chat);
    }

    public void setOnKeyBoardBarViewListener(KeyBoardBarViewListener l) {
        this.mKeyBoardBarViewListener = l;
    }

    public interface KeyBoardBarViewListener {
        void OnKeyBoardStateChange(int state, int height);

        void OnSendBtnClick(String msg);

        void onRecordingEnds(int second, String file);

        /**
         * Asked on each press of the voice button. false means no recording starts.
         */
        boolean getRecordPermission();
    }
}
