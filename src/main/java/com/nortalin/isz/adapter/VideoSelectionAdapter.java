/*
 * Lists one filter group's options as checkboxes and keeps each option's selected flag in step
 * with its checkbox. bind hands the holder to the item binding as its click handler. onClick
 * copies the checkbox state into the VideoType at the holder's position, and bind restores the
 * checkbox from that flag. Because the flags live on the shared VideoType objects, a parent
 * adapter can read or clear them too.
 */
package com.nortalin.isz.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortalin.isz.R;
import com.nortalin.isz.network.entity.VideoType;

import java.util.ArrayList;
import java.util.List;

import pj.mobile.app.wewe.databinding.ListitemVideoTypeBinding;

public class VideoSelectionAdapter extends RecyclerView.Adapter<VideoSelectionAdapter.ViewHolder> {
    private Context context;
    /**
     * Holds the same VideoType objects as the list passed in, so flag changes are visible to the
     * caller.
     */
    private List<VideoType> mDataSource;
    private LayoutInflater inflater;
    private OnItemClickListener mItemClickListener;

    public VideoSelectionAdapter(Context context, List<VideoType> data) {
        this.context = context;
        mDataSource = new ArrayList<>();
        inflater = LayoutInflater.from(this.context);
        if (data != null)
            mDataSource.addAll(data);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.listitem_video_type, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(mDataSource.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataSource.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mItemClickListener = onItemClickListener;
    }

    public void updateSource(final List<VideoType> data) {
        if (data != null) {
            mDataSource.clear();
            mDataSource.addAll(data);
            // 刷新适配器
            notifyDataSetChanged();
        }
    }

    public void addData(List<VideoType> data) {
        if (data != null) {
            mDataSource.addAll(data);
            // 刷新适配器
            notifyDataSetChanged();
        }
    }

    /**
     * For example, with values "1" and "3" selected and a type of "video", the method returns
     * "video:1,3". With nothing selected it returns "" and adds no type prefix.
     */
    public String getCheckedData(String type) {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < getItemCount(); i++) {
            VideoType codeName = mDataSource.get(i);
            if (codeName.isSelected()) {
                result.append(codeName.getValue()).append(",");
            }
        }
        if (result.length() == 0) {
            return "";
        } else {
            // Drops the comma after the last value.
            result.deleteCharAt(result.lastIndexOf(","));
            return type + ":" + result.toString();
        }
    }

    /**
     * Only the rows whose flag actually changes are notified.
     */
    public void resetDataStatus() {
        for (int i = 0; i < mDataSource.size(); i++) {
            VideoType codeName = mDataSource.get(i);
            if (codeName.isSelected()) {
                codeName.setSelected(false);
                notifyItemChanged(i);
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ListitemVideoTypeBinding binding;

        public ViewHolder(View itemView) {
            super(itemView);
            this.binding = DataBindingUtil.bind(itemView);
        }

        /**
         * Reached through the click handler set on the binding. It stores the checkbox's current
         * checked state in the option at this holder's layout position, then notifies the listener
         * if one is set.
         */
        public void onClick(View view, VideoType entity) {
            mDataSource.get(getLayoutPosition()).setSelected(binding.checkbox.isChecked());
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(view, entity);
            }
        }

        public void bind(VideoType entity) {
            this.binding.setEntity(entity);
            this.binding.setClick(this);
            // The checkbox is set from the stored flag, so a recycled row does not keep another
            // option's check state.
            this.binding.checkbox.setChecked(mDataSource.get(getLayoutPosition()).isSelected());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, VideoType entity);
    }
}
