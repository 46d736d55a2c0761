/*
 * Provides a full-screen search overlay. show loads every local colleague, business card and
 * group, and each text change then filters those lists in memory and hands three result lists to
 * one adapter. The result list and divider appear only when at least one of the lists is
 * non-empty. hide clears the text and focus, optionally animates the card, and then calls closed,
 * which hides the whole view and notifies the listener. Result clicks and the office entry close
 * the overlay without animation before running the caller's action, and subclasses can replace
 * search and loadSearchSources.
 */
package com.nortalin.isz.view.search;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.nortalin.isz.R;
import com.nortalin.isz.adapter.ColleagueDialogAdapter;
import com.nortalin.isz.tools.divider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import pj.mobile.app.weim.greendao.entity.BizBusinessCard;
import pj.mobile.app.weim.greendao.entity.BizEnterpriseDirectory;
import pj.mobile.app.weim.greendao.entity.BizGroup;
import pj.mobile.app.weim.greendao.helper.BusinessCardDaoHelper;
import pj.mobile.app.weim.greendao.helper.EnterpriseDirectoryDaoHelper;
import pj.mobile.app.weim.greendao.helper.GroupDaoHelper;

/**
 * 首页的全局搜索：边输入边在本地的同事、名片和群组里查找（姓名、拼音、手机号、单位），
 * 另有一项转到办公提醒的搜索。
 */
public class SearchView extends FrameLayout implements View.OnClickListener {
    /**
     * Used both as the animation length and as the delay before closed runs, so the view is
     * removed only after the shrink has finished.
     */
    private static final int ANIMATION_DURATION = 360;
    private final Context mContext;
    /**
     * Set true in show and false at the very start of hide, so it turns false before the close
     * animation ends.
     */
    private boolean mIsSearchOpen = false;

    private View mCardView;
    protected android.widget.EditText mEditText;
    private View mBtnBack;
    private View mBtnClear;
    private View mShadow;
    private View mDivider;
    private View mSearchOffice;
    protected RecyclerView mRecyclerView;
    private ColleagueDialogAdapter popResultAdapter;
    private ResultItemClickListener mSearchViewListener;
    private OnSearchOffice onSearchOffice;

