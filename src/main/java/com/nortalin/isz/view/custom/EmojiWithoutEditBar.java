/*
 * Emoticon panel without its own text field: emoticons picked on a paged view are written into an
 * EditText supplied through setEditText, and a face button switches between the emoticon panel and
 * the soft keyboard. It extends AutoHeightLayout, whose mKeyboardState and auto view
 * (ly_foot_func, handed over in initView) decide what onClick and the back key do. Panels are
 * children of ly_foot_func: add() appends them, and show() makes one visible by index and records
 * that index. Soft-keyboard pop, close and height callbacks are forwarded, together with the
 * current mKeyboardState, to a KeyBoardBarViewListener. Emoticon picks are ignored until
 * setEditText is called.
 */
package com.nortalin.isz.view.custom;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nortalin.isz.R;
import com.nortalin.isz.view.custom.bean.EmoticonBean;
import com.nortalin.isz.view.custom.view.AutoHeightLayout;
import com.nortalin.isz.view.custom.view.EmoticonsIndicatorView;
import com.nortalin.isz.view.custom.view.EmoticonsPageView;
import com.nortalin.isz.view.custom.view.I.IEmoticonsKeyboard;
import com.nortalin.isz.view.custom.view.I.IView;

public class EmojiWithoutEditBar extends AutoHeightLayout implements IEmoticonsKeyboard, View.OnClickListener {

    private EditText et_chat;
    private CheckBox btn_face;

    /**
     * Child indexes in ly_foot_func used with show(); they are static but not final.
     */
    public static int FUNC_CHILLDVIEW_EMOTICON = 0;
    public static int FUNC_CHILLDVIEW_APPS = 1;

    /**
     * Index of the child last made visible by show(), -1 before any call; onClick compares it to
     * decide whether a repeated tap toggles back.
     */
    public int mChildViewPosition = -1;
    private EmoticonsIndicatorView mEmoticonsIndicatorView;
    private EmoticonsPageView mEmoticonsPageView;
    private RelativeLayout rl_soft;

    private boolean mIsMultimediaVisibility = true;
    private LinearLayout ly_foot_func;
    private boolean isMomentComment;

