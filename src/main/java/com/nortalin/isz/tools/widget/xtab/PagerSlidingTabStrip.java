/*
 * A horizontally scrolling row of tabs bound to a ViewPager. setViewPager registers an internal
 * page listener and notifyDataSetChanged builds one tab per adapter page, either from a custom
 * layout filled by a callback or as a centered title with an unread badge. The page listener
 * stores the page position and swipe fraction for the sliding indicator drawn in onDraw, scrolls
 * the strip to keep the current tab in view, restyles tabs when a page is selected and then passes
 * each callback on to an optional delegate. Style values come from XML attributes over dp/sp
 * defaults and can be changed later by setters.
 */
package com.nortalin.isz.tools.widget.xtab;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortalin.isz.R;

/**
 * The tab row of XTab: one tab per page of the bound ViewPager, each a title with an unread badge
 * beside it, an indicator line under the current tab that follows the swipe, an underline across
 * the row and dividers between tabs. Tapping a tab shows its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Called for each tab made from the custom item layout, to fill it for its page.
     */
    public interface OnCustomItemViewInitListener {
        /**
         * itemView is inflated with the tab container as parent but not yet attached; position is
         * the adapter page index.
         */
        void onInit(View itemView, int position);
    }

    /**
     * Holds the tabs in page order; a child's index equals its page position, which drawing,
     * scrolling and badge lookups rely on.
     */
    private final LinearLayout tabsContainer;
    /**
     * A single instance, so it can be removed from the previous pager when another one is bound.
     */
    private final PageListener pageListener = new PageListener();
    /**
     * Receives every page callback after the strip has updated itself.
     */
    private ViewPager.OnPageChangeListener delegatePageListener;
    private ViewPager pager;

    /**
     * Page count from the last rebuild; all loops use it, so the tabs follow adapter changes only
     * after notifyDataSetChanged.
     */
    private int tabCount;
    /**
     * Page at the left of the current swipe and the fraction 0 to 1 moved toward the next page,
     * both from onPageScrolled; they place the indicator.
     */
    private int currentPosition;
    private float currentPositionOffset;
    /**
     * Page styled as selected; it changes only in onPageSelected, so mid-swipe it can differ from
     * currentPosition.
     */
    private int selectedPosition;

    private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int indicatorColor = 0xFF3F9FE0;
    private int underlineColor = 0x1A000000;
    private int dividerColor = 0x1A000000;
    private boolean shouldExpand = true;
    /**
     * Pixels kept to the left of the current tab when the strip auto-scrolls.
     */
    private int scrollOffset;
    private int indicatorHeight;
    private int underlineHeight;
    private int dividerPadding;
    private int dividerWidth;
    private int tabPadding;
    private int headTextSize;
    private int headTextNomalColor = 0xFF666666;
    private int headTextSelectColor = 0xFF3F9FE0;
    /**
     * Drawable resource applied to each tab; 0 leaves tab backgrounds untouched.
     */
    private int headBackgroundSelector;
    /**
     * Last scroll x applied, so repeated scroll callbacks with the same target do not call
     * scrollTo again.
     */
    private int lastScrollX;

    /**
     * Layout resource for custom tabs; 0 means built-in title tabs.
     */
    private int customItemLayout;
    private OnCustomItemViewInitListener customItemListener;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the tab container to at least the strip's width, which lets expanded tabs
        // share the full width.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; the indicator, underline and dividers are drawn
        // there.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        // Defaults are dp converted to pixels; the XML attributes below replace any that are
        // given.
        scrollOffset = dp(52);
        indicatorHeight = dp(2);
        underlineHeight = dp(1);
        dividerPadding = dp(12);
        dividerWidth = dp(1);
        tabPadding = dp(12);
        // 14sp in pixels, because updateTabStyles applies this size in pixel units.
        headTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.xTab);
        indicatorColor = array.getColor(R.styleable.xTab_tab_indicatorColor, indicatorColor);
        underlineColor = array.getColor(R.styleable.xTab_tab_underlineColor, underlineColor);
        dividerColor = array.getColor(R.styleable.xTab_tab_dividerColor, dividerColor);
        indicatorHeight = array.getDimensionPixelSize(R.styleable.xTab_tab_indicatorHeight, indicatorHeight);
        underlineHeight = array.getDimensionPixelSize(R.styleable.xTab_tab_underlineHeight, underlineHeight);
        dividerPadding = array.getDimensionPixelSize(R.styleable.xTab_tab_dividerPadding, dividerPadding);
        dividerWidth = array.getDimensionPixelSize(R.styleable.xTab_tab_dividerWidth, dividerWidth);
        tabPadding = array.getDimensionPixelSize(R.styleable.xTab_tab_tabPaddingLeftRight, tabPadding);
        scrollOffset = array.getDimensionPixelSize(R.styleable.xTab_tab_scrollOffset, scrollOffset);
        shouldExpand = array.getBoolean(R.styleable.xTab_tab_shouldExpand, shouldExpand);
        headTextSize = array.getDimensionPixelSize(R.styleable.xTab_tab_headTextSize, headTextSize);
        headTextNomalColor = array.getColor(R.styleable.xTab_tab_headTextNomalColor, headTextNomalColor);
        headTextSelectColor = array.getColor(R.styleable.xTab_tab_headTextSelectColor, headTextSelectColor);
        headBackgroundSelector = array.getResourceId(R.styleable.xTab_tab_headBackgroundSelector, 0);
        // Read before recycle, since the TypedArray must not be used after it; the value can be a
        // color literal or a resource reference.
        TypedValue background = array.peekValue(R.styleable.xTab_tab_headBackground);
        array.recycle();
        if (background != null) {
            // A color literal carries its ARGB value in data; anything else is used only if it
            // refers to a resource.
            if (background.type >= TypedValue.TYPE_FIRST_COLOR_INT && background.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                setBackgroundColor(background.data);
            } else if (background.resourceId != 0) {
                setBackgroundResource(background.resourceId);
            }
        }
        // setDividerWidth updates the stroke again when the width changes.
        dividerPaint.setStrokeWidth(dividerWidth);
    }

    /**
     * The int cast truncates, e.g. 1dp at density 1.5 is 1.5px and becomes 1.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager) {
        // Checked first, so on failure the strip stays bound to its previous pager.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        if (this.pager != null) {
            // Detaches from the old pager so its swipes no longer move this strip.
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        pager.addOnPageChangeListener(pageListener);
        // Builds the tabs at once from the new pager's adapter.
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    /**
     * Rebuilds only when a pager is bound; otherwise the layout is used when setViewPager builds
     * the tabs.
     */
    public void setCustomItemView(int layoutResId, OnCustomItemViewInitListener listener) {
        this.customItemLayout = layoutResId;
        this.customItemListener = listener;
        if (pager != null) {
            notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the tabs from the pager's adapter.
     */
    public void notifyDataSetChanged() {
        // Reads pager, so setViewPager must come first.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        tabCount = adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            View tab;
            // Custom tabs get no built-in title or badge, so styling and badge updates only touch
            // views in them that use those same ids.
            if (customItemLayout != 0) {
                tab = LayoutInflater.from(getContext()).inflate(customItemLayout, tabsContainer, false);
                if (customItemListener != null) {
                    customItemListener.onInit(tab, i);
                }
            } else {
                CharSequence title = adapter.getPageTitle(i);
                // XTab's adapter supplies the badge count through getPageIconResId; any other
                // adapter gets 0, which hides the badge.
                int unRead = adapter instanceof XTab.XTabPagerAdapter ? ((XTab.XTabPagerAdapter) adapter).getPageIconResId(i) : 0;
                tab = createTextTab(title == null ? "" : title.toString(), unRead);
            }
            addTab(i, tab);
        }
        // Both the indicator and the selected style start from the pager's current page.
        selectedPosition = currentPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    private View createTextTab(String title, int unRead) {
        RelativeLayout tab = new RelativeLayout(getContext());
        TextView titleView = new TextView(getContext());
        // Fixed ids let updateTabStyles and getRemindTextviewByIndex find these views inside each
        // tab.
        titleView.setId(R.id.tab_title_id);
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine();
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        tab.addView(titleView, titleParams);

        TextView remindView = new TextView(getContext());
        remindView.setId(R.id.tab_remind_id);
        remindView.setGravity(Gravity.CENTER);
        remindView.setTextColor(Color.WHITE);
        remindView.setBackgroundResource(R.drawable.xtab_remind_bg);
        remindView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        remindView.setMinWidth(dp(16));
        remindView.setPadding(dp(3), 0, dp(3), 0);
        RelativeLayout.LayoutParams remindParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(16));
        // The badge sits right of the title, aligned to its top and raised 6dp so it rides over
        // the title's upper corner.
        remindParams.addRule(RelativeLayout.RIGHT_OF, R.id.tab_title_id);
        remindParams.addRule(RelativeLayout.ALIGN_TOP, R.id.tab_title_id);
        remindParams.topMargin = -dp(6);
        tab.addView(remindView, remindParams);
        showUnRead(remindView, unRead);
        return tab;
    }

    private static void showUnRead(TextView remindView, int unRead) {
        // E.g. 5 shows "5" and 120 shows "99+"; 0 or below hides the badge.
        remindView.setText(unRead > 99 ? "99+" : String.valueOf(unRead));
        remindView.setVisibility(unRead > 0 ? View.VISIBLE : View.GONE);
    }

    private void addTab(final int position, View tab) {
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the pager, so the page listener restyles the tabs and moves the
                // indicator.
                pager.setCurrentItem(position);
            }
        });
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        // Expanded tabs get zero width and equal weight, so they split the row evenly; otherwise
        // each tab is as wide as its content.
        LinearLayout.LayoutParams params = shouldExpand
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Inserted at its page index to keep child order equal to page order.
        tabsContainer.addView(tab, position, params);
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabCount; i++) {
            View tab = tabsContainer.getChildAt(i);
            if (headBackgroundSelector != 0) {
                tab.setBackgroundResource(headBackgroundSelector);
            }
            // The selected state lets a selector background show the current tab.
            tab.setSelected(i == selectedPosition);
            View title = tab.findViewById(R.id.tab_title_id);
            // Tabs without a TextView under the title id keep their own text styling.
            if (title instanceof TextView) {
                ((TextView) title).setTextSize(TypedValue.COMPLEX_UNIT_PX, headTextSize);
                ((TextView) title).setTextColor(i == selectedPosition ? headTextSelectColor : headTextNomalColor);
            }
        }
    }

    /**
     * The unread badge of a tab built from titles (null for custom tabs).
     */
    public TextView getRemindTextviewByIndex(int index) {
        // An index outside the tabs gives no child, and then null is returned.
        View tab = tabsContainer.getChildAt(index);
        // Custom tabs without a view under the badge id also give null.
        return tab == null ? null : (TextView) tab.findViewById(R.id.tab_remind_id);
    }

    /**
     * Tabs without a badge are left as they are.
     */
    public void updateTabUnRead(int index, int unRead) {
        TextView remindView = getRemindTextviewByIndex(index);
        if (remindView != null) {
            showUnRead(remindView, unRead);
        }
    }

    /**
     * Scrolls so the tab's left edge plus offset, minus scrollOffset, is at the strip's left edge;
     * e.g. left 300, offset 40 and scrollOffset 156 give a scroll x of 184.
     */
    private void scrollToChild(int position, int offset) {
        if (tabCount == 0) {
            return;
        }
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        // At rest on the first tab the margin is not subtracted, so the strip stays at its left
        // end.
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skipped in the layout editor preview and when there are no tabs, since the drawing reads
        // tab children.
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        int height = getHeight();

        // The indicator slides from the current tab towards the next one as the page moves.
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // Example: current tab at 0 to 200, next at 200 to 350, offset 0.5 gives an indicator from
        // 100 to 275.
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        rectPaint.setColor(indicatorColor);
        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);

        rectPaint.setColor(underlineColor);
        // The underline spans the whole container, which can be wider than the visible strip.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

        dividerPaint.setColor(dividerColor);
        // tabCount - 1 dividers, one at the right edge of every tab but the last, inset by
        // dividerPadding top and bottom.
        for (int i = 0; i < tabCount - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            if (tabCount > 0) {
                // The offset is scaled by the current tab's width, so the strip scrolls in
                // proportion to the swipe.
                scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            }
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // When a swipe settles, the strip snaps to the current page with no offset.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Only here does the selected style move; the indicator follows onPageScrolled.
            selectedPosition = position;
            updateTabStyles();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }
    }

    /**
     * Rebuilds because the width rule is fixed into each tab's layout params in addTab.
     */
    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        if (pager != null) {
            notifyDataSetChanged();
        }
    }

    public boolean isShouldExpand() {
        return shouldExpand;
    }

    /**
     * Size in pixels.
     */
    public void setHeadTextSize(int headTextSizePx) {
        this.headTextSize = headTextSizePx;
        updateTabStyles();
    }

    public void setHeadTextNomalColor(int headTextNomalColor) {
        this.headTextNomalColor = headTextNomalColor;
        updateTabStyles();
    }

    public void setHeadTextSelectColor(int headTextSelectColor) {
        this.headTextSelectColor = headTextSelectColor;
        updateTabStyles();
    }

    public void setHeadBackgroundSelector(int headBackgroundSelector) {
        this.headBackgroundSelector = headBackgroundSelector;
        updateTabStyles();
    }

    /**
     * Applies to the strip itself, not to each tab.
     */
    public void setHeadBackground(int headBackground) {
        setBackgroundResource(headBackground);
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    /**
     * In pixels, while the underline, divider and padding setters below take dp.
     */
    public void setIndicatorHeight(int indicatorHeightPx) {
        this.indicatorHeight = indicatorHeightPx;
        invalidate();
    }

    /**
     * Converted from dp.
     */
    public void setUnderlineHeight(int underlineHeightDp) {
        this.underlineHeight = dp(underlineHeightDp);
        invalidate();
    }

    public void setUnderlineColor(int underlineColor) {
        this.underlineColor = underlineColor;
        invalidate();
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    public void setDividerWidth(int dividerWidthDp) {
        this.dividerWidth = dp(dividerWidthDp);
        dividerPaint.setStrokeWidth(dividerWidth);
        invalidate();
    }

    public void setDividerPadding(int dividerPaddingDp) {
        this.dividerPadding = dp(dividerPaddingDp);
        invalidate();
    }

    /**
     * Applied to the existing tabs in place; tabs built later use it too.
     */
    public void setTabPaddingLeftRight(int paddingDp) {
        this.tabPadding = dp(paddingDp);
        for (int i = 0; i < tabCount; i++) {
            tabsContainer.getChildAt(i).setPadding(tabPadding, 0, tabPadding, 0);
        }
    }
}
