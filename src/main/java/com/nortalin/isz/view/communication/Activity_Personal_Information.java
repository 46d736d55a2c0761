/*
 * Shows one person's profile screen, either a directory contact loaded from the local database or
 * a business card passed in as JSON, and offers calling, texting, mailing, chatting, avatar
 * changes and card edit or delete from it. The "ActionKey" intent extra is read into flag and
 * drives everything: showLayoutByFlag picks which bottom actions are visible, showDatas decides
 * whether personInfo or cardInfo is filled, and updateData, starCropPhoto and the avatar click
 * branch on it again later. onCreate must run its steps in order, because showDatas needs flag,
 * and initDialog and paletteChange need isCardUser, personInfo and cardInfo. Results from the
 * edit, camera, gallery and crop screens come back through onActivityResult, keyed by request
 * code. Tint colours for the header views and status bar come from a Palette taken from the avatar
 * bitmap.
 */
package com.nortalin.isz.view.communication;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.nortalin.isz.R;
import com.nortalin.isz.tools.RegularUtils;
import com.nortalin.isz.tools.glide.GlideUtils;
import com.nortalin.isz.view.ActivityBase;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

import pj.mobile.app.weim.Constant;
import pj.mobile.app.weim.WeweAppData;
import pj.mobile.app.weim.greendao.entity.BizBusinessCard;
import pj.mobile.app.weim.greendao.entity.BizEnterpriseDirectory;
import pj.mobile.app.weim.greendao.helper.BusinessCardDaoHelper;
import pj.mobile.app.weim.greendao.helper.EnterpriseDirectoryDaoHelper;
import pj.mobile.app.weim.greendao.helper.RecentContactDaoHelper;
import pj.mobile.app.weim.tools.BusinessDataUtils;
import pj.mobile.app.weim.tools.FileUtils;
import pj.mobile.app.weim.tools.TimeManager;
import pj.mobile.app.weim.tools.UserAccountSPUtils;
import pj.mobile.app.weim.tools.Utils;
import pj.mobile.base.common.DialogUtils;
import pj.mobile.base.net.custom.CustomGsonRequest;
import pj.mobile.base.net.entity.BizDataError;
import pj.mobile.base.net.entity.BizRequestError;
import pj.mobile.base.net.utils.RequestUtils;

public class Activity_Personal_Information extends ActivityBase {
    public final static String KEY_CHAT_ID = "key_chat_id";


    private Toolbar toolbar;
    private CoordinatorLayout coordinatorLayout;
    private ImageView ivAvatar;
    private TextView tvName;
    private TextView tvCompany;
    private TextView tvDepartment;
    private TextView tvPhone;
    private TextView tvEmail;
    private RelativeLayout rlPhone;
    private RelativeLayout rlEmail;
    private RelativeLayout tvSms;
    private RelativeLayout rlChat;
    private RelativeLayout rlHistory;
    private RelativeLayout rlSend;
    private RelativeLayout rlConfirm;
    private RelativeLayout rlSave;
    private RelativeLayout rlEdit;
    private RelativeLayout rlRemove;
    private LinearLayout llMain;
    private RelativeLayout llphone;
    private RelativeLayout llmessage;
    private View view_1;
    private View view_2;
    private View view_3;
    private View view_4;
    private View view_5;

    private Gson gson = new Gson();

    private EnterpriseDirectoryDaoHelper personDao = EnterpriseDirectoryDaoHelper.getInstance();
    /**
     * Parsed in showLayoutByFlag from the "BizEnterpriseDirectory" extra and used only to decide
     * visibility of chat, history and menu items, comparing its uid with the logged-in user.
     */
    private BizEnterpriseDirectory chatUserInfo; //传入的用户信息
    private BizBusinessCard cardInfo; //名片信息
    /**
     * Loaded fresh from the local database by uid in showDatas for contact modes, and replaced
     * after a server refresh in updateLocalUser; null in card modes or when the uid is not stored
     * locally.
     */
    private BizEnterpriseDirectory personInfo; //联系人信息
    /**
     * True only for the card modes in showDatas; paletteChange and initDialog use it to pick
     * cardInfo's avatar over personInfo's.
     */
    private boolean isCardUser = false;
    private EnterpriseDirectoryDaoHelper personHelper;
    private BusinessCardDaoHelper cardHelper;
    private BusinessDataUtils businessDataUtils;
    /**
     * The "ActionKey" extra, such as "Key_Contact_From_View" or "Key_PersonalCard_From_Add"; read
     * in showLayoutByFlag before any other method that branches on it.
     */
    private String flag;
    /**
     * When true, leaving the screen returns a non-null result Intent so the caller can tell the
     * card changed; set from the start by the "Activity_Contacts_Card.ActionType" extra or after
     * an edit result.
     */
    private boolean isEdited = false;
    /**
     * Holds the camera permission subscriptions so onDestroy can dispose any still pending.
     */
    private CompositeDisposable disposables;

