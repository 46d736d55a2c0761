/*
 * Shows an overlay that filters the enterprise directory stored on the device as the user types,
 * and lists the matches for selection. initView loads every directory entry from the database once
 * into originalPersonData. Each text change runs getSearchSource, which matches the keyword
 * against name, pinyin and mobile and passes the matches to the adapter. updateSearchSources
 * copies a caller's check and enabled states onto those cached entries on a worker thread under
 * mObjLock, then re-runs the filter on the UI thread. Scrolling the list hides the keyboard and
 * blocks the clear button until scrolling stops.
 */
package com.nortalin.isz.view.search;

import android.annotation.TargetApi;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.nortalin.isz.R;
import com.nortalin.isz.adapter.SelectPersonAdapter;
import com.nortalin.isz.tools.divider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import pj.mobile.app.weim.greendao.entity.BizEnterpriseDirectory;
import pj.mobile.app.weim.greendao.helper.EnterpriseDirectoryDaoHelper;

public class SearchPersonView extends FrameLayout implements View.OnClickListener {
    private final Context mContext;
    private boolean mIsSearchOpen = false;
    /**
     * Milliseconds, shared by the animators and the delayed hide in hide().
     */
    private int ANIMATION_DURATION = 360;

    // Views
    private LinearLayout mCardView;
    private EditText mEditText;
    private Button mBtnClear;
    private View mShadow;
    private View mDivider;
    private RecyclerView mRecyclerView;
    private ResultItemClickListener mSearchViewListener;

    private SelectPersonAdapter popResultAdapter;

    /**
     * Loaded once in initView; changeSearchSources changes these entries in place, so check states
     * carry over from one keyword to the next.
     */
    private List<BizEnterpriseDirectory> originalPersonData;
    /**
     * Written only inside synchronized (mObjLock) by the worker thread that updateSearchSources
     * starts.
     */
    private List<BizEnterpriseDirectory> mSelectedSources = new ArrayList<>();

    private Object mObjLock;
    /**
     * False while the list is dragging or settling, and true again once it is idle; onClick reads
     * it.
     */
    private boolean isStateIdle = true;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SearchPersonView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;

