/*
 * Shows one existing office reminder in read-only form. onCreate gets the office client from the
 * app data, binds the views and their adapters, wires the back button, then decodes the reminder
 * passed as JSON in the intent. That reminder fills the text, time, location, image strip and
 * contact. The content field has editing turned off, and the submit, time, location and add
 * controls are bound but get no listeners here, so the back button is the only action wired.
 */
package com.nortalin.isz.view.office;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nortalin.isz.R;
import com.nortalin.isz.adapter.SelectContactsAdapter;
import com.nortalin.isz.adapter.SelectPhotoAdapter;
import com.nortalin.isz.entity.BizImage;
import com.nortalin.isz.tools.ThumbSizeConfig;
import com.nortalin.isz.tools.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import pj.mobile.app.weim.WeweAppData;
import pj.mobile.app.weim.entity.BizOfficeRemindInfo;
import pj.mobile.app.weim.greendao.entity.BizEnterpriseDirectory;
import pj.mobile.app.weim.greendao.helper.EnterpriseDirectoryDaoHelper;
import pj.mobile.app.weim.office.OfficeMgr;
import pj.mobile.app.weim.tools.Utils;

public class Activity_Office_Remind_Details extends AppCompatActivity {
    public static final String KEY_REMIND_PLATFORM = "key_remind_platform";
    /**
     * Intent extra holding the reminder as a JSON string; initData decodes it into a
     * BizOfficeRemindInfo.
     */
    public static final String KEY_REMIND_CONTENT = "key_remind_content";
    public static final String KEY_REMIND_ID = "key_remind_id";
    private ImageButton mBtnBack;
    private ImageButton mBtnSubmit;
    private LinearLayout mLlRemindTime;
    private LinearLayout mLlRemindLocation;
    private LinearLayout mLlAddContacts;
    private TextView mTvAddImage;
    private TextView mTvAddApp;
    private RecyclerView mImageRecyclerView;
    private RecyclerView mSendContactsRecyclerView;
    private EditText mEtRemindContent;
    private TextView mTvRemindTime;
    private TextView mTvRemindLocation;
    private OfficeMgr mOfficeMgr;
    private String ThumbSize;
    private SelectPhotoAdapter photoAdapter;
    private SelectContactsAdapter selectContactsAdapter;
    private ImageView mIvAvater;
    private TextView mTvContactName;
    private Gson gson = new Gson();
    private EnterpriseDirectoryDaoHelper personHelper = EnterpriseDirectoryDaoHelper.getInstance();
    /**
     * Decoded reminder, set once in initData and read only there.
     */
    private BizOfficeRemindInfo content;
    /**
     * Image ids split from the reminder's image string, kept in the same order as the adapter's
     * items.
     */
    private List<String> mImageIds = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_office_remind_edit);
        mOfficeMgr = WeweAppData.getWeweAppData().getOfficeClient();
        // The client is initialised before the views are built; initViews must run before
        // initViewAction and initData, because both dereference the fields it assigns.
        mOfficeMgr.init(this);
        initViews();
        initViewAction();
        initData();
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
        }

    }

    private void initData() {
        String remindContent = getIntent().getStringExtra(KEY_REMIND_CONTENT);
        // Gson maps the JSON keys onto BizOfficeRemindInfo fields by name.
        content = gson.fromJson(remindContent, BizOfficeRemindInfo.class);
        String remind_images = content.getRemind_images();
        if (StringUtils.isNotEmpty(remind_images)) {
            // Ids are ';'-separated; "a;b" gives two BizImage items with paths "a" and "b".
            // String.split drops trailing empty pieces, so "a;b;" also gives two, but a leading
            // ';' yields an empty first id.
            String[] remindImage = remind_images.split(";");
            List<BizImage> imageList = new ArrayList<>();
            for (String imageId : remindImage) {
                BizImage bizImage = new BizImage();
                bizImage.setImagePath(imageId);
                imageList.add(bizImage);
                mImageIds.add(imageId);
            }
            // All images go to the adapter in one call, after the loop.
            photoAdapter.addData(imageList);
        }
        mEtRemindContent.setText(content.getRemind_content());
        // A time of "0" counts as unset, like an empty one, and leaves the label as the layout has
        // it. Any other value must parse as a long, or Long.valueOf throws NumberFormatException.
        if (StringUtils.isNotEmpty(content.getRemind_time()) && !content.getRemind_time().equals("0")) {
            String s = Utils.formatTime(Long.valueOf(content.getRemind_time()));
            // The formatted time is wrapped between two fixed literals to form a single sentence.
            mTvRemindTime.setText(
                    new StringBuilder()
                            .append("于")
                            .append(TextUtils.isEmpty(content.getRemind_time()) ? "" : s)
                            .append("提醒").toString());
        }
        // With x empty the label is cleared even if y is set; otherwise x and y are joined by one
        // space, so x "12.5" and empty y give "12.5 ".
        mTvRemindLocation.setText(TextUtils.isEmpty(content.getRemind_x()) ? "" :
                new StringBuilder().append(content.getRemind_x())
                        .append(" ")
                        .append(TextUtils.isEmpty(content.getRemind_y()) ? "" : content.getRemind_y()).toString());
        // Looks up the contact in the local enterprise directory by the stored id; when nothing is
        // found the avatar and name views keep their layout state.
        BizEnterpriseDirectory contact = personHelper.findById(content.getRemind_contact());
        if (contact != null) {
            setContactView(contact);
        }
    }

    private void setContactView(BizEnterpriseDirectory person) {
        mIvAvater.setVisibility(View.VISIBLE);
        // An empty sex or the literal compared second selects the man placeholder; any other value
        // selects the woman placeholder. The placeholder shows while the avatar loads or if it
        // cannot be fetched.
        if (person.getSex().equals("") || person.getSex().equals("男")) {
            // The avatar URL is a fixed server prefix followed by the person's avatar id.
            GlideUtils.getInstance().LoadContextCircleAvaterBitmap(this, "http://203.0.113.10:7005/" + person.getAvatarid(), mIvAvater, R.mipmap.contacts_head_man);
        } else {
            GlideUtils.getInstance().LoadContextCircleAvaterBitmap(this, "http://203.0.113.10:7005/" + person.getAvatarid(), mIvAvater, R.mipmap.contacts_head_woman);
        }
        mTvContactName.setText(person.getUsername());
    }


    private void initViewAction() {
        mBtnBack.setOnClickListener(v -> this.finish());
    }

    private void initViews() {
        mBtnBack = (ImageButton) findViewById(R.id.ib_back);
        mBtnSubmit = (ImageButton) findViewById(R.id.ib_submit);
        mLlRemindTime = (LinearLayout) findViewById(R.id.ll_remind_time);
        mLlRemindLocation = (LinearLayout) findViewById(R.id.ll_remind_location);
        mLlAddContacts = (LinearLayout) findViewById(R.id.ll_add_contacts);
        mTvAddImage = (TextView) findViewById(R.id.tv_add_image);
        mTvAddApp = (TextView) findViewById(R.id.tv_add_app);
        mImageRecyclerView = (RecyclerView) findViewById(R.id.rv_image);
        mSendContactsRecyclerView = (RecyclerView) findViewById(R.id.rv_send_contacts);
        mEtRemindContent = (EditText) findViewById(R.id.et_remind_content);
        mTvRemindTime = (TextView) findViewById(R.id.tv_remind_time);
        mTvRemindLocation = (TextView) findViewById(R.id.tv_remind_location);

        mIvAvater = (ImageView) findViewById(R.id.iv_avater);
        mTvContactName = (TextView) findViewById(R.id.tv_contact_name);
        // Turning off both focus and enabled state makes the content field display-only, so the
        // text set in initData cannot be edited.
        mEtRemindContent.setFocusable(false);
        mEtRemindContent.setEnabled(false);
        //创建并设置Adapter
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        ThumbSizeConfig thumbSizeConfig = new ThumbSizeConfig();
        // Thumbnail size is chosen from the screen density, so the photo adapter requests images
        // scaled to this device.
        ThumbSize = thumbSizeConfig.getThumbSize(metric.densityDpi);

        photoAdapter = new SelectPhotoAdapter(this, false, null, ThumbSize);
        // Both lists scroll horizontally in a single row, each with its own layout manager, since
        // a manager can serve only one RecyclerView.
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mImageRecyclerView.setLayoutManager(linearLayoutManager1);
        mImageRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mImageRecyclerView.setAdapter(photoAdapter);

        // The contacts adapter starts with no list, and no code in this class adds items to it.
        selectContactsAdapter = new SelectContactsAdapter(this, null);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mSendContactsRecyclerView.setLayoutManager(linearLayoutManager2);
        mSendContactsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mSendContactsRecyclerView.setAdapter(selectContactsAdapter);

    }

}
