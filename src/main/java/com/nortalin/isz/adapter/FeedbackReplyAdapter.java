/*
 * Lists FeedbackReply entries, each shown as a rich-text comment with a line giving its reply
 * time. FeedbackAdapter uses it as the inner list of each feedback row and calls updateSource on
 * every bind. updateSource reports the old rows as removed and the new ones as inserted, rather
 * than redrawing everything.
 */
package com.nortalin.isz.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortalin.isz.R;
import com.nortalin.isz.network.entity.FeedbackReply;

import java.util.ArrayList;
import java.util.List;

import pj.mobile.app.weim.tools.Utils;
import pj.mobile.app.wewe.ListitemFeedbackReplyBinding;

/**
 * @意见反馈回复列表适配器
 */
public class FeedbackReplyAdapter extends RecyclerView.Adapter<FeedbackReplyAdapter.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<FeedbackReply> mDataSource;


    public FeedbackReplyAdapter(Context context, List<FeedbackReply> datas) {
        this.context = context;
        mDataSource = new ArrayList<>();
        inflater = LayoutInflater.from(context);

        if (datas != null) {
            mDataSource.addAll(datas);
        }

        // Ids come from getItemId, which is each reply's hashCode.
        setHasStableIds(true);
    }

    @Override
    public FeedbackReplyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.listitem_feedback_reply, parent, false));
    }

    @Override
    public void onBindViewHolder(FeedbackReplyAdapter.ViewHolder holder, int position) {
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
     * Null input keeps the current replies. With 3 old and 5 new replies, the adapter reports
     * positions 0 to 2 as removed, then 5 rows inserted at 0. Nothing is reported removed when the
     * list started empty.
     */
    public void updateSource(List<FeedbackReply> data) {
        if (data != null) {
            int start = mDataSource.size();
            if (start > 0) {
                mDataSource.clear();
                notifyItemRangeRemoved(0, start);
            }

            mDataSource.addAll(data);
            notifyItemRangeInserted(0, data.size());
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ListitemFeedbackReplyBinding binding;

        public ViewHolder(View view) {
            super(view);
            binding = (ListitemFeedbackReplyBinding) DataBindingUtil.bind(view);
        }

        /**
         * 绑定数据
         */
        public void bind(FeedbackReply feedbackInfo) {
            binding.setEntity(feedbackInfo);
            binding.tvReply.setRichText(feedbackInfo.getComment());
            // The time is formatted by Utils.formatTime and prefixed with the fixed "回复于 " label.
            binding.replyTime.setText("回复于 " + Utils.formatTime(feedbackInfo.getOptime()));
        }
    }
}