        initView();
    }

    public SearchPersonView(Context context) {
        this(context, null);
    }

    public SearchPersonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchPersonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;

        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void revealInAnimation() {
        mCardView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mCardView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                SearchAnimator.revealInAnimation(
                        mContext,
                        mCardView,
                        ANIMATION_DURATION);
            }
        });
    }

    /**
     * Initialize view components
     */
    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.view_search_person, this, true);

        mObjLock = new Object();
        // Runs the whole-table read on the calling thread while the view is being built.
        originalPersonData = EnterpriseDirectoryDaoHelper.getInstance().findAll();//从DB中获取数据

        mRecyclerView = findViewById(R.id.rv_home_search_result);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext)
                .margin((int) getResources().getDimension(R.dimen.width_xm),
                        (int) getResources().getDimension(R.dimen.margin_s))
                .build());

        popResultAdapter = new SelectPersonAdapter(mContext, null);
        mRecyclerView.setAdapter(popResultAdapter);

        mBtnClear = findViewById(R.id.btn_home_search_clear);
        mBtnClear.setOnClickListener(this);

        mBtnClear.setVisibility(GONE);

        mShadow = findViewById(R.id.view_shadow);
        mShadow.setOnClickListener(this);
        mShadow.setVisibility(GONE);

        mDivider = findViewById(R.id.view_divider);
        mDivider.setVisibility(GONE);

        mCardView = findViewById(R.id.cv_home_search);

        mEditText = findViewById(R.id.et_home_search);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                SearchPersonView.this.onTextChanged(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Focus drives the keyboard and the shadow together.
        mEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                in();
            } else {
                out();
            }
        });

        // Starts hidden; show() makes it visible.
        setVisibility(GONE);

        hideSuggestions();

        // A drag or fling hides the keyboard so it does not cover the list, and clears isStateIdle
        // until scrolling ends.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //RecyclerView 处于任何待命状态。
                //RecyclerView 正在拖动或滚动。
                //RecyclerView 正处于滚动动画的末尾。
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        isStateIdle = true;
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        hideKeyboard();
                        isStateIdle = false;
                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * 初始化时获取EditText焦点
     */
    public void setEditTextFocus() {
        // Clearing first makes requestFocus register as a new focus change, so the focus listener
        // runs in() even if the field already had focus.
        mEditText.clearFocus();
        mEditText.requestFocus();
    }

    public void setResultAction(SelectPersonAdapter.OnItemCheckedListener onItemCheckedListener) {
        // The listener is held by the adapter, so check events from the result rows go straight to
        // the caller.
        popResultAdapter.setOnItemCheckedListener(onItemCheckedListener);
    }

    private void getSearchSource(String text) {
        // An empty keyword gives an empty list, so clearing the field hides the results. Name,
        // mobile and short pinyin are matched case-sensitively, while full pinyin is matched
        // case-insensitively. For example, "San" matches full pinyin "zhangsan". An exception
        // inside the try, such as a null field, skips the adapter update and leaves the previous
        // results on screen.
        try {
            List<BizEnterpriseDirectory> personResults = new ArrayList<>();
            String key = text;
            if (!TextUtils.isEmpty(text)) {
                for (BizEnterpriseDirectory bizEnterpriseDirectory : originalPersonData) {
                    if (bizEnterpriseDirectory.getUsername().contains(key) ||
                            bizEnterpriseDirectory.getFullpingyin().toLowerCase().contains(key.toLowerCase()) ||
                            bizEnterpriseDirectory.getMobile().contains(key) ||
                            bizEnterpriseDirectory.getPingyin().contains(key)) {
                        personResults.add(bizEnterpriseDirectory);
                    }
                }
            }

            popResultAdapter.updateSource(personResults);

            if (personResults.size() > 0) {
                showSuggestions();
            } else {
                hideSuggestions();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 显示结果
     */
    private void showSuggestions() {
        if (mRecyclerView.getVisibility() == GONE) {
            mDivider.setVisibility(VISIBLE);
            mRecyclerView.setVisibility(VISIBLE);
            mRecyclerView.setAlpha(0.0f);
            mRecyclerView.animate().alpha(1.0f);
        }
    }

    /**
     * 隐藏结果
     */
    private void hideSuggestions() {
        if (mRecyclerView.getVisibility() == VISIBLE) {
            mRecyclerView.setVisibility(GONE);
            mDivider.setVisibility(GONE);
        }
    }

    private void onTextChanged(CharSequence newText) {
        CharSequence text = mEditText.getText();
        boolean ishasText = !TextUtils.isEmpty(text) ? true : false;

        // Filters on every keystroke, so the result list always reflects the current text.
        getSearchSource(newText.toString());

        if (ishasText) {
            mBtnClear.setVisibility(View.VISIBLE);
        } else {
            mBtnClear.setVisibility(View.GONE);
        }
    }

    private void in() {
        showKeyboard();
        mShadow.setVisibility(VISIBLE);
    }

    public void out() {
        hideKeyboard();
        mShadow.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        // Clearing is ignored while the list scrolls; setting null text runs onTextChanged, which
        // empties the results and hides this button.
        if (v == mBtnClear && isStateIdle) {
            mEditText.setText(null);
        }
    }

    /**
     * 显示软键盘
     */
    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) mEditText.getContext().getSystemService(Context
                .INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEditText, 0);
    }

    /**
     * 隐藏软键盘
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) mEditText.getContext().getSystemService(Context
                .INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    /**
     * Runs on a new thread per call; the re-filter is posted to the UI thread. A null or empty
     * list only empties mSelectedSources; it neither updates flags nor re-filters.
     */
    public void updateSearchSources(List<BizEnterpriseDirectory> selectPersons) {
        new Thread(() -> {
            synchronized (mObjLock) {
                mSelectedSources.clear();
                if (selectPersons != null && selectPersons.size() > 0) {
                    mSelectedSources.addAll(selectPersons);
                    // Runs on the worker thread while the lock is held.
                    changeSearchSources();
                    // Adapter and view changes must happen on the UI thread, so the filter is
                    // posted there and reads the field text at the time it runs.
                    post(() -> getSearchSource(mEditText.getText().toString()));
                }
            }
        }).start();
    }

    private void changeSearchSources() {
        // Compares every cached entry with every selected one by uid, so the cost grows with the
        // product of the two list sizes. When two selected entries share a uid, the later one
        // wins; a null uid on a cached entry throws NullPointerException.
        for (BizEnterpriseDirectory person : originalPersonData) {
            for (BizEnterpriseDirectory seletedPerson : mSelectedSources) {
                if (person.getUid().equals(seletedPerson.getUid())) {
                    person.setIsCheck(seletedPerson.getIsCheck());
                    person.setEnabled(seletedPerson.isEnabled());
                }
            }
        }
    }

    /**
     * Open {@link SearchPersonView} with animation
     *
     * @param animate is animation required
     */
    public void show(boolean animate) {
        // Clearing the text also empties the result list through onTextChanged.
        setVisibility(VISIBLE);
        mEditText.requestFocus();
        mEditText.setText(null);
        mIsSearchOpen = true;

        if (animate) {
            // Uses the reveal animation on Lollipop and later, and a fade on older versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                revealInAnimation();
            } else {
                SearchAnimator.fadeInAnimation(mCardView, ANIMATION_DURATION);
            }
        } else {
            mCardView.setVisibility(VISIBLE);
        }
        if (mSearchViewListener != null) {
            mSearchViewListener.onSearchViewShown();
        }
    }

    /**
     * Close {@link SearchPersonView} with animation
     *
     * @param animate is animation required
     */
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

            // Runs once the closing animation's duration has passed, then hides the view and
            // notifies the listener.
            postDelayed(() -> {
                setVisibility(GONE);
                if (mSearchViewListener != null) {
                    mSearchViewListener.onSearchViewClosed();
                }
            }, ANIMATION_DURATION);
        } else {
            setVisibility(GONE);
            if (mSearchViewListener != null) {
                mSearchViewListener.onSearchViewClosed();
            }
        }
    }

    public boolean isSearchOpen() {
        return mIsSearchOpen;
    }

    public interface ResultItemClickListener {

        /**
         * Called when SearchPersonView has been opened.
         */
        void onSearchViewShown();

        /**
         * Called when SearchPersonView is closed.
         */
        void onSearchViewClosed();

    }

}
