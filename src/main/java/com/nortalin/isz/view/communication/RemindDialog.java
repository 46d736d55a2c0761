/*
 * Builds a dialog that shows one reminder: the sender's avatar and name, the reminder text and
 * time, an optional contact card with chat, SMS and phone buttons, and an optional row of images.
 * The constructor inflates the layout once and sets it as the builder's custom view. build(detail,
 * isAlarmRemind) then fills those views from the RemindDetail and from people looked up in the
 * enterprise directory helper, and returns the finished MaterialDialog. User actions are only
 * forwarded to the RemindAction given through setAction. Each listener reads the action field at
 * click time, so setAction may be called before or after build.
 */
package com.nortalin.isz.view.communication;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nortalin.isz.R;
import com.nortalin.isz.adapter.SelectPhotoAdapter;
import com.nortalin.isz.entity.BizImage;
import com.nortalin.isz.tools.glide.GlideUtils;
import com.nortalin.isz.tools.widget.DrawableHorizontalButton;
import com.nortalin.isz.view.custom.view.clip.RoundedImageView;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pj.mobile.app.weim.entity.RemindDetail;
import pj.mobile.app.weim.greendao.entity.BizEnterpriseDirectory;
import pj.mobile.app.weim.greendao.helper.EnterpriseDirectoryDaoHelper;
import pj.mobile.app.weim.greendao.helper.OfficeRemindHelper;
import pj.mobile.app.weim.tools.Utils;

public class RemindDialog extends MaterialDialog.Builder {

    private TextView txtTime;
    private LinearLayout layoutContects;
    private RoundedImageView ivAvatar;
    private TextView txtLabel;
    private RoundedImageView ivContactsAvatar;
    private TextView tvContactsName;
    private TextView tvContactsOrg;
    private TextView tvContactsDesc;
    private DrawableHorizontalButton btnChat;
    private DrawableHorizontalButton btnSms;
    private DrawableHorizontalButton btnPhone;
    private LinearLayout layoutImages;
    private CheckBox remindSwitch;
    private Button btnClose;
    private Context context;
    private EnterpriseDirectoryDaoHelper personHelper;
    /**
     * Receiver for user actions; while it is null, clicks and switch changes do nothing.
     */
    private RemindAction action;
    private SelectPhotoAdapter photoAdapter;
    private RecyclerView recyclerView;

