package com.nortalin.isz.view.search;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.nortalin.isz.R;
import com.nortalin.isz.tools.divider.HorizontalDividerItemDecoration;

/**
 * 通用的搜索框：输入的关键字交给 OnSearchListener，结果由调用方的适配器显示，
 * 调用方用 showSearchResult 告知有无结果。
 */
public class SearchViewNormal extends FrameLayout implements View.OnClickListener {
    private static final int ANIMATION_DURATION = 360;
    private final Context mContext;
    private boolean mIsSearchOpen = false;

    private View mCardView;
    private EditText mEditText;
    private View mBtnBack;
    private View mBtnClear;
    private View mShadow;
    private View mDivider;
    private RecyclerView mRecyclerView;
    private OnSearchListener onSearchListener;

    public SearchViewNormal(Context context) {
        this(context, null);
    }

    public SearchViewNormal(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchViewNormal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.view_home_search, this, true);
        findViewById(R.id.ll_search_office).setVisibility(GONE);
        mCardView = findViewById(R.id.cv_home_search);
        mBtnBack = findViewById(R.id.btn_home_search_back);
        mBtnBack.setOnClickListener(this);
        mBtnClear = findViewById(R.id.btn_home_search_clear);
        mBtnClear.setOnClickListener(this);
        mBtnClear.setVisibility(GONE);
        mShadow = findViewById(R.id.view_shadow);
        mShadow.setOnClickListener(this);
        mDivider = findViewById(R.id.view_divider);

        mRecyclerView = findViewById(R.id.rv_home_search_result);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext).build());

        mEditText = findViewById(R.id.et_home_search);
        mEditText.setHint(R.string.search_normal_hint);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mBtnClear.setVisibility(TextUtils.isEmpty(s) ? GONE : VISIBLE);
                if (TextUtils.isEmpty(s.toString().trim())) {
                    showSearchResult(false);
                } else {
                    search();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                return true;
            }
            return false;
        });
        mEditText.setOnFocusChangeListener((v, hasFocus) -> {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (hasFocus) {
                imm.showSoftInput(mEditText, 0);
            } else {
                imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
            }
        });
        setVisibility(GONE);
        showSearchResult(false);
    }

    private void search() {
        String key = mEditText.getText().toString().trim();
        if (!key.isEmpty() && onSearchListener != null) {
            onSearchListener.onSearch(key);
        }
    }

    public void setPopResultAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    public void setOnSearchListener(OnSearchListener onSearchListener) {
        this.onSearchListener = onSearchListener;
    }

    /**
     * 显示或隐藏结果列表
     */
    public void showSearchResult(boolean show) {
        mRecyclerView.setVisibility(show ? VISIBLE : GONE);
        mDivider.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnBack || v == mShadow) {
            hide(true);
        } else if (v == mBtnClear) {
            mEditText.setText(null);
        }
    }

    public void show(boolean animate) {
        setVisibility(VISIBLE);
        mEditText.setText(null);
        mEditText.requestFocus();
        mIsSearchOpen = true;
        if (animate) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mCardView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mCardView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        SearchAnimator.revealInAnimation(mContext, mCardView, ANIMATION_DURATION);
                    }
                });
            } else {
                SearchAnimator.fadeInAnimation(mCardView, ANIMATION_DURATION);
            }
        } else {
            mCardView.setVisibility(VISIBLE);
        }
    }

    public void hide(boolean animate) {
        mEditText.clearFocus();
        mEditText.setText(null);
        mIsSearchOpen = false;
        if (animate) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                SearchAnimator.revealOutAnimation(mContext, mCardView, ANIMATION_DURATION);
            } else {
                SearchAnimator.fadeOutAnimation(mCardView, ANIMATION_DURATION);
            }
            postDelayed(() -> setVisibility(GONE), ANIMATION_DURATION);
        } else {
            setVisibility(GONE);
        }
    }

    public boolean isSearchOpen() {
        return mIsSearchOpen;
    }

    public interface OnSearchListener {
        void onSearch(String key);
    }
}
