/*
 * Shows a list of FeedbackInfo entries, each with its comment as rich text and a nested list of
 * replies under it, driven by a FeedbackReplyAdapter. Each outer row holder creates its own inner
 * adapter and vertical layout manager once. bind then hands that adapter the entry's reply list.
 * Stable ids come from the entries' hash codes, which lets the RecyclerView match rows across
 * updates.
 */
package com.nortalin.isz.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortalin.isz.R;
import com.nortalin.isz.network.entity.FeedbackInfo;
import com.nortalin.isz.view.custom.view.NoScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import pj.mobile.app.wewe.ListitemFeedbackBinding;

/**
 * @意见反馈列表适配器
 */
public class FeedbackAdapter extends RecyclerView.Adapter<FeedbackAdapter.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<FeedbackInfo> mDataSource;

    public FeedbackAdapter(Context context, List<FeedbackInfo> datas) {
        this.context = context;
        mDataSource = new ArrayList<>();
        inflater = LayoutInflater.from(context);

        if (datas != null) {
            mDataSource.addAll(datas);
        }

        // This must be set before the adapter is attached; ids then come from getItemId.
        setHasStableIds(true);
    }

    @Override
    public FeedbackAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.listitem_feedback, parent, false));
    }

    @Override
    public void onBindViewHolder(FeedbackAdapter.ViewHolder holder, int position) {
        holder.bind(mDataSource.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataSource.size();
    }

    @Override
    public long getItemId(int position) {
        return mDataSource.get(position).hashCode();
    }

    /**
     * A null list is ignored. Otherwise the old rows are reported as removed and the new ones as
     * inserted. For example, 4 old rows and 2 new ones give notifyItemRangeRemoved(0, 4), then
     * notifyItemRangeInserted(0, 2). The removal is skipped when the list was empty.
     */
    public void updateSource(List<FeedbackInfo> data) {
        if (data != null) {
            int size = mDataSource.size();

            if (size > 0) {
                mDataSource.clear();
                notifyItemRangeRemoved(0, size);
            }

            mDataSource.addAll(data);
            notifyItemRangeInserted(0, data.size());
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ListitemFeedbackBinding binding;
        /**
         * Inner adapter owned by this holder and reused whenever the holder is rebound to another
         * entry.
         */
        private FeedbackReplyAdapter adapter;

        public ViewHolder(View view) {
            super(view);
            binding = (ListitemFeedbackBinding) DataBindingUtil.bind(view);

            adapter = new FeedbackReplyAdapter(context, null);
            // The inner list is set up once here, not in bind, so rebinding only swaps the reply
            // data.
            binding.replyList.setLayoutManager(new NoScrollLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            binding.replyList.setItemAnimator(new DefaultItemAnimator());

            binding.replyList.setAdapter(adapter);

        }

        /**
         * 绑定数据
         */
        public void bind(FeedbackInfo feedbackInfo) {
            binding.setEntity(feedbackInfo);
            binding.tvRich.setRichText(feedbackInfo.getComment());
            // A null or an empty reply list hides both the list and its divider line. Visibility
            // is set in both branches because holders are recycled.
            if (feedbackInfo.getReplyList() == null || feedbackInfo.getReplyList().size() == 0) {
                binding.replyList.setVisibility(View.GONE);
                binding.line.setVisibility(View.GONE);
            } else {
                binding.replyList.setVisibility(View.VISIBLE);
                binding.line.setVisibility(View.VISIBLE);
                adapter.updateSource(feedbackInfo.getReplyList());
            }
        }
    }
}
