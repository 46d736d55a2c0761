/*
 * Shows a list of office task entries in a RecyclerView, drawing each one as either a reminder
 * card or a notice card based on its type string. getItemViewType maps the type to a view-type
 * code and onCreateViewHolder inflates the matching layout. onBindViewHolder then decodes the
 * entry's JSON content with Gson and fills the holder. A row gets a date header when its update
 * time falls on a different date than the row above it. Taps are passed on to listeners the host
 * registers through setters. The same task list is read by binding and click handling and changed
 * by the update, add and remove methods.
 */
package com.nortalin.isz.adapter;

import android.app.Activity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nortalin.isz.R;
import com.nortalin.isz.entity.BizImage;
import com.nortalin.isz.tools.ThumbSizeConfig;
import com.nortalin.isz.tools.glide.GlideUtils;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import pj.mobile.app.weim.entity.BizOfficeNoticeInfo;
import pj.mobile.app.weim.entity.BizOfficeRemindInfo;
import pj.mobile.app.weim.entity.BizOfficeTaskInfo;
import pj.mobile.app.weim.greendao.entity.BizEnterpriseDirectory;
import pj.mobile.app.weim.greendao.helper.EnterpriseDirectoryDaoHelper;
import pj.mobile.app.weim.tools.UserAccountSPUtils;
import pj.mobile.app.weim.tools.Utils;

