/*
 * Lists recent conversations and keeps a parallel list of their JIDs, so index i in one list
 * matches index i in the other. Binding looks up the person or group by JID through the DAO
 * helpers for the name and avatar, then sets the time, the unread badge and a last-message line
 * chosen by send status. Each update method finds a row with indexOf on the JID list, edits both
 * lists at the same index and sends the narrowest notify call that fits. A click looks up the
 * entity again and passes it, with the unread count, to one listener.
 */
package com.nortalin.isz.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortalin.isz.R;
import com.nortalin.isz.tools.glide.GlideUtils;
import com.nortalin.isz.view.custom.view.RichTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pj.mobile.app.weim.greendao.entity.BizEnterpriseDirectory;
import pj.mobile.app.weim.greendao.entity.BizGroup;
import pj.mobile.app.weim.greendao.entity.BizRecentContacts;
import pj.mobile.app.weim.greendao.helper.EnterpriseDirectoryDaoHelper;
import pj.mobile.app.weim.greendao.helper.GroupDaoHelper;
import pj.mobile.app.weim.tools.Utils;

public class CommunicationAdapter extends RecyclerView.Adapter<CommunicationAdapter.ViewHolder>{

    /**
     * mDataSource and recentContactsIds must keep the same length and order, so every mutation
     * below changes both at the same index.
     */
    private List<BizRecentContacts> mDataSource;
    private final Context mActivity;
    private OnItemClickListener mItemClickListener;
    /**
     * Its output is passed through Utils.formatDateTime before display.
     */
    private SimpleDateFormat simpleDateFormat;
    private List<String> recentContactsIds;

    public interface OnItemClickListener {
        void onItemClick(View view, boolean isGroup, BizEnterpriseDirectory person, BizGroup group, int unReadCount);
    }

