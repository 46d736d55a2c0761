/*
 * Shows a list of attachments, each row with its name, type and formatted size, and hands a click
 * on a row to a listener together with that attachment. The adapter holds the list it is given
 * rather than a copy, so addSource also appends to the caller's list.
 */
package com.nortalin.isz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortalin.isz.R;

import java.util.ArrayList;
import java.util.List;

import pj.mobile.app.weim.entity.AttachListBean;
import pj.mobile.app.weim.tools.Utils;

public class OfficeAttachAdapter extends RecyclerView.Adapter<OfficeAttachAdapter.ViewHolder> {

    /**
     * Never null: a null list passed to the constructor or to updateSource becomes a new empty
     * list.
     */
    private List<AttachListBean> mDataSource;
    private final Context mActivity;
    private LayoutInflater mInflater;
    private OnItemClickListener mItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, AttachListBean attach);
    }


    public OfficeAttachAdapter(Context context, List<AttachListBean> datas) {
        mActivity = context;
        mDataSource = datas == null ? new ArrayList<>() : datas;
        mInflater = LayoutInflater.from(mActivity);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.listitem_office_attach, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AttachListBean bizAttach = mDataSource.get(position);
        holder.tvName.setText(bizAttach.getAttachment_name());
        holder.tvType.setText(bizAttach.getAttachment_type());
        // Utils.getFileSize turns the attachment's size value into the text shown in the row.
        holder.tvSize.setText(Utils.getFileSize(bizAttach.getAttachment_size()));
    }

    @Override
    public int getItemCount() {
        return mDataSource.size();
    }

    @Override
    public long getItemId(int position) {
        // Uses the element's hashCode as the id, so two attachments with equal hash codes share
        // one id.
        return mDataSource.get(position).hashCode();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mItemClickListener = onItemClickListener;
    }

    public void updateSource(List<AttachListBean> attachList) {
        mDataSource = attachList == null ? new ArrayList<>() : attachList;
        notifyDataSetChanged();
    }

    /**
     * Appends to the held list and redraws every row, not only the new one.
     */
    public void addSource(AttachListBean org) {
        mDataSource.add(org);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tvName;
        private TextView tvType;
        private TextView tvSize;

        public ViewHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.attach_name);
            tvType = (TextView) view.findViewById(R.id.attach_type);
            tvSize = (TextView) view.findViewById(R.id.attach_size);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks are dropped when the adapter position is NO_POSITION or lies past the end of
            // the current list, so get never runs with a bad index.
            int position = getAdapterPosition();
            if (mItemClickListener != null && position != RecyclerView.NO_POSITION
                    && position < mDataSource.size()) {
                mItemClickListener.onItemClick(v, mDataSource.get(position));
            }
        }
    }
}
