/*
 * A search overlay that starts hidden and opens as a card with a text field, a back button, a
 * clear button and a shadow behind it. show makes the view visible, focuses and clears the field,
 * and reveals the card, by circular reveal on API 21 and above and by fade below that. hide
 * reverses this and makes the view GONE only after the animation has run. Focus on the field
 * drives the keyboard and the shadow: gaining focus shows both and losing it hides both. Text
 * changes toggle the clear button. mIsSearchOpen records the last show or hide.
 */
package com.nortalin.isz.view.search;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.nortalin.isz.R;
import com.nortalin.isz.adapter.ColleagueDialogAdapter;

public class FileSearchView extends FrameLayout implements View.OnClickListener {
    /**
     * Properties
     */

    private View mShadow;
    private EditText mEditText;
    private Button mBtnBack, mBtnClear;
    private LinearLayout mCardView;
    private boolean mIsSearchOpen = false;
    /**
     * In milliseconds; used both for the animations and for hide's delay before the view goes
     * GONE.
     */
    private int ANIMATION_DURATION = 360;
    private SearchView.ResultItemClickListener mSearchViewListener;
    /**
     * Set in both constructors before initView, which inflates the layout with it.
     */
    private final Context mContext;
    private SearchView.OnSearchOffice onSearchOffice;

    /**
     * Constructors
     */

    public FileSearchView(Context context) {
        // Chains to the three-argument constructor, which sets mContext and builds the view.
        this(context, null);
    }

    public FileSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FileSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    /**
     * Platform constructor that only exists from API 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FileSearchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void revealInAnimation() {
        // The reveal waits for the next layout pass so the card has its size; the listener removes
        // itself so the reveal runs only once.
        mCardView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mCardView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                SearchAnimator.revealInAnimation(mContext, mCardView, ANIMATION_DURATION);
            }
        });
    }

    /**
     * Initialization
     */

    private void initView() {
        // The layout is inflated into this view itself, so findViewById below searches it.
        LayoutInflater.from(mContext).inflate(R.layout.view_search_file,this,true);
        mBtnBack = (Button) findViewById(R.id.btn_file_search_back);
        mBtnBack.setOnClickListener(this);
        mBtnClear = (Button) findViewById(R.id.btn_file_search_clear);
        mBtnClear.setOnClickListener(this);
        // The clear button and the shadow start hidden until there is text or focus.
        mBtnClear.setVisibility(View.GONE);
        mShadow = findViewById(R.id.view_file_shadow);
        mShadow.setOnClickListener(this);
        mShadow.setVisibility(View.GONE);
        mCardView = (LinearLayout) findViewById(R.id.cv_file_search);
        mEditText = (EditText) findViewById(R.id.et_file_search);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Forwards to the private onTextChanged, which updates the clear button.
                FileSearchView.this.onTextChanged(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // show's requestFocus leads here to in(), and hide's clearFocus leads here to
                // out().
                if (hasFocus)
                    in();
                else out();
            }
        });
        // The whole overlay stays hidden until show is called.
        setVisibility(View.GONE);
    }

    public void setResultAction(ColleagueDialogAdapter.OnItemClickListener colleagueItemClickListener, ColleagueDialogAdapter.OnItemClickListener groupItemClickListener, ColleagueDialogAdapter.OnItemClickListener cardItemClickListener) {

    }


    public void setOnSearchOffice(SearchView.OnSearchOffice searchOffice) {
    }

    private void getSearchSource(String key) {

    }

    private void onTextChanged(CharSequence newText) {
        CharSequence text = mEditText.getText();
        // Reads the field's current text, so setting the text to null, as show, hide and the clear
        // button do, hides the clear button.
        boolean hasText = !TextUtils.isEmpty(text);
        getSearchSource(newText.toString());
        if (hasText)
            mBtnClear.setVisibility(View.VISIBLE);
        else
            mBtnClear.setVisibility(View.GONE);
    }

    private void in() {
        showKeyboard();
        mShadow.setVisibility(View.VISIBLE);
    }

    public void out() {
        hideKeyboard();
        mShadow.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Back and shadow taps close without animation; a clear tap empties the field, and the
        // text watcher then hides the clear button.
        if (v == mBtnBack || v == mShadow) hide(false);
        if (v == mBtnClear){
            mEditText.setText(null);
        }
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEditText, 0);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard using the field's window token.
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    public void show(boolean animate) {
        // The view is made visible before requestFocus, so the field can take focus and start the
        // keyboard and shadow.
        this.setVisibility(View.VISIBLE);
        mEditText.requestFocus();
        mEditText.setText(null);
        this.mIsSearchOpen = true;
        if (animate) {
            // API 21 and above uses a circular reveal after layout; older versions fade in.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                revealInAnimation();
            else
                SearchAnimator.fadeInAnimation(mCardView, ANIMATION_DURATION);
        } else
            mCardView.setVisibility(View.VISIBLE);
        if (mSearchViewListener != null) mSearchViewListener.onSearchViewShown();
    }


    public void hide(boolean animate) {
        // Dropping focus runs out(), which hides the keyboard and shadow before the card animates
        // away.
        mEditText.clearFocus();
        mEditText.setText(null);
        this.mIsSearchOpen = false;
        if (animate) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                SearchAnimator.revealOutAnimation(mContext, mCardView, ANIMATION_DURATION);
            } else {
                SearchAnimator.fadeOutAnimation(mCardView, ANIMATION_DURATION);
            }
            // GONE and the close callback wait for the animation's duration, so the card is not
            // cut off mid-animation.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    setVisibility(GONE);
                    if (mSearchViewListener != null) mSearchViewListener.onSearchViewClosed();
                }
            }, ANIMATION_DURATION);
        } else {
            this.setVisibility(View.GONE);
            if (mSearchViewListener != null) mSearchViewListener.onSearchViewClosed();
        }
    }

    public boolean isSearchOpen() {
        // Changes as soon as show or hide is called, so it reads false during hide's animation
        // delay.
        return this.mIsSearchOpen;
    }

    public void setonTextChanged(TextWatcher listener) {
        // Adds a listener next to the internal watcher instead of replacing it, so the clear
        // button keeps working.
        this.mEditText.addTextChangedListener(listener);
    }

    /**
     * Callbacks
     */

    public interface ResultItemClickListener {
        void onSearchViewShown();

        void onSearchViewClosed();
    }

    public interface OnSearchOffice {
        void onSearchOffice();
    }



}
