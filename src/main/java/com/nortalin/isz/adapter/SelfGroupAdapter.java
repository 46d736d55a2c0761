/*
 * Shows BizGroup entries as rows, each with a name and an avatar loaded through GlideUtils, and
 * reports a row tap, with its group, to a listener. The adapter keeps the list passed to the
 * constructor rather than a copy. updateSource and clearSource therefore change that same list in
 * place.
 */
package com.nortalin.isz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortalin.isz.R;
import com.nortalin.isz.tools.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;

import pj.mobile.app.weim.greendao.entity.BizGroup;
import pj.mobile.app.weim.tools.Utils;

public class SelfGroupAdapter extends android.support.v7.widget.RecyclerView.Adapter<SelfGroupAdapter.ViewHolder> {

    private List<BizGroup>      mDataSource;
    private OnItemClickListener mItemClickListener;
    private final Context mActivity;
    private LayoutInflater layoutInflater;

    public SelfGroupAdapter(Context context, List<BizGroup> data) {
        mActivity = context;
        // A null list gives a fresh empty list; otherwise the caller's list is shared with the
        // adapter.
        mDataSource = (data == null) ? new ArrayList<BizGroup>() : data;
        layoutInflater = LayoutInflater.from(mActivity);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //提供布局
        return new ViewHolder(layoutInflater.inflate(R.layout.listitem_selfgroup, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BizGroup bizSelfGroup = mDataSource.get(position);
        holder.vName.setText(Utils.getNotNullString(bizSelfGroup.getName()));

        GlideUtils.getInstance().LoadContextBitmap(mActivity,
                bizSelfGroup.getAvatarid(),
                holder.vAvatar,
                R.mipmap.contacts_head_group,
                R.mipmap.contacts_head_group,
                null);

    }

    @Override
    public int getItemCount() {
        return mDataSource.size();
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, BizGroup group);
    }


    public class ViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder implements View.OnClickListener {
        TextView vName;
        ImageView vAvatar;

        public ViewHolder(View view) {
            super(view);
            vName = (TextView) view.findViewById(R.id.tv_group_name);
            vAvatar = (ImageView) view.findViewById(R.id.iv_group_head);
            // The whole item view is the click target, and the holder itself handles the click.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The group is looked up by the holder's position when the tap happens, so the
            // listener gets the entry shown now. With no listener set, the tap does nothing.
            if (mItemClickListener != null)
                mItemClickListener.onItemClick(v, mDataSource.get(getPosition()));//getPosition() 是adapter 下标0 .1.2
        }
    }

    /**
     * The list is emptied and then refilled. The data must be non-null, because addAll throws
     * NullPointerException on null.
     */
    public void updateSource(List<BizGroup> data) {
        mDataSource.clear();
        mDataSource.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * This also empties the caller's list, since the two are the same object.
     */
    public void clearSource() {
        mDataSource.clear();
        notifyDataSetChanged();
    }
}
