/*
 * Shows a meeting's details in a RecyclerView. Position 0 is a header row bound to the whole
 * MeetingDetailEntity, and each later position p shows issue p - 1 from the adapter's copy of that
 * entity's issue list. getItemCount always reports at least the header, even with no entity or no
 * issues. Tapping the header calls onMeetingMaterial on the listener, and tapping an issue calls
 * onItemClick with the issue list and the row's layout position. updateSource swaps both the
 * entity and the list, while addData only appends issues and leaves the header data as it was.
 */
package com.nortalin.isz.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortalin.isz.R;
import com.nortalin.isz.network.entity.IssuelistBean;
import com.nortalin.isz.network.entity.MeetingDetailEntity;
import com.nortalin.isz.tools.DateFormatUtils;

import java.util.ArrayList;
import java.util.List;

import pj.mobile.app.wewe.ListitemMeetingDetailBinding;
import pj.mobile.app.wewe.ListitemMeetingDetailHeaderBinding;

public class MeetingDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Copied issues of the current entity; index i appears at adapter position i + 1.
     */
    private ArrayList<IssuelistBean> mDataSource;
    private LayoutInflater inflater;
    /**
     * TYPE_BLANK marks the header row at position 0; every other position is TYPE_NORMAL.
     */
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_BLANK = 1;
    private OnItemClickListener mItemClickListener;
    /**
     * May be null; the header binds whatever is stored here, null included.
     */
    private MeetingDetailEntity meetingDetailEntity;

    public MeetingDetailAdapter(Context context, MeetingDetailEntity entity) {
        this.context = context;
        this.meetingDetailEntity = entity;
        inflater = LayoutInflater.from(this.context);
        mDataSource = new ArrayList<>();
        // Either the entity or its issue list may be null, and both cases leave an empty list.
        if (entity!=null&&entity.getIssuelist() != null) {
            mDataSource.addAll(entity.getIssuelist());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than TYPE_NORMAL gets the header layout.
        return viewType == TYPE_NORMAL ? new ViewHolder(inflater.inflate(R.layout.listitem_meeting_detail_list, parent, false))
                : new BlankHolder(inflater.inflate(R.layout.listitem_meeting_detail_header, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_NORMAL:
                ((ViewHolder) holder).bind(mDataSource.get(position - 1));
                break;
            case TYPE_BLANK:
                ((BlankHolder) holder).bind(meetingDetailEntity);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_BLANK : TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        // Gives size + 1 for a non-empty list, and 1 with no issues so that the header still
        // shows.
        return mDataSource.size() > 0 ? mDataSource.size() + 1 : 1;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mItemClickListener = onItemClickListener;
    }

    /**
     * 适配器点击事件监听接口回调
     */
    public interface OnItemClickListener {
        void onItemClick(View v, ArrayList<IssuelistBean> dataSource, int position);

        void onMeetingMaterial();
    }

    /**
     * Null is ignored entirely; otherwise the entity is replaced and the list rebuilt, which
     * leaves it empty if the new entity has no issue list.
     */
    public void updateSource(MeetingDetailEntity entity) {
        if (entity != null) {
            this.meetingDetailEntity = entity;
            mDataSource.clear();
            if (entity.getIssuelist() != null) {
                mDataSource.addAll(entity.getIssuelist());
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Appends issues only; meetingDetailEntity and the header it feeds stay unchanged.
     */
    public void addData(List<IssuelistBean> entity) {
        if (entity != null) {
            mDataSource.addAll(entity);
            notifyDataSetChanged();
        }
    }

    public class BlankHolder extends RecyclerView.ViewHolder {
        private ListitemMeetingDetailHeaderBinding binding;

        public BlankHolder(View view) {
            super(view);
            binding = DataBindingUtil.bind(view);
            // Set once at creation, because the handler is the holder itself and not the bound
            // data.
            binding.setClick(this);
        }

        public void onClick(View v) {
            if (mItemClickListener != null) {
                mItemClickListener.onMeetingMaterial();
            }
        }

        public void bind(MeetingDetailEntity entity) {
            binding.setEntity(entity);
            // With a null entity only setEntity(null) runs, and the date and summary texts keep
            // whatever they held before.
            if (entity != null) {
                binding.dateTime.setText(DateFormatUtils.timestamp2Date(entity.getMeetingdate(), "yyyy-MM-dd HH:mm:ss"));
                String materialSummary = "";
                // Each count part is added only when it is non-zero: 3 files and 0 news gives only
                // the file part with a trailing space, and both zero leave the summary blank.
                if (entity.getAttachcount() != 0) {
                    materialSummary += (entity.getAttachcount() + "份文件 ");
                }
                if (entity.getNewscount() != 0) {
                    materialSummary += (entity.getNewscount() + "个项目附件");
                }
                binding.meetingDataMsg.setText(materialSummary);
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ListitemMeetingDetailBinding binding;

        public ViewHolder(View view) {
            super(view);
            binding = DataBindingUtil.bind(view);
            binding.setClick(this);
        }

        public void onClick(View v) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(v, mDataSource, getLayoutPosition());
            }
        }

        public void bind(IssuelistBean entity) {
            binding.setEntity(entity);
            // Counts above 99 are capped as the text 99+, e.g. 150 shows 99+ while 99 shows 99.
            if (entity.getAttachcount() > 99) {
                binding.tvAttachment.setText("99+");
            } else {
                // Concatenation turns the count into text, so setText receives a string and not an
                // int, which it would treat as a resource id.
                binding.tvAttachment.setText("" + entity.getAttachcount());
            }
            if (entity.getNewscount() > 99) {
                binding.tvNews.setText("99+");
            } else {
                binding.tvNews.setText("" + entity.getNewscount());
            }
        }
    }

}
