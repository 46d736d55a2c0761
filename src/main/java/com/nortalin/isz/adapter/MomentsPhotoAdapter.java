/*
 * Shows up to nine photo paths in a three-column grid and fills the last short row with blank
 * cells. The adapter keeps its own list of paths. The constructor fills it, updateSource replaces
 * it and addData extends it. getItemCount and getItemViewType both work from that list's size, so
 * positions past its last index become blank cells. Photo cells load their image from a fixed
 * server address plus the path, and both kinds of cell send clicks to one listener with the full
 * list and the tapped position.
 */
package com.nortalin.isz.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortalin.isz.R;
import com.nortalin.isz.tools.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;

import pj.mobile.app.wewe.MomentsPhotoAdapterBinding;
import pj.mobile.app.wewe.MomentsPhotoAdapterBlankBinding;

public class MomentsPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;

    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_BLANK = 1;

    /**
     * The list belongs to the adapter and callers' lists are copied into it, so later changes to a
     * caller's list do not reach the grid.
     */
    private List<String> mDataSource;
    private OnItemClickListener mItemClickListener;

    public MomentsPhotoAdapter(Context ctx, List<String> datas) {
        context = ctx;
        mDataSource = new ArrayList<>();
        inflater = LayoutInflater.from(context);

        if (datas != null) {
            mDataSource.addAll(datas);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // TYPE_NORMAL gets the photo layout; any other type, which here can only be TYPE_BLANK,
        // gets the blank layout.
        return viewType == TYPE_NORMAL ? new ViewHolder(inflater.inflate(R.layout.listitem_moments_photo, parent, false))
                : new BlankHolder(inflater.inflate(R.layout.listitem_moments_photo_blank, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Blank cells need no binding, so only photo positions read from the list.
        switch (getItemViewType(position)) {
            case TYPE_NORMAL:
                ((ViewHolder) holder).bind(mDataSource.get(position));
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A cell is blank only when the last row is short and the position lies past the data.
        // With 4 paths, positions 4 and 5 are blank. With more than nine paths the count stops at
        // 9, so every position is a photo.
        return mDataSource.size() % 3 != 0 && position > mDataSource.size() - 1 ? TYPE_BLANK : TYPE_NORMAL;
    }

    // Pads the grid with blank cells to full rows of three, at most nine cells
    @Override
    public int getItemCount() {
        // Worked numbers: 3 paths give 3, 4 give 4 + 2 = 6, 5 give 5 + 1 = 6, 9 give 9, and 10 or
        // more give 9, so only the first nine paths appear.
        return mDataSource.size() <= 9 ? mDataSource.size() % 3 == 0 ? mDataSource.size() : mDataSource.size() % 3 == 1
                ? mDataSource.size() + 2 : mDataSource.size() + 1 : 9;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, List<String> data, int position);
    }

    /**
     * A null list is ignored and the current paths stay. Otherwise the list is replaced and the
     * whole grid is redrawn, because the padding may change.
     */
    public void updateSource(List<String> data) {
        if (data != null) {
            mDataSource.clear();
            mDataSource.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * This redraws everything instead of notifying a range, because the padding cells and the
     * nine-cell cap both shift with the new size.
     */
    public void addData(List<String> data) {
        if (data != null) {
            mDataSource.addAll(data);
            notifyDataSetChanged();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private MomentsPhotoAdapterBinding binding;

        public ViewHolder(View view) {
            super(view);
            // The holder itself is handed to the layout as its click handler, and the layout calls
            // onClick.
            binding = DataBindingUtil.bind(view);
            binding.setClick(this);
        }

        public void onClick(View v) {
            if (mItemClickListener != null) {
                // The listener gets the whole list and the layout position, which indexes the
                // tapped path for photo cells.
                mItemClickListener.onItemClick(v, mDataSource, getLayoutPosition());
            }
        }

        public void bind(String entity) {
            // The same placeholder image is used while loading and on failure.
            GlideUtils.getInstance().LoadContextBitmap(context, "http://203.0.113.10:7005/" + entity, binding.ivPhoto,
                    R.mipmap.icon_no_photo,
                    R.mipmap.icon_no_photo, null);
        }
    }

    public class BlankHolder extends RecyclerView.ViewHolder {
        private MomentsPhotoAdapterBlankBinding binding;

        public BlankHolder(View view) {
            super(view);
            binding = DataBindingUtil.bind(view);
            binding.setClick(this);
        }

        /**
         * A blank cell reports a position at or past the end of the list, so that position has no
         * matching path.
         */
        public void onClick(View v) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(v, mDataSource, getLayoutPosition());
            }
        }
    }
}