    public CommunicationAdapter(Context context, List<BizRecentContacts> bizCommunicationLists) {
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        mActivity = context;
        // Copies the caller's entries into the adapter's own list, so later edits here do not
        // change the caller's list.
        this.mDataSource = new ArrayList<>();
        if (bizCommunicationLists != null) {
            this.mDataSource.addAll(bizCommunicationLists);
        }
        recentContactsIds = new ArrayList<>();
        for(BizRecentContacts contacts : mDataSource){
            recentContactsIds.add(contacts.getWithJID());
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View sView= LayoutInflater.from(mActivity).inflate(R.layout.listitem_home_chat, parent, false);
        return new ViewHolder(sView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder mHolder, int position) {
        // Any exception thrown while binding, for example from a lookup result that is null, is
        // printed and the remaining steps for that row are skipped.
        try{
            BizRecentContacts recentContacts = mDataSource.get(position);
            // lastDate is turned into a Date, formatted with the pattern above, then passed to
            // Utils.formatDateTime.
            String time = Utils.formatDateTime(simpleDateFormat .format(new Date(recentContacts.getLastDate().getTime())));
            // Only "chat" and "groupchat" set the name, time and avatar; for any other type those
            // views keep their recycled content.
            if (Utils.getNotNullString(recentContacts.getType()).equals("chat")) {
                BizEnterpriseDirectory person = EnterpriseDirectoryDaoHelper.getInstance().findById(recentContacts.getWithJID());
                mHolder.txtMsgFrom.setText(person.getUsername()+"，"+person.getDefaultDeptName());
                mHolder.txtTime.setText(time);

                int defaultAvaterId = 0;
                // Same rule as the colleague list: an empty sex value or one equal to the literal
                // gets the man placeholder, and any other value gets the woman placeholder.
                if(!person.getSex().equals("") && !person.getSex().equals("男")){
                    defaultAvaterId = R.mipmap.contacts_head_woman;
                }
                else{
                    defaultAvaterId = R.mipmap.contacts_head_man;
                }
                GlideUtils.getInstance().LoadContextCircleAvaterBitmap(mActivity,"http://203.0.113.10:7005/" + person.getAvatarid(), mHolder.ivAvatar,defaultAvaterId );

            } else if (Utils.getNotNullString(recentContacts.getType()).equals("groupchat")){
                BizGroup group = GroupDaoHelper.getInstance().findGroupById(recentContacts.getWithJID());
                GlideUtils.getInstance().LoadContextCircleAvaterBitmap(mActivity,"http://203.0.113.10:7005/" + Utils.getNotNullString(group.getAvatarid()), mHolder.ivAvatar,R.mipmap.contacts_head_group );
                mHolder.txtMsgFrom.setText(group.getName());
                mHolder.txtTime.setText(time);
            }

            // The badge text is always set, then hidden when the count is zero.
            mHolder.txtUnReadCount.setText(String.valueOf(recentContacts.getUnReadCount()));
            if (recentContacts.getUnReadCount() == 0) {
                mHolder.txtUnReadCount.setVisibility(View.GONE);
            } else {
                mHolder.txtUnReadCount.setVisibility(View.VISIBLE);
            }

            // send status: 1 sending, 2 draft, 3 failed
            if(recentContacts.getSendStatus() == 1) {
                // Sending: the sending icon and the last body.
                mHolder.txtLastMsg.setTextWithStatus(R.mipmap.chat_sending, recentContacts.getLastBody());
            } else if(recentContacts.getSendStatus() == 2) {
                // Draft: the draft text is shown instead of the last body.
                mHolder.txtLastMsg.setTextWithStatus(R.mipmap.chat_editing, recentContacts.getDraft());
            } else if(recentContacts.getSendStatus() == 3) {
                // Failed: the warning drawable and the last body.
                mHolder.txtLastMsg.setTextWithStatus(R.drawable.bg_warning, recentContacts.getLastBody());
            } else{
                // Other statuses: a null body clears the line; one fixed literal body is set as
                // plain text; any other body goes through setRichText.
                if (recentContacts.getLastBody() != null) {
                    if(recentContacts.getLastBody().equals("[图片]")){
                        mHolder.txtLastMsg.setText(recentContacts.getLastBody());
                    }
                    else{
                        mHolder.txtLastMsg.setRichText(recentContacts.getLastBody());
                    }
                }
                else{
                    mHolder.txtLastMsg.setText("");
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mDataSource.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    /**
     * Replaces both lists and rebuilds the JID list from data; data must not be null, since addAll
     * is called on it without a check.
     */
    public void updateSource(List<BizRecentContacts> data) {
        mDataSource.clear();
        recentContactsIds.clear();
        mDataSource.addAll(data);
        for(BizRecentContacts item : data){
            recentContactsIds.add(item.getWithJID());
        }
        notifyDataSetChanged();
    }

    public void updateSourceToTop(BizRecentContacts data,boolean notifyAll){
        // A known JID moves to the top. For example, an entry at index 3 is removed and reinserted
        // at 0, which shifts rows 0 to 3, so notifyItemRangeChanged(0, 4) covers them. An unknown
        // JID is inserted at 0, and notifyAll chooses between a full refresh and a single insert
        // notification.
        int index = recentContactsIds.indexOf(data.getWithJID());

        if(index>=0){
            mDataSource.remove(index);
            recentContactsIds.remove(index);

            mDataSource.add(0, data);
            recentContactsIds.add(0,data.getWithJID());

            notifyItemRangeChanged(0, index + 1);
        }
        else{
            recentContactsIds.add(0,data.getWithJID());
            mDataSource.add(0,data);

            if (notifyAll){
                notifyDataSetChanged();
            }
            else{
                notifyItemRangeInserted(0, 1);
            }
        }
    }


    /**
     * A known JID is replaced at its current index, so the order is kept; an unknown JID is
     * inserted at the top; null is ignored.
     */
    public void updateSource(BizRecentContacts data) {

        if (data != null) {
            int index = recentContactsIds.indexOf(data.getWithJID());
            if(index>=0){
                mDataSource.remove(index);
                recentContactsIds.remove(index);
                mDataSource.add(index,data);
                recentContactsIds.add(index,data.getWithJID());
                notifyItemChanged(index);
            }
            else{
                recentContactsIds.add(0,data.getWithJID());
                mDataSource.add(0,data);
                notifyItemInserted(0);
            }
        }
    }

    /**
     * Scans the data list and stops at the first JID match; it zeroes the count on the stored
     * entity itself, then redraws only that row. An id with no match changes nothing.
     */
    public void clearUnReadById(String id) {
        for (int i = 0; i < mDataSource.size(); i++) {
            if (mDataSource.get(i).getWithJID().equals(id)) {
                mDataSource.get(i).setUnReadCount(0);
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Empty or null ids and ids not in the list are ignored; otherwise both lists lose the same
     * index.
     */
    public void removeItemByChatId(String chatId){
        if(!TextUtils.isEmpty(chatId)){
            int index = recentContactsIds.indexOf(chatId);
            if(index >= 0){
                recentContactsIds.remove(index);
                mDataSource.remove(index);
                notifyDataSetChanged();
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView  ivAvatar;
        TextView txtMsgFrom, txtTime, txtUnReadCount;
        RichTextView txtLastMsg;
        public ViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            ivAvatar = (ImageView) view.findViewById(R.id.iv_chat_head);
            txtLastMsg = (RichTextView) view.findViewById(R.id.tv_chat_name);
            txtMsgFrom = (TextView) view.findViewById(R.id.tv_chat_org);
            txtTime = (TextView) view.findViewById(R.id.tv_chat_time);
            txtUnReadCount = (TextView) view.findViewById(R.id.tv_chat_unread);
            // Each holder builds its own badge background from the current theme.
            txtUnReadCount.setBackground(getShapeDrawableAttr());
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                // Reads the entity at the current layout position and turns a null unread count
                // into 0. The listener is called only when the DAO lookup finds the person or
                // group; other types get no callback.
                BizRecentContacts recentContacts = mDataSource.get(getLayoutPosition());
                int unReadCount =  recentContacts.getUnReadCount() == null? 0 : recentContacts.getUnReadCount();
                if (Utils.getNotNullString(recentContacts.getType()).equals("chat")) {
                    BizEnterpriseDirectory person = EnterpriseDirectoryDaoHelper.getInstance().findById(recentContacts.getWithJID());
                    if (person != null) {
                        mItemClickListener.onItemClick(v, false, person, null, unReadCount);
                    }
                } else if (Utils.getNotNullString(recentContacts.getType()).equals("groupchat")) {
                    BizGroup group = GroupDaoHelper.getInstance().findGroupById(recentContacts.getWithJID());
                    if (group != null) {
                        mItemClickListener.onItemClick(v, true, null, group, unReadCount);
                    }
                }
            }
        }
    }

    /**
     * Builds an oval filled with the color_remind theme attribute. resolveAttribute with true
     * follows references, so data holds the final color value.
     */
    private GradientDrawable getShapeDrawableAttr() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.OVAL);
        TypedValue unpressValue = new TypedValue();
        mActivity.getTheme().resolveAttribute(R.attr.color_remind, unpressValue, true);
        gradientDrawable.setColor(unpressValue.data);
        gradientDrawable.setCornerRadius(8.0F);
        return gradientDrawable;
    }
}