public class OfficeHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity mActivity;
    private List<BizOfficeTaskInfo> mOfficeTasks;
    private OnRemindClickListener onRemindClickListener;
    private OnNoticeClickListener onNoticeClickListener;
    /**
     * Turns epoch milliseconds into year-month-day hour:minute text before Utils.formatDateTime
     * reformats it. One instance is reused for every bind.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Looks up directory contacts by id, both for the reminder's related contact and for its
     * sender.
     */
    private EnterpriseDirectoryDaoHelper personHelper;
    /**
     * Chosen once in the constructor from the screen density, then handed to the photo adapter of
     * every reminder holder.
     */
    private final String ThumbSize;
    //是否展示已发送或已读标签
    private boolean showStatusTag = true;

    public OfficeHistoryAdapter(Activity activity, List<BizOfficeTaskInfo> tasks) {
        mActivity = activity;
        // A null list is replaced by an empty ArrayList so the get, size and addAll calls always
        // have a list. A non-null list is kept as given, so the adapter and the caller share it.
        mOfficeTasks = tasks == null ? new ArrayList<BizOfficeTaskInfo>() : tasks;
        personHelper = EnterpriseDirectoryDaoHelper.getInstance();
        DisplayMetrics metric = new DisplayMetrics();
        // The display's densityDpi decides which thumbnail size ThumbSizeConfig returns.
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        ThumbSize = new ThumbSizeConfig().getThumbSize(metric.densityDpi);
    }

    @Override
    public int getItemCount() {
        return mOfficeTasks == null ? 0 : mOfficeTasks.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Code 10 gets the remind layout and 11 the inform layout. Any other code, including -1
        // for unknown types, also gets the remind layout, so a holder is always returned.
        switch (viewType) {
            case 10: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_office_remind, parent, false);
                holder = new RemindHolder(view);
                break;
            }
            case 11: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_office_inform, parent, false);
                holder = new InformHolder(view);
                break;
            }
            default: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_office_remind, parent, false);
                holder = new RemindHolder(view);
                break;
            }
        }

        return holder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only codes 10 and 11 fill their holder here.
        switch (getItemViewType(position)) {
            case 10: {
                setRemindHolderValue(position, (RemindHolder) holder);
                break;
            }
            case 11: {
                setInformHolderValue(position, (InformHolder) holder);
                break;
            }
        }
    }

    //populate the value of InformHolder
    private void setInformHolderValue(int position, InformHolder holder) {
        BizOfficeTaskInfo officeTask = mOfficeTasks.get(position);
        // The entry's content is a JSON string. It is decoded again on every bind into notice info
        // holding a title and a body.
        BizOfficeNoticeInfo noticeInfo = new Gson().fromJson(officeTask.getContent(), BizOfficeNoticeInfo.class);
        holder.tvInformTitle.setText(noticeInfo.getNotice_title());
        holder.tvInformContent.setText(noticeInfo.getNotice_content());
        holder.tvInformTime.setText(Utils.formatDateTime(simpleDateFormat.format(new Date(officeTask.getUpdate_time()))));
        final long timeStamp = officeTask.getUpdate_time();
        // The first row always shows the date header. A later row shows it only when
        // Utils.isSameDate reports that its update time and the previous row's fall on different
        // dates. For example, update times on Monday, Monday and Tuesday give headers on rows 0
        // and 2 only. Both branches set visibility explicitly because recycled holders keep their
        // last state.
        if (position == 0) {
            holder.historyTitleView.setVisibility(View.VISIBLE);
            holder.tvInformHistoryTitle.setText(Utils.formatHistoryTime(timeStamp));
        } else {
            BizOfficeTaskInfo hisXmppNoticeInfo = mOfficeTasks.get(position - 1);
            if (Utils.isSameDate(timeStamp, hisXmppNoticeInfo.getUpdate_time())) {
                holder.historyTitleView.setVisibility(View.GONE);
            } else {
                holder.historyTitleView.setVisibility(View.VISIBLE);
                holder.tvInformHistoryTitle.setText(Utils.formatHistoryTime(timeStamp));
            }
        }


    }

    @Override
    public int getItemViewType(int position) {
        BizOfficeTaskInfo officeTask = mOfficeTasks.get(position);
        // The type is compared case-sensitively against "remind" and "notice".
        String messageType = officeTask.getType();
        if (messageType.equals("remind")) {
            return 10;
        } else if (messageType.equals("notice")) {
            return 11;
        } else {
            //对于非法类型，使用默认值-1
            return -1;
        }
    }

    //remind holder
    private void setRemindHolderValue(int position, RemindHolder holder) {
        BizOfficeTaskInfo officeTask = mOfficeTasks.get(position);
        BizOfficeRemindInfo remindInfo = new Gson().fromJson(officeTask.getContent(), BizOfficeRemindInfo.class);
        holder.tvContent.setText(remindInfo.getRemind_content());
        // remind_time holds epoch milliseconds as a string, and an empty value gives blank text.
        // The same text is set again below when the time row is shown.
        holder.tvRemindTime.setText(TextUtils.isEmpty(remindInfo.getRemind_time()) ? "" : Utils.formatDateTime(simpleDateFormat.format(new java.util.Date(Long.valueOf(remindInfo.getRemind_time())))));
        //相关联系人
        if (StringUtils.isEmpty(remindInfo.getRemind_contact())) {
            // With no contact id set, the whole related-contact row is hidden.
            holder.llRemindContact.setVisibility(View.GONE);
        } else {
            // The lookup result, possibly null, is stored on the holder so that its action buttons
            // act on this row's contact. The row is shown only when a directory entry matches the
            // id.
            BizEnterpriseDirectory contact = personHelper.findById(remindInfo.getRemind_contact());
            holder.setContact(contact);
            if (contact != null) {
                holder.tvRemindContactName.setText(contact.getUsername());
                holder.tvRemindContactDeptTitle.setText(contact.getDefaultDeptTitle());
                // The first avatar icon is used when sex is empty or equals the compared string,
                // and the second otherwise. Glide loads the avatar from a fixed server prefix plus
                // the avatar id into a circle, with that icon as the fallback.
                int defaultAvaterId = ((contact.getSex().equals("") || contact.getSex().equals("男")) ? R.mipmap.contacts_head_man : R.mipmap.contacts_head_woman);
                GlideUtils.getInstance().LoadContextCircleAvaterBitmap(mActivity, "http://203.0.113.10:7005/" + contact.getAvatarid(), holder.tvContactAvater, defaultAvaterId);
            }
            holder.llRemindContact.setVisibility(contact != null ? View.VISIBLE : View.GONE);
        }
        //日程时间
        if (StringUtils.isEmpty(remindInfo.getRemind_time())) {
            // The time row appears only when remind_time is non-empty.
            holder.llRemindTime.setVisibility(View.GONE);
        } else {
            holder.llRemindTime.setVisibility(View.VISIBLE);
            holder.tvRemindTime.setText(TextUtils.isEmpty(remindInfo.getRemind_time()) ? "" : Utils.formatDateTime(simpleDateFormat.format(new Date(Long.valueOf(remindInfo.getRemind_time())))));
        }
        //来自某人
        if (!StringUtils.isEmpty(officeTask.getFrom()) && !officeTask.getFrom().equals(UserAccountSPUtils.getInstance(mActivity).getLastLoginUserAccount().getUserId())) {
            holder.llRemindFrom.setVisibility(View.VISIBLE);
            BizEnterpriseDirectory contact = personHelper.findById(officeTask.getFrom());
            if (contact != null) {
                holder.tvFromName.setText(contact.getUsername());
                int defaultAvaterId = ((contact.getSex().equals("") || contact.getSex().equals("男")) ? R.mipmap.contacts_head_man : R.mipmap.contacts_head_woman);
                GlideUtils.getInstance().LoadContextCircleAvaterBitmap(mActivity, "http://203.0.113.10:7005/" + contact.getAvatarid(), holder.ivRemindHead, defaultAvaterId);
            } else {
                holder.llRemindFrom.setVisibility(View.GONE);
            }
        } else {
            holder.llRemindFrom.setVisibility(View.GONE);
        }


        //image
        String remindImages = remindInfo.getRemind_images();
        if (StringUtils.isNotEmpty(remindImages)) {
            holder.rlRemindImage.setVisibility(View.VISIBLE);
            // remind_images is a semicolon-separated list. Each piece becomes a BizImage whose
            // image path holds that piece, so "a;b" gives two images.
            String[] imageArray = remindImages.split(";");
            List<BizImage> images = new ArrayList<BizImage>();
            for (String imageId : imageArray) {
                BizImage image = new BizImage();
                image.setImagePath(imageId);
                images.add(image);
            }
            holder.photoAdapter.updateSource(images);
            // A new listener is set on every bind. Preview taps pass the image list and the tapped
            // position to the listener given to setOnImageClickListener, and add-image taps do
            // nothing.
            holder.photoAdapter.setOnItemClickListener(new SelectPhotoAdapter.OnItemClickListener() {
                @Override
                public void onAddImage(View view, int type) {

                }

                @Override
                public void onPreviewImage(View view, List<BizImage> previewImages, int position) {
                    onImageClickListener.onClick(view, previewImages, position);
                }
            });
        } else {
            holder.rlRemindImage.setVisibility(View.GONE);
        }


        // Uses the same date-header rule as notice rows, with the reminder layout's header text
        // view.
        final long timeStamp = officeTask.getUpdate_time();
        if (position == 0) {
            holder.historyTitleView.setVisibility(View.VISIBLE);
            holder.tvRemindHistoryTitle.setText(Utils.formatHistoryTime(timeStamp));
        } else {
            BizOfficeTaskInfo hisXmppNoticeInfo = mOfficeTasks.get(position - 1);
            if (Utils.isSameDate(timeStamp, hisXmppNoticeInfo.getUpdate_time())) {
                holder.historyTitleView.setVisibility(View.GONE);
            } else {
                holder.historyTitleView.setVisibility(View.VISIBLE);
                holder.tvRemindHistoryTitle.setText(Utils.formatHistoryTime(timeStamp));
            }
        }
    }


    /**
     * Returns the live list, not a copy. Changes made through it are not shown until a notify
     * call.
     */
    public List<BizOfficeTaskInfo> getDataSource() {
        return mOfficeTasks;
    }

    /**
     * Holds the views of a reminder row and the contact found for it during binding. Taps on the
     * whole row and on the four action buttons all go to onClick.
     */
    public class RemindHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvContent;
        TextView tvRemindTime;
        ImageView ivRemindHead;
        TextView tvRemindContactName;
        TextView tvRemindContactDeptTitle;
        LinearLayout llRemindContact;
        LinearLayout llRemindFrom;
        LinearLayout llRemindTime;
        View historyTitleView;
        TextView tvRemindHistoryTitle;
        RecyclerView rvRemindImage;
        RelativeLayout rlRemindImage;
        ImageView tvContactAvater;
        SelectPhotoAdapter photoAdapter;
        TextView tvFromName;
        LinearLayout btnPersonDetail;
        Button btnChat, btnSms, btnPhone;
        TextView tvRemindRead;
        /**
         * Set during binding from the related-contact lookup and may be null. The action buttons
         * read it.
         */
        BizEnterpriseDirectory contact;

        public RemindHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            tvContent = (TextView) view.findViewById(R.id.tv_remind_content);
            tvRemindTime = (TextView) view.findViewById(R.id.tv_remind_time);
            ivRemindHead = (ImageView) view.findViewById(R.id.iv_remind_head);
            tvRemindContactName = (TextView) view.findViewById(R.id.tv_remind_contact);
            tvRemindContactDeptTitle = (TextView) view.findViewById(R.id.tv_contact_dept_title);
            llRemindContact = (LinearLayout) view.findViewById(R.id.ll_remind_contact);
            llRemindFrom = (LinearLayout) view.findViewById(R.id.ll_remind_from);
            llRemindTime = (LinearLayout) view.findViewById(R.id.ll_remind_time);
            historyTitleView = view.findViewById(R.id.tv_title_history);
            tvRemindHistoryTitle = (TextView) historyTitleView.findViewById(R.id.tv_title_date);
            rvRemindImage = (RecyclerView) view.findViewById(R.id.rv_image);
            rlRemindImage = (RelativeLayout) view.findViewById(R.id.rl_remind_image);
            tvContactAvater = (ImageView) view.findViewById(R.id.iv_contact_avater);
            tvFromName = (TextView) view.findViewById(R.id.tv_from_name);
            // Each holder owns a horizontal photo list whose adapter uses the density-based
            // thumbnail size.
            photoAdapter = new SelectPhotoAdapter(mActivity, false, null, ThumbSize);
            rvRemindImage.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
            rvRemindImage.setItemAnimator(new DefaultItemAnimator());
            rvRemindImage.setAdapter(photoAdapter);
            btnPersonDetail = (LinearLayout) view.findViewById(R.id.btn_person_detail);
            btnChat = (Button) view.findViewById(R.id.btn_chat);
            btnSms = (Button) view.findViewById(R.id.btn_sms);
            btnPhone = (Button) view.findViewById(R.id.btn_phone);
            btnPersonDetail.setOnClickListener(this);
            btnChat.setOnClickListener(this);
            btnSms.setOnClickListener(this);
            btnPhone.setOnClickListener(this);
            tvRemindRead = (TextView) view.findViewById(R.id.tv_remind_read);
            // showStatusTag is read only here, so setShowStatusTag affects only holders created
            // after the call.
            tvRemindRead.setVisibility(showStatusTag ? View.VISIBLE : View.GONE);
        }

        public void setContact(BizEnterpriseDirectory contact) {
            this.contact = contact;
        }

        @Override
        public void onClick(View v) {
            // With no reminder listener registered, every tap on the row and its buttons is
            // ignored.
            if (onRemindClickListener == null) {
                return;
            }
            switch (v.getId()) {
                case R.id.btn_person_detail:
                    // personDetail and startChat receive the stored contact even when it is null.
                    onRemindClickListener.personDetail(contact);
                    break;
                case R.id.btn_chat:
                    onRemindClickListener.startChat(contact);
                    break;
                case R.id.btn_sms:
                    // The SMS and phone buttons read the mobile number from the contact, so a
                    // tap with no contact is ignored.
                    if (contact != null) {
                        onRemindClickListener.sms(contact.getMobile());
                    }
                    break;
                case R.id.btn_phone:
                    if (contact != null) {
                        onRemindClickListener.phone(contact.getMobile());
                    }
                    break;
                default:
                    // Any other view id, which is the row itself, reports the holder's current
                    // layout position and the entry at that position.
                    onRemindClickListener.onRemindDetail(getLayoutPosition(), mOfficeTasks.get(getLayoutPosition()));
                    break;
            }
        }
    }

    /**
     * Holds the views of a notice row. A tap anywhere on the row goes to the notice listener.
     */
    public class InformHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvInformRead;
        TextView tvInformTime;
        TextView tvInformContent;
        TextView tvInformTitle;
        View historyTitleView;
        TextView tvInformHistoryTitle;
        TextView tvRemindRead;

        public InformHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            tvInformRead = (TextView) itemView.findViewById(R.id.tv_inform_read);
            tvInformTime = (TextView) itemView.findViewById(R.id.tv_inform_time);
            tvInformContent = (TextView) itemView.findViewById(R.id.tv_inform_content);
            tvInformTitle = (TextView) itemView.findViewById(R.id.tv_inform_title);
            historyTitleView = itemView.findViewById(R.id.tv_title_history);
            tvInformHistoryTitle = (TextView) historyTitleView.findViewById(R.id.tv_title_date);
            // Looks up the same view id as tvInformRead, so the status-tag visibility applies to
            // that read tag.
            tvRemindRead = (TextView) itemView.findViewById(R.id.tv_inform_read);
            tvRemindRead.setVisibility(showStatusTag ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            if (onNoticeClickListener != null) {
                // Uses the layout position at tap time, so the entry matches what the row
                // currently shows.
                onNoticeClickListener.onNoticeDetail(getLayoutPosition(), mOfficeTasks.get(getLayoutPosition()));
            }
        }
    }

    public void setOnRemindClickListener(OnRemindClickListener onRemindClickListener) {
        this.onRemindClickListener = onRemindClickListener;
    }

    public void setOnNoticeClickListener(OnNoticeClickListener onNoticeClickListener) {
        this.onNoticeClickListener = onNoticeClickListener;
    }

    public void updateSource(List<BizOfficeTaskInfo> items) {
        // Clears the current list object before adopting items, or a new empty list when items is
        // null, and then redraws every row.
        mOfficeTasks.clear();
        mOfficeTasks = items == null ? new ArrayList<BizOfficeTaskInfo>() : items;
        notifyDataSetChanged();
    }

    public void addSource(List<BizOfficeTaskInfo> items) {
        // Null or empty input leaves both the list and the screen untouched.
        if (items != null && items.size() > 0) {
            mOfficeTasks.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void removeSource(int position) {
        // Every row is redrawn, so the date headers of the neighbouring rows are worked out again
        // after the removal.
        mOfficeTasks.remove(position);
        notifyDataSetChanged();
    }

    public void setShowStatusTag(boolean showStatusTag) {
        this.showStatusTag = showStatusTag;
    }

    /**
     * Callbacks for reminder rows. sms and phone receive the contact's mobile number, and they are
     * called only when a contact is present.
     */
    public interface OnRemindClickListener {
        void onRemindDetail(int position, BizOfficeTaskInfo officeTask);

        void personDetail(BizEnterpriseDirectory contact);

        void startChat(BizEnterpriseDirectory contact);

        void sms(String mobile);

        void phone(String mobile);
    }

    /**
     * Callback for a tap on a notice row, with its position and entry.
     */
    public interface OnNoticeClickListener {
        void onNoticeDetail(int position, BizOfficeTaskInfo officeTask);
    }


    /*
    接口定义
     */
    public interface OnItemImageClickListener {
        /*
        点击图片
         */
        void onClick(View view, List<BizImage> images, int position);
    }

    /*
    Listener
     */
    private OnItemImageClickListener onImageClickListener;

    /**
     * Receives the image preview taps forwarded from every reminder row's photo list.
     */
    public void setOnImageClickListener(OnItemImageClickListener onItemClickListener) {
        this.onImageClickListener = onItemClickListener;
    }
}