    public EmojiWithoutEditBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_emojibar, this);
        initView();
    }

    private void initView() {
        mEmoticonsPageView = findViewById(R.id.view_epv);
        mEmoticonsIndicatorView = findViewById(R.id.view_eiv);
        rl_soft = findViewById(R.id.soft_layout);
        ly_foot_func = findViewById(R.id.ly_foot_func);
        btn_face = findViewById(R.id.btn_face);
        // Hands ly_foot_func to the AutoHeightLayout parent; dispatchKeyEvent checks this same
        // view before calling hideAutoView.
        setAutoHeightLayoutView(ly_foot_func);
        btn_face.setOnClickListener(this);
        joinIndicator(mEmoticonsPageView, mEmoticonsIndicatorView);
        mEmoticonsPageView.setIViewListener(new IView() {
            @Override
            public void onItemClick(EmoticonBean bean) {
                // Focus is taken first so that a delete or an insertion lands in et_chat even if
                // another view held focus.
                if (et_chat != null) {
                    et_chat.setFocusable(true);
                    et_chat.setFocusableInTouchMode(true);
                    et_chat.requestFocus();
                    // event type 1: delete key, event type 2: ignored, otherwise insert the emoticon text
                    if (bean.getEventType() == 1L) {
                        // Only a key-down is sent, straight to the field's onKeyDown, so one
                        // character is removed as by a single backspace press.
                        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                        et_chat.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                    } else if (bean.getEventType() == 2L) {

                    } else {
                        insertEmoticon(et_chat, bean);
                    }
                }
            }

            @Override
            public void onPageChangeTo(int position) {

            }
        });
    }

    /** The emoticon pages tell their indicator how many there are and which one is shown. */
    static void joinIndicator(EmoticonsPageView pageView, EmoticonsIndicatorView indicatorView) {
        pageView.setOnIndicatorListener(new EmoticonsPageView.OnEmoticonsPageViewListener() {
            @Override
            public void emoticonsPageViewInitFinish(int count) {
                indicatorView.init(count);
            }

            @Override
            public void emoticonsPageViewCountChanged(int count) {
                indicatorView.setIndicatorCount(count);
            }

            @Override
            public void playTo(int position) {
                indicatorView.playTo(position);
            }

            @Override
            public void playBy(int oldPosition, int newPosition) {
                indicatorView.playBy(oldPosition, newPosition);
            }
        });
    }

    /** Writes the emoticon's text into the field at its cursor. */
    static void insertEmoticon(EditText editText, EmoticonBean bean) {
        int index = editText.getSelectionStart(); // 获取光标所在位置
        Editable editable = editText.getEditableText();
        // getSelectionStart is negative when the field has no cursor, so the text is appended.
        // With the cursor at 3 in "hello", the content goes between "hel" and "lo". A selected
        // range is not replaced; the text goes at its start.
        if (index < 0) {
            editable.append(bean.getContent());
        } else {
            editable.insert(index, bean.getContent());
        }
    }

    public void setEditText(EditText et) {
        et_chat = et;
    }

    public void onHasSpeckPermissions() {
        btn_face.setVisibility(GONE);
    }

    public void onNotHasSpeckPermissions() {
        btn_face.setVisibility(VISIBLE);
    }

    public EmoticonsPageView getEmoticonsPageView() {
        return mEmoticonsPageView;
    }

    @Override
    public void setBuilder(EmoticonsKeyboardBuilder builder) {
        mEmoticonsPageView.setBuilder(builder);
    }

    /**
     * Back first closes an open panel: if ly_foot_func is shown, it is hidden, the face button is
     * unchecked and the event is consumed, so nothing else handles that back press. Other keys,
     * and back with no panel shown, take the normal path.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean flag = false;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                if (ly_foot_func != null && ly_foot_func.isShown()) {
                    hideAutoView();
                    btn_face.setChecked(false);
                    flag = true;
                } else {
                    flag = super.dispatchKeyEvent(event);
                }
                break;
            default:
                flag = super.dispatchKeyEvent(event);
                break;
        }
        return flag;
    }

    /**
     * Only btn_face gets this listener inside the class; the other ids take effect only if their
     * views are given this listener. For btn_face, states 100 and 103 show the emoticon child,
     * open the panel and close the keyboard. In state 102, a tap while emoticons are shown
     * unchecks the button and reopens the keyboard, and a tap while another child is shown
     * switches to emoticons.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_face) {
            switch (mKeyboardState) {
                case 100:
                case 103:
                    show(FUNC_CHILLDVIEW_EMOTICON);
                    btn_face.setChecked(true);
                    showAutoView();
                    setIsKeyboardShow(false);
                    Utils.closeSoftKeyboard(mContext);
                    break;
                case 102:
                    if (mChildViewPosition == FUNC_CHILLDVIEW_EMOTICON) {
                        btn_face.setChecked(false);
                        setIsKeyboardShow(true);
                        Utils.openSoftKeyboard(et_chat);
                    } else {
                        show(FUNC_CHILLDVIEW_EMOTICON);
                        btn_face.setChecked(true);
                    }
                    break;
            }
        } else if (i == R.id.btn_switch_audio) {
            // no action for the audio switch
        } else if (i == R.id.btn_send) {
            if (mKeyBoardBarViewListener != null) {
            }
        } else if (i == R.id.btn_multimedia) {
            switch (mKeyboardState) {
                case 100:
                case 103:
                    show(FUNC_CHILLDVIEW_APPS);
                    btn_face.setChecked(false);
                    showAutoView();
                    setIsKeyboardShow(false);
                    Utils.closeSoftKeyboard(mContext);
                    break;
                case 102:
                    btn_face.setChecked(false);
                    if (mChildViewPosition == FUNC_CHILLDVIEW_APPS) {
                        hideAutoView();
                    } else {
                        show(FUNC_CHILLDVIEW_APPS);
                    }
                    break;
            }
        }
    }

    /**
     * Children fill the panel, and the order of add calls fixes the indexes that show() uses.
     */
    public void add(View view){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        ly_foot_func.addView(view, params);
    }

    /**
     * A position at or beyond the child count, such as 2 with two children, changes no visibility
     * and leaves mChildViewPosition as it was, but the listener is still notified. The
     * notification is posted, so it reads mKeyboardState when it runs and passes -1 as the height.
     */
    public void show(int position) {
        int childCount = ly_foot_func.getChildCount();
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
        post(new Runnable() {
            @Override
            public void run() {
                if (mKeyBoardBarViewListener != null)
                    mKeyBoardBarViewListener.OnKeyBoardStateChange(mKeyboardState, -1);
            }
        });
    }

    /**
     * The parent handles the pop first. Unchecking the face button and notifying the listener run
     * in a posted task, which reads mKeyboardState when it runs.
     */
    @Override
    public void OnSoftPop(final int height) {
        super.OnSoftPop(height);
        post(new Runnable() {
            @Override
            public void run() {
                btn_face.setChecked(false);
                if (mKeyBoardBarViewListener != null)
                    mKeyBoardBarViewListener.OnKeyBoardStateChange(mKeyboardState, height);
            }
        });

    }

    /**
     * Unlike OnSoftPop, the listener is notified at once, with the state as it stands after the
     * parent's handling.
     */
    @Override
    public void OnSoftClose(int height) {
        super.OnSoftClose(height);
        if (mKeyBoardBarViewListener != null)
            mKeyBoardBarViewListener.OnKeyBoardStateChange(mKeyboardState, height);
    }

    @Override
    public void OnSoftChanegHeight(int height) {
        super.OnSoftChanegHeight(height);
        if (mKeyBoardBarViewListener != null)
            mKeyBoardBarViewListener.OnKeyBoardStateChange(mKeyboardState, height);
    }

    KeyBoardBarViewListener mKeyBoardBarViewListener;

    public void setOnKeyBoardBarViewListener(KeyBoardBarViewListener l) {
        this.mKeyBoardBarViewListener = l;
    }

    /**
     * OnKeyBoardStateChange receives mKeyboardState with either a keyboard height from the soft
     * callbacks or -1 from show().
     */
    public interface KeyBoardBarViewListener {
        void OnKeyBoardStateChange(int state, int height);

        void OnSendBtnClick(String msg);
    }

    private GradientDrawable getShapeDrawableAttr() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        TypedValue unpressValue = new TypedValue();
        mContext.getTheme().resolveAttribute(R.attr.chat_sendbar_emoji, unpressValue, true);
        gradientDrawable.setColor(unpressValue.data);
        gradientDrawable.setCornerRadius(8);
        return gradientDrawable;
    }

    public void setSoftVisible(boolean isShown) {
        if (isShown) {
            rl_soft.setVisibility(VISIBLE);
        } else {
            rl_soft.setVisibility(GONE);
        }
    }

    public boolean isBtnFaceChecked() {
        return btn_face.isChecked();
    }

    /**
     * setEditText must have been called first. The field is made focusable in touch mode and
     * focused before the keyboard opens, so the keyboard targets it.
     */
    public void openSoftKeyboard() {
        et_chat.setFocusable(true);
        et_chat.setFocusableInTouchMode(true);
        et_chat.requestFocus();
        Utils.openSoftKeyboard(et_chat);
    }

}