    public RemindDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        personHelper = EnterpriseDirectoryDaoHelper.getInstance();
        init();
    }

    private void init() {
        // The view is inflated with no parent; customView(view, false) at the end of init attaches
        // it without wrapping it in a scroll view.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_office_remind, null);
        txtTime = view.findViewById(R.id.remind_time);
        layoutContects = view.findViewById(R.id.remind_area_contacts);
        ivAvatar = view.findViewById(R.id.remind_from_avatar);
        txtLabel = view.findViewById(R.id.remind_label);
        ivContactsAvatar = view.findViewById(R.id.contacts_avatar);
        tvContactsName = view.findViewById(R.id.contacts_name);
        tvContactsOrg = view.findViewById(R.id.contacts_org);
        tvContactsDesc = view.findViewById(R.id.remind_desc);
        btnChat = view.findViewById(R.id.btn_chat);
        btnSms = view.findViewById(R.id.btn_sms);
        btnPhone = view.findViewById(R.id.btn_phone);
        layoutImages = view.findViewById(R.id.remind_area_images);
        recyclerView = view.findViewById(R.id.image_layout);
        remindSwitch = view.findViewById(R.id.switch_auto_remind);
        btnClose = view.findViewById(R.id.btn_close);
        customView(view, false);
    }

    /**
     * Fills every section from detail and returns super.build(). isAlarmRemind picks where the
     * time goes: for an alarm it goes in the header, otherwise in front of the description, next
     * to the auto-remind switch.
     */
    public MaterialDialog build(RemindDetail detail, boolean isAlarmRemind) {
        BizEnterpriseDirectory person = personHelper.findById(detail.getFrom());
        int defaultAvaterId;
        // An empty sex value or the literal "男" picks the man avatar and anything else the woman
        // avatar; the contact section below repeats this rule.
        if (TextUtils.isEmpty(person.getSex()) || person.getSex().equals("男")) {
            defaultAvaterId = R.mipmap.contacts_head_man;
        } else {
            defaultAvaterId = R.mipmap.contacts_head_woman;
        }
        // The avatar address is a fixed server prefix plus the person's avatar id, and the chosen
        // default image id is passed along with it.
        GlideUtils.getInstance().LoadContextCircleAvaterBitmap(context, "http://203.0.113.10:7005/" + person.getAvatarid(), ivAvatar, defaultAvaterId);
        txtLabel.setText(person.getUsername() + "提醒你：");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // A remind_time that is empty or "0" means no time, so only the content is shown.
        // Otherwise it is parsed as epoch milliseconds, formatted as yyyy-MM-dd HH:mm, passed
        // through Utils.formatDateTime and, for non-alarm reminders only, put in front of the
        // content.
        if (TextUtils.isEmpty(detail.getRemind_time()) || detail.getRemind_time().equals("0")) {
            tvContactsDesc.setText(detail.getRemind_content());
        } else {
            if (isAlarmRemind) {
                tvContactsDesc.setText(detail.getRemind_content());
            } else {
                tvContactsDesc.setText("于" + pj.mobile.app.weim.tools.Utils.formatDateTime(simpleDateFormat.format(new Date(Long.parseLong(detail.getRemind_time()))))
                        + detail.getRemind_content());
            }
        }
        // The switch starts checked only if a local remind event already exists for
        // detail.getId(). The listener is attached after setChecked, so setting the initial state
        // does not fire switchRemind.
        if (!isAlarmRemind) {
            txtTime.setText("你收到了一条新提醒");
            remindSwitch.setVisibility(View.VISIBLE);
            remindSwitch.setChecked(OfficeRemindHelper.getInstance().findRemindEvent(detail.getId()) != null);
            remindSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (action != null)
                    action.switchRemind(isChecked, detail);
            });
        } else {
            // For alarms the header shows the formatted time, or is hidden when remind_time is
            // empty or "0"; the switch is always hidden.
            if (TextUtils.isEmpty(detail.getRemind_time()) || detail.getRemind_time().equals("0")) {
                txtTime.setVisibility(View.GONE);
            } else {
                txtTime.setVisibility(View.VISIBLE);
                String time = pj.mobile.app.weim.tools.Utils.formatDateTime(simpleDateFormat.format(new Date(Long.parseLong(detail.getRemind_time()))));
                txtTime.setText(time);
            }
            remindSwitch.setVisibility(View.GONE);
        }
        // The contact card appears only when remind_contact is non-empty, and that id is looked up
        // as a second directory person.
        if (TextUtils.isEmpty(detail.getRemind_contact())) {
            layoutContects.setVisibility(View.GONE);
        } else {
            layoutContects.setVisibility(View.VISIBLE);
            // Kept final so the four click lambdas below can capture the same person; SMS and
            // phone both receive its mobile number.
            final BizEnterpriseDirectory person2 = personHelper.findById(detail.getRemind_contact());
            if (TextUtils.isEmpty(person2.getSex()) || person2.getSex().equals("男")) {
                defaultAvaterId = R.mipmap.contacts_head_man;
            } else {
                defaultAvaterId = R.mipmap.contacts_head_woman;
            }
            GlideUtils.getInstance().LoadContextCircleAvaterBitmap(context, "http://203.0.113.10:7005/" + person2.getAvatarid(), ivContactsAvatar, defaultAvaterId);
            tvContactsName.setText(person2.getUsername());
            tvContactsOrg.setText(person2.getDefaultDeptName());
            layoutContects.setOnClickListener(v -> {
                if (action != null)
                    action.contactDetail(person2);
            });
            btnChat.setOnClickListener(v -> {
                if (action != null)
                    action.chat(person2);
            });
            btnSms.setOnClickListener(v -> {
                if (action != null)
                    action.sms(person2.getMobile());
            });
            btnPhone.setOnClickListener(v -> {
                if (action != null)
                    action.phone(person2.getMobile());
            });
        }
        // remind_images is a ';'-separated list of paths: "a.jpg;b.jpg" gives two BizImage entries
        // shown in a horizontal RecyclerView. Each build creates a new adapter and layout manager.
        if (TextUtils.isEmpty(detail.getRemind_images())) {
            layoutImages.setVisibility(View.GONE);
        } else {
            layoutImages.setVisibility(View.VISIBLE);
            final List<String> images = Arrays.asList(detail.getRemind_images().split(";"));
            List<BizImage> result = new ArrayList<>();
            for (String image : images) {
                BizImage biz = new BizImage();
                biz.setImagePath(image);
                result.add(biz);
            }
            photoAdapter = new SelectPhotoAdapter(context, false, result, "128");
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(photoAdapter);
        }
        // Closing is left to the action, which receives the same isAlarmRemind flag passed to
        // build; the dialog itself does not dismiss here.
        btnClose.setOnClickListener(v -> {
            if (action != null)
                action.close(isAlarmRemind);
        });
        return super.build();
    }

    public void setAction(RemindAction action) {
        this.action = action;
    }

    /**
     * Callbacks for the dialog's controls; the dialog only forwards them and takes no action of
     * its own.
     */
    public interface RemindAction {

        void switchRemind(boolean isChecked, RemindDetail detail);

        void contactDetail(BizEnterpriseDirectory person);

        void chat(BizEnterpriseDirectory person);

        void sms(String phoneNumber);

        void phone(String phoneNumber);

        void close(boolean isAlarmRemind);

    }
}
