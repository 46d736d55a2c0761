/*
 * Lets the user create or edit an office reminder with text, a date and time, one contact, up to
 * four images and a set of recipients. onCreate builds the views, wires the click handlers, then
 * either loads an existing reminder from intent JSON ("upd") or starts a blank one ("ins").
 * Pickers and child activities report back through callbacks and onActivityResult, which update
 * the shared fields selectedImage, mImageIds, selectedPersons, selectedContacts and content. On
 * submit, local images are uploaded first. submitRemindTask then fills content and sends it
 * through OfficeMgr.operationRemind. When an update with no recipients succeeds, the reminder is
 * also stored locally and its alarm is rescheduled.
 */
package com.nortalin.isz.view.office;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nortalin.isz.R;
import com.nortalin.isz.adapter.SelectContactsAdapter;
import com.nortalin.isz.adapter.SelectPhotoAdapter;
import com.nortalin.isz.entity.BizImage;
import com.nortalin.isz.entity.SelectContact;
import com.nortalin.isz.tools.ThumbSizeConfig;
import com.nortalin.isz.tools.glide.GlideUtils;
import com.nortalin.isz.view.ActivityBase;
import com.nortalin.isz.view.common.Activity_Photo;
import com.nortalin.isz.view.communication.Activity_Create_DiscussionGroups;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;

import pj.mobile.app.weim.WeweAppData;
import pj.mobile.app.weim.entity.BizOfficeRemindInfo;
import pj.mobile.app.weim.greendao.entity.BizEnterpriseDirectory;
import pj.mobile.app.weim.greendao.entity.BizOfficeRemind;
import pj.mobile.app.weim.greendao.helper.EnterpriseDirectoryDaoHelper;
import pj.mobile.app.weim.greendao.helper.OfficeRemindHelper;
import pj.mobile.app.weim.office.OfficeDataUtils;
import pj.mobile.app.weim.office.OfficeMgr;
import pj.mobile.app.weim.tools.AlarmUtils;
import pj.mobile.app.weim.tools.UploadPhotoUtils;
import pj.mobile.app.weim.tools.UserAccountSPUtils;
import pj.mobile.app.weim.tools.Utils;
import pj.mobile.base.common.DialogUtils;

/**
 * Acts as its own listener for clicks, adapter delete events and the time picker; the date picker
 * reports through a lambda in showDatePickerDialog, so onDateSet here has no body.
 */
