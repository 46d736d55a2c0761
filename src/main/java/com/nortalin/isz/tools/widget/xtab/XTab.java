package com.nortalin.isz.tools.widget.xtab;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import pj.mobile.app.wewe.R;

/**
 * 头部+内容区
 */
public class XTab extends RelativeLayout {

    private CustomViewPager mViewPager;
    private PagerSlidingTabStrip mHeader;
    private View headerShadowView;

    /**
     * Holds the pager adapter; stays null until setViewPageAdapter is called, and the methods that
     * use getAdapter() need it to be set.
     */
    private XTabPagerAdapter mAdapter;

    private List<String> mTitles;
    private List<Fragment> mPages;
    private List<Integer> mUnReads;

    private boolean layoutOrder = true;//true:head on top       false:head on bottom
    private boolean canSlide = true;

    private boolean isShadowShow = true;

    /**
     * Defaults, in pixels, used when the layout does not set the attributes.
     */
    private int headHeight = 96;
    private int shadowHeight = 10;

    public XTab(Context context) {
        this(context, null);
    }

    public XTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // initAttrs must run first: initViews reads headHeight, shadowHeight, canSlide,
        // layoutOrder and isShadowShow.
        initAttrs(context, attrs);
        initViews(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.xTab);
        // Attributes are read by raw index into R.styleable.xTab, so these indexes must match the
        // attribute order declared in that styleable.
        layoutOrder = array.getBoolean(12, layoutOrder);
        canSlide = array.getBoolean(0, canSlide);

        headHeight = array.getDimensionPixelSize(6, headHeight);
        // getDimensionPixelOffset truncates to an int, while getDimensionPixelSize above rounds
        // and keeps a non-zero size at least 1px.
        shadowHeight = array.getDimensionPixelOffset(15, shadowHeight);

