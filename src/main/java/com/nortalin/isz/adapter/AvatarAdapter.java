/*
 * Shows a row of colleague avatars from a list of directory entries, loading each image with Glide
 * and reporting taps with the tapped entry. The adapter keeps the caller's list object itself
 * rather than a copy, so changes to that list show up once the view is notified.
 */
package com.nortalin.isz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nortalin.isz.R;

import java.util.ArrayList;
import java.util.List;

import pj.mobile.app.weim.greendao.entity.BizEnterpriseDirectory;

public class AvatarAdapter extends RecyclerView.Adapter<AvatarAdapter.ViewHolder> {
    private final Context mActivity;
    private List<BizEnterpriseDirectory> mDataSource;
    private OnItemClickListener mItemClickListener;


    public AvatarAdapter(Context context, List<BizEnterpriseDirectory> list) {
        mActivity = context;
        // A null list is replaced by an empty one.
        mDataSource = list == null ? new ArrayList<BizEnterpriseDirectory>() : list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View sView = LayoutInflater.from(mActivity).inflate(R.layout.listitem_colleague, parent, false);
        return new ViewHolder(sView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BizEnterpriseDirectory bizEnterpriseDirectory = mDataSource.get(position);
        // The entry's avatar id is passed to Glide as the load source, cropped to fill the view,
        // with contacts_head_man shown until it loads.
        Glide.with(mActivity).load(bizEnterpriseDirectory.getAvatarid()).centerCrop().placeholder(R.mipmap.contacts_head_man).crossFade().into(holder.vAvatar);
    }

    @Override
    public int getItemCount() {
        return mDataSource.size();
    }

    @Override
    public long getItemId(int position) {
        // The row id is the entry's hashCode.
        return mDataSource.get(position).hashCode();
    }

    /**
     * 设置监听
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mItemClickListener = onItemClickListener;
    }

    /**
     * 更新数据源
     */
    public void updateSource(List<BizEnterpriseDirectory> list) {
        // Swaps in the new list without notifying the view; the caller has to notify for the rows
        // to change.
        mDataSource = list == null ? new ArrayList<BizEnterpriseDirectory>() : list;
    }

    public class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        ImageView vAvatar;

        public ViewHolder(View view) {
            super(view);
            vAvatar = (ImageView) view.findViewById(R.id.iv_contacts_head);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                // The adapter position indexes the list directly, since this adapter has no header
                // row.
                mItemClickListener.onItemClick(v, mDataSource.get(getPosition()));
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, BizEnterpriseDirectory entity);
    }

}
