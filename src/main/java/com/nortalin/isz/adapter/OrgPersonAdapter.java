/*
 * Shows the people of one department in a RecyclerView: name, title and a circular avatar loaded
 * through GlideUtils. It reuses the colleague row layout and puts the title into the view that the
 * colleague list uses for the company line. Taps go to an optional listener with the person of the
 * tapped row. The caller's list is held as is, and no method here replaces it.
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
import pj.mobile.app.weim.tools.Utils;

/**
 * 组织架构中一个部门的人员：头像、姓名、职务
 */
public class OrgPersonAdapter extends RecyclerView.Adapter<OrgPersonAdapter.PersonHolder> {
    private final Context mContext;
    private final LayoutInflater layoutInflater;
    /**
     * Never null: a null list from the caller becomes an empty one.
     */
    private final List<BizEnterpriseDirectory> mDataSource;
    private OnItemClickListener onItemClickListener;

    public OrgPersonAdapter(Context context, List<BizEnterpriseDirectory> list) {
        this.mContext = context;
        this.mDataSource = list == null ? new ArrayList<>() : list;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public PersonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PersonHolder(layoutInflater.inflate(R.layout.listitem_colleague, parent, false));
    }

    @Override
    public void onBindViewHolder(PersonHolder holder, int position) {
        BizEnterpriseDirectory person = mDataSource.get(position);
        holder.vName.setText(Utils.getNotNullString(person.getUsername()));
        // The title has its own view here instead of being joined to the name as in the colleague
        // list.
        holder.vTitle.setText(Utils.getNotNullString(person.getDefaultDeptTitle()));
        // An empty or "男" sex picks the male head and any other value the female one; the chosen
        // head is handed to the loader as the placeholder image.
        int placeholder = "".equals(Utils.getNotNullString(person.getSex())) || "男".equals(person.getSex())
                ? R.mipmap.contacts_head_man : R.mipmap.contacts_head_woman;
        GlideUtils.getInstance().LoadContextCircleAvaterBitmap(mContext, "http://203.0.113.10:7005/" + person.getAvatarid(), holder.vAvatar, placeholder);
    }

    @Override
    public int getItemCount() {
        return mDataSource.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, BizEnterpriseDirectory person);
    }

    public class PersonHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView vName, vTitle;
        ImageView vAvatar;

        public PersonHolder(View view) {
            super(view);
            vName = (TextView) view.findViewById(R.id.tv_contacts_name);
            vTitle = (TextView) view.findViewById(R.id.tv_contacts_org);
            vAvatar = (ImageView) view.findViewById(R.id.iv_contacts_head);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Ignores taps while the holder has no valid position, e.g. -1 during a removal or an
            // index past the end of the list.
            int position = getLayoutPosition();
            if (onItemClickListener != null && position >= 0 && position < mDataSource.size()) {
                onItemClickListener.onItemClick(v, mDataSource.get(position));
            }
        }
    }
}