        isShadowShow = array.getBoolean(14, true);
        if (!layoutOrder) {//not support 如果布局方向是在底部则不显示阴影
            isShadowShow = false;
        }
        // The TypedArray must not be read after recycle().
        array.recycle();
    }

    private void initViews(Context context, AttributeSet attrs) {
        // The same attrs go to the tab strip and the pager, so each reads its own attributes from
        // the XML tag.
        mHeader = new PagerSlidingTabStrip(context, attrs);
        // Ids are needed so the BELOW/ABOVE rules below can point at these views.
        mHeader.setId(com.nortalin.isz.R.id.tab_head_id);
        RelativeLayout.LayoutParams header_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headHeight);
        mViewPager = new CustomViewPager(context, attrs, canSlide);
        mViewPager.setId(com.nortalin.isz.R.id.tab_page_id);
        RelativeLayout.LayoutParams page_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Inflated without a parent; its layout params are set explicitly before it is added.
        headerShadowView = LayoutInflater.from(getContext()).inflate(com.nortalin.isz.R.layout.xtab_shadow, null);
        headerShadowView.setId(com.nortalin.isz.R.id.tab_shadow_id);
        RelativeLayout.LayoutParams shadow_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, shadowHeight);

        // Top mode chains header, then shadow (if shown), then pager. Bottom mode puts the pager
        // above the header and never adds the shadow view.
        if (layoutOrder) {
            //条模式
            if (isShadowShow) {
                header_params.addRule(ALIGN_PARENT_TOP);
                shadow_params.addRule(BELOW, mHeader.getId());
                page_params.addRule(BELOW, headerShadowView.getId());
                headerShadowView.setLayoutParams(shadow_params);
                addView(headerShadowView);
            } else {
                header_params.addRule(ALIGN_PARENT_TOP);
                page_params.addRule(BELOW, mHeader.getId());
            }
        } else {
            //柜台模式
            header_params.addRule(ALIGN_PARENT_BOTTOM);
            page_params.addRule(ABOVE, mHeader.getId());
        }
        mHeader.setLayoutParams(header_params);
        mViewPager.setLayoutParams(page_params);
        addView(mHeader);
        addView(mViewPager);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //Edit Mode don't onDraw()
        if (!isInEditMode()) super.onDraw(canvas);
    }

    /**
     * Null titles or pages give an empty adapter. Lists of different sizes leave the current
     * adapter and lists unchanged. The lists are kept by reference, not copied.
     */
    public void setViewPageAdapter(FragmentManager fm, List<String> titles, List<Fragment> pages) {
        if (titles == null || pages == null) {
            mTitles = new ArrayList<String>();
            mPages = new ArrayList<Fragment>();
        } else {
            if (titles.size() != pages.size()) {
                new Throwable(new Exception("Title and number of pages is not equal !"));
                return;
            }
            mTitles = titles;
            mPages = pages;
        }
        // The pager needs its adapter before the tab strip is bound to it.
        mAdapter = new XTabPagerAdapter(fm, mTitles, mPages);
        mViewPager.setAdapter(mAdapter);
        mHeader.setViewPager(mViewPager);
    }

    /**
     * All three lists must have the same size. A null in any of them resets all three to empty
     * lists.
     */
    public void setViewPageAdapter(FragmentManager fm, List<String> titles, List<Fragment> pages, List<Integer> unReads) {
        if (titles == null || pages == null || unReads == null) {
            mTitles = new ArrayList<String>();
            mPages = new ArrayList<Fragment>();
            mUnReads = new ArrayList<Integer>();
        } else {
            if (titles.size() != pages.size() || titles.size() != unReads.size() || pages.size() != unReads.size()) {
                new Throwable(new Exception("Title and number of pages is not equal !"));
                return;
            }
            mTitles = titles;
            mPages = pages;
            mUnReads = unReads;
        }
        // The three-argument adapter constructor fills mUnReads with zeros, one per title. So
        // updateUnReadCount also works after the other overload.
        mAdapter = new XTabPagerAdapter(fm, mTitles, mPages, mUnReads);
        mViewPager.setAdapter(mAdapter);
        mHeader.setViewPager(mViewPager);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (listener != null)
            mHeader.setOnPageChangeListener(listener);
    }

    public PagerSlidingTabStrip getHeader() {
        return mHeader;
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public XTabPagerAdapter getAdapter() {
        return mAdapter;
    }

    public void setCustomItemView(int layoutResId, PagerSlidingTabStrip.OnCustomItemViewInitListener l) {
        getHeader().setCustomItemView(layoutResId, l);
    }

    /**
     * Throws if no adapter was set yet or the index is outside 0..size-1. The stored count is
     * updated before the tab shows it.
     */
    public void updateUnReadCount(int index, int unRead) {
        if (mUnReads == null || index < 0 || index > (mUnReads.size() - 1))
            throw new IndexOutOfBoundsException("index is out of bounds");
        mUnReads.set(index, unRead);
        getHeader().updateTabUnRead(index, unRead);
    }

    public void setShouldExpand(boolean shouldExpand) {
        getHeader().setShouldExpand(shouldExpand);
    }

    public boolean isShouldExpand() {
        return getHeader().isShouldExpand();
    }

    public void setHeadTextSize(int headTextSizePx) {
        getHeader().setHeadTextSize(headTextSizePx);
    }

    public void setHeadTextNomalColor(int headTextNomalColor) {
        getHeader().setHeadTextNomalColor(headTextNomalColor);
    }

    public void setHeadTextSelectColor(int headTextSelectColor) {
        getHeader().setHeadTextSelectColor(headTextSelectColor);
    }

    public void setHeadBackgroundSelector(int headBackgroundSelector) {
        getHeader().setHeadBackgroundSelector(headBackgroundSelector);
    }

    public void setHeadBackground(int headBackground) {
        getHeader().setHeadBackground(headBackground);
    }

    public void setIndicatorColor(int indicatorColor) {
        getHeader().setIndicatorColor(indicatorColor);
    }

    public void setIndicatorHeight(int indicatorHeight) {
        getHeader().setIndicatorHeight(indicatorHeight);
    }

    public void setUnderlineHeight(int underlineHeightDp) {
        getHeader().setUnderlineHeight(underlineHeightDp);
    }

    public void setUnderlineColor(int underlineColor) {
        getHeader().setUnderlineColor(underlineColor);
    }

    public void setDividerColor(int dividerColor) {
        getHeader().setDividerColor(dividerColor);
    }

    public void setDividerWidth(int dividerWidthDp) {
        getHeader().setDividerWidth(dividerWidthDp);
    }

    public void setDividerPadding(int dividerPaddingDp) {
        getHeader().setDividerPadding(dividerPaddingDp);
    }

    public void setTabPaddingLeftRight(int paddingDp) {
        getHeader().setTabPaddingLeftRight(paddingDp);
    }

    /**
     * Needs an adapter set first. The adapter only refreshes once the title and page counts match
     * again.
     */
    public void setHeadTitles(List<String> titles) {
        if (titles != null) {
            mTitles = titles;
            getAdapter().setTitles(titles);
        }
    }

    public void setPages(List<Fragment> pages) {
        if (pages != null) {
            mPages = pages;
            getAdapter().setPages(pages);
        }
    }

    /**
     * Out-of-range pages are ignored. For example, with 3 pages, jumpTo(3) and jumpTo(-1) do
     * nothing.
     */
    public void jumpTo(int page) {
        if (page <= -1 || page >= getAdapter().getCount()) {
            return;
        }
        getViewPager().setCurrentItem(page);
    }

    public void setViewPageSlided(boolean isSlided){
        mViewPager.setPageSlideEnabled(isSlided);
    }

    /**
     * Adapter functions
     */
    public class XTabPagerAdapter extends FragmentPagerAdapter {
        private List<String> mTitles;
        private List<Fragment> mPages;

        public XTabPagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> pages) {
            super(fm);
            this.mTitles = titles == null ? new ArrayList<String>() : titles;
            this.mPages = pages == null ? new ArrayList<Fragment>() : pages;
            mUnReads = new ArrayList<Integer>();
            for (int i = 0; i < mTitles.size(); i++) {
                mUnReads.add(0);
            }
        }

        public XTabPagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> pages, List<Integer> unReads) {
            super(fm);
            this.mTitles = titles == null ? new ArrayList<String>() : titles;
            this.mPages = pages == null ? new ArrayList<Fragment>() : pages;
            mUnReads = unReads == null ? new ArrayList<Integer>() : unReads;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles.get(position);
        }

        /**
         * Returns the unread count stored for the position.
         */
        public int getPageIconResId(int position) {
            return mUnReads.get(position);
        }

        @Override
        public int getCount() {
            // The page count follows the titles list.
            return mTitles.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mPages.get(position);
        }

        public void setTitles(List<String> titles) {
            if (titles != null) {
                this.mTitles = titles;
                notifyChange();
            }
        }

        public void setPages(List<Fragment> pages) {
            if (pages != null) {
                this.mPages = pages;
                notifyChange();
            }
        }

        /**
         * Refreshes only when titles and pages have the same size, so replacing one list at a time
         * refreshes after the second call.
         */
        private void notifyChange() {
            if (mTitles.size() == mPages.size()) {
                notifyDataSetChanged();
            }
        }

    }
}
