/*
 * Shows the members of a group chat as avatar tiles with names, taken from BizEnterpriseDirectory
 * records. The list given to the constructor is kept as the adapter's own list, not copied, so
 * updateSource clears and refills that same list object. Binding picks a male or female
 * placeholder from the member's sex and loads the avatar as a circle. A tap hands the tapped
 * member to the listener.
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

import pj.mobile.app.weim.greendao.entity.BizEnterpriseDirectory;

/**
 * @群聊中群组信息头像列表适配器
 */
public class GroupHeaderAdapter extends RecyclerView.Adapter<GroupHeaderAdapter.GroupHeaderHolder> {
    private OnItemClickListener onItemClickListener;
    private Context mContext;
    private List<BizEnterpriseDirectory> mDataSource;
    private LayoutInflater layoutInflater;

    public GroupHeaderAdapter(Context context, List<BizEnterpriseDirectory> list) {
        this.mContext = context;
        // A null list is replaced by a new empty one, so getItemCount returns zero. A non-null
        // list is used as given.
        mDataSource = list == null ? new ArrayList<BizEnterpriseDirectory>() : list;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public GroupHeaderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupHeaderHolder(layoutInflater.inflate(R.layout.listitem_group_avatar, parent, false));
    }

    @Override
    public void onBindViewHolder(GroupHeaderHolder holder, int position) {
        BizEnterpriseDirectory person = mDataSource.get(position);

        holder.tvName.setText(person.getUsername());

        // An empty sex or 男 uses the male placeholder, and anything else uses the female one. Both
        // load the avatar id appended to a fixed base into the circular image.
        if (person.getSex().equals("") || person.getSex().equals("男")) {
            GlideUtils.getInstance().LoadContextCircleAvaterBitmap(mContext, "http://203.0.113.10:7005/" + person.getAvatarid(), holder.ivAvatar, R.mipmap.contacts_head_man);

        } else {
            GlideUtils.getInstance().LoadContextCircleAvaterBitmap(mContext, "http://203.0.113.10:7005/" + person.getAvatarid(), holder.ivAvatar, R.mipmap.contacts_head_woman);

        }
    }

    @Override
    public int getItemCount() {
        return mDataSource.size();
    }

    /**
     * Null is ignored. Because mDataSource may be the caller's own list, clearing it here empties
     * that list too.
     */
    public void updateSource(List<BizEnterpriseDirectory> bizEnterpriseDirectories) {
        if (bizEnterpriseDirectories != null) {
            mDataSource.clear();
            mDataSource.addAll(bizEnterpriseDirectories);
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onClick(View view, BizEnterpriseDirectory person);
    }

    public class GroupHeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView ivAvatar;
        TextView tvName;

        public GroupHeaderHolder(View itemView) {
            super(itemView);
            // The whole tile is clickable. The listener is read at click time, so it may be set
            // after holders exist.
            itemView.setOnClickListener(this);

            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_group_item);
            tvName = (TextView) itemView.findViewById(R.id.tv_group_item_name);

        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                // getLayoutPosition gives the tile's position as currently displayed, and that
                // position picks the member passed on.
                BizEnterpriseDirectory person = mDataSource.get(getLayoutPosition());
                onItemClickListener.onClick(v, person);
            }
        }
    }
}
