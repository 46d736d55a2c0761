/*
 * Lists news filter codes as checkable rows and reports which ones are selected. The adapter keeps
 * its own copy of the codes, and each row binds its code through data binding. A click writes the
 * row's checkbox state back into that code before the listener is told. getCheckedData then reads
 * the selected flags, and resetDataStatus clears them.
 */
package com.nortalin.isz.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortalin.isz.R;
import com.nortalin.isz.network.entity.NewsFilterCode;

import java.util.ArrayList;
import java.util.List;

import pj.mobile.app.wewe.databinding.ListitemScreenBinding;

public class NewsSelectionAdapter extends RecyclerView.Adapter<NewsSelectionAdapter.ViewHolder> {

    private Context context;
    /**
     * This is an owned list: the constructor and both update methods copy elements into it, so
     * later changes to a caller's list don't reach it.
     */
    private List<NewsFilterCode> mDataSource;
    private LayoutInflater inflater;
    private OnItemClickListener mItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, NewsFilterCode newsFilterCode);
    }

    public NewsSelectionAdapter(Context context, List<NewsFilterCode> datas) {
        this.context = context;
        mDataSource = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        if (datas != null) {
            mDataSource.addAll(datas);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.listitem_screen, parent, false));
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

    /**
     * A null list is ignored and the current rows stay. Any other list replaces every row.
     */
    public void updateSource(List<NewsFilterCode> data) {
        if (data != null) {
            mDataSource.clear();
            mDataSource.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends without checking for duplicates, so the same code can appear twice. A null list is
     * ignored.
     */
    public void addData(List<NewsFilterCode> data) {
        if (data != null) {
            mDataSource.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Joins the ids of selected codes with commas after name and a colon. For name "area" with ids
     * 3 and 7 selected, the buffer is "3,7,", the last comma is removed, and the result is
     * "area:3,7". With nothing selected it returns an empty string, not "area:".
     */
    public String getCheckedData(String name) {
        StringBuffer selected = new StringBuffer();
        for (int i = 0; i < getItemCount(); i++) {
            NewsFilterCode codeName = mDataSource.get(i);
            if (codeName.isSelected()) {
                selected.append(codeName.getId()).append(",");
            }
        }
        return selected.length() == 0 ? "" : name + ":" + selected.deleteCharAt(selected.lastIndexOf(",")).toString();
    }

    /**
     * Only rows that were selected are changed, and each gets its own notifyItemChanged, so
     * unchanged rows are not rebound.
     */
    public void resetDataStatus() {
        for (int i = 0; i < mDataSource.size(); i++) {
            NewsFilterCode data = mDataSource.get(i);
            if (data.isSelected()) {
                data.setSelected(false);
                notifyItemChanged(i);
            }
        }
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private ListitemScreenBinding binding;

        public ViewHolder(View view) {
            super(view);
            binding = DataBindingUtil.bind(view);
        }

        public void bind(NewsFilterCode entity) {
            binding.setEntity(entity);
            // Gives the binding this holder as its click variable, which is how onClick below is
            // wired to the row.
            binding.setClick(this);
            binding.checkbox.setChecked(mDataSource.get(getLayoutPosition()).isSelected());
        }

        public void onClick(View view, NewsFilterCode entity) {

            // Copies the checkbox state after the click into the code at this row, so the list
            // matches the screen before the listener or getCheckedData reads it.
            mDataSource.get(getLayoutPosition()).setSelected(binding.checkbox.isChecked());
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(view, entity);
            }
        }
    }
}
