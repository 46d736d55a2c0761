/*
 * Reuses SearchView's layout, opening, closing and keyboard handling but leaves the lookup to the
 * caller. Text changes and the keyboard's search action both pass the trimmed key to
 * OnSearchListener. The caller supplies the adapter and decides when results are shown. The office
 * entry is hidden, and no local data is loaded.
 */
package com.nortalin.isz.view.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;

import com.nortalin.isz.R;

/**
 * 通用的搜索框：输入的关键字交给 OnSearchListener，结果由调用方的适配器显示，
 * 调用方用 showSearchResult 告知有无结果。开合、清除与键盘同 SearchView，没有办公提醒一项。
 */
public class SearchViewNormal extends SearchView {
    private OnSearchListener onSearchListener;

    public SearchViewNormal(Context context) {
        this(context, null);
    }

    public SearchViewNormal(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchViewNormal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after SearchView's constructor, so the inherited views already exist; because both
        // initView methods are private, this one is a separate method and does not override the
        // parent's.
        initView();
    }

    private void initView() {
        findViewById(R.id.ll_search_office).setVisibility(GONE);
        mEditText.setHint(R.string.search_normal_hint);
        mEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                return true;
            }
            return false;
        });
    }

    @Override
    protected void search(String text) {
        // A blank key hides the list at once; any other key is forwarded, and showing results is
        // left to the caller.
        if (TextUtils.isEmpty(text.trim())) {
            showSearchResult(false);
        } else {
            search();
        }
    }

    private void search() {
        String key = mEditText.getText().toString().trim();
        // Nothing is sent when the key is blank or no listener is set.
        if (!key.isEmpty() && onSearchListener != null) {
            onSearchListener.onSearch(key);
        }
    }

    /**
     * 结果由调用方查找，不读本地库
     */
    @Override
    protected void loadSearchSources() {
    }

    public void setPopResultAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    public void setOnSearchListener(OnSearchListener onSearchListener) {
        this.onSearchListener = onSearchListener;
    }

    public interface OnSearchListener {
        void onSearch(String key);
    }
}
