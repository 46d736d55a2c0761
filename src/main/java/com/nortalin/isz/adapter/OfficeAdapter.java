/*
 * Shows office tasks as swipeable rows in two layouts, reminders and notices. getItemViewType
 * picks the layout from each task's type string and remind flag. On bind, the task's JSON content
 * is parsed with Gson into a remind or notice info object and copied into the holder's views.
 * Reminder rows also look up the contact and the sender in the enterprise directory, load their
 * avatars, and fill a nested horizontal photo list whose thumbnail size comes from screen density
 * in the constructor. Clicks on rows, contact buttons and photos are passed to three optional
 * listeners.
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
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import pj.mobile.app.weim.entity.BizOfficeNoticeInfo;
import pj.mobile.app.weim.entity.BizOfficeRemindInfo;
import pj.mobile.app.weim.entity.BizOfficeTaskInfo;
import pj.mobile.app.weim.greendao.entity.BizEnterpriseDirectory;
import pj.mobile.app.weim.greendao.entity.BizOfficeRemind;
import pj.mobile.app.weim.greendao.helper.EnterpriseDirectoryDaoHelper;
import pj.mobile.app.weim.greendao.helper.OfficeRemindHelper;
import pj.mobile.app.weim.tools.UserAccountSPUtils;
import pj.mobile.app.weim.tools.Utils;

public class OfficeAdapter extends SwipeMenuAdapter<RecyclerView.ViewHolder> {

    /**
     * These are the view types for reminder tasks whose isRemind() is true or false. Both use the
     * same layout and holder.
     */
    public static final int REMIND = 10;
    public static final int REMIND_NON = 20;
    /**
     * Thumbnail size for the screen density, worked out once in the constructor and handed to
     * every nested photo adapter a holder creates.
     */
    private String ThumbSize;

    private List<BizOfficeTaskInfo> mOfficeTasks;

    private OnRemindClickListener onRemindClickListener;
    private OnNoticeClickListener onNoticeClickListener;
    private OnItemImageClickListener onImageClickListener;
    /**
     * Shared pattern applied to millisecond timestamps, before Utils.formatDateTime reworks the
     * resulting string.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Read only when a holder is created, so setShowStatusTag affects holders made after the call,
     * not rows already on screen.
     */
    private boolean showStatusTag = true;
    private Gson gson = new Gson();

    private Activity mActivity;
    private EnterpriseDirectoryDaoHelper personHelper;
    private OfficeRemindHelper officeRemindHelper;


    public interface OnRemindClickListener {
        void onRemindDetail(int position, BizOfficeTaskInfo officeTaskInfo);

        void startChat(BizEnterpriseDirectory person);

        void sms(String mobile);

        void phone(String mobile);

        void personDetail(BizEnterpriseDirectory person);
    }

    public interface OnNoticeClickListener {
        void onNoticeDetail(int position, BizOfficeTaskInfo officeTaskInfo);
    }

    /**
     * Keeps the caller's list itself, not a copy, unless it is null. Later edits to that list show
     * up once the adapter is notified.
     */
    public OfficeAdapter(Activity context, List<BizOfficeTaskInfo> datas) {
        mActivity = context;
        mOfficeTasks = (datas == null ? new ArrayList<>() : datas);
        personHelper = EnterpriseDirectoryDaoHelper.getInstance();
        officeRemindHelper = OfficeRemindHelper.getInstance();
        DisplayMetrics dm = new DisplayMetrics();
        // ThumbSizeConfig needs the screen density in dpi to pick a thumbnail size, and that must
        // happen before any holder builds its photo adapter.
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.ThumbSize = new ThumbSizeConfig().getThumbSize(dm.densityDpi);
    }

    @Override
    public int getItemCount() {
        return mOfficeTasks == null ? 0 : mOfficeTasks.size();
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case REMIND:
            case REMIND_NON:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_office_remind, parent, false);
                break;
            case 11:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_office_inform, parent, false);
                break;
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_office_remind, parent, false);
                break;
        }
        return view;
    }

    @Override
    public RecyclerView.ViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case REMIND:
            case REMIND_NON:
                holder = new RemindHolder(realContentView);
                break;

            case 11:
                holder = new InformHolder(realContentView);
                break;

            default:
                holder = new RemindHolder(realContentView);
                break;
        }
        return holder;
    }

    /**
     * 开启/关闭 在已读未读项目上的使用显示
     */
    public void setShowStatusTag(boolean b) {
        showStatusTag = b;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A task whose type is neither remind nor notice has view type -1. It gets a RemindHolder
        // through the default cases, but nothing is bound to it.
        switch (getItemViewType(position)) {
            case REMIND:
            case REMIND_NON:
                setRemindHolderValue(mOfficeTasks.get(position), (RemindHolder) holder);
                break;

            case 11:
                setInformHolderValue(mOfficeTasks.get(position), (InformHolder) holder);
                break;

            default:
                break;
        }
    }

    private void setInformHolderValue(BizOfficeTaskInfo bizOfficeTaskInfo, InformHolder holder) {
        // The content is a JSON string, parsed again on every bind into the notice fields.
        BizOfficeNoticeInfo bizOfficeNoticeInfo = new Gson().fromJson(bizOfficeTaskInfo.getContent(), BizOfficeNoticeInfo.class);
        holder.tvInformTitle.setText(bizOfficeNoticeInfo.getNotice_title());
        holder.tvInformContent.setText(bizOfficeNoticeInfo.getNotice_content());
        // update_time is taken as epoch milliseconds, formatted with the shared pattern, then
        // passed through Utils.formatDateTime.
        holder.tvInformTime.setText(Utils.formatDateTime(simpleDateFormat.format(new Date(bizOfficeTaskInfo.getUpdate_time()))));
        // The read label is set in both branches, so a recycled holder never keeps the previous
        // row's label.
        if (bizOfficeTaskInfo.getRead()) {
            holder.tvInformRead.setText("已读");
        } else {
            holder.tvInformRead.setText("未读");
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type string decides the layout: "remind" gives REMIND or REMIND_NON depending on
        // isRemind(), "notice" gives 11, and anything else gives -1.
        BizOfficeTaskInfo bizOfficeTaskInfo = mOfficeTasks.get(position);
        String type = bizOfficeTaskInfo.getType();
        if (type.equals("remind")) {
            return bizOfficeTaskInfo.isRemind() ? REMIND : REMIND_NON;
        } else if (type.equals("notice")) {
            return 11;
        } else {
            return -1;
        }
    }

    private void setRemindHolderValue(BizOfficeTaskInfo bizOfficeTask, RemindHolder holder) {
        BizOfficeRemindInfo bizOfficeRemindInfo = new Gson().fromJson(bizOfficeTask.getContent(), BizOfficeRemindInfo.class);
        holder.tvContent.setText(bizOfficeRemindInfo.getRemind_content());

        // An empty contact id hides the whole contact block. Otherwise the block is shown, filled
        // from the directory entry found or left blank.
        if (StringUtils.isEmpty(bizOfficeRemindInfo.getRemind_contact())) {
            holder.llRemindContact.setVisibility(View.GONE);
        } else {
            BizEnterpriseDirectory contact = personHelper.findById(bizOfficeRemindInfo.getRemind_contact());
            // Stores the lookup result, which may be null, for the holder's phone, chat, sms and
            // detail buttons.
            holder.setContact(contact);
            if (contact != null) {
                holder.tvRemindContactName.setText(contact.getUsername());
                holder.tvRemindContactDeptTitle.setText(contact.getDefaultDeptTitle());
                int avater;
                // An empty sex value or the first fixed value picks the contacts_head_man
                // resource, and any other value picks contacts_head_woman. The chosen resource
                // goes to GlideUtils with the avatar path built from getAvatarid().
                if (contact.getSex().equals("") || contact.getSex().equals("男")) {
                    avater = R.mipmap.contacts_head_man;
                } else {
                    avater = R.mipmap.contacts_head_woman;
                }
                GlideUtils.getInstance().LoadContextCircleAvaterBitmap(mActivity, "http://203.0.113.10:7005/" + contact.getAvatarid(), holder.tvContactAvater, avater);
            } else {
                // With no directory entry, the text is cleared and the default avatar set, so a
                // recycled row shows nothing from its last task.
                holder.tvRemindContactName.setText("");
                holder.tvRemindContactDeptTitle.setText("");
                holder.tvContactAvater.setImageResource(R.mipmap.contacts_head_man);
            }
            holder.llRemindContact.setVisibility(View.VISIBLE);
        }

        if (StringUtils.isEmpty(bizOfficeRemindInfo.getRemind_time())) {
            holder.llRemindTime.setVisibility(View.GONE);
        } else {
            holder.llRemindTime.setVisibility(View.VISIBLE);
            // remind_time holds epoch milliseconds as a string, which Long.valueOf parses before
            // formatting.
            holder.tvRemindTime.setText(TextUtils.isEmpty(bizOfficeRemindInfo.getRemind_time()) ? "" : Utils.formatDateTime(simpleDateFormat.format(new Date(Long.valueOf(bizOfficeRemindInfo.getRemind_time())))));
        }

        // The sender block appears only when a sender id exists and differs from the last
        // logged-in user's id, so the user's own reminders show no sender.
        if (!StringUtils.isEmpty(bizOfficeTask.getFrom()) && !bizOfficeTask.getFrom().equals(UserAccountSPUtils.getInstance(mActivity).getLastLoginUserAccount().getUserId())) {
            holder.llRemindFrom.setVisibility(View.VISIBLE);
            BizEnterpriseDirectory contact = personHelper.findById(bizOfficeTask.getFrom());
            if (contact != null) {
                holder.tvFromName.setText(contact.getUsername());
                int avater;
                if (contact.getSex().equals("") || contact.getSex().equals("男")) {
                    avater = R.mipmap.contacts_head_man;
                } else {
                    avater = R.mipmap.contacts_head_woman;
                }
                GlideUtils.getInstance().LoadContextCircleAvaterBitmap(mActivity, "http://203.0.113.10:7005/" + contact.getAvatarid(), holder.ivRemindHead, avater);
            } else {
                holder.tvFromName.setText("");
                holder.ivRemindHead.setImageResource(R.mipmap.contacts_head_man);
            }
        } else {
            holder.llRemindFrom.setVisibility(View.GONE);
        }

        String images = bizOfficeRemindInfo.getRemind_images();
        if (StringUtils.isNotEmpty(images)) {
            holder.rlRemindImage.setVisibility(View.VISIBLE);
            // Image paths are separated by semicolons. "a.jpg;b.jpg;" gives two images, because
            // split drops trailing empty strings.
            String[] imgs = images.split(";");
            List<BizImage> temps = new ArrayList<>();
            for (String img : imgs) {
                BizImage bizImg = new BizImage();
                bizImg.setImagePath(img);
                temps.add(bizImg);
            }
            // The nested adapter belongs to the holder and gets this row's images on each bind.
            // Its listener is set again each time, and previews are forwarded to
            // onImageClickListener when one is set.
            holder.photoAdapter.updateSource(temps);
            holder.photoAdapter.setOnItemClickListener(new SelectPhotoAdapter.OnItemClickListener() {
                @Override
                public void onAddImage(View view, int position) {

                }

                @Override
                public void onPreviewImage(View view, List<BizImage> data, int position) {
                    if (onImageClickListener != null) {
                        onImageClickListener.onClick(view, data, position);
                    }
                }
            });
        } else {
            holder.rlRemindImage.setVisibility(View.GONE);
        }

        if (bizOfficeTask.getRead()) {
            holder.tvRemindRead.setText("已读");
        } else {
            holder.tvRemindRead.setText("未读");
        }

    }

    /**
     * Holds a reminder row. The whole row and the four contact buttons share one click handler,
     * which dispatches by view id.
     */
    public class RemindHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvContent;
        ImageView ivRemindHead;
        TextView tvRemindTime;
        TextView tvRemindContactName;
        TextView tvRemindContactDeptTitle;
        TextView tvRemindRead;
        TextView tvFromName;
        ImageView tvContactAvater;
        /**
         * The directory entry stored by setContact during bind; the contact buttons act on it.
         */
        BizEnterpriseDirectory person;
        LinearLayout btnPersonDetail;
        LinearLayout llRemindFrom;
        LinearLayout llRemindContact;
        LinearLayout llRemindTime;
        RelativeLayout rlRemindImage;
        RecyclerView rvRemindImage;
        Button btnChat;
        Button btnSms;
        Button btnPhone;
        SelectPhotoAdapter photoAdapter;

        public RemindHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            tvContent = (TextView) itemView.findViewById(R.id.tv_remind_content);
            tvRemindTime = (TextView) itemView.findViewById(R.id.tv_remind_time);
            ivRemindHead = (ImageView) itemView.findViewById(R.id.iv_remind_head);
            tvRemindContactName = (TextView) itemView.findViewById(R.id.tv_remind_contact);
            tvRemindContactDeptTitle = (TextView) itemView.findViewById(R.id.tv_contact_dept_title);
            llRemindContact = (LinearLayout) itemView.findViewById(R.id.ll_remind_contact);
            llRemindFrom = (LinearLayout) itemView.findViewById(R.id.ll_remind_from);
            llRemindTime = (LinearLayout) itemView.findViewById(R.id.ll_remind_time);
            rvRemindImage = (RecyclerView) itemView.findViewById(R.id.rv_image);
            rlRemindImage = (RelativeLayout) itemView.findViewById(R.id.rl_remind_image);
            tvContactAvater = (ImageView) itemView.findViewById(R.id.iv_contact_avater);
            tvRemindRead = (TextView) itemView.findViewById(R.id.tv_remind_read);
            tvFromName = (TextView) itemView.findViewById(R.id.tv_from_name);
            // Each holder gets its own photo adapter, created with no images and the adapter's
            // thumbnail size, shown in a horizontal list.
            photoAdapter = new SelectPhotoAdapter(mActivity, false, null,ThumbSize);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
            rvRemindImage.setLayoutManager(layoutManager);
            rvRemindImage.setItemAnimator(new DefaultItemAnimator());
            rvRemindImage.setAdapter(photoAdapter);

            tvRemindRead.setVisibility(showStatusTag ? View.VISIBLE : View.GONE);

            btnPersonDetail = (LinearLayout) itemView.findViewById(R.id.btn_person_detail);
            btnChat = (Button) itemView.findViewById(R.id.btn_chat);
            btnSms = (Button) itemView.findViewById(R.id.btn_sms);
            btnPhone = (Button) itemView.findViewById(R.id.btn_phone);
            btnPersonDetail.setOnClickListener(this);
            btnChat.setOnClickListener(this);
            btnSms.setOnClickListener(this);
            btnPhone.setOnClickListener(this);
        }

        public void setContact(BizEnterpriseDirectory contact) {
            person = contact;
        }

        @Override
        public void onClick(View v) {
            // Nothing happens without a listener. personDetail is called even when person is null,
            // while phone, chat and sms are skipped in that case.
            if (onRemindClickListener != null) {
                switch (v.getId()) {
                    case R.id.btn_person_detail:
                        onRemindClickListener.personDetail(person);
                        break;

                    case R.id.btn_phone:
                        if (person != null) {
                            onRemindClickListener.phone(person.getMobile());
                        }
                        break;

                    case R.id.btn_chat:
                        if (person != null) {
                            onRemindClickListener.startChat(person);
                        }
                        break;

                    case R.id.btn_sms:
                        if (person != null) {
                            onRemindClickListener.sms(person.getMobile());
                        }
                        break;

                    default:
                        // Any other view, which here can only be the row itself, opens the
                        // reminder detail with the row's layout position and its task.
                        onRemindClickListener.onRemindDetail(getLayoutPosition(), mOfficeTasks.get(getLayoutPosition()));
                        break;
                }
            }
        }
    }

    /**
     * Holds a notice row. A click passes the row's adapter position and its task to
     * onNoticeClickListener.
     */
    public class InformHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvInformTitle;
        TextView tvInformContent;
        TextView tvInformTime;
        TextView tvInformRead;

        public InformHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            tvInformRead = (TextView) itemView.findViewById(R.id.tv_inform_read);
            tvInformTime = (TextView) itemView.findViewById(R.id.tv_inform_time);
            tvInformContent = (TextView) itemView.findViewById(R.id.tv_inform_content);
            tvInformTitle = (TextView) itemView.findViewById(R.id.tv_inform_title);
            tvInformRead.setVisibility(showStatusTag ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            // Clicks are dropped when RecyclerView reports NO_POSITION, meaning the holder has no
            // current adapter position.
            int position = getAdapterPosition();
            if (onNoticeClickListener != null && position != RecyclerView.NO_POSITION) {
                onNoticeClickListener.onNoticeDetail(position, mOfficeTasks.get(position));
            }
        }
    }


    /**
     * Returns the held list itself. Changes made through it reach the screen only after a notify
     * call, such as updateSource(int).
     */
    public List<BizOfficeTaskInfo> getDataSource() {
        return mOfficeTasks;
    }


    public void setOnRemindClickListener(OnRemindClickListener onRemindClickListener) {
        this.onRemindClickListener = onRemindClickListener;
    }

    public void setOnNoticeClickListener(OnNoticeClickListener onNoticeClickListener) {
        this.onNoticeClickListener = onNoticeClickListener;
    }

    /**
     * Empties the list held until now, unless it is the new list itself, and then keeps
     * the new list itself, not a copy. A null list becomes empty.
     */
    public void updateSource(List<BizOfficeTaskInfo> data) {
        // The held list may be the one a caller passed earlier, so clearing it here also empties
        // that caller's list.
        if (mOfficeTasks != data) {
            mOfficeTasks.clear();
        }
        mOfficeTasks = (data == null ? new ArrayList<>() : data);
        if (mOfficeTasks != null) {
        }
        notifyDataSetChanged();
    }

    private void updateTaskRemindStatus(List<BizOfficeTaskInfo> source) {
        for (int i = 0; i < source.size(); i++) {
            BizOfficeTaskInfo bizOfficeTaskInfo = source.get(i);
            BizOfficeRemindInfo bizOfficeRemindInfo = gson.fromJson(bizOfficeTaskInfo.getContent(), BizOfficeRemindInfo.class);
            BizOfficeRemind bizOfficeRemind = new BizOfficeRemind();
            bizOfficeRemind.setContent(bizOfficeRemindInfo.getRemind_content());
            bizOfficeRemind.setRemindId(bizOfficeTaskInfo.getId());
            BizOfficeRemind remindEvent = officeRemindHelper.findRemindEvent(bizOfficeRemind);
            if (remindEvent != null) {
                if (bizOfficeTaskInfo.isRemind()) {
                    bizOfficeTaskInfo.setRemind(true);
                } else {
                    bizOfficeTaskInfo.setRemind(false);
                }
            }
        }
    }


    /**
     * Null or empty lists are ignored. Otherwise the tasks are appended to the held list, which
     * may be the caller's, and every row is redrawn.
     */
    public void addSource(List<BizOfficeTaskInfo> data) {
        if (data != null && data.size() > 0) {
            mOfficeTasks.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Removes by index and redraws all rows, so the rows after it move up by one at once.
     */
    public void removeSource(int position) {
        mOfficeTasks.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Redraws only this row. The task at that position must already hold its new values, for
     * example after editing it through getDataSource.
     */
    public void updateSource(int position) {
        notifyItemChanged(position);
    }

    public interface OnItemImageClickListener {
        void onClick(View view, List<BizImage> data, int position);
    }

    public void setOnImageClickListener(OnItemImageClickListener listener) {
        this.onImageClickListener = listener;
    }
}
