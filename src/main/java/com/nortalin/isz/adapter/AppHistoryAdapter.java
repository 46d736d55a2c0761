/*
 * Shows app usage history records as a flat list, one data-bound row per AppHistoryInfo, with
 * adapter positions equal to list indexes. The constructor copies the initial list, updateSource
 * replaces all rows with a full refresh, and addData appends, notifying only the inserted range.
 */
package com.nortalin.isz.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortalin.isz.R;
import com.nortalin.isz.network.entity.AppHistoryInfo;

import java.util.ArrayList;
import java.util.List;

import pj.mobile.app.wewe.ListitemApplicationHistoryBinding;

/**
 * 应用使用记录
 *
 */
public class AppHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Created in the constructor and never reassigned, so it is never null; null inputs leave it
     * unchanged.
     */
    private List<AppHistoryInfo> mDataSource;
    private LayoutInflater inflater;

    public AppHistoryAdapter(Context cxt, List<AppHistoryInfo> infoList) {
        context = cxt;
        mDataSource = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        if (infoList != null) mDataSource.addAll(infoList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppHistoryAdapter.ViewHolder(inflater.inflate(R.layout.listitem_application_history, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).bind(mDataSource.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataSource.size();
    }

    /**
     * A null source is ignored, so the current rows stay.
     */
    public void updateSource(List<AppHistoryInfo> source) {
        if (source != null) {
            mDataSource.clear();
            mDataSource.addAll(source);
            notifyDataSetChanged();
        }
    }

    public void addData(List<AppHistoryInfo> source) {
        if (source != null) {
            // Read before appending, because the old size becomes the first inserted position.
            int oldSize = mDataSource.size();
            mDataSource.addAll(source);
            // The range starts at the old size and spans the new items: with 5 old and 3 new,
            // positions 5 to 7 are inserted.
            notifyItemRangeInserted(oldSize, source.size());
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ListitemApplicationHistoryBinding binding;

        public ViewHolder(View view) {
            super(view);
            binding = DataBindingUtil.bind(view);
        }

        public void bind(AppHistoryInfo entity) {
            // Every displayed field comes through the layout's entity variable; nothing is set by
            // hand.
            binding.setEntity(entity);
        }
    }
}