public class Activity_Office_Remind_Edit extends ActivityBase implements View.OnClickListener, SelectPhotoAdapter.OnDeleteImageListener, SelectContactsAdapter.OnDeleteContactListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    //region 变量
    private ImageButton mBtnBack;//返回按钮
    private ImageButton mBtnSubmit;//提交按钮
    /**
     * Row containers registered in initViewAction; onClick dispatches on their view ids.
     */
    private LinearLayout mLlRemindTime;
    private LinearLayout mLlRemindLocation;
    private LinearLayout mLlAddContacts;
    private LinearLayout mlLAddImages;
    private TextView mTvAddImage;
    private TextView mTvAddApp;//添加APP应用框
    private RecyclerView mImageRecyclerView;//添加的图片列表
    private RecyclerView mSendContactsRecyclerView;//发送对象列表

    private EditText mEtRemindContent;
    private TextView mTvRemindTime;
    private TextView mTvRemindLocation;
    private ImageView mIvAvater;
    private TextView mTvContactName;
    private TextView mTvContact;
    /**
     * Taken from the app-wide data holder and initialised with this activity in onCreate before
     * submitRemindTask uses it to send the reminder.
     */
    private OfficeMgr mOfficeMgr;

    //省略图适配器
    private SelectPhotoAdapter photoAdapter;
    private SelectContactsAdapter selectContactsAdapter;
    private MaterialDialog materialDialog;


    /**
     * Image limit per reminder; onClick compares selectedImage with it before opening the gallery
     * and passes the remaining slots to the picker.
     */
    private static final int imageTotal = 4;
    /**
     * 已被选择中的图片数量
     */
    private int selectedImage;
    /**
     * Pattern used by getTime to parse dateStr + timeStr; with lenient numeric parsing the
     * unpadded month and day built by the date picker still match MM and dd.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private OfficeRemindHelper officeRemindHelper = OfficeRemindHelper.getInstance();
    //提醒id 从上层视图传过来 修改提醒时使用
    private String remindId = "";
    /**
     * initData calls equals on this value, so the launching intent must supply
     * KEY_REMIND_OPERATION_TYPE.
     */
    private String type;//用于判断是插入还是更新 此处使用操作码，在操作成功后回调判断
    /**
     * Rebuilt on every submit as semicolon-joined uids; left empty when no recipients are chosen,
     * in which case the current user's id is sent instead.
     */
    private StringBuffer toPersonIds = new StringBuffer();//发送对象
    private String platform;//平台
    /**
     * In update mode this is replaced by the parsed JSON, so fields the screen does not touch are
     * sent back as they were loaded.
     */
    private BizOfficeRemindInfo content;//提交后台的对象
    /**
     * Thumbnail size string chosen from the screen density in initViews and handed to the photo
     * adapter.
     */
    private String ThumbSize;
    /**
     * Server-side image ids: preloaded from remind_images in update mode, appended on each upload
     * success, joined and cleared in submitRemindTask; its size is compared with selectedImage to
     * know when all uploads have finished.
     */
    private List<String> mImageIds = new ArrayList<>();
    public static final String BundleKey_Gallery_Result = "BundleKey_Gallery_Result";//跳转相册时携带的参数之一，其Key
    public static final String KEY_REMIND_OPERATION_TYPE = "key_remind_operation_type";//操作类型，ins为插入，upd为修改
    public static final String KEY_REMIND_ID = "key_remind_id";//提醒id
    public static final String KEY_REMIND_PLATFORM = "key_remind_platform";//平台
    public static final String KEY_REMIND_CONTENT = "key_remind_content";//提醒内容
    /**
     * onActivityResult switches on the result code first; result 1 is then split by these two
     * request codes into the single-contact picker (3) and the recipient picker (2).
     * RESULT_CODE_IMAGE_GALLERY has the same value as Activity.RESULT_CANCELED, so a cancelled
     * child that returns no data falls into the gallery case and is dropped by its null check.
     */
    public static final int REQUEST_CODE_SELECT_CONTACT = 3;
    public static final int REQUEST_CODE_SELECT_TO_CONTACT = 2;
    public static final int RESULT_CODE_IMAGE_GALLERY = 0;
    public static final int RESULT_CODE_SELECT_CONTACTS = 1;
    /**
     * dateStr ends with a space so it can be joined directly to timeStr ("HH:mm"); both stay empty
     * until the pickers are used, and then getTime cannot parse them.
     */
    private String dateStr = "";//记录定时时间字符串
    private String timeStr = "";//记录定时时间字符串
    private EnterpriseDirectoryDaoHelper personHelper = EnterpriseDirectoryDaoHelper.getInstance();
    private Gson gson = new Gson();
    /**
     * Full directory entries of the chosen recipients; their uids build toPersonIds on submit.
     */
    private List<BizEnterpriseDirectory> selectedPersons = new ArrayList<>();//已选联系人
    /**
     * Display items for the recipient adapter; also sent as JSON to the recipient picker so it can
     * show the current selection.
     */
    private List<SelectContact> selectedContacts = new ArrayList<>();//已选联系人
    /**
     * Copied to remind_x and remind_y on submit only when both are non-empty.
     */
    private String latitude;
    private String longitude;
    /**
     * Set to true each time the gallery or the recipient picker is launched.
     */
    private boolean IsAddImage = false;//是否添加图片标志位
    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_office_remind_edit);
        // The manager must be initialised here before any submit calls operationRemind on it.
        mOfficeMgr = WeweAppData.getWeweAppData().getOfficeClient();
        mOfficeMgr.init(this);
        // initViews must run before initData, because initData fills the adapters that initViews
        // creates.
        initViews();
        initViewAction();
        initData();
        // Indeterminate progress dialog shown for the whole save; touching outside does not close
        // it, and every error, validation and success path dismisses it.
        materialDialog = new MaterialDialog.Builder(Activity_Office_Remind_Edit.this)
                .title("正在保存")
                .progress(true, 1)
                .build();
        materialDialog.setCanceledOnTouchOutside(false);
    }

    private void initData() {
        //此处为添加联系人时的占位view
        SelectContact selectContact = new SelectContact();
        // Placeholder item with view type 1, added to the recipient adapter before any real
        // contacts.
        selectContact.setViewType(1);
        selectContactsAdapter.addData(selectContact);
        //实例化全局对象
        content = new BizOfficeRemindInfo();
        type = getIntent().getStringExtra(KEY_REMIND_OPERATION_TYPE);
        // Update mode keeps the passed id and platform, so submit reuses the id instead of
        // generating a UUID.
        if (type.equals("upd")) {
            remindId = getIntent().getStringExtra(KEY_REMIND_ID);
            platform = getIntent().getStringExtra(KEY_REMIND_PLATFORM);
            String remindContent = getIntent().getStringExtra(KEY_REMIND_CONTENT);
            content = gson.fromJson(remindContent, BizOfficeRemindInfo.class);
            String remind_images = content.getRemind_images();
            if (StringUtils.isNotEmpty(remind_images)) {
                // Stored images arrive as semicolon-separated ids. Each id becomes a BizImage
                // whose path is that id, so it does not start with "/storage/" and is not uploaded
                // again. Each id is also added to mImageIds and counted in selectedImage. For
                // example, "a;b" gives two images, selectedImage 2 and mImageIds [a, b].
                String[] remindImage = remind_images.split(";");
                List<BizImage> imageList = new ArrayList<>();
                for (String imageId : remindImage) {
                    BizImage bizImage = new BizImage();
                    bizImage.setImagePath(imageId);
                    imageList.add(bizImage);
                    mImageIds.add(imageId);
                    selectedImage += 1;
                }
                photoAdapter.addData(imageList);
            }
            mEtRemindContent.setText(content.getRemind_content());
            mEtRemindContent.setFocusable(false);
            // remind_time holds epoch milliseconds as a string; empty or "0" means no time was
            // set, and the label is then left as laid out.
            if (StringUtils.isNotEmpty(content.getRemind_time()) && !content.getRemind_time().equals("0")) {
                String s = Utils.formatTime(Long.valueOf(content.getRemind_time()));
                mTvRemindTime.setText("于" + (TextUtils.isEmpty(content.getRemind_time()) ? "" : ((s))) + "提醒");
            }
            // Shows remind_x and remind_y separated by a space; an empty remind_x blanks the whole
            // label, and an empty remind_y leaves only the x value and the space.
            mTvRemindLocation.setText(TextUtils.isEmpty(content.getRemind_x()) ? "" : ((content.getRemind_x()) + " " + (TextUtils.isEmpty(content.getRemind_y()) ? "" : (content.getRemind_y()))));
            // The stored contact uid is looked up in the local directory, and the contact is shown
            // only when an entry is found.
            BizEnterpriseDirectory contact = personHelper.findById(content.getRemind_contact());
            if (contact != null)
                setContactView(contact);
            // Recipients are hidden in update mode, so selectedContacts stays empty and submit
            // sends the current user's id and takes the local-alarm branch on success.
            mSendContactsRecyclerView.setVisibility(View.GONE);
            mTvContact.setVisibility(View.GONE);

        } else if (type.equals("ins")) {
            // Insert mode leaves remindId empty, so submitRemindTask generates a random UUID for
            // the new reminder.
            mEtRemindContent.requestFocus();
            platform = "android";
        }
    }

    /**
     * Routes every tappable row and button to onClick, which dispatches on the view id.
     */
    private void initViewAction() {
        mBtnBack.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);
        mLlRemindTime.setOnClickListener(this);
        mLlRemindLocation.setOnClickListener(this);
        mLlAddContacts.setOnClickListener(this);
        mlLAddImages.setOnClickListener(this);
        mTvAddImage.setOnClickListener(this);
        mTvAddApp.setOnClickListener(this);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        mBtnBack = findViewById(R.id.ib_back);
        mBtnSubmit = findViewById(R.id.ib_submit);
        mLlRemindTime = findViewById(R.id.ll_remind_time);
        mLlRemindLocation = findViewById(R.id.ll_remind_location);
        mLlAddContacts = findViewById(R.id.ll_add_contacts);
        mlLAddImages = findViewById(R.id.ll_add_image);
        mTvAddImage = findViewById(R.id.tv_add_image);
        mTvAddApp = findViewById(R.id.tv_add_app);
        mImageRecyclerView = findViewById(R.id.rv_image);
        mSendContactsRecyclerView = findViewById(R.id.rv_send_contacts);

        mEtRemindContent = findViewById(R.id.et_remind_content);
        mTvRemindTime = findViewById(R.id.tv_remind_time);
        mTvRemindLocation = findViewById(R.id.tv_remind_location);
        mIvAvater = findViewById(R.id.iv_avater);
        mTvContactName = findViewById(R.id.tv_contact_name);
        mTvContact = findViewById(R.id.tv_to_contact);
        // The display density picks the thumbnail size string given to SelectPhotoAdapter.
        DisplayMetrics densityDpi = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(densityDpi);
        ThumbSize = new ThumbSizeConfig().getThumbSize(densityDpi.densityDpi);
        photoAdapter = new SelectPhotoAdapter(this, true, null, ThumbSize);
        photoAdapter.setOnDeleteImageListener(this);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        //设置布局管理器
        mImageRecyclerView.setLayoutManager(linearLayoutManager1);
        mImageRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mImageRecyclerView.setAdapter(photoAdapter);


        selectContactsAdapter = new SelectContactsAdapter(this, null);
        selectContactsAdapter.setOnDeleteContactListener(this);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        //设置布局管理器
        mSendContactsRecyclerView.setLayoutManager(linearLayoutManager2);
        mSendContactsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mSendContactsRecyclerView.setAdapter(selectContactsAdapter);
        // The contacts adapter's add callback opens the recipient picker with the current
        // selection as JSON; the answer comes back under REQUEST_CODE_SELECT_TO_CONTACT with
        // result code 1.
        selectContactsAdapter.setOnItemClickListener(new SelectContactsAdapter.OnItemClickListener() {
            @Override
            public void onAddImage(int size) {
                Intent addContactIntent = new Intent();
                mImageRecyclerView.setVisibility(View.VISIBLE);
                addContactIntent.setClass(Activity_Office_Remind_Edit.this, Activity_Create_DiscussionGroups.class);
                addContactIntent.putExtra("ActionKey", "Key_Office_Remind_To_Contact");
                addContactIntent.putExtra("SelectedContact", new Gson().toJson(selectedContacts));
                startActivityForResult(addContactIntent, REQUEST_CODE_SELECT_TO_CONTACT);
                IsAddImage = true;
            }

            @Override
            public void onPreviewImage(View view, boolean isPreview, String url) {

            }

        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //返回按钮
            case R.id.ib_back:
                finish();
                break;
            // Saving first makes sure every image has a server id. Images whose path starts with
            // "/storage/" are uploaded one by one; each success records the returned id and
            // replaces the path, and once mImageIds has reached selectedImage the reminder is
            // submitted. An image that is already an id triggers the submit directly only when it
            // is the last in the list. For example, in update mode [id1, /storage/x.jpg] submits
            // after the upload, when mImageIds becomes [id1, new] and its size 2 equals
            // selectedImage.
            case R.id.ib_submit:
                //保存进度框
                materialDialog.show();
                List<BizImage> dataSource = photoAdapter.getDataSource();
                if (dataSource.size() > 0) {
                    for (int i = 0; i < dataSource.size(); i++) {
                        BizImage bizImage = dataSource.get(i);
                        if (bizImage.getImagePath().startsWith("/storage/")) {
                            UploadPhotoUtils.getInstance(this).uploadPhoto(bizImage.getImagePath(), new UploadPhotoUtils.OnUpdateListener() {
                                @Override
                                public void onBegin() {

                                }

                                @Override
                                public void onError(Object e) {
                                    // A failed upload closes the progress dialog and shows a
                                    // failure toast; that callback does not submit.
                                    materialDialog.dismiss();
                                    DialogUtils.showToast(Activity_Office_Remind_Edit.this, "保存失败！");
                                }

                                @Override
                                public void onSuccess(Object dataSource) {
                                    //上传成功后记录图片id
                                    mImageIds.add((String) dataSource);
                                    bizImage.setImagePath((String) dataSource);
                                    if (mImageIds.size() == selectedImage) {
                                        //提交提醒
                                        submitRemindTask();
                                    }
                                }
                            });

                        } else {
                            if (i + 1 == dataSource.size()) {
                                //提交提醒
                                submitRemindTask();
                            }
                        }
                    }
                } else {
                    //提交提醒
                    submitRemindTask();
                }

                break;
            //添加联系人
            case R.id.ll_add_contacts:
                // Single-contact picker; its answer arrives in onActivityResult with
                // REQUEST_CODE_SELECT_CONTACT.
                Intent addContactIntent = new Intent();
                addContactIntent.setClass(this, Activity_SelectContacts.class);
                startActivityForResult(addContactIntent, REQUEST_CODE_SELECT_CONTACT);
                break;
            case R.id.ll_add_image:
                // At four images a toast asks the user to delete one first. Otherwise the storage
                // read permission is checked and the card must be mounted, then the gallery opens
                // with the remaining slots; for example, selectedImage 1 passes key_image_total 3.
                if (selectedImage == imageTotal) {
                    DialogUtils.showToast(this, "最多可添加4张图片，请删除后继续添加");
                } else {
                    this.checkPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                            new OnCheckPermissionsListener() {
                                @Override
                                public void onGranted(String[] permissions) {
                                    if (Environment.getExternalStorageState().equals(
                                            Environment.MEDIA_MOUNTED)) {
                                        mImageRecyclerView.setVisibility(View.VISIBLE);
                                        Intent addImageIntent = new Intent();
                                        addImageIntent.setClass(Activity_Office_Remind_Edit.this,
                                                Activity_Photo.class);
                                        addImageIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        addImageIntent.putExtra(
                                                "key_image_total", imageTotal - selectedImage);
                                        startActivityForResult(addImageIntent, RESULT_CODE_IMAGE_GALLERY);
                                        IsAddImage = true;
                                    } else {
                                        DialogUtils.showToast(Activity_Office_Remind_Edit.this, "请确认已经插入SD卡");
                                    }
                                }

                                @Override
                                public void onDenied(boolean hasPermanentDenied, String[] permissions) {
                                    DialogUtils.showToast(Activity_Office_Remind_Edit.this, "请开启权限");
                                }
                            });
                }

                break;
            case R.id.ll_remind_time:
                // Date and time are picked in sequence: the date picker starts at today, and its
                // callback opens the time picker with the same Calendar.
                Calendar now = Calendar.getInstance();
                showDatePickerDialog(now);
                break;
            default:
                break;
        }
    }

    private void showDatePickerDialog(Calendar now) {

        // monthOfYear is zero-based, hence the +1, and no zero padding is added: month index 2 and
        // day 5 give "...-3-5 ". The label shows only the date until a time is chosen.
        DatePickerDialog dpd = DatePickerDialog.newInstance((view, year, monthOfYear, dayOfMonth) -> {
            dateStr = "";
            dateStr = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth + " ";
            mTvRemindTime.setText("于" + dateStr + "提醒");
            showTimePicker(now);

        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        dpd.show(getFragmentManager(), "Datepickerdialog");
    }

    private void showTimePicker(Calendar now) {
        // Opens in 24-hour mode and reports to this activity's onTimeSet; cancelling does nothing,
        // so any earlier timeStr is kept.
        TimePickerDialog tpd = TimePickerDialog.newInstance(
                Activity_Office_Remind_Edit.this,
                now.get(Calendar.HOUR_OF_DAY),
                now.get(Calendar.MINUTE),
                true
        );
        tpd.setOnCancelListener(dialogInterface -> {

        });
        tpd.show(getFragmentManager(), "Timepickerdialog");
    }

    /**
     * 提交提醒
     */
    private void submitRemindTask() {
        // Empty reminder text stops the save before anything is sent and closes the progress
        // dialog.
        if (StringUtils.isEmpty(mEtRemindContent.getText().toString())) {
            materialDialog.dismiss();
            DialogUtils.showToast(this, "请填写提醒内容");
            return;
        }
        content.setRemind_content(mEtRemindContent.getText().toString());
        if (StringUtils.isNotEmpty(latitude) && StringUtils.isNotEmpty(longitude)) {
            content.setRemind_x(latitude);
            content.setRemind_y(longitude);
        }
        // getTime returns null when the text does not parse, for example when no time was picked
        // and the string is empty, so remind_time keeps its loaded value.
        String remindTime = getTime(dateStr + timeStr);
        if (StringUtils.isNotEmpty(remindTime))
            content.setRemind_time(remindTime);
        // Ids are joined with ";" and the trailing separator is removed: [a, b] gives "a;b". The
        // list is cleared afterwards. When there are no ids and the adapter is empty but content
        // still lists images, remind_images is cleared, which covers deleting every image in
        // update mode.
        if (mImageIds != null && mImageIds.size() > 0) {

            StringBuffer imgIds = new StringBuffer();
            for (String id : mImageIds) {
                imgIds.append(id).append(";");
            }
            imgIds.deleteCharAt(imgIds.lastIndexOf(";"));
            content.setRemind_images(imgIds.toString());
            mImageIds.clear();
        } else if (photoAdapter.getDataSource().isEmpty() && StringUtils.isNotEmpty(content.getRemind_images())) {
            content.setRemind_images("");
        }
        // Reset first so repeated submits do not append. The size check uses selectedContacts,
        // while the uids come from selectedPersons; onActivityResult sets both lists from the same
        // result. For example, uids u1 and u2 give "u1;u2".
        toPersonIds.setLength(0);
        if (selectedContacts.size() > 0) {
            for (BizEnterpriseDirectory contact : selectedPersons) {
                toPersonIds.append(contact.getUid()).append(";");
            }
            toPersonIds.deleteCharAt(toPersonIds.lastIndexOf(";"));
        }
        // Sends the operation code, the reminder id (a fresh UUID when remindId is empty), the
        // platform, the recipients (the current user's id when none are chosen) and the filled
        // content.
        mOfficeMgr.operationRemind(
                type,
                TextUtils.isEmpty(remindId) ? UUID.randomUUID().toString() : remindId,
                platform,
                StringUtils.isEmpty(toPersonIds.toString()) ? UserAccountSPUtils.getInstance(this).getLastLoginUserAccount().getUserId() : toPersonIds.toString(),
                content,
                new OfficeDataUtils.OnUpdateListener() {

                    @Override
                    public void onBegin() {

                    }

                    @Override
                    public void onError(Object dataSource) {
                        materialDialog.dismiss();
                        DialogUtils.showToast(Activity_Office_Remind_Edit.this, "保存失败！");
                    }

                    @Override
                    public void onSuccess(Object dataSource) {
                        // Only an update with no recipients touches the local store. The record is
                        // rebuilt from content, with time 0 when empty, and the current user as
                        // owner. Any alarm for the previous local row is cancelled using its row
                        // id, the record is inserted, and it is then read back to get its new row
                        // id for the new alarm. Insert mode skips this block.
                        if (type.equals("upd")) {
                            if (StringUtils.isEmpty(toPersonIds.toString())) {
                                BizOfficeRemind officeRemind = new BizOfficeRemind();
                                officeRemind.setRemindId(remindId);
                                officeRemind.setContent(content.getRemind_content());
                                // remind_time is parsed as epoch milliseconds, so it must be a
                                // numeric string when present.
                                if (!TextUtils.isEmpty(content.getRemind_time())) {
                                    officeRemind.setRemindTime(Long.valueOf(content.getRemind_time()));
                                } else {
                                    officeRemind.setRemindTime(0l);
                                }
                                officeRemind.setUid(UserAccountSPUtils.getInstance(Activity_Office_Remind_Edit.this).getLastLoginUserAccount().getUserId());
                                BizOfficeRemind oldOfficeRemind = officeRemindHelper.findRemindEvent(officeRemind);
                                if (oldOfficeRemind != null) {
                                    AlarmUtils.getInstance(Activity_Office_Remind_Edit.this).cancelAlarmReceiver(oldOfficeRemind.getId().intValue());
                                }
                                officeRemindHelper.insertOfficeRemind(officeRemind);
                                // newRemind is dereferenced without a check, so findRemindEvent
                                // must find the row just inserted.
                                BizOfficeRemind newRemind = officeRemindHelper.findRemindEvent(officeRemind);
                                AlarmUtils.getInstance(Activity_Office_Remind_Edit.this).setAlarmReceiver(newRemind.getId().intValue(), newRemind.getRemindTime(), newRemind.getRemindId(), newRemind.getContent());
                            }
                        }
                        materialDialog.dismiss();
                        DialogUtils.showToast(Activity_Office_Remind_Edit.this, "保存成功！");
                        // Result code 1 tells the calling screen that the save succeeded.
                        setResult(1);
                        finish();
                    }
                }
        );
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Dispatch is on the result code; the request code only matters for the contact result.
        switch (resultCode) {
            //选取图片返回主界面成功时
            case RESULT_CODE_IMAGE_GALLERY:
                // The gallery returns a JSON list of BizImage. Its size is added to selectedImage,
                // for example 1 existing plus 2 picked gives 3. The add label hides once the count
                // is above zero.
                if (data != null) {
                    // 拿到返回的list
                    List<BizImage> images = gson.fromJson(data.getStringExtra(BundleKey_Gallery_Result), new TypeToken<List<BizImage>>() {
                    }.getType());
                    // 每次选择完后 累加
                    selectedImage += images.size();
                    if (selectedImage > 0) {
                        mTvAddImage.setVisibility(View.GONE);
                    } else {
                        mTvAddImage.setVisibility(View.VISIBLE);
                    }
                    if (images.size() > 0) {
                        // 根据adapter 将数据添加
                        photoAdapter.addData(images);
                    }
                }
                break;
            //成功返回时
            case RESULT_CODE_SELECT_CONTACTS:
                if (requestCode == REQUEST_CODE_SELECT_CONTACT) {
                    if (data != null) {
                        String contact = data.getStringExtra("key_selected_contact");
                        // The single contact arrives as one JSON directory entry; its uid becomes
                        // remind_contact and its avatar and name are shown.
                        BizEnterpriseDirectory person = gson.fromJson(contact, BizEnterpriseDirectory.class);
                        content.setRemind_contact(person.getUid());
                        setContactView(person);
                    }
                } else if (requestCode == REQUEST_CODE_SELECT_TO_CONTACT) {
                    if (data != null) {
                        String contact = data.getStringExtra("key_selected_contact");
                        // The recipient list replaces selectedPersons. selectedContacts is rebuilt
                        // with only sex and avatar for display, then pushed into the adapter.
                        List<BizEnterpriseDirectory> persons = gson.fromJson(contact, new TypeToken<List<BizEnterpriseDirectory>>() {
                        }.getType());
                        selectedPersons = persons;
                        // 根据adapter 将数据添加
                        selectedContacts.clear();
                        for (BizEnterpriseDirectory person : persons) {
                            SelectContact selectContact = new SelectContact();
                            selectContact.setSex(person.getSex());
                            selectContact.setAvaterId(person.getAvatarid());
                            selectedContacts.add(selectContact);
                        }
                        selectContactsAdapter.updateSource(selectedContacts);
                    }
                }

                break;
            default:
                break;
        }
    }

    private void setContactView(BizEnterpriseDirectory person) {
        // The avatar is loaded through the Glide helper from the fixed server prefix plus the
        // avatar id. An empty sex or "男" uses contacts_head_man as the placeholder; any other
        // value uses contacts_head_woman.
        mIvAvater.setVisibility(View.VISIBLE);
        //获取联系人头像
        if (!person.getSex().equals("") && !person.getSex().equals("男")) {
            GlideUtils.getInstance().LoadContextCircleAvaterBitmap(Activity_Office_Remind_Edit.this,
                    "http://203.0.113.10:7005/" + person.getAvatarid(),
                    mIvAvater,
                    R.mipmap.contacts_head_woman
            );
        } else {
            GlideUtils.getInstance().LoadContextCircleAvaterBitmap(Activity_Office_Remind_Edit.this,
                    "http://203.0.113.10:7005/" + person.getAvatarid(),
                    mIvAvater,
                    R.mipmap.contacts_head_man
            );
        }
        mTvContactName.setText(person.getUsername());
    }

    /**
     * 删除已选图片
     */
    @Override
    public void onDeleteImage(BizImage delImg) {
        // The count is floored at zero. Removing the path from mImageIds only matches server ids,
        // because local paths are never stored there. The add label returns when no images remain.
        if (selectedImage > 0) {
            selectedImage--;
        }
        mImageIds.remove(delImg.getImagePath());
        if (selectedImage == 0) {
            mTvAddImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 删除已选联系人
     */
    @Override
    public void onDeleteContact(SelectContact delContact) {

    }

    /**
     * Required by the interface; dates are handled by the lambda passed in showDatePickerDialog.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
        timeStr = "";
        // Hour and minute are zero-padded and seconds are ignored, so 9 and 5 give "09:05". That
        // matches the HH:mm part of simpleDateFormat.
        timeStr = (hourOfDay < 10 ? ("0" + hourOfDay) : (hourOfDay)) + ":" + (minute < 10 ? ("0" + minute) : (minute));
        mTvRemindTime.setText("于" + dateStr + timeStr + "提醒");
    }

    public String getTime(String user_time) {
        // Stays null when parsing fails, and callers treat null as "no time chosen".
        String re_time = null;
        try {
            Date d;
            // Parsed in the device's default time zone and returned as epoch milliseconds in
            // string form.
            d = simpleDateFormat.parse(user_time);
            long l = d.getTime();
            re_time = String.valueOf(l);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return re_time;
    }

}
