/*
 * Feeds a RecyclerView with a title row at position 0 followed by content rows, each inflated from
 * its own layout and bound through data binding. The adapter keeps its own copy of the News list.
 * updateSource replaces that copy and addData extends it. An optional click listener can be set
 * from outside.
 */
package com.nortalin.isz.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortalin.isz.R;
import com.nortalin.isz.network.entity.News;

import java.util.ArrayList;
import java.util.List;

import pj.mobile.app.wewe.ListitemChannelTitleBinding;
import pj.mobile.app.wewe.ListitemSubscribeBinding;

public class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes: getItemViewType returns ITEM_TITLE only for position 0, and
     * onCreateViewHolder chooses the layout by comparing against that value.
     */
    private static final int ITEM_TITLE = 0;
    private static final int ITEM_CONTENT = 1;
    private OnItemClickListener mItemClickListener;
    /**
     * Adapter-owned list; callers' elements are copied into a new ArrayList, so adding to or
     * removing from the caller's list later does not change what the adapter holds.
     */
    private List<News> mDataSource;
    private Context context;
    private LayoutInflater inflater;

    public ChannelAdapter(Context ctx, List<News> datas) {
        this.context = ctx;
        mDataSource = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
        // A null list leaves the adapter empty instead of throwing.
        if (datas != null) {
            mDataSource.addAll(datas);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any viewType other than ITEM_TITLE, not only ITEM_CONTENT, gets the subscribe layout and
        // a ViewHolder.
        return viewType == ITEM_TITLE
                ? new TitleHolder(inflater.inflate(R.layout.listitem_channel_title, parent, false))
                : new ViewHolder(inflater.inflate(R.layout.listitem_subscribe, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the title, so positions 1, 2 and 3 all report ITEM_CONTENT.
        return position == 0 ? ITEM_TITLE : ITEM_CONTENT;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mItemClickListener = onItemClickListener;
    }

    /**
     * Null is ignored and keeps the current data, while an empty list clears it and redraws every
     * row.
     */
    public void updateSource(List<News> data) {
        if (data != null) {
            mDataSource.clear();
            mDataSource.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void addData(List<News> data) {
        if (data != null) {
            // Size taken before appending, so the notified range starts at the first new item; for
            // example, 5 existing plus 3 new gives start 5 and count 3.
            int originSize = mDataSource.size();
            mDataSource.addAll(data);
            notifyItemRangeChanged(originSize, data.size());
        }
    }

    private GradientDrawable getShapeDrawableAttr(boolean isSelected) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);

        TypedValue normalValue = new TypedValue();
        TypedValue selectedValue = new TypedValue();

        context.getTheme().resolveAttribute(R.attr.text_gray_deep_less, normalValue, true);
        context.getTheme().resolveAttribute(R.attr.colorPrimary, selectedValue, true);

        if (isSelected) {
            gradientDrawable.setColor(selectedValue.data);
        } else {
            gradientDrawable.setColor(normalValue.data);
        }

        gradientDrawable.setCornerRadius(4.0f);
        gradientDrawable.setSize(104, 40);
        return gradientDrawable;
    }

    private StateListDrawable getSelectorDrawableAttr() {
        StateListDrawable selectableItemBackground = new StateListDrawable();
        selectableItemBackground.addState(new int[]{-android.R.attr.state_checked}, getShapeDrawableAttr(false));
        selectableItemBackground.addState(new int[]{android.R.attr.state_checked}, getShapeDrawableAttr(true));
        return selectableItemBackground;
    }

    /**
     * Holder for content rows; it binds the inflated subscribe layout through data binding when it
     * is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ListitemSubscribeBinding binding;

        public ViewHolder(View view) {
            super(view);
            binding = DataBindingUtil.bind(view);
        }

        public void bind(News entity) {

        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {

            }
        }
    }

    public class TitleHolder extends RecyclerView.ViewHolder {

        private ListitemChannelTitleBinding binding;

        public TitleHolder(View view) {
            super(view);
            binding = DataBindingUtil.bind(view);
        }

        public void bind(News entity) {

        }
    }

    /**
     * Callback for a clicked content row, receiving the clicked view and its News entry.
     */
    public interface OnItemClickListener {

        void onItemClick(View view, News entity);
    }
}
