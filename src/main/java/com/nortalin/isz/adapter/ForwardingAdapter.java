/*
 * Lists recent conversations in the listitem_forwarding layout, and resolves each row at bind time
 * to a person or a group from its type and withJID. For type chat the person is looked up through
 * EnterpriseDirectoryDaoHelper; for groupchat the group is looked up through GroupDaoHelper. The
 * name and circular avatar are filled from that record. A click repeats the same lookup and tells
 * the listener whether the row is a group, passing the person or the group and null for the other.
 * Rows of any other type show blank and report no click.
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
import pj.mobile.app.weim.greendao.entity.BizGroup;
import pj.mobile.app.weim.greendao.entity.BizRecentContacts;
import pj.mobile.app.weim.greendao.helper.EnterpriseDirectoryDaoHelper;
import pj.mobile.app.weim.greendao.helper.GroupDaoHelper;
import pj.mobile.app.weim.tools.Utils;

public class ForwardingAdapter extends RecyclerView.Adapter<ForwardingAdapter.ViewHolder> {

    private List<BizRecentContacts> mDataSource;
    private final Context mActivity;
    private OnItemClickListener mItemClickListener;
    /**
     * Helper instances obtained once per adapter. Lookups go through them on every bind and click
     * and are not cached per row.
     */
    private EnterpriseDirectoryDaoHelper personHelper = EnterpriseDirectoryDaoHelper.getInstance();
    private GroupDaoHelper groupDaoHelper = GroupDaoHelper.getInstance();

    public ForwardingAdapter(Context activity, List<BizRecentContacts> datas) {
        this.mActivity = activity;
        mDataSource = new ArrayList<>();

        if (datas != null) {
            mDataSource.addAll(datas);
        }
    }

    @Override
    public ForwardingAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View sView = LayoutInflater.from(mActivity).inflate(R.layout.listitem_forwarding, parent, false);
        ViewHolder viewHolder = new ViewHolder(sView);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ForwardingAdapter.ViewHolder holder, int position) {
        // The row's record is looked up again each time it is bound, so a change in the stored
        // data shows after the next bind.
        BizRecentContacts bizRecentContacts = mDataSource.get(position);

        // getNotNullString lets a null type be compared. A type other than chat or groupchat clears
        // the name and avatar of a recycled row.
        if (Utils.getNotNullString(bizRecentContacts.getType()).equals("chat")) {
            //个人聊天
            BizEnterpriseDirectory bizEnterpriseDirectory = personHelper.findById(bizRecentContacts.getWithJID());
            holder.vName.setText(bizEnterpriseDirectory.getUsername());

            // An empty sex or 男 picks the male placeholder, and any other value picks the female
            // one. The placeholder is passed to the loader along with the avatar id appended to a
            // fixed base.
            if (bizEnterpriseDirectory.getSex().equals("") || bizEnterpriseDirectory.getSex().equals("男")) {
                GlideUtils.getInstance().LoadContextCircleAvaterBitmap(mActivity, "http://203.0.113.10:7005/" + bizEnterpriseDirectory.getAvatarid(), holder.vAvatar, R.mipmap.contacts_head_man);

            } else {
                GlideUtils.getInstance().LoadContextCircleAvaterBitmap(mActivity, "http://203.0.113.10:7005/" + bizEnterpriseDirectory.getAvatarid(), holder.vAvatar, R.mipmap.contacts_head_woman);
            }

        } else if (Utils.getNotNullString(bizRecentContacts.getType()).equals("groupchat")) {
            //群组聊天

            BizGroup bizGroup = groupDaoHelper.findGroupById(bizRecentContacts.getWithJID());
            // Groups always use the group placeholder, whatever the sex of any member.
            GlideUtils.getInstance().LoadContextCircleAvaterBitmap(mActivity, "http://203.0.113.10:7005/" + Utils.getNotNullString(bizGroup.getAvatarid()), holder.vAvatar, R.mipmap.contacts_head_group);
            holder.vName.setText(bizGroup.getName());
        } else {
            holder.vName.setText("");
            holder.vAvatar.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return mDataSource.size();
    }

    @Override
    public long getItemId(int position) {
        return mDataSource.get(position).hashCode();
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mItemClickListener = onItemClickListener;
    }

    /**
     * Null leaves the list unchanged. Otherwise the contents are replaced and the whole list is
     * redrawn.
     */
    public void updateSource(List<BizRecentContacts> data) {
        if (data != null) {
            mDataSource.clear();
            mDataSource.addAll(data);
            notifyDataSetChanged();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, boolean isGroup, BizEnterpriseDirectory bizEnterpriseDirectory, BizGroup bizGroup);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView vName;
        ImageView vAvatar;

        public ViewHolder(View view) {
            super(view);
            vName = (TextView) view.findViewById(R.id.tv_contacts_name);
            vAvatar = (ImageView) view.findViewById(R.id.iv_contacts_head);
            // The whole row view is the click target.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                // The row is fetched by its current layout position at click time, so the contact
                // looked up matches what is shown.
                BizRecentContacts bizRecentContacts = mDataSource.get(getLayoutPosition());

                // Mirrors the type checks in onBindViewHolder; a row of any other type calls no
                // listener at all.
                if (Utils.getNotNullString(bizRecentContacts.getType()).equals("chat")) {
                    //个人聊天
                    BizEnterpriseDirectory bizEnterpriseDirectory = personHelper.findById(bizRecentContacts.getWithJID());
                    // isGroup false is paired with a person and a null group; the group branch
                    // below is the reverse.
                    mItemClickListener.onItemClick(v, false, bizEnterpriseDirectory, null);

                } else if (Utils.getNotNullString(bizRecentContacts.getType()).equals("groupchat")) {
                    //群组聊天
                    BizGroup bizGroup = groupDaoHelper.findGroupById(bizRecentContacts.getWithJID());
                    mItemClickListener.onItemClick(v, true, null, bizGroup);
                }
            }
        }
    }
}
