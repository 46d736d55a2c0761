/*
 * Splits the builder's emoticon list into pages and shows each page as a GridView whose last cell
 * is a delete key and whose unused cells are null. The listeners must be set before setBuilder for
 * the indicator to get the page count and first selection, and each setBuilder call installs a new
 * adapter. A page change goes first to the indicator with the previous and new index, then to the
 * IView listener. Cell clicks go to the IView listener, except on null cells.
 */
package com.nortalin.isz.view.custom.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nortalin.isz.R;
import com.nortalin.isz.view.custom.EmoticonsKeyboardBuilder;
import com.nortalin.isz.view.custom.Utils;
import com.nortalin.isz.view.custom.bean.EmoticonBean;
import com.nortalin.isz.view.custom.view.I.IView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages the emoticons of a builder, row x line keys a page; the last key of each page deletes.
 * A click on a key goes to the IView listener, page changes to the indicator listener.
 */
public class EmoticonsPageView extends ViewPager {

    /**
     * One list per page, each exactly row * line entries long: emoticons, then null padding, then
     * the delete bean.
     */
    private final List<List<EmoticonBean>> mPages = new ArrayList<>();
    private int mLine;
    /**
     * The last selected page, passed to playBy as the old index and reset to 0 whenever the pages
     * are rebuilt.
     */
    private int mOldPosition;
    private OnEmoticonsPageViewListener mIndicatorListener;
    private IView mIViewListener;

    public EmoticonsPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mIndicatorListener != null) {
                    mIndicatorListener.playBy(mOldPosition, position);
                }
                if (mIViewListener != null) {
                    mIViewListener.onPageChangeTo(position);
                }
                mOldPosition = position;
            }
        });
    }

    public void setBuilder(EmoticonsKeyboardBuilder builder) {
        mLine = builder.line;
        int perPage = builder.row * builder.line - 1;
        mPages.clear();
        List<EmoticonBean> list = builder.emoticonList;
        for (int start = 0; start < list.size(); start += perPage) {
            List<EmoticonBean> page = new ArrayList<>(list.subList(start, Math.min(start + perPage, list.size())));
            // The padding keeps the delete key in the last cell on a short final page.
            while (page.size() < perPage) {
                page.add(null);
            }
            page.add(new EmoticonBean(EmoticonBean.FACE_TYPE_DEL, "del.png", null));
            mPages.add(page);
        }
        mOldPosition = 0;
        setAdapter(new EmoticonsPagerAdapter());
        if (mIndicatorListener != null) {
            mIndicatorListener.emoticonsPageViewInitFinish(mPages.size());
            mIndicatorListener.playTo(0);
        }
    }

    public void setOnIndicatorListener(OnEmoticonsPageViewListener listener) {
        mIndicatorListener = listener;
    }

    public void setIViewListener(IView listener) {
        mIViewListener = listener;
    }

    private class EmoticonsPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mPages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final List<EmoticonBean> page = mPages.get(position);
            GridView grid = new GridView(getContext());
            // line is used as the number of columns.
            grid.setNumColumns(mLine);
            grid.setAdapter(new EmoticonsGridAdapter(page));
            grid.setOnItemClickListener((parent, view, index, id) -> {
                // The index maps straight into page because the grid adapter shows the same list
                // in the same order. Padding cells are null and ignored, while the delete bean is
                // passed on like any emoticon.
                EmoticonBean bean = page.get(index);
                if (bean != null && mIViewListener != null) {
                    mIViewListener.onItemClick(bean);
                }
            });
            container.addView(grid);
            return grid;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    private class EmoticonsGridAdapter extends BaseAdapter {
        private final List<EmoticonBean> mBeans;

        EmoticonsGridAdapter(List<EmoticonBean> beans) {
            mBeans = beans;
        }

        @Override
        public int getCount() {
            return mBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return mBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_custom_emoticon_item, parent, false);
            }
            // A null bean clears the image, so a recycled cell does not keep the picture of an
            // earlier emoticon.
            EmoticonBean bean = mBeans.get(position);
            ((ImageView) convertView.findViewById(R.id.iv_emoticon))
                    .setImageDrawable(bean == null ? null : Utils.getEmoticonDrawable(getContext(), bean.getIconUri()));
            return convertView;
        }
    }

    public interface OnEmoticonsPageViewListener {
        void emoticonsPageViewInitFinish(int count);

        void emoticonsPageViewCountChanged(int count);

        void playTo(int position);

        void playBy(int oldPosition, int newPosition);
    }
}
