/*
 * Lists meetings, one row per MeetingListEntity, each row showing its issue count and a formatted
 * meeting date beside the fields bound through the entity. The adapter holds its own copy of the
 * list, which updateSource replaces or addData extends, each with a full refresh. A row tap hands
 * the matching entity to the optional listener.
 */
package com.nortalin.isz.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortalin.isz.R;
import com.nortalin.isz.network.entity.MeetingListEntity;
import com.nortalin.isz.tools.DateFormatUtils;

import java.util.ArrayList;
import java.util.List;

import pj.mobile.app.wewe.ListitemMeetingBinding;

public class MeetingListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Never null; there is no header, so adapter position n is index n.
     */
    private List<MeetingListEntity> mDataSource;
    private LayoutInflater inflater;

    private OnItemClickListener mItemClickListener;

    public MeetingListAdapter(Context context, List<MeetingListEntity> entityList) {
        this.context = context;
        mDataSource = new ArrayList<>();
        inflater = LayoutInflater.from(this.context);
        if (entityList != null) {
            mDataSource.addAll(entityList);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only one view type exists, so viewType is ignored.
        return new ViewHolder(inflater.inflate(R.layout.listitem_meeting_list, parent, false));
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
     * Null is ignored; an empty list clears every row.
     */
    public void updateSource(List<MeetingListEntity> data) {
        if (data != null) {
            mDataSource.clear();
            mDataSource.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends after the current rows and redraws the whole list.
     */
    public void addData(List<MeetingListEntity> data) {
        if (data != null) {
            mDataSource.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mItemClickListener = onItemClickListener;
    }

    /**
     * 适配器点击事件监听接口回调
     */
    public interface OnItemClickListener {
        void onItemClick(View v, MeetingListEntity entity);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ListitemMeetingBinding binding;

        public ViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
            // Set once in the constructor, because the handler is the holder itself and not the
            // bound data.
            binding.setClick(this);
        }

        public void bind(MeetingListEntity listEntity) {
            binding.setEntity(listEntity);
            // Shows the count followed by a fixed issue suffix as plain text, set directly rather
            // than through the binding.
            binding.number.setText(listEntity.getIssuecount() + "项议题");
            // Date formatted down to seconds here, unlike the minute precision used in the
            // leaderboard header.
            binding.dateTime.setText(DateFormatUtils.timestamp2Date(listEntity.getMeetingdate(), "yyyy-MM-dd HH:mm:ss"));
        }

        public void onClick(View view) {
            if (mItemClickListener != null) {
                // Resolves the entity at tap time from the layout position, so it matches the row
                // as currently laid out.
                mItemClickListener.onItemClick(view, mDataSource.get(getLayoutPosition()));
            }
        }
    }
}