    /**
     * 打开时从本地库读入的搜索范围
     */
    private List<BizEnterpriseDirectory> persons = new ArrayList<>();
    /**
     * The lists start empty, so typing before the first show finds nothing; each show replaces all
     * three with fresh data.
     */
    private List<BizBusinessCard> cards = new ArrayList<>();
    private List<BizGroup> groups = new ArrayList<>();

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.view_home_search, this, true);
        mCardView = findViewById(R.id.cv_home_search);
        mBtnBack = findViewById(R.id.btn_home_search_back);
        mBtnBack.setOnClickListener(this);
        mBtnClear = findViewById(R.id.btn_home_search_clear);
        mBtnClear.setOnClickListener(this);
        mBtnClear.setVisibility(GONE);
        mShadow = findViewById(R.id.view_shadow);
        mShadow.setOnClickListener(this);
        mDivider = findViewById(R.id.view_divider);
        mSearchOffice = findViewById(R.id.ll_search_office);
        mSearchOffice.setOnClickListener(this);

        mRecyclerView = findViewById(R.id.rv_home_search_result);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext).build());
        // The adapter starts without data; search fills it through loadData on every text change.
        popResultAdapter = new ColleagueDialogAdapter(mContext, null, null, null);
        mRecyclerView.setAdapter(popResultAdapter);

        mEditText = findViewById(R.id.et_home_search);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, including the setText(null) calls in show, hide and the
                // clear button; each of those hides the clear button and empties the results.
                mBtnClear.setVisibility(TextUtils.isEmpty(s) ? GONE : VISIBLE);
                search(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Focus drives the soft keyboard: requestFocus in show raises it and clearFocus in hide
        // dismisses it.
        mEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                showKeyboard();
            } else {
                hideKeyboard();
            }
        });
        // The overlay and its result list stay hidden until show is called.
        setVisibility(GONE);
        showSearchResult(false);
    }

    /**
     * 点击同事、群组、名片结果时的动作，依次传入
     */
    public void setResultAction(ColleagueDialogAdapter.OnItemClickListener onColleagueClick,
                                ColleagueDialogAdapter.OnItemClickListener onGroupClick,
                                ColleagueDialogAdapter.OnItemClickListener onCardClick) {
        // Each wrapper closes the overlay without animation and then forwards the click, so the
        // caller's action runs after the search has gone. A null callback given here throws only
        // when that kind of result is clicked.
        popResultAdapter.setOnColleagueItemClickListener((v, item) -> {
            hide(false);
            onColleagueClick.onClick(v, item);
        });
        popResultAdapter.setOnGroupItemClickListener((v, item) -> {
            hide(false);
            onGroupClick.onClick(v, item);
        });
        popResultAdapter.setOnCardItemClickListener((v, item) -> {
            hide(false);
            onCardClick.onClick(v, item);
        });
    }

    public void setOnSearchViewListener(ResultItemClickListener listener) {
        this.mSearchViewListener = listener;
    }

    public void setOnSearchOffice(OnSearchOffice onSearchOffice) {
        this.onSearchOffice = onSearchOffice;
    }

    /**
     * 输入变化时查找
     */
    protected void search(String text) {
        // The key and every field are lowercased with the default locale, which gives a
        // case-insensitive substring match; for example, key "zh" matches a field "Zhang".
        // Trimming means a key of only spaces is treated as blank.
        String key = text.trim().toLowerCase(Locale.getDefault());
        List<BizEnterpriseDirectory> personResults = new ArrayList<>();
        List<BizBusinessCard> cardResults = new ArrayList<>();
        List<BizGroup> groupResults = new ArrayList<>();
        // A blank key skips all matching, so three empty lists reach the adapter and the result
        // area is hidden.
        if (!key.isEmpty()) {
            for (BizEnterpriseDirectory person : persons) {
                // A person matches on name, either pinyin field or mobile; a card on name, mobile
                // or company; a group on name only.
                if (matches(key, person.getUsername(), person.getFullpingyin(), person.getPingyin(), person.getMobile())) {
                    personResults.add(person);
                }
            }
            for (BizBusinessCard card : cards) {
                if (matches(key, card.getUsername(), card.getMobile(), card.getCompany())) {
                    cardResults.add(card);
                }
            }
            for (BizGroup group : groups) {
                if (matches(key, group.getName())) {
                    groupResults.add(group);
                }
            }
        }
        popResultAdapter.loadData(personResults, cardResults, groupResults);
        showSearchResult(!personResults.isEmpty() || !cardResults.isEmpty() || !groupResults.isEmpty());
    }

    /**
     * Null fields are skipped, and the first field that contains the key ends the scan, so each
     * record is added at most once.
     */
    private static boolean matches(String key, String... fields) {
        for (String field : fields) {
            if (field != null && field.toLowerCase(Locale.getDefault()).contains(key)) {
                return true;
            }
        }
        return false;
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
        // Back and the shadow outside the card close the overlay with animation; the office entry
        // closes it at once before handing off.
        if (v == mBtnBack || v == mShadow) {
            hide(true);
        } else if (v == mBtnClear) {
            mEditText.setText(null);
        } else if (v == mSearchOffice) {
            hide(false);
            if (onSearchOffice != null) {
                onSearchOffice.search();
            }
        }
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEditText, 0);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    /**
     * 打开搜索，重新读入本地的同事、名片和群组
     */
    public void show(boolean animate) {
        // Sources are reloaded on every show, so records added since the last open can be found.
        loadSearchSources();
        setVisibility(VISIBLE);
        mEditText.setText(null);
        mEditText.requestFocus();
        mIsSearchOpen = true;
        if (animate) {
            // Only the card is animated; the outer view is already VISIBLE, so the reveal can
            // measure the card once layout runs.
            SearchAnimator.showAnimation(mContext, mCardView, ANIMATION_DURATION);
        } else {
            mCardView.setVisibility(VISIBLE);
        }
        if (mSearchViewListener != null) {
            mSearchViewListener.onSearchViewShown();
        }
    }

    protected void loadSearchSources() {
        persons = EnterpriseDirectoryDaoHelper.getInstance().findAll();
        cards = BusinessCardDaoHelper.getInstance().findAll();
        groups = GroupDaoHelper.getInstance().findAllGroup();
    }

    public void hide(boolean animate) {
        mEditText.clearFocus();
        mEditText.setText(null);
        mIsSearchOpen = false;
        if (animate) {
            SearchAnimator.hideAnimation(mContext, mCardView, ANIMATION_DURATION);
            // closed is posted with the same duration as the animation, so the view disappears and
            // onSearchViewClosed fires only after the circle has shrunk.
            postDelayed(this::closed, ANIMATION_DURATION);
        } else {
            closed();
        }
    }

    /**
     * Both close paths end here, so each hide call produces exactly one onSearchViewClosed.
     */
    private void closed() {
        setVisibility(GONE);
        if (mSearchViewListener != null) {
            mSearchViewListener.onSearchViewClosed();
        }
    }

    public boolean isSearchOpen() {
        return mIsSearchOpen;
    }

    public interface ResultItemClickListener {
        void onSearchViewShown();

        void onSearchViewClosed();
    }

    public interface OnSearchOffice {
        void search();
    }
}