    /**
     * Request codes for camera capture, gallery pick and the crop screen; onActivityResult routes
     * on them, separately from code 0, which is used for the card edit screen.
     */
    private static final int Header_Code_Take = 301;
    private static final int Header_Code_Choose = 302;
    private static final int Header_Code_Clip = 303;
    private MaterialDialog headerDialog;
    /**
     * Camera output target created in the take-photo handler; onActivityResult rebuilds its Uri
     * for cropping, so it must still be set when the capture returns.
     */
    private File headerTempFile;
    private Uri headerTempUri;
    private BizEnterpriseDirectory singleChatUser;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_information);
        disposables = new CompositeDisposable();
        // The extra's presence alone marks the card as edited, whatever its value.
        if (getIntent().hasExtra("Activity_Contacts_Card.ActionType")) {
            isEdited = true;
        }
        initToolBar();
        initView();
        addAction();
        showLayoutByFlag();
        showDatas();
        initDialog();

    }

    private void initToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_personal_info);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // Navigation and back both finish with result code 2; the data Intent is non-null only
        // when isEdited is set.
        toolbar.setNavigationOnClickListener(v -> {
            if (isEdited) {
                setResult(2, new Intent());
            } else {
                setResult(2, null);
            }
            finish();
        });
    }

    private void initView() {
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvCompany = (TextView) findViewById(R.id.tv_company);
        tvDepartment = (TextView) findViewById(R.id.tv_department);
        tvPhone = (TextView) findViewById(R.id.tv_usercard_phone);
        tvEmail = (TextView) findViewById(R.id.tv_usercard_email);

        rlPhone = (RelativeLayout) findViewById(R.id.rl_usercard_phone);
        rlEmail = (RelativeLayout) findViewById(R.id.rl_usercard_email);

        tvSms = (RelativeLayout) findViewById(R.id.btn_sms);


        rlChat = (RelativeLayout) findViewById(R.id.rl_action_bottom_chat);
        rlHistory = (RelativeLayout) findViewById(R.id.rl_action_bottom_history);
        rlSend = (RelativeLayout) findViewById(R.id.rl_action_bottom_send);
        rlConfirm = (RelativeLayout) findViewById(R.id.rl_action_bottom_confirm);
        rlSave = (RelativeLayout) findViewById(R.id.rl_action_bottom_save);
        rlEdit = (RelativeLayout) findViewById(R.id.rl_action_bottom_edit);
        rlRemove = (RelativeLayout) findViewById(R.id.rl_action_bottom_delete);
        llMain = (LinearLayout) findViewById(R.id.ll_person_action_bottom);
        llphone = (RelativeLayout) findViewById(R.id.ll_information_phone);
        llmessage = (RelativeLayout) findViewById(R.id.ll_information_message);
        // Each layout gets its own selector instance from a separate call rather than one shared
        // drawable.
        llphone.setBackground(getSelectorDrawableAttr());
        llmessage.setBackground(getSelectorDrawableAttr());

        view_1 = findViewById(R.id.view_1);
        view_2 = findViewById(R.id.view_2);
        view_3 = findViewById(R.id.view_3);
        view_4 = findViewById(R.id.view_4);
        view_5 = findViewById(R.id.view_5);


    }

    /**
     * Picks the avatar source by isCardUser, loads it as a Bitmap and tints the header from it;
     * onResourceReady fires only on a successful load, so the placeholder or error image never
     * drives the palette.
     */
    private void paletteChange() {
        if (isCardUser) {
            Glide.with(this)
                    .load("http://203.0.113.10:7005/" + cardInfo.getAvatarid())
                    .asBitmap()
                    .placeholder(R.mipmap.contacts_head_man)
                    .error(R.mipmap.contacts_head_man)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // With no avatar id the loaded bitmap is not used; the palette comes
                            // from the bundled default head instead, male for an empty sex field
                            // or "男", female otherwise.
                            if (cardInfo.getAvatarid() == null) {
                                int defaultAvaterId;
                                if (personInfo.getSex().equals("") || personInfo.getSex().equals("男")) {
                                    defaultAvaterId = R.mipmap.contacts_head_man;
                                } else {
                                    defaultAvaterId = R.mipmap.contacts_head_woman;
                                }
                                paletteForId(defaultAvaterId);
                            } else {
                                palette(resource);
                            }
                        }
                    });


        } else if (personInfo != null) {
            Glide.with(this)
                    .load("http://203.0.113.10:7005/" + personInfo.getAvatarid())
                    .asBitmap()
                    .placeholder(R.mipmap.contacts_head_man)
                    .error(R.mipmap.contacts_head_man)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            if (personInfo.getAvatarid() == null) {
                                int defaultAvaterId;
                                if (personInfo.getSex().equals("") || personInfo.getSex().equals("男")) {
                                    defaultAvaterId = R.mipmap.contacts_head_man;
                                } else {
                                    defaultAvaterId = R.mipmap.contacts_head_woman;
                                }
                                paletteForId(defaultAvaterId);
                            } else {
                                palette(resource);
                            }
                        }
                    });
        }


    }

    /**
     * Decodes a bundled drawable and sends it through the same swatch and tint steps as palette,
     * for cases without a downloaded avatar.
     */
    private void paletteForId(int avatarId) {

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), avatarId);
        // Generates at most 24 colours in the background; the listener runs later on the main
        // thread, so the tint shows up after the avatar appears.
        Palette.generateAsync(bitmap, 24, new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {

                // Tries swatches in a fixed order: vibrant, dark vibrant, light vibrant, dark
                // muted, muted, light muted; if the image yields none, the views keep their
                // current colours.
                Palette.Swatch vibrant = palette.getVibrantSwatch();
                if (null == vibrant) {
                    vibrant = palette.getDarkVibrantSwatch();
                    if (null == vibrant) {
                        vibrant = palette.getLightVibrantSwatch();
                        if (null == vibrant) {
                            vibrant = palette.getDarkMutedSwatch();
                            if (null == vibrant) {
                                vibrant = palette.getMutedSwatch();
                                if (null == vibrant) {
                                    vibrant = palette.getLightMutedSwatch();
                                    if (null == vibrant) {
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
                // The five header views get the same swatch colour with different transparency; a
                // factor of 0.0 keeps the swatch alpha, while 0.2 and 0.1 fade it slightly.
                view_1.setBackgroundColor(changeAlpha(vibrant.getRgb(), 0.0));
                view_2.setBackgroundColor(changeAlpha(vibrant.getRgb(), 0.2));
                view_3.setBackgroundColor(changeAlpha(vibrant.getRgb(), 0.1));
                view_4.setBackgroundColor(changeAlpha(vibrant.getRgb(), 0.2));
                view_5.setBackgroundColor(changeAlpha(vibrant.getRgb(),0.0));

                try {
                    // Status bar colouring needs API 21 or higher and the flag that lets the
                    // window draw the system bar background; any failure is printed and ignored.
                    if (Build.VERSION.SDK_INT >= 21) {
                        Window window = getWindow();
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.setStatusBarColor(changeAlpha(vibrant.getRgb(), 0.1));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


    }

    /**
     * Same swatch fallback and tinting as paletteForId, but for a bitmap already in memory: a
     * downloaded avatar or a freshly cropped one.
     */
    private void palette(Bitmap bitmap) {
        Palette.generateAsync(bitmap, 24, new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {

                Palette.Swatch vibrant = palette.getVibrantSwatch();
                if (null == vibrant) {
                    vibrant = palette.getDarkVibrantSwatch();
                    if (null == vibrant) {
                        vibrant = palette.getLightVibrantSwatch();
                        if (null == vibrant) {
                            vibrant = palette.getDarkMutedSwatch();
                            if (null == vibrant) {
                                vibrant = palette.getMutedSwatch();
                                if (null == vibrant) {
                                    vibrant = palette.getLightMutedSwatch();
                                    if (null == vibrant) {
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }

                view_1.setBackgroundColor(changeAlpha(vibrant.getRgb(), 0.0));
                view_2.setBackgroundColor(changeAlpha(vibrant.getRgb(), 0.2));
                view_3.setBackgroundColor(changeAlpha(vibrant.getRgb(), 0.1));
                view_4.setBackgroundColor(changeAlpha(vibrant.getRgb(), 0.2));
                view_5.setBackgroundColor(changeAlpha(vibrant.getRgb(),0.0));

                try {
                    if (Build.VERSION.SDK_INT >= 21) {
                        Window window = getWindow();
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.setStatusBarColor(changeAlpha(vibrant.getRgb(), 0.1));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Scales only the alpha channel by (1 - alphaNum) and keeps red, green and blue; for example
     * 0xFF336699 with 0.2 gives alpha floor(255 × 0.8) = 204, so 0xCC336699, and with 0.1 it gives
     * floor(229.5) = 229.
     */
    private int changeAlpha(int RGBValue, double alphaNum){

        int ALPHA = (RGBValue >> 24) & 0xFF;
        int RED = (RGBValue >>16) & 0xFF;
        int GREEN = (RGBValue >> 8) & 0xFF;
        int BLUE = (RGBValue) & 0xFF;

        // alphaNum should stay between 0 and 1; the floor truncates toward zero, so the result
        // never exceeds the original alpha.
        ALPHA=(int)Math.floor(ALPHA*(1-alphaNum));


        RED=(int)Math.floor(RED);
        GREEN=(int)Math.floor(GREEN);
        BLUE=(int)Math.floor(BLUE);

        //返回处理alpha后的新RGB值
        return Color.argb(ALPHA,RED,GREEN,BLUE);

    }

    /**
     * Builds the avatar popup, fills its large image, hides the change options for anyone but the
     * logged-in user, wires gallery and camera handlers, and finally runs paletteChange; it relies
     * on showDatas having run first.
     */
    private void initDialog() {
        headerDialog = new MaterialDialog.Builder(this)
                .customView(R.layout.layout_pop_header, true)
                .autoDismiss(true)
                .build();
        ImageView headerView = (ImageView) headerDialog.getCustomView().findViewById(R.id.iv_header_avatar);


        if (isCardUser) {
            // Card avatars load with no placeholder or error image, passed as 0, unlike the person
            // branch, which uses the sex-based default for both.
            GlideUtils.getInstance().LoadContextBitmap(this, "http://203.0.113.10:7005/" + cardInfo.getAvatarid(), headerView,
                    0, 0, null);
        } else if (personInfo != null) {
            int defaultAvaterId;
            if (personInfo.getSex().equals("") || personInfo.getSex().equals("男")) {
                defaultAvaterId = R.mipmap.contacts_head_man;
            } else {
                defaultAvaterId = R.mipmap.contacts_head_woman;

            }
            paletteForId(defaultAvaterId);
            GlideUtils.getInstance().LoadContextBitmap(this, "http://203.0.113.10:7005/" + personInfo.getAvatarid(), headerView,
                    defaultAvaterId, defaultAvaterId, null);
            // Choose and take stay visible only when the displayed person is the logged-in user,
            // so only one's own avatar can be changed from here.
            if (!personInfo.getUid().equals(UserAccountSPUtils.getInstance(this).getLastLoginUserAccount().getUserId())) {
                headerDialog.getCustomView().findViewById(R.id.rl_header_pop_choose).setVisibility(View.GONE);
                headerDialog.getCustomView().findViewById(R.id.rl_header_pop_take).setVisibility(View.GONE);
            }
        }
        headerDialog.getCustomView().findViewById(R.id.rl_header_pop_choose).setOnClickListener(v -> {
            // Gallery pick needs read storage permission and mounted external storage; the dialog
            // closes only when the picker actually launches.
            checkPermissions("android.permission.READ_EXTERNAL_STORAGE", new OnCheckPermissionsListener() {
                @Override
                public void onGranted(String[] permissions) {
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        headerDialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_PICK,
                                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(Intent.createChooser(intent, "请选择图片"),
                                Header_Code_Choose);
                    } else {
                        DialogUtils.showToast(Activity_Personal_Information.this, "请确认已经插入SD卡");
                    }
                }

                @Override
                public void onDenied(boolean forever, String permissions[]) {
                    DialogUtils.showToast(Activity_Personal_Information.this, "请开启权限");
                }

            });

        });
        headerDialog.getCustomView().findViewById(R.id.rl_header_pop_take).setOnClickListener(view -> {
            // Both storage and camera permissions are requested together; the subscriber gets a
            // single combined result, so refusing either one ends in the permission toast.
            Disposable disposable = RxPermissions.getInstance(this)
                    .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                    .subscribe(granted -> {
                        if (!granted) {
                            DialogUtils.showToast(this, "请开启权限");
                        } else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            headerDialog.dismiss();
                            // The photo file is named after the service clock in milliseconds plus
                            // ".jpg" in the shared image cache folder; the camera writes its
                            // full-size output there through the EXTRA_OUTPUT Uri.
                            headerTempFile = new File(Constant.SystemParameters.CommonFolder.ImageCache,
                                    TimeManager.getInstance().getServiceTime() + ".jpg");
                            Uri uri = Utils.getUriForFile(this, headerTempFile);
                            Intent intent = new Intent(
                                    MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra("orientation", 0);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            startActivityForResult(intent,
                                    Header_Code_Take);
                        } else {
                            DialogUtils.showToast(this, "请确认已经插入SD卡");
                        }
                    });
            // Kept in the composite so a permission request still pending is disposed in
            // onDestroy.
            disposables.add(disposable);

        });

        // Callers can pass "ChooseHeader" to open the avatar popup as soon as the screen is built.
        if (getIntent().hasExtra("ChooseHeader")) {
            headerDialog.show();
        }

        paletteChange();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Re-reads the ActionKey extra; both card view modes get the card menu, every other mode
        // gets the person menu.
        flag = this.getIntent().getStringExtra("ActionKey");
        if (flag.equals("Key_PersonalCard_From_Add") || flag.equals("Key_PersonalCard_From_View")) {
            getMenuInflater().inflate(R.menu.menu_card_new, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_person_information, menu); //如果是自己，就不显示聊天
            // In the person menu the first item is hidden when the profile belongs to the
            // logged-in user; when no chat user JSON was passed, all items stay.
            if (chatUserInfo != null) {
                if (chatUserInfo.getUid().equals(UserAccountSPUtils.getInstance(this).getLastLoginUserAccount().getUserId())) {
                    menu.getItem(0).setVisible(false);
                }
            }
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_chat: //聊天
                startChatActivity();
                break;
            case R.id.menu_delete:
                // Deletion asks for confirmation in a Snackbar; deleteNameCard runs only if the
                // user taps its action within the long display time.
                Snackbar snackbar = Snackbar.make(coordinatorLayout, "确认删除该名片？", Snackbar.LENGTH_LONG)
                        .setAction("确定", v1 -> deleteNameCard());
                snackbar.getView().setMinimumHeight(getResources().getDimensionPixelOffset(R.dimen.height_2xm));
                snackbar.show();
                break;
            case R.id.menu_edit:
                editNameCard();
                break;
            default:
                break;
        }
        return true;
    }

    private void addAction() {

        // Calling requires a non-empty number that RegularUtils accepts as mobile or landline,
        // then CALL_PHONE permission; ACTION_CALL dials right away instead of opening the dialer.
        rlPhone.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(tvPhone.getText())) {
                if (RegularUtils.isMobile(String.valueOf(tvPhone.getText())) || RegularUtils.isPhone(String.valueOf(tvPhone.getText()))) {
                    checkPermissions("android.permission.CALL_PHONE", new OnCheckPermissionsListener() {
                        @Override
                        public void onGranted(String[] permissions) {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tvPhone.getText()));
                            startActivity(intent);
                        }

                        @Override
                        public void onDenied(boolean forever, String[] permissions) {
                            DialogUtils.showToast(Activity_Personal_Information.this, "请开启打电话权限！");
                        }
                    });
                } else {
                    DialogUtils.showToast(this, "号码格式不正确！");
                }
            } else {
                DialogUtils.showToast(this, "号码为空！");
            }
        });

        //发邮件
        rlEmail.setOnClickListener(v -> sendEMail());

        //聊天
        rlChat.setOnClickListener(v -> startChatActivity());
        //聊天记录
        rlHistory.setOnClickListener(v -> {
            // History needs the database record; when the contact was not found locally, the tap
            // does nothing.
            if (personInfo == null) {
                return;
            }
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), Activity_Chat_History.class);
            //清空前面的activity
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // CLEAR_TOP makes any existing history screen in the task get reused, and the screens
            // above it closed, rather than stacking a new one.
            intent.putExtra("ChatId", personInfo.getUid());
            startActivity(intent);

        });

        //发送
        rlSend.setOnClickListener(v -> {

        });


        //确认，暂无处理
        rlConfirm.setOnClickListener(v -> {

        });
        //保存到本地，暂无处理
        rlSave.setOnClickListener(v -> {

        });

        //编辑
        rlEdit.setOnClickListener(v -> editNameCard());

        //删除
        rlRemove.setOnClickListener(v -> {
            Snackbar snackbar = Snackbar.make(v, "确认删除该名片？", Snackbar.LENGTH_LONG)
                    .setAction("确定", v1 -> deleteNameCard());
            snackbar.getView().setMinimumHeight(getResources().getDimensionPixelOffset(R.dimen.height_2xm));
            snackbar.show();
        });

        //修改头像
        ivAvatar.setOnClickListener(v -> {
            // The avatar popup opens only in contact modes; in card modes tapping the avatar does
            // nothing.
            if (flag.equals("Key_Contact_From_View") || flag.equals("Key_Contact_From_View")
                    || flag.equals("Key_Contact_From_Chat")) {
                headerDialog.show();
            }
        });
        //发送短信
        tvSms.setOnClickListener(view -> {
            // Same number checks as calling, but with SEND_SMS permission; the smsto Intent opens
            // a messaging app with the recipient filled in rather than sending anything.
            if (!TextUtils.isEmpty(tvPhone.getText())) {
                if (RegularUtils.isMobile(String.valueOf(tvPhone.getText())) || RegularUtils.isPhone(String.valueOf(tvPhone.getText()))) {
                    checkPermissions("android.permission.SEND_SMS", new OnCheckPermissionsListener() {
                        @Override
                        public void onGranted(String[] permissions) {
                            Uri smsToUri = Uri.parse("smsto:" + tvPhone.getText());
                            Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                            startActivity(intent);
                        }

                        @Override
                        public void onDenied(boolean forever, String[] permissions) {
                            DialogUtils.showToast(Activity_Personal_Information.this, "请开启短信权限！");
                        }
                    });
                } else {
                    DialogUtils.showToast(this, "号码格式不正确！");
                }
            } else {
                DialogUtils.showToast(this, "号码为空！");
            }
        });
    }

    //进入单聊页面，并清除未读消息
    private void startChatActivity() {
        // Does nothing when no database record was found; otherwise clears unread counts, opens
        // the single chat and closes this screen.
        if (personInfo == null) {
            return;
        }
        // A Gson round trip makes a separate copy of personInfo; only its uid is used, for
        // clearing unread messages, while the bundle carries personInfo itself.
        singleChatUser = gson.fromJson(gson.toJson(personInfo), BizEnterpriseDirectory.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("BundleKey_SingleChat", personInfo);
        clearUnReadMessage(false, singleChatUser.getUid());
        bundle.putBoolean("BundleKey_IsGroupChat", false);
        // Forwards the caller's unread count, default 0, to the chat screen.
        bundle.putInt("BundleKey_UnReadCount", getIntent().getIntExtra("BundleKey_UnReadCount", 0));
        Intent intent = new Intent();
        intent.setClass(this, Activity_Chat.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 0);
        finish();
    }

    /**
     * Clears the count both in the local recent-contact table and in the chat client; any
     * exception is printed so opening the chat still goes ahead.
     */
    private void clearUnReadMessage(boolean isGroupChat, String withId) {
        try {
            RecentContactDaoHelper.getInstance().cleanUnReadCountById(withId);
            WeweAppData.getWeweAppData().getChatClient().clearUnReadMessageCount(isGroupChat, withId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //根据类型切换对应的布局
    private void showLayoutByFlag() {
        // Sets flag; the visibility branches run only when a non-empty "BizEnterpriseDirectory"
        // extra is present, otherwise the layout's default visibilities stay.
        flag = this.getIntent().getStringExtra("ActionKey");
        String string = getIntent().getStringExtra("BizEnterpriseDirectory");
        if (!TextUtils.isEmpty(string)) {
            chatUserInfo = gson.fromJson(string, BizEnterpriseDirectory.class);
            if (flag.equals("Key_Contact_From_View")) { //通讯录
                if (chatUserInfo != null) {
                    // Viewing oneself from the directory hides chat, history and the whole bottom
                    // action bar.
                    if (chatUserInfo.getUid().equals(UserAccountSPUtils.getInstance(this).getLastLoginUserAccount().getUserId())) {
                        rlChat.setVisibility(View.GONE);
                        rlHistory.setVisibility(View.GONE);
                        llMain.setVisibility(View.GONE);
                    } else {
                        rlChat.setVisibility(View.VISIBLE);
                        rlHistory.setVisibility(View.VISIBLE);
                    }
                    rlSend.setVisibility(View.GONE);
                    rlConfirm.setVisibility(View.GONE);
                    rlSave.setVisibility(View.GONE);
                    rlEdit.setVisibility(View.GONE);
                    rlRemove.setVisibility(View.GONE);
                }
            } else if (flag.equals("Key_PersonalCard_From_SendContact")) { //发送名片
                rlChat.setVisibility(View.GONE);
                rlHistory.setVisibility(View.GONE);
                rlSend.setVisibility(View.VISIBLE);
                rlConfirm.setVisibility(View.GONE);
                rlSave.setVisibility(View.GONE);
                rlEdit.setVisibility(View.GONE);
                rlRemove.setVisibility(View.GONE);
            } else if (flag.equals("Key_PersonalCard_From_Edit")) { //保存的名片
                rlChat.setVisibility(View.GONE);
                rlHistory.setVisibility(View.GONE);
                rlSend.setVisibility(View.GONE);
                rlConfirm.setVisibility(View.VISIBLE);
                rlSave.setVisibility(View.GONE);
                rlEdit.setVisibility(View.GONE);
                rlRemove.setVisibility(View.GONE);
            } else if (flag.equals("Key_PersonalCard_From_Add") || flag.equals("Key_PersonalCard_From_View")) { //未保存的名片，保存的名片
                rlChat.setVisibility(View.GONE);
                rlHistory.setVisibility(View.GONE);
                rlSend.setVisibility(View.GONE);
                rlConfirm.setVisibility(View.GONE);
                rlSave.setVisibility(View.GONE);
                rlEdit.setVisibility(View.VISIBLE);
                rlRemove.setVisibility(View.VISIBLE);  //编辑 删除
            } else if (flag.equals("Key_Contact_From_Chat")) {  //聊天
                // In chat mode the chat button shows only for another user; for oneself the bottom
                // bar is hidden, and for anyone else history is shown.
                if (chatUserInfo != null && !chatUserInfo.getUid().equals(UserAccountSPUtils.getInstance(this).getLastLoginUserAccount().getUserId())) {
                    rlChat.setVisibility(View.VISIBLE);
                } else {
                    rlChat.setVisibility(View.GONE);
                }
                if (chatUserInfo.getUid().equals(UserAccountSPUtils.getInstance(this).getLastLoginUserAccount().getUserId())) {
                    llMain.setVisibility(View.GONE);
                } else {
                    rlHistory.setVisibility(View.VISIBLE);
                }
                rlSend.setVisibility(View.GONE);
                rlConfirm.setVisibility(View.GONE);
                rlSave.setVisibility(View.GONE);
                rlEdit.setVisibility(View.GONE);
                rlRemove.setVisibility(View.GONE);
            } else {
                // Unlisted modes hide every action except edit and delete, which keep their layout
                // visibility.
                rlChat.setVisibility(View.GONE);
                rlHistory.setVisibility(View.GONE);
                rlSend.setVisibility(View.GONE);
                rlConfirm.setVisibility(View.GONE);
                rlSave.setVisibility(View.GONE);
            }
        }
    }

    //从数据库里拿去联系人信息，展示到页面
    private void showDatas() {
        personHelper = EnterpriseDirectoryDaoHelper.getInstance();
        cardHelper = BusinessCardDaoHelper.getInstance();
        businessDataUtils = BusinessDataUtils.getInstance();
        // Contact modes use the passed JSON only for its uid and show the copy stored in the
        // database; card modes show the passed card JSON as it is, with no lookup.
        if (flag.equals("Key_Contact_From_View") || flag.equals("Key_Contact_From_Chat")) {
            isCardUser = false;
            String string = getIntent().getStringExtra("BizEnterpriseDirectory");
            if (!TextUtils.isEmpty(string)) {
                BizEnterpriseDirectory temp = gson.fromJson(string, BizEnterpriseDirectory.class);
                // A missing uid or a uid not in the database leaves personInfo null, which later
                // handlers check before using it.
                if (temp != null && !TextUtils.isEmpty(temp.getUid())) {
                    personInfo = personDao.findById(temp.getUid());
                    if (personInfo != null) {
                        setPersonInfo(personInfo);
                    }
                }
            }
        } else if (flag.equals("Key_PersonalCard_From_Edit") || flag.equals("Key_PersonalCard_From_View")) {
            isCardUser = true;
            String string = getIntent().getStringExtra("BizBusinessCard");
            if (!TextUtils.isEmpty(string)) {
                cardInfo = gson.fromJson(string, BizBusinessCard.class);
                if (cardInfo != null) {
                    setCardInfo(cardInfo);
                }
            }
        }
    }

    //设置个人信息的值
    private void setPersonInfo(BizEnterpriseDirectory person) {
        tvName.setText(Utils.getNotNullString(person.getUsername()));
        tvCompany.setText(person.getDefaultCompany());
        // Department name and title are joined with one space, for example "Sales" and "Manager"
        // give "Sales Manager".
        tvDepartment.setText(person.getDefaultDeptName() + " " + person.getDefaultDeptTitle()); //部门 职务
        tvPhone.setText(Utils.getNotNullString(person.getMobile()));
        tvEmail.setText(Utils.getNotNullString(person.getEmail()));

        if (person.getSex().equals("") || person.getSex().equals("男")) {
            GlideUtils.getInstance().LoadContextCircleAvaterBitmap(this, "http://203.0.113.10:7005/" + person.getAvatarid(), ivAvatar, R.mipmap.contacts_head_man);
        } else {
            GlideUtils.getInstance().LoadContextCircleAvaterBitmap(this, "http://203.0.113.10:7005/" + person.getAvatarid(), ivAvatar, R.mipmap.contacts_head_woman);
        }

        Glide.with(this)
                .load("http://203.0.113.10:7005/" + person.getAvatarid())
                .asBitmap();
    }

    //设置名片信息的值
    private void setCardInfo(BizBusinessCard card) {
        tvName.setText(Utils.getNotNullString(card.getUsername()));
        // Company, department and post are concatenated with no separator, with nulls turned into
        // empty text by getNotNullString; for example "Acme", null and "Lead" give "AcmeLead".
        tvDepartment.setText(Utils.getNotNullString(card.getCompany()) + Utils.getNotNullString(card.getDept()) + Utils.getNotNullString(card.getPost())); //部门 职务
        tvPhone.setText(Utils.getNotNullString(card.getMobile()));
        tvEmail.setText(Utils.getNotNullString(card.getEmail()));
        GlideUtils.getInstance().LoadContextBitmap(this, "http://203.0.113.10:7005/" + card.getAvatarid(), ivAvatar, R.mipmap.contacts_head_card, R.mipmap.contacts_head_card, null);
        paletteForId(R.mipmap.contacts_head_card);
    }

    /**
     * With no address shown nothing happens; otherwise a mailto compose opens with a prefilled
     * subject and body, and a toast appears when no mail app can handle it.
     */
    private void sendEMail() {
        if (!TextUtils.isEmpty(tvEmail.getText())) {
            Intent data = new Intent(Intent.ACTION_SENDTO);
            data.setData(Uri.parse("mailto:" + tvEmail.getText().toString()));
            data.putExtra(Intent.EXTRA_SUBJECT, "标题: ");
            data.putExtra(Intent.EXTRA_TEXT, "内容: ");
            try {
                startActivity(data);
            } catch (ActivityNotFoundException anfe) {
                anfe.printStackTrace();
                DialogUtils.showToast(this, "未安装邮件客户端…");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the card edit result; the returned card JSON overwrites cardInfo field
        // by field, so later edits and deletes use the new values, and isEdited is set for the
        // result returned on exit.
        if (requestCode == 0 && data != null) {
            String string = data.getStringExtra("BizBusinessCard");
            if (!TextUtils.isEmpty(string)) {
                BizBusinessCard result = gson.fromJson(string, BizBusinessCard.class);
                if (result != null) {
                    isEdited = true;
                    cardInfo.setUsername(Utils.getNotNullString(result.getUsername()));
                    cardInfo.setCompany(Utils.getNotNullString(result.getCompany()));
                    cardInfo.setDept(Utils.getNotNullString(result.getDept()));
                    cardInfo.setPost(Utils.getNotNullString(result.getPost()));
                    cardInfo.setMobile(Utils.getNotNullString(result.getMobile()));
                    cardInfo.setEmail(Utils.getNotNullString(result.getEmail()));
                    cardInfo.setAvatarid(Utils.getNotNullString(result.getAvatarid()));

                    tvName.setText(Utils.getNotNullString(result.getUsername()));
                    tvDepartment.setText(Utils.getNotNullString(result.getCompany()) + Utils.getNotNullString(result.getDept()) + Utils.getNotNullString(result.getPost())); //部门 职务
                    tvPhone.setText(Utils.getNotNullString(result.getMobile()));
                    tvEmail.setText(Utils.getNotNullString(result.getEmail()));
                    GlideUtils.getInstance().LoadContextBitmap(this, "http://203.0.113.10:7005/" + result.getAvatarid(), ivAvatar, R.mipmap.contacts_head_card, R.mipmap.contacts_head_card, null);
                }
            }
        } else if (requestCode == Header_Code_Take) {
            if (resultCode == Activity.RESULT_OK) {
                // The crop input comes from the file the camera wrote, rebuilt from headerTempFile
                // with the same helper used when the capture started.
                starCropPhoto(Utils.getUriForFile(this,headerTempFile));
            }
        } else if (requestCode == Header_Code_Choose) {
            if (resultCode == Activity.RESULT_OK) {
                // The gallery result carries the picked image's Uri in its data.
                Uri uri = data.getData();
                starCropPhoto(uri);
            }
        } else if (requestCode == Header_Code_Clip) {
            if (resultCode == Activity.RESULT_OK) {
                // The crop screen returns the new avatar id; it is saved on personInfo, written to
                // the database and broadcast before the image is shown.
                String avatarId = data.getStringExtra("AvatarId");
                personInfo.setAvatarid(avatarId);
                personHelper.update(personInfo);
                businessDataUtils.notifyPersonChange(personInfo);
                try {
                    showCropPhoto(data);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // After the local preview, the round avatar is reloaded from the server by the new
                // id.
                updateUserAvatar(personInfo);
            }
        }
    }

    /**
     * Reloads the round avatar with the placeholder picked by the same sex rule used elsewhere:
     * male for an empty value or "男", female otherwise.
     */
    private void updateUserAvatar(BizEnterpriseDirectory person) {
        if (person.getSex().equals("") || person.getSex().equals("男")) {
            GlideUtils.getInstance().LoadContextCircleAvaterBitmap(this, "http://203.0.113.10:7005/" + person.getAvatarid(), ivAvatar, R.mipmap.contacts_head_man);
        } else {
            GlideUtils.getInstance().LoadContextCircleAvaterBitmap(this, "http://203.0.113.10:7005/" + person.getAvatarid(), ivAvatar, R.mipmap.contacts_head_woman);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, including right after onCreate, so contact data is
        // fetched from the server each time.
        updateData();
    }

    /**
     * For contact modes, asks the server for the target user, sending the access token,
     * organization, caller uid, target uid and the local record's timestamp; both card modes have
     * empty branches.
     */
    private void updateData() {
        if (flag.equals("Key_Contact_From_View") || flag.equals("Key_Contact_From_Chat")) {
            String url = "http://203.0.113.10:7001/isz/open/getuserbyuid";
            HashMap<String, String> params = new HashMap<>();
            params.put("AccessToken", WeweAppData.getWeweAppData().getChatClient().getAccessToken());
            params.put("organization", UserAccountSPUtils.getInstance(this).getLastLoginUserAccount().getOrgId());
            params.put("uid", UserAccountSPUtils.getInstance(this).getLastLoginUserAccount().getUserId());
            params.put("targetuid", personInfo.getUid());
            params.put("timestamp", String.valueOf(personInfo.getTimestamp()));
            RequestUtils.sendRequest(this, "UpdateDate", 0, url, params, BizEnterpriseDirectory.class, new CustomGsonRequest.OnRequestListener<BizEnterpriseDirectory>() {
                @Override
                public void onSuccess(BizEnterpriseDirectory newPerson) {
                    // Only a non-null record that does not report itself empty replaces local
                    // data; transport errors are ignored and data errors show the server message.
                    if (newPerson != null && !newPerson.isEmpty()) {
                        updateLocalUser(newPerson);
                    }
                }

                @Override
                public void onDataError(BizDataError bizDataError) {
                    DialogUtils.showToast(Activity_Personal_Information.this, bizDataError.getMessage());
                }

                @Override
                public void onError(BizRequestError bizRequestError) {

                }
            });
        } else if (flag.equals("Key_PersonalCard_From_Add")) { //未保存的名片

        } else if (flag.equals("Key_PersonalCard_From_Edit")) { //保存的名片

        }
    }

    /**
     * Merges a server record into the local one: the sort letter is taken from the full pinyin,
     * for example "zhangsan" gives "Z", and uid, head name, login name, check flag, types, number
     * and department list are copied from the stored record.
     */
    private void updateLocalUser(BizEnterpriseDirectory newPerson) {
        String firstLetter = newPerson.getFullpingyin().substring(0, 1).toUpperCase(Locale.getDefault());
        newPerson.setFirstletter(firstLetter);
        newPerson.setUid(personInfo.getUid());
        newPerson.setHeadName(personInfo.getHeadName());
        newPerson.setLoginname(personInfo.getLoginname());
        newPerson.setIsCheck(personInfo.getIsCheck());
        // The stored timestamp becomes the current service time, and that value is sent with the
        // next refresh request.
        newPerson.setTimestamp(TimeManager.getInstance().getServiceTime());
        newPerson.setType(personInfo.getType());
        newPerson.setDataType(personInfo.getDataType());
        newPerson.setUno(personInfo.getUno());
        // Replaces the department list in place with the local one, so the saved record keeps the
        // stored departments.
        newPerson.getDept().clear();
        newPerson.getDept().addAll(personInfo.getDept());
        // The record is written, read back by uid, broadcast to listeners and rendered, so the
        // screen shows exactly what the database holds.
        personHelper.update(newPerson);
        personInfo = personHelper.findById(newPerson.getUid());
        businessDataUtils.notifyPersonChange(personInfo);
        setPersonInfo(personInfo);
    }

    /**
     * Opens the card editor with the current card as JSON; its result comes back under request
     * code 0 and is applied in onActivityResult.
     */
    private void editNameCard() {
        Intent intent = new Intent(this, Activity_Name_Card_Edit.class);
        intent.putExtra("BizBusinessCard", gson.toJson(cardInfo));
        intent.putExtra("ActionKey", "Key_Card_Edit");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 0);
    }

    //裁剪
    public void starCropPhoto(Uri uri) {
        // A null Uri starts nothing; the crop screen gets the image, a side length of 200, and the
        // uid of whichever record the current mode is showing.
        if (uri != null) {
            Intent intent = new Intent();
            intent.setClass(this, Activity_ClipHeader.class);
            intent.setData(uri);
            if (flag.equals("Key_Contact_From_View") || flag.equals("Key_Contact_From_Chat")) {
                intent.putExtra("update_user_id", personInfo.getUid());
            } else if (flag.equals("Key_PersonalCard_From_Edit") || flag.equals("Key_PersonalCard_From_View")) {
                intent.putExtra("update_user_id", cardInfo.getUid());
            }
            intent.putExtra("side_length", 200);
            startActivityForResult(intent, Header_Code_Clip);
        }
    }

    //展示裁剪后的头像
    private void showCropPhoto(Intent picdata) throws IOException {
        headerTempUri = picdata.getData();
        if (headerTempUri != null) {
            ((ImageView) headerDialog.getCustomView().findViewById(R.id.iv_header_avatar)).setImageURI(headerTempUri);
            ivAvatar.setImageURI(headerTempUri);
            palette(getBitmapFromUri(headerTempUri));

        }
    }

    //将Uri图片转换成Bitmap
    private Bitmap getBitmapFromUri(Uri uri) {
        Bitmap bitmap = null;
        try {
            ContentResolver contentResolver = getContentResolver();
            bitmap = MediaStore.Images.Media.getBitmap(contentResolver, uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 to DCIM/Camera on external storage, creating the
     * folder if needed and naming the file after the service time; write errors are only printed.
     */
    public void saveImageToGallery(Bitmap bmp) {
        if (!FileUtils.hasSDCard()) {
            DialogUtils.showToast(this, "请插入SD卡！");
            return;
        }

        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        String fileName = TimeManager.getInstance().getServiceTime() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }



    //删除名片
    private void deleteNameCard() {
        // Needs a card with a uid; the server is asked to remove that contact for the logged-in
        // user in their organization.
        if (cardInfo != null) {
            if (TextUtils.isEmpty(cardInfo.getUid())) {
                DialogUtils.showToast(this, "不存在该用户！");
            } else {
                String url = "http://203.0.113.10:7001/isz/open/removecontact";

                HashMap<String, String> params = new HashMap<>();
                params.put("AccessToken", WeweAppData.getWeweAppData().getChatClient().getAccessToken());
                params.put("uid", UserAccountSPUtils.getInstance(this).getLastLoginUserAccount().getUserId());
                params.put("organization", UserAccountSPUtils.getInstance(this).getLastLoginUserAccount().getOrgId());
                params.put("contactid", cardInfo.getUid());
                RequestUtils.sendRequest(this, "deleteNameCard", 0, url, params, DeleteResult.class, new CustomGsonRequest.OnRequestListener<DeleteResult>() {
                    @Override
                    public void onSuccess(DeleteResult deleteResult) {
                        // Success needs a response whose isok is true; the screen then returns
                        // result code 2 with a non-null Intent so the caller refreshes, and
                        // closes.
                        if (deleteResult != null && deleteResult.getIsok()) {


                            DialogUtils.showToast(Activity_Personal_Information.this, "删除成功！");
                            setResult(2, new Intent());
                            finish();
                        } else {
                            DialogUtils.showToast(Activity_Personal_Information.this, "删除失败！");
                        }
                    }

                    @Override
                    public void onDataError(BizDataError bizDataError) {
                        DialogUtils.showToast(Activity_Personal_Information.this, "删除失败！");
                    }

                    @Override
                    public void onError(BizRequestError bizRequestError) {
                        DialogUtils.showToast(Activity_Personal_Information.this, "删除失败！");
                    }
                });
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Same result rule as the toolbar navigation: the data Intent is non-null only when
        // something was edited.
        if (isEdited) {
            setResult(2, new Intent());
        } else {
            setResult(2, null);
        }
        finish();
    }


    /**
     * Builds a rounded rectangle filled with the theme's ripple colour when pressed or its common
     * background otherwise, with an 8 px corner radius and a 1 px border in the line colour.
     */
    private GradientDrawable getShapeDrawableAttr(boolean isPressed) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);

        TypedValue commomValue = new TypedValue();
        TypedValue pressedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.rippleColor, pressedValue, true);
        getTheme().resolveAttribute(R.attr.color_bg_commom, commomValue, true);

        if (isPressed) {
            gradientDrawable.setColor(pressedValue.data);
        } else {
            gradientDrawable.setColor(commomValue.data);
        }
        gradientDrawable.setCornerRadius(8);
        gradientDrawable.setStroke(1, getResources().getColor(R.color.bg_line));

        return gradientDrawable;

    }

    /**
     * A StateListDrawable picks the first state set that matches, and the two entries here cover
     * pressed and not pressed, so exactly one applies at a time.
     */
    private StateListDrawable getSelectorDrawableAttr() {
        StateListDrawable stateListDrawable = new StateListDrawable();
        //未按下状态的背景
        stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, getShapeDrawableAttr(false));
        //按下状态的背景
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, getShapeDrawableAttr(true));
        return stateListDrawable;
    }

    @Override
    protected void onDestroy() {
        // Disposes any pending permission subscriptions before the activity goes away.
        disposables.dispose();
        super.onDestroy();
    }

    /**
     * Gson fills isok from the delete response; deleteNameCard reads it through getIsok.
     */
    private class DeleteResult {
        private Boolean isok;


        public Boolean getIsok() {
            return isok;
        }

        public void setIsok(Boolean isok) {
            this.isok = isok;
        }

    }
}
