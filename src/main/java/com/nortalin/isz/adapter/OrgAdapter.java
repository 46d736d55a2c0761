/*
 * Lists the sub-departments of an organisation node in a RecyclerView, showing each BizOrg's name,
 * and passes the tapped BizOrg to an optional listener. The caller's list is held as is and no
 * method here changes or replaces it, so changes the caller makes show only after a notify call on
 * this adapter.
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

import pj.mobile.app.weim.greendao.entity.BizOrg;
import pj.mobile.app.weim.tools.Utils;

/**
 * 组织架构中的下级部门列表
 */
public class OrgAdapter extends RecyclerView.Adapter<OrgAdapter.OrgHolder> {
    private final LayoutInflater layoutInflater;
    /**
     * Never null: a null list from the caller becomes an empty one.
     */
    private final List<BizOrg> mDataSource;
    private OnItemClickListener onItemClickListener;

    public OrgAdapter(Context context, List<BizOrg> list) {
        this.mDataSource = list == null ? new ArrayList<>() : list;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public OrgHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrgHolder(layoutInflater.inflate(R.layout.listitem_org, parent, false));
    }

    @Override
    public void onBindViewHolder(OrgHolder holder, int position) {
        holder.tvName.setText(Utils.getNotNullString(mDataSource.get(position).getName()));
    }

    @Override
    public int getItemCount() {
        return mDataSource.size();
    }

    /**
     * Passing null stops tap reports, since onClick checks for a listener on every tap.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, BizOrg org);
    }

    public class OrgHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvName;

        public OrgHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_org_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // While the list is changing, the layout position can be -1 or past the end; such taps
            // are ignored instead of reaching the listener.
            int position = getLayoutPosition();
            if (onItemClickListener != null && position >= 0 && position < mDataSource.size()) {
                onItemClickListener.onItemClick(v, mDataSource.get(position));
            }
        }
    }
}
