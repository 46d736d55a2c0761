/*
 * Runs the app's main screen: a five-page pager that cannot be swiped and is driven by a bottom
 * navigation bar, plus a search view, a toolbar whose title gains an offline marker, and dialogs
 * for app updates and for office reminders and notices. At creation it takes the shared chat
 * client, holds a partial wake lock, registers two broadcast receivers and a network listener. On
 * reconnect it either runs the business login and then the chat login, retrying on a handler every
 * few seconds, or asks the chat client to reconnect. Chat requests from intents or fragments open
 * Activity_Chat for a result, which then refreshes the unread badge on the communication tab.
 * Receivers, the timer, the RxBus subscriptions, pending retries and the wake lock are released in
 * onDestroy.
 */
package com.nortalin.isz.view.home;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ashokvarma.bottomnavigation.BadgeItem;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.google.gson.Gson;
import com.nortalin.isz.R;
import com.nortalin.isz.WeweApplication;
import com.nortalin.isz.adapter.HomePagerAdapter;
import com.nortalin.isz.entity.BizCheckUpdate;
import com.nortalin.isz.network.entity.MomentPoint;
import com.nortalin.isz.tools.HomeViewPagerTransform;
import com.nortalin.isz.tools.RegularUtils;
import com.nortalin.isz.tools.SharedPreferenceUtils;
import com.nortalin.isz.tools.widget.UpdateDialog;
import com.nortalin.isz.view.ActivityBase;
import com.nortalin.isz.view.Activity_Splash;
import com.nortalin.isz.view.application.Fragment_Application;
import com.nortalin.isz.view.communication.Activity_Chat;
import com.nortalin.isz.view.communication.Activity_ChatGroup_Information;
import com.nortalin.isz.view.communication.Activity_Personal_Information;
import com.nortalin.isz.view.communication.Fragment_Communication;
import com.nortalin.isz.view.communication.Fragment_Contacts;
import com.nortalin.isz.view.communication.NoticeDialog;
import com.nortalin.isz.view.communication.RemindDialog;
import com.nortalin.isz.view.custom.view.NoSwipeableViewPager;
import com.nortalin.isz.view.me.Fragment_Me;
import com.nortalin.isz.view.moment.Fragment_Moments;
import com.nortalin.isz.view.news.Fragment_New;
import com.nortalin.isz.view.office.Activity_Office_Inform;
import com.nortalin.isz.view.office.Activity_Office_Search;
import com.nortalin.isz.view.office.Fragment_Office;
import com.nortalin.isz.view.search.SearchView;
import com.umeng.socialize.UMShareAPI;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang.StringUtils;
import org.jivesoftware.smack.util.Async;

import pj.mobile.app.weim.Constant;
import pj.mobile.app.weim.WeweAppData;
import pj.mobile.app.weim.broadcast.BroadCastUtils;
import pj.mobile.app.weim.chat.ChatClient;
import pj.mobile.app.weim.entity.BizLoginAccountInfo;
import pj.mobile.app.weim.entity.BizLoginResult;
import pj.mobile.app.weim.entity.BizOfficeTaskInfo;
import pj.mobile.app.weim.entity.NoticeDetail;
import pj.mobile.app.weim.entity.RemindDetail;
import pj.mobile.app.weim.greendao.GreenUpdate;
import pj.mobile.app.weim.greendao.entity.BizEnterpriseDirectory;
import pj.mobile.app.weim.greendao.entity.BizGroup;
import pj.mobile.app.weim.greendao.entity.BizOfficeRemind;
import pj.mobile.app.weim.greendao.helper.OfficeRemindHelper;
import pj.mobile.app.weim.greendao.helper.RecentContactDaoHelper;
import pj.mobile.app.weim.greendao.helper.SettingDaoHelper;
import pj.mobile.app.weim.office.OfficeDataUtils;
import pj.mobile.app.weim.office.OfficeMgr;
import pj.mobile.app.weim.tools.AlarmUtils;
import pj.mobile.app.weim.tools.Md5Utils;
import pj.mobile.app.weim.tools.UserAccountSPUtils;
import pj.mobile.app.weim.tools.Utils;
import pj.mobile.app.weim.tools.rx.ContactsProgressComplete;
import pj.mobile.app.weim.tools.rx.RxBus;
import pj.mobile.app.wewe.BuildConfig;
import pj.mobile.base.common.DialogUtils;
import pj.mobile.base.net.custom.CustomGsonRequest;
import pj.mobile.base.net.entity.BizDataError;
import pj.mobile.base.net.entity.BizRequestError;
import pj.mobile.base.net.utils.NetStatusUtils;
import pj.mobile.base.net.utils.RequestUtils;
import pj.mobile.base.update.UpdateUtils;

/**
 * The activity is the callback target for the three fragment interfaces it implements, so those
 * fragments can start chats, ask for offline messages and place calls or texts through it.
 */
public class Activity_Home extends ActivityBase implements Fragment_Communication.OnStartChat, Fragment_Office.OfficeAction, Fragment_Me.OnMeAction {

    private HomePagerAdapter adapter;
    /**
     * Set true in onStart and false in onStop. Being static, one value is shared by every instance
     * of this screen.
     */
    public static boolean isForeground = true;
    /**
     * Extra key under which Activity_Chat's result string is read in onActivityResult and passed
     * on to the communication fragment.
     */
    public static final String BundleKey_Chat_Result = "BundleKey_Chat_Result";
    /**
     * Presence of this extra in an incoming intent makes showFragmentChat open a chat. startChat
     * also puts it into the bundle it sends to Activity_Chat.
     */
    public static final String Flag_HomeToChat = "Flag_HomeToChat";
    public static final String Flag_RefreshOffice = "Flag_RefreshOffice";
    /**
     * Boolean extra read into isPreLogged. When it is absent the default is false, so the first
     * network connection runs a full login.
     */
    public static final String LoginCompleteKey = "LoginCompleteKey";
    /**
     * Remind_Id, Remind_Content, Remind_Auto_Open and Is_Alarm_Remind are the extras
     * checkAutoDialog reads. Only the presence of Remind_Auto_Open decides whether it acts.
     */
    public static final String Remind_Id = "Remind_Id";
    public static final String Remind_Content = "Remind_Content";
    public static final String Remind_Auto_Open = "Remind_Auto_Open";
    public static final String Is_Alarm_Remind = "Is_Alarm_Remind";
    /**
     * Used as the request code in switchChatActivity, and matched again in onActivityResult to
     * recognise a returning chat.
     */
    public static final int RESULT_CODE_CHAT = 0;
    /** How long a failed business or chat login waits before it is tried again. */
    private static final long RELOGIN_DELAY_MS = 5000;
    private Toolbar toolbar;
    private NoSwipeableViewPager homeViewPager;
    private Fragment_Communication fragmentCommunication;
    private Fragment_New fragment_new;
    private FloatingActionButton floatingActionButton;
    private BottomNavigationBar bottomNavigation;
    private AppBarLayout appBarLayout;

    /**
     * isPreLogged false means the screen was entered without a completed login, so onNetConnected
     * calls loginXmpp instead of a plain reconnect. isGroupChat records the kind of the last chat
     * opened.
     */
    private boolean isPreLogged = false, isGroupChat;
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast and never exits.
     */
    private long exitTime;
    float y1 = 0, y2 = 0;
    private UpdateDialog updateDialog;
    /**
     * The last single-chat user and group passed to Activity_Chat. Both are set by
     * showFragmentChat or startChat and cleared in onDestroy.
     */
    private BizEnterpriseDirectory singleChatUser;
    private BizGroup multChatGroupInfo;
    /**
     * Created once in initNavigationBottom and attached to the communication tab.
     * updateTabUnReadCount only changes its text and colour, so it must exist before any badge
     * refresh.
     */
    private BadgeItem badgeItem;
    private NetStatusUtils netStatusUtils;
    private ChatClient chatClient;
    private BizLoginAccountInfo accountInfo;
    private AudioManager am;
    private String appVersionName;

    private SharedPreferenceUtils mSp;
    /**
     * Read from the "themeNum" extra in changeTheme. It is public so other code can read the theme
     * chosen for this screen.
     */
    public int themeNum;
    /**
     * mMaterialDialog is the update prompt from showUpdateDialog. progressDialog is the data
     * update progress dialog built in setUpView.
     */
    private MaterialDialog mMaterialDialog, progressDialog;
    private SettingDaoHelper settingHelper;
    private Gson gson = new Gson();

    /**
     * Starting tab of the bottom bar. It is only read in initNavigationBottom, where it is capped
     * at 3.
     */
    int lastSelectedPosition = 0;


    /**
     * Runs the base creation, then initExtraData, then changeTheme. The theme is applied from the
     * launching intent's "themeNum" extra.
     */
    @Override
           protected void onCreate(Bundle savedInstanceState) {
               super.onCreate(savedInstanceState);
               initExtraData();
               changeTheme();
           }

           /**
            * Maps themeNum 1, 2 or 3 to a style. With no extra, getIntExtra returns the current
            * field value (0 at first), which matches no case, so the theme stays as declared for
            * the activity. For example, an extra of 2 applies AppTheme_2, and 7 changes nothing.
            */
           private void changeTheme() {
               Intent intent = getIntent();
               themeNum = intent.getIntExtra("themeNum",themeNum);
               switch (themeNum){
                   case 1:
                       setTheme(R.style.AppTheme);
                       break;
                   case 2:
                       setTheme(R.style.AppTheme_2);
                       break;
                   case 3:
                       setTheme(R.style.AppTheme_3);
                       break;
               }
           }

           /**
            * Does the one-time wiring: takes the shared chat client, holds the wake lock, prepares
            * the audio manager, registers receivers and the network listener, and loads the last
            * saved account that loginXmpp needs later.
            */
           private void initExtraData() {
        chatClient = WeweAppData.getWeweAppData().getChatClient();
        netStatusUtils = new NetStatusUtils(this);
        acquireWakeLock();
        initAudioMgr();
        registerBroadcast();
        monitorNetworkStatus();
        accountInfo = UserAccountSPUtils.getInstance(this).getLastLoginUserAccount();
        isPreLogged = getIntentBoolean(LoginCompleteKey, false);
        // Turns chat notifications on and clears notification 1. onResume later turns them off
        // again while the screen is visible.
        WeweAppData.getWeweAppData().getChatClient().setIsShowNotify(true);
        WeweAppData.getWeweAppData().getChatClient().cancelNotify(1);

    }

    @Override
    protected void setUpContentView() {
        super.setUpContentView();
        setContentView(R.layout.activity_home_new);
    }

    @Override
    protected void setUpView() {
        super.setUpView();

        homeViewPager = (NoSwipeableViewPager) findViewById(R.id.home_view_pager);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar_home);
        // Starts with an empty title. The not-connected marker is appended to or removed from this
        // title by the network callbacks and the back key.
        toolbarDisplayToggle(true,"","");
        initNavigationBottom();
        updateDialog = new UpdateDialog(this);
        updateDialog.setCanceledOnTouchOutside(true);
        // Progress goes from 0 to 100 and is shown both as "n/max" and as a percentage. The dialog
        // cannot be cancelled or auto-dismissed, so only the ContactsProgressComplete event in
        // setUpAction closes it.
        progressDialog = new MaterialDialog.Builder(this)
                .progress(false, 100, true)
                .progressNumberFormat("%1d/%2d")
                .progressPercentFormat(NumberFormat.getPercentInstance())
                .title("数据更新中...")
                .canceledOnTouchOutside(false)
                .cancelable(false)
                .autoDismiss(false)
                .build();
    }

    @Override
    protected void setUpAction() {
        super.setUpAction();
        // Each of the three result actions opens a detail screen with CLEAR_TOP set. A contact
        // opens personal info with "Key_Contact_From_View", a group opens group info by its uid,
        // and a business card opens personal info with "Key_PersonalCard_From_View". Entities are
        // passed as Gson JSON.
        mSearchView = (com.nortalin.isz.view.search.SearchView) this.findViewById(R.id.searchView);
        mSearchView.setResultAction((view, entity) -> {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), Activity_Personal_Information.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("ActionKey", "Key_Contact_From_View");
            intent.putExtra("BizEnterpriseDirectory", new Gson().toJson(entity));
            startActivity(intent);
        }, (view, entity) -> {
            Intent intent = new Intent(getApplicationContext(),Activity_ChatGroup_Information.class);
            // The entity is cast to BizGroup, so this action must only receive group results.
            intent.putExtra("GroupId", ((BizGroup) entity).getUid());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }, (view, entity) -> {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setClass(getApplicationContext(), Activity_Personal_Information.class);
            intent.putExtra("BizBusinessCard", new Gson().toJson(entity));
            intent.putExtra("ActionKey", "Key_PersonalCard_From_View");
            startActivity(intent);
        });
        mSearchView.setOnSearchViewListener(new SearchView.ResultItemClickListener() {
            @Override
            public void onSearchViewShown() {

            }

            // Closing the search also hides the moments input if the news fragment and its moments
            // page exist. Both null checks keep this a no-op before those fragments are built.
            @Override
            public void onSearchViewClosed() {
                if (fragment_new != null) {
                    Fragment_Moments fragmentMoments = fragment_new.getFragmentMoments();
                    if (fragmentMoments != null)
                        fragmentMoments.hideInput();
                }
            }
        });
        mSearchView.setOnSearchOffice(() -> startActivity(Activity_Office_Search.getIntent(this)));

        // When GreenUpdate.isUpdate is set, a fake progress runs. After 500 ms the bar goes up by
        // 1 every 250 ms, but never past max - 1. With max 100 it reaches 99 after about 25 s (500
        // + 98 × 250 ms) and waits there until the real completion event.
        if(GreenUpdate.isUpdate){
            progressDialog.show();
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's own thread, so the dialog is updated through
                    // runOnUiThread.
                    runOnUiThread(() -> {
                        if(progressDialog != null) {
                            if (progressDialog.getCurrentProgress() < progressDialog.getMaxProgress() -1) {
                                progressDialog.incrementProgress(1);
                            }
                        }
                    });
                }
            }, 500, 250);
        }

        // Dismisses the progress dialog and stops the timer when contact loading reports
        // completion. The isShowing guard matters because the timer is only created in the branch
        // that shows the dialog; otherwise timer would be null here.
        Disposable disposable = RxBus.getInstance().toObservable(ContactsProgressComplete.class)
                .subscribe(contactsProgressComplete -> {
                    if(progressDialog.isShowing()){
                        timer.cancel();
                        progressDialog.dismiss();
                    }
                });
        disposables.add(disposable);
        // Any MomentPoint event marks the news fragment's tab badge unless tab 1 of that fragment
        // is already selected. The subscription is kept in disposables so onDestroy can clear it.
        Disposable momentDisposable = RxBus.getInstance().toObservable(MomentPoint.class)
                .subscribe(event -> {
                    if(fragment_new != null && fragment_new.getSelectedTabPosition() != 1){
                        fragment_new.setUpTabBadge(true);
                    }
                });
        disposables.add(momentDisposable);
        // The version check is started from the action setup, so it runs on every creation of this
        // screen.
        checkAppVersion();
    }

    @Override
    protected void setUpData() {
        super.setUpData();
        mSp = new SharedPreferenceUtils(this);
        // The update guide shows only when BuildConfig.UPDATE_GUIDE is on and this is a first
        // start or a new app version. Marking both right away stops it from showing again on the
        // next launch.
        if(BuildConfig.UPDATE_GUIDE && (mSp.isFirstStart() || mSp.isAppUpdate())){
            updateDialog.show();
            mSp.markFirstStart();
            mSp.markLastAppVersion();
        }
        // Opens a chat at once if the launching intent carries Flag_HomeToChat.
        showFragmentChat(getIntent());
    }

    com.nortalin.isz.view.search.SearchView mSearchView = null;
    /**
     * Reads this app's versionName by package name. Any failure leaves an empty name, which only
     * shows a toast and sends no request.
     */
    private void checkAppVersion() {
        try {
            //获取包管理器
            PackageManager pm = getPackageManager();
            PackageInfo info = pm.getPackageInfo("com.nortalin.isz", 0);
            appVersionName = info.versionName; //版本名
        } catch (Exception e) {
            e.printStackTrace();
            appVersionName="";
        }
        settingHelper = SettingDaoHelper.getInstance();
        // The stored update reminder is cleared before each check, so a stale "should update" flag
        // does not survive. It is set again only when the server returns a non-empty result.
        settingHelper.deleteUpdateRemind();
        if (TextUtils.isEmpty(appVersionName)){
            DialogUtils.showToast(this,"包名为空");
        }else {
            String url = "http://203.0.113.1:7001/isz/open/checkversion";
            HashMap<String, String> params = new HashMap<>();
            // The request sends the platform value "1" as is, plus the local version name, and
            // expects a BizCheckUpdate in reply.
            params.put("platform", "1");
            params.put("version", appVersionName);
            RequestUtils.sendRequest(this, "checkAppVersion", 0, url, params,BizCheckUpdate.class, new CustomGsonRequest.OnRequestListener<BizCheckUpdate>() {
                @Override
                public void onSuccess(BizCheckUpdate result) {
                    // A null or empty result is treated as "no update" and leaves the cleared
                    // reminder as it is.
                    if (result == null || result.isEmpty()){
                    }else {
                        settingHelper.setAppUpdateContent(new Gson().toJson(result),"");
                        settingHelper.setAppShouldUpdate(true,"");
                        // The update content and flag are stored even when newversion is blank,
                        // but the dialog needs a non-blank newversion.
                        if (StringUtils.isNotBlank(result.getNewversion())){
                            showUpdateDialog(result);
                        }
                    }
                }

                // On either kind of failure the reminder is cleared again, so no update badge is
                // left behind by a failed check.
                @Override
                public void onDataError(BizDataError mDataError) {
                    settingHelper.deleteUpdateRemind();
                }

                @Override
                public void onError(BizRequestError mRequestError) {
                    settingHelper.deleteUpdateRemind();
                }
            });
        }
    }

    private void showUpdateDialog(BizCheckUpdate updateInfo) {
            // The dialog has autoDismiss off, so each button closes it by hand. "更新" asks for
            // storage write permission and then downloads; "忽略" only dismisses it.
            mMaterialDialog = new MaterialDialog.Builder(this)
                    .title("发现新版本！")
                    .content(updateInfo.getUpdateinfo())
                    .contentColor(getResources().getColor(R.color.bg_black))
                    .positiveText("更新")
                    .negativeText("忽略")
                    .autoDismiss(false)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            mMaterialDialog.dismiss();
                            checkPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, new OnCheckPermissionsListener() {
                                @Override
                                public void onGranted(String[] grantedPermissions) {
                                    // The server file id becomes the download path and newversion
                                    // the file name. For example, a newversion of "abc" is saved
                                    // as "abc.apk".
                                    updateByNormal(updateInfo.getFileid(), updateInfo.getNewversion() + ".apk");
                                }

                                @Override
                                public void onDenied(boolean shouldShowRequestPermissionRationale, String[] deniedPermissions) {
                                    Toast.makeText(Activity_Home.this, "请开启读写存储权限！", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            mMaterialDialog.dismiss();
                        }
                    }).build();
            mMaterialDialog.show();
    }

    /**
     * Downloads into the shared Download folder from Constant and reports progress through the
     * chat client's update notification. That notification shows 0 on start, the running
     * percentage while loading, and 100 with the file path on success.
     */
    private void updateByNormal(String url, String saveName) {
            String downloadUrl = "http://203.0.113.1:7005/" + url;
            String savePath = Constant.SystemParameters.CommonFolder.Download;
            UpdateUtils mUpdateUtils = UpdateUtils.getInstance();
            mUpdateUtils.downloadFile(downloadUrl, savePath, saveName, new UpdateUtils.OnDownloadListener() {
                @Override
                public void onSuccess(String path) {
                    chatClient.showUpdateNotify(WeweApplication.mInstance, path, 100);
                }

                @Override
                public void onStart() {
                    chatClient.showUpdateNotify(WeweApplication.mInstance, "", 0);
                }

                @Override
                public void onLoading(int progress, String downloadSpeed, String remainingTime) {
                    chatClient.showUpdateNotify(WeweApplication.mInstance, "", progress);
                }

                // On failure the update dialog is dismissed, notification 2 is cancelled and a
                // failure toast is shown.
                @Override
                public void onError(Exception e) {
                    mMaterialDialog.dismiss();
                    chatClient.cancelNotify(2);
                    DialogUtils.showToast(Activity_Home.this, "更新下载失败");
                }
            });
        }

    private void refreshFragmentOffice(){
        if (getIntent().hasExtra(Flag_RefreshOffice)){

        }
    }

    /**
     * Registers messageHandler for recent-list updates and receiver for remind notifications. Both
     * are field initializers that run when the activity is constructed, so they already exist here
     * even though they are declared further down. onDestroy unregisters both.
     */
    private void registerBroadcast() {
        BroadCastUtils.registerBroadcase(this, "wewe.chat.UpdateRecentList", messageHandler);
        BroadCastUtils.registerBroadcase(this, "wewe.notify.remind", receiver);
    }
    /**
     * Expects a serializable HashMap under "Map" in the extras, in the same shape remindByDialog
     * reads ("FromEntity", "Type", and optionally "IsAlarmRemind").
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            HashMap<String, String> map = (HashMap<String, String>) intent.getExtras().getSerializable("Map");
            remindByDialog(Activity_Home.this, map);
        }
    };
    /**
     * One dialog field shared by buildRemindDialog and buildNoticeDialog. Button actions dismiss
     * whichever dialog was built last.
     */
    private MaterialDialog dialog = null;


    /**
     * 初始化audio manage
     */
    private void initAudioMgr() {
        // onKeyDown uses this manager for the volume keys, so it must be set during creation
        // before any key event.
        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

    }
    /**
     * 展示聊天界面
     *
     * @param intent
     */
    private void showFragmentChat(Intent intent) {
        // Only acts on intents with Flag_HomeToChat. It reads either a single-chat user or a group
        // depending on "BundleKey_IsGroupChat" (default single). The matching serializable extra
        // must be present, because its uid is used to clear unread counts before the chat opens.
        if (intent.hasExtra(Flag_HomeToChat)) {
            isGroupChat = intent.getBooleanExtra("BundleKey_IsGroupChat", false);
            if (!isGroupChat) {
                singleChatUser = (BizEnterpriseDirectory) intent.getSerializableExtra("BundleKey_SingleChat");
            } else {
                multChatGroupInfo = (BizGroup) intent.getSerializableExtra("BundleKey_GroupChat");
            }

            Bundle bundle = new Bundle();
            if (isGroupChat) {
                bundle.putSerializable("BundleKey_GroupChat", multChatGroupInfo);
                clearUnReadMessage(true, multChatGroupInfo.getUid());
            } else {
                bundle.putSerializable("BundleKey_SingleChat", singleChatUser);
                clearUnReadMessage(false, singleChatUser.getUid());
            }
            bundle.putBoolean("BundleKey_IsGroupChat", isGroupChat);
            bundle.putInt("BundleKey_UnReadCount", intent.getIntExtra("BundleKey_UnReadCount", 0));
            // A forward message is passed only when both the message and its type are present.
            // Both are then removed from the intent, so calling this again with the same intent
            // does not forward the message a second time.
            if (intent.hasExtra("BundleKey_ForwardMsg") && intent.hasExtra("BundleKey_ForwardType")) {
                bundle.putString("BundleKey_ForwardMsg", intent.getStringExtra("BundleKey_ForwardMsg"));
                bundle.putString("BundleKey_ForwardType", intent.getStringExtra("BundleKey_ForwardType"));
                intent.removeExtra("BundleKey_ForwardMsg");
                intent.removeExtra("BundleKey_ForwardType");
            }
            // The unread count from the intent (default 0) travels in the bundle to Activity_Chat.
            switchChatActivity(bundle);
        }
    }

    /**
     * Clears the unread count in the local recent-contacts table and in the chat client.
     * Exceptions are printed and swallowed, so opening the chat still goes ahead.
     */
    private void clearUnReadMessage(boolean isGroupChat, String withId) {
        try {
            RecentContactDaoHelper.getInstance().cleanUnReadCountById(withId);
            chatClient.clearUnReadMessageCount(isGroupChat, withId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only forwards the chat result when the communication fragment is attached.
     * Activity_Chat.chatId, a static, names the chat the result belongs to.
     */
    private void checkAndUpdateStatus(String content) {
        if (fragmentCommunication != null && fragmentCommunication.isAdded()) {
            fragmentCommunication.checkAndUpdateStatus(Activity_Chat.chatId, content);
        }
    }
    private String getIntentString(String key) {
        return getIntent().getStringExtra(key);
    }
    private boolean getIntentBoolean(String key, boolean defaultBool) {
        return getIntent().getBooleanExtra(key, defaultBool);
    }

    private void initFAB() {
    }

    private void addClickAction() {
    }

    /**
     * Resolves the theme attribute color_icon_bottom_navigation to a resource id, then reads that
     * attribute's colour from that resource. It falls back to 0xff6c50 when no colour is found.
     * The TypedArray is recycled before returning.
     */
    public int getColorPrimary() {
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.color_icon_bottom_navigation, typedValue, true);
        int[] attribute = new int[]{R.attr.color_icon_bottom_navigation };
        TypedArray typedArray = obtainStyledAttributes(typedValue.resourceId, attribute);
        int backgroudColor = typedArray.getColor(0, 0xff6c50);

        typedArray.recycle();
        return backgroudColor;
    }

    /**
     * Builds the five tabs and the five fragments in the same order, so a tab index is also a
     * pager index: 0 news, 1 application, 2 communication, 3 contacts, 4 me.
     */
    private void initNavigationBottom() {

        bottomNavigation = (BottomNavigationBar) findViewById(R.id.bottom_navigation_bar);

        // The badge starts with the stored unread count. For example, 4 unread gives a red "4".
        // With 0, a single space on a transparent background keeps the badge attached but shows
        // nothing.
        int UnReadCount = RecentContactDaoHelper.getInstance().getUnReadCount();
        String text = Integer.toString(UnReadCount);
        if(UnReadCount>0){
            badgeItem = new BadgeItem().setText(text).setHideOnSelect(true).setBackgroundColorResource(R.color.red_normal);
        }else {
            badgeItem = new BadgeItem().setText(" ").setHideOnSelect(true).setBackgroundColorResource(R.color.bg_transparent);
        }

        // The first selected position is capped at 3, so a lastSelectedPosition of 5 would start
        // on contacts. Its current value of 0 starts on news.
        bottomNavigation.addItem(new BottomNavigationItem(R.mipmap.icon_home_pressed, "资讯"))
                .addItem(new BottomNavigationItem(R.mipmap.icon_bottom_application, "应用"))
                .addItem(new BottomNavigationItem(R.mipmap.icon_bottom_communication, "沟通").setTextBadgeItem(badgeItem))
                .addItem(new BottomNavigationItem(R.mipmap.icon_bottom_cotant, "通讯录"))
                .addItem(new BottomNavigationItem(R.mipmap.icon_bottom_me, "我"))
                .setFirstSelectedPosition((lastSelectedPosition > 3 ? 3 : lastSelectedPosition))
                .setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC)
                .setBarBackgroundColor(R.color.bg_bottom_navigation)
                .initialise();
        bottomNavigation.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                // Tab selection jumps the pager straight to the page without smooth scrolling.
                // Swiping is not available on this pager, so the bar is the only way to change
                // pages here.
                homeViewPager.setCurrentItem(position, false);
            }

            @Override
            public void onTabUnselected(int position) {

            }

            @Override
            public void onTabReselected(int position) {

            }
        });



        // The titles list stays empty. Only the fragments list fills the adapter.
        List<Fragment> views = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        fragmentCommunication = Fragment_Communication.newInstance();
        fragment_new = Fragment_New.newInstance();
        views.add(fragment_new);
        views.add(Fragment_Application.newInstance());
    views.add(fragmentCommunication);
        views.add(Fragment_Contacts.newInstance("Key_Contact_From_View"));
        views.add(Fragment_Me.newInstance());
        adapter = new HomePagerAdapter(getSupportFragmentManager(), titles, views);
        homeViewPager.setAdapter(adapter);
        // A limit of 4 with 5 pages keeps every fragment alive beside the current one, so
        // switching tabs does not rebuild them.
        homeViewPager.setOffscreenPageLimit(4);
        homeViewPager.setPageTransformer(true, new HomeViewPagerTransform());

    }
    /**
     * Called by a fragment or a remind dialog. It returns without doing anything when both targets
     * are null, or when the target for the requested kind is null. Unlike showFragmentChat, it
     * does not clear unread counts before opening the chat.
     */
    @Override
    public void startChat(boolean isGroupChat, BizEnterpriseDirectory chatUser, BizGroup chatGroup, int unReadCount) {
        this.isGroupChat = isGroupChat;
        if (chatUser != null || chatGroup != null) {
            Bundle bundle = new Bundle();
            bundle.putString(Flag_HomeToChat, Flag_HomeToChat);
            bundle.putInt("BundleKey_UnReadCount", unReadCount);
            if (isGroupChat) {
                if (chatGroup != null) {
                    multChatGroupInfo = chatGroup;
                    bundle.putSerializable("BundleKey_GroupChat", multChatGroupInfo);
                    bundle.putBoolean("BundleKey_IsGroupChat", true);
                } else {
                    return;
                }
            } else {
                if (chatUser != null) {
                    singleChatUser = chatUser;
                    bundle.putSerializable("BundleKey_SingleChat", singleChatUser);
                    bundle.putBoolean("BundleKey_IsGroupChat", false);
                } else {
                    return;
                }
            }
            switchChatActivity(bundle);
        }
    }

    /**
     * An int "key_home_action" of 1 resets the content view and toolbar and then goes to the
     * splash screen, which finishes this activity. Any other value does nothing extra. In every
     * case the intent is then checked for a chat request.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int action = intent.getIntExtra("key_home_action", 0);
        switch (action) {
            case 1:
                setUpContentView();
                toolbarDisplayToggle(true,super.getResources().getString(R.string.app_name),"");
                showSplashActivity();
                break;
            default:
                break;
        }
        showFragmentChat(intent);
    }

    /**
     * 跳转聊天界面
     *
     * @param bundle
     */
    private void switchChatActivity(Bundle bundle) {
        // Started for a result with RESULT_CODE_CHAT, so onActivityResult can update the chat
        // status and the badge when the user comes back.
        Intent intent = new Intent();
        intent.setClass(this, Activity_Chat.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, RESULT_CODE_CHAT);
    }

    /**
     * For the chat request code with a result intent, the returned string goes to the
     * communication fragment and the badge is refreshed. Every result, matched or not, is also
     * handed to UMShareAPI.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case RESULT_CODE_CHAT:
                if (data != null) {
                    String content = data.getStringExtra(BundleKey_Chat_Result);
                    checkAndUpdateStatus(content);
                    updateTabUnReadCount();
                }
                break;
            default:
                break;
        }
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks other components for offline chat messages by broadcasting "wewe.chat.OfflineChatMsg"
     * with no extras.
     */
    @Override
    public void getOfflineMsg() {
        Intent intent = new Intent("wewe.chat.OfflineChatMsg");
        sendBroadcast(intent);
    }

    /**
     * Recounts unread messages from the local table and restyles the existing badge. A count above
     * 0 shows the number on red; otherwise a space on transparent hides it.
     */
    public void updateTabUnReadCount() {
        int UnReadCount = RecentContactDaoHelper.getInstance().getUnReadCount();
        if(UnReadCount>0){
            String text = Integer.toString(UnReadCount);
            badgeItem.setText(text).setHideOnSelect(true).setBackgroundColorResource(R.color.red_normal);
        }else {
            badgeItem.setText(" ").setHideOnSelect(true).setBackgroundColorResource(R.color.bg_transparent);
        }
    }

    /**
     * Looks up the toolbar on each call. Home mode sets it as the action bar and clears the
     * subtitle and back icon. Other mode shows the back icon and the subtitle.
     */
    private void toolbarDisplayToggle(boolean isHome,String title,String subTitle){
        toolbar = (Toolbar) findViewById(R.id.toolbar_home);
        toolbar.setTitle(title);
        if (isHome){
            setSupportActionBar(toolbar);
            toolbar.setSubtitle(null);
            toolbar.setNavigationIcon(null);
        }else {
            toolbar.setNavigationIcon(R.mipmap.common_back);
            toolbar.setSubtitle(subTitle);
            setSupportActionBar(toolbar);
            // The listener is set after setSupportActionBar, which installs its own navigation
            // handling. The back icon sends a BACK key event, which onKeyDown then handles.
            toolbar.setNavigationOnClickListener(v -> Utils.sendKey(KeyEvent.KEYCODE_BACK));

        }
    }

    /**
     * Connects the network status receiver to onNetConnected and onNetDisconnect. It is
     * unregistered in onDestroy.
     */
    private void monitorNetworkStatus() {
        Utils.addLog(getClass().getSimpleName() + ".monitorNetworkStatus", "添加网络监听");
        netStatusUtils.registerNetworkStatusReceiver(new NetStatusUtils.OnNetworkStatusChangeListener() {

            @Override
            public void onDisconnect() {
                onNetDisconnect();
            }

            @Override
            public void onConnected(int networkType) {
                onNetConnected();
            }
        });
    }

    /**
     * Removes the not-connected marker from the title, then restores the session. With no earlier
     * login it runs loginXmpp. If it was logged in, it starts a reconnect only when the chat
     * client reports it needs one and already holds a connection.
     */
    private void onNetConnected() {
        Utils.addLog(getClass().getSimpleName() + ".onNetConnected,  RequestUtils.isConnected = " + RequestUtils.isConnected(this), "网络变化-联网");

        String title = getSupportActionBar().getTitle().toString();
        getSupportActionBar().setTitle(title.replace("(未连接…)", ""));

        if (!isPreLogged) {
            Utils.addLog(getClass().getSimpleName() + ".onNetConnected" + " isPreLogged = " + isPreLogged, "应用离线状态进入，需要登录业务和聊天");
            loginXmpp();
        } else if (chatClient.isNeedConnect()) {
            if (chatClient.getXmppConnection() != null) {
                Utils.addLog("Activity_Home", "网络变化-联网，将执行手动重连");
                // Async.go runs the chat client's reconnect task on another thread, away from the
                // UI thread that delivers this callback.
                Async.go(chatClient.doReconnection, "doReconnection");
            }
        }
    }

    /**
     * Appends the not-connected marker at most once, because the contains check stops repeated
     * disconnects from stacking markers. It also broadcasts "wewe.net.monitor" with IsConnected
     * false.
     */
    private void onNetDisconnect() {
        Utils.addLog(getClass().getSimpleName() + ".onNetDisconnect", "网络变化-断网");
        String title = getSupportActionBar().getTitle().toString();
        if (!title.contains("(未连接…)")) {
            getSupportActionBar().setTitle(title + "(未连接…)");
        }

        Bundle bundle = new Bundle();
        bundle.putBoolean("IsConnected", false);
        BroadCastUtils.sendBroadCast(this, "wewe.net.monitor", bundle);
    }

    /**
     * Needs a saved account with a user name, password and auto-login on; otherwise it goes to the
     * splash screen and this activity finishes. The business login comes first, and only its
     * success leads to the chat login.
     */
    private void loginXmpp() {
        if (accountInfo == null || TextUtils.isEmpty(accountInfo.getUserName()) || TextUtils.isEmpty(accountInfo.getPassword())
                || !accountInfo.isAutoLogin()) {
            showSplashActivity();
            return;
        }
        String url = "http://203.0.113.1:7001/isz/open/login";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", accountInfo.getUserName());
        // The password is sent as a lowercase MD5 hex string, and the organization id comes from
        // the last saved account.
        params.put("password", Md5Utils.GetMD5Code(accountInfo.getPassword()).toLowerCase(Locale.getDefault()));
        params.put("organization",UserAccountSPUtils.getInstance(this).getLastLoginUserAccount().getOrgId());
        params.put("appkey", "");
        RequestUtils.sendRequest(this, "Login", 0, url, params,BizLoginResult.class, new CustomGsonRequest.OnRequestListener<BizLoginResult>() {
            @Override
            public void onSuccess(BizLoginResult bizLoginResult) {
                // Stores the verified flag, access token and token lifetime on the chat client
                // before the chat login. Integer.parseInt needs expires_in to be a decimal number.
                chatClient.setIsBusinessVerified(true);
                chatClient.setAccessToken(bizLoginResult.getAccessToken());
                chatClient.setTokenExpiresInterval(Integer.parseInt(bizLoginResult.getExpires_in()));
                Utils.addLog("Activity_Home.loginXmpp", "业务服务器重连成功，准备登录聊天服务器");

                // Chat login results arrive as messages on xmppLoginHandler, so setting the
                // callback before login() means the first result is not missed.
                chatClient.setMsgCallback(xmppLoginHandler);
                chatClient.setUser(accountInfo.getUserId(), accountInfo.getImpw());
                chatClient.getRecentHelper();
                chatClient.login();
            }

            @Override
            public void onDataError(BizDataError bizDataError) {
                chatClient.setIsNeedConnect(true);
                Utils.addLog("Activity_Home.loginXmpp, cause : " + bizDataError.toString(), "业务服务器登录失败");
              // A data error with code "3" sends the user to the splash screen. Any other code
              // retries after RELOGIN_DELAY_MS. The retry is posted on xmppLoginHandler, so
              // onDestroy's removeCallbacksAndMessages cancels it.
              if(bizDataError.getCode().equals("3")){
                  showSplashActivity();
              }else{
                  xmppLoginHandler.postDelayed(Activity_Home.this::loginXmpp, RELOGIN_DELAY_MS);
              }
            }

            @Override
            public void onError(BizRequestError bizRequestError) {
                chatClient.setIsNeedConnect(true);
                if (bizRequestError.getException() != null) {
                    Utils.addLog("Activity_Home.loginXmpp, cause : " + bizRequestError.getException().toString(), "业务服务器登录失败");
                } else {
                    Utils.addLog("Activity_Home.loginXmpp, cause : " + bizRequestError.getErrorMsg(), "业务服务器登录失败");
                }

                // Transport errors always retry, so loginXmpp repeats every RELOGIN_DELAY_MS until
                // it succeeds, returns code "3", or the handler is cleared in onDestroy.
                xmppLoginHandler.postDelayed(Activity_Home.this::loginXmpp, RELOGIN_DELAY_MS);
            }
        });
    }


    /**
     * Built when the activity is constructed, so it uses the main looper; its handleMessage and
     * posted retries therefore run on the UI thread. It handles only messages whose what is 10 and
     * ignores the rest.
     */
    private Handler xmppLoginHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 10) { // 登录连接
                // An arg1 of 100 saves a fresh copy of the account with status 10 and with
                // remember-password and auto-login set, hands the client a null-callback handler,
                // runs its after-login setup, and broadcasts IsConnected true.
                if (msg.arg1 == 100) {
                    BizLoginAccountInfo newAccountInfo = new BizLoginAccountInfo();
                    newAccountInfo.setUserId(accountInfo.getUserId());
                    newAccountInfo.setUserName(accountInfo.getUserName());
                    newAccountInfo.setPassword(accountInfo.getPassword());
                    newAccountInfo.setStatus(10);
                    newAccountInfo.setLoginName(accountInfo.getLoginName());
                    newAccountInfo.setIsRememberPwd(true);
                    newAccountInfo.setIsAutoLogin(true);
                    newAccountInfo.setOrgName(accountInfo.getOrgName());
                    newAccountInfo.setOrgId(accountInfo.getOrgId());
                    newAccountInfo.setCompanyName(accountInfo.getCompanyName());
                    newAccountInfo.setImpw(accountInfo.getImpw());
                    UserAccountSPUtils.getInstance(Activity_Home.this).saveLastLoginUserAccount(newAccountInfo);

                    chatClient.setNullMsgCallBackHandler(xmppLoginHandler);
                    chatClient.initAfterLogin();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("IsConnected", true);
                    BroadCastUtils.sendBroadCast(Activity_Home.this, "wewe.net.monitor", bundle);
                } else if (msg.arg1 == 101) {
                    DialogUtils.showToast(Activity_Home.this,"服务器登录失败，正在重连…");
                    // An arg1 of 101 shows a reconnect toast and repeats only the chat login after
                    // RELOGIN_DELAY_MS, without repeating the business login.
                    postDelayed(chatClient::login, RELOGIN_DELAY_MS);
                }
            }
        }
    };

    /**
     * Registered for "wewe.chat.UpdateRecentList"; each broadcast refreshes the communication tab
     * badge.
     */
    private class MessageHandler extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            updateTabUnReadCount();
        }
    }

    /**
     * Opens the splash screen with CLEAR_TOP and finishes this activity, so the user cannot go
     * back to it.
     */
    private void showSplashActivity() {
        Intent intent = new Intent(this, Activity_Splash.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    /**
     * The search item opens the search view and hides the bottom bar. Every item returns true, so
     * no item is passed on to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            case R.id.menu_search:
                mSearchView.show(true);
                bottomNavigation.hide();
                break;
        }
        return true;
    }

    /**
     * Marks the screen as in the foreground. refreshFragmentOffice runs on each start.
     */
    @Override
    protected void onStart() {
        super.onStart();
        refreshFragmentOffice();
        isForeground = true;
    }

    /**
     * While the screen is visible, chat notifications are turned off and notification 1 is
     * cleared. onStop turns them back on.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Utils.addLog("Activity_Home.onResume", "onResume");
        WeweAppData.getWeweAppData().getChatClient().setIsShowNotify(false);
        WeweAppData.getWeweAppData().getChatClient().cancelNotify(1);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * isForeground goes false and notifications come back on before the base onStop runs.
     */
    @Override
    protected void onStop() {
        Utils.addLog(getClass().getSimpleName() + ".onStop", "onStop");
        isForeground = false;
        WeweAppData.getWeweAppData().getChatClient().setIsShowNotify(true);
        super.onStop();
    }

    /**
     * Undoes what creation set up: both receivers, the wake lock, the network receiver, the timer,
     * the RxBus subscriptions and any pending login retries.
     */
    @Override
    protected void onDestroy() {
        BroadCastUtils.unRegisterBroadcase(this, messageHandler);
        BroadCastUtils.unRegisterBroadcase(this, receiver);
        releaseWakeLock();
        Utils.addLog(getClass().getSimpleName() + ".onDestroy", "onDestroy");
        if (netStatusUtils != null) {
            netStatusUtils.unRegisterNetworkStatusReceiver();
        }
        ChatClient chatClient = WeweAppData.getWeweAppData().getChatClient();
        chatClient.cancelTask("ChatMessage");
        // Cancels the chat client's "ChatMessage" task and sets the chat user's status to 90.
        chatClient.getChatUser().chatUserStatus = 90;
        singleChatUser = null;
        multChatGroupInfo = null;
        if (timer != null) {
            timer.cancel();
        }
        disposables.clear();
        xmppLoginHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        // UMShareAPI is released after the base onDestroy has run.
        UMShareAPI.get(this).release();
    }
    /**
     * Receiver used for "wewe.chat.UpdateRecentList". It is built with the activity, so
     * registerBroadcast can use it during creation.
     */
    private MessageHandler messageHandler = new MessageHandler();

    /**
     * Holds the RxBus subscriptions made in setUpAction. clear() in onDestroy disposes them all.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private PowerManager.WakeLock wakeLock = null;
    /**
     * Exists only when GreenUpdate.isUpdate started the fake progress. Both users of it check for
     * that first.
     */
    private Timer timer;
    /**
     * Holds a partial wake lock, taken at most once. It has no timeout, so the CPU stays awake
     * until releaseWakeLock runs in onDestroy.
     */
    private void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // ON_AFTER_RELEASE is combined with the partial lock flag. The tag string only labels
            // the lock.
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "PostLocationService");
            if (wakeLock != null) {
                wakeLock.acquire();
            }
        }
    }

    /**
     * Setting the field to null after release lets acquireWakeLock take a new lock, and makes a
     * second release call do nothing.
     */
    private void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }


    /**
     * Volume keys, back and mute are consumed here. Every other key goes to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
            // Both volume keys adjust the notification stream, not the default stream, and show
            // the system volume UI.
            case KeyEvent.KEYCODE_VOLUME_UP:// 音量调大
                am.adjustStreamVolume(AudioManager.STREAM_NOTIFICATION, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:// 音量调小
                am.adjustStreamVolume(AudioManager.STREAM_NOTIFICATION, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                break;

            case KeyEvent.KEYCODE_BACK:// 回退键

                // Back first closes an open moments input and returns false without touching the
                // search view or the exit timer.
                if (fragment_new != null){
                    Fragment_Moments fragmentMoments = fragment_new.getFragmentMoments();
                    if (fragmentMoments != null && fragmentMoments.isInputShow()){
                        fragmentMoments.hideInput();
                        result = false;
                        break;
                    }
                }
                // If the search view is open, back closes it and nothing else happens.
                if (mSearchView.isSearchOpen()) {
                    mSearchView.hide(true);
                } else {
                    // Otherwise the title is reset to the app name, with the not-connected marker
                    // added when RequestUtils reports no connection.
                    if (RequestUtils.isConnected(this)) {
                        toolbarDisplayToggle(true,super.getResources().getString(R.string.app_name),"");
                    } else {
                        toolbarDisplayToggle(true,super.getResources().getString(R.string.app_name) + "(未连接…)","");
                    }

                    // Exit needs two presses within 2000 ms. A press at 10,000 ms shows the toast
                    // and stores that time; a second press at 11,500 ms finishes the activity,
                    // while one at 12,500 ms shows the toast again.
                    if ((System.currentTimeMillis() - exitTime) > 2000) {
                        DialogUtils.showToast(getApplicationContext(), "再按一次退出程序");
                        exitTime = System.currentTimeMillis();
                    } else {
                        finish();
                    }
                }

                break;
            // Mute is consumed and does nothing.
            case KeyEvent.KEYCODE_VOLUME_MUTE:
                break;
            default:
                result = super.onKeyDown(keyCode, event);
        }
        return result;

    }

    /**
     * Turns reminder extras on the intent into the same map that the remind broadcast carries,
     * then shows it through remindByDialog. Type is always "remind".
     */
    private void checkAutoDialog(){
        boolean autoOpen = getIntent().hasExtra(Remind_Auto_Open);
        if(autoOpen){

            String remindId = getIntentString(Remind_Id);
            String remindContent = getIntentString(Remind_Content);
            boolean alarmRemind = getIntentBoolean(Is_Alarm_Remind, false);

            BizOfficeRemind officeRemind = new BizOfficeRemind();
            officeRemind.setRemindId(remindId);
            officeRemind.setContent(remindContent);
            HashMap<String, String> map = new HashMap<String, String>();
            String fromEntity = gson.toJson(officeRemind);
            map.put("FromEntity", fromEntity);
            map.put("Type", "remind");

            // Only the presence of "IsAlarmRemind" counts in remindByDialog, so an empty value is
            // enough.
            if(alarmRemind)
                map.put("IsAlarmRemind", "");

            remindByDialog(this, map);
        }
    }

    /**
     * Parses "FromEntity" as a BizOfficeRemind and uses its remind id. A "notice" type fetches
     * notice details; any other type fetches remind details. The map must contain "Type", because
     * equals is called on it.
     */
    public void remindByDialog(Context context, HashMap<String, String> map) {
        OfficeMgr officeMgr = WeweAppData.getWeweAppData().getOfficeClient();
        // The office client is initialised with the given context before each fetch.
        officeMgr.init(context);
        String fromEntity = map.get("FromEntity");
        String type = map.get("Type");
        Gson gson = new Gson();
        final BizOfficeRemind remind = gson.fromJson(fromEntity, BizOfficeRemind.class);
        if (type.equals("notice")){
            officeMgr.getNoticeDetail(remind.getRemindId(), new OfficeDataUtils.OnUpdateListener() {
                @Override
                public void onBegin() {

                }

                @Override
                public void onError(Object e) {

                }

                @Override
                public void onSuccess(Object dataList) {
                    NoticeDetail detail = (NoticeDetail) dataList;
                    // A notice is shown only when its sender is not the current user. On API 23
                    // and above, without overlay permission the settings page opens instead and
                    // the dialog is not shown this time.
                    if (!detail.getFrom().equals(UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getUserId())){
                        if (android.os.Build.VERSION.SDK_INT >= 23) {
                            if (!Settings.canDrawOverlays(Activity_Home.this)) {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                                startActivity(intent);
                            } else {
                                buildNoticeDialog(context,detail);
                            }
                        } else {
                            buildNoticeDialog(context,detail);
                        }
                    }

                }
            });
            // Returning here keeps notices out of the remind path below.
            return;
        }
        // Found by key presence, not by value, matching how checkAutoDialog marks an alarm
        // reminder.
        final boolean isAlarmRemind = map.containsKey("IsAlarmRemind");

        officeMgr.getRemindDetail(remind.getRemindId(), new OfficeDataUtils.OnUpdateListener() {
            @Override
            public void onBegin() {

            }

            @Override
            public void onError(Object e) {

            }

            @Override
            public void onSuccess(Object dataList) {
                RemindDetail detail = (RemindDetail) dataList;

                // Reminds are shown when the sender is another user, or when this is an alarm
                // reminder even from the current user. The same overlay check applies as for
                // notices.
                if (!detail.getFrom().equals(UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getUserId()) || isAlarmRemind ){
                    if (android.os.Build.VERSION.SDK_INT >= 23) {
                        if (!Settings.canDrawOverlays(Activity_Home.this)) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                            startActivity(intent);
                        } else {
                            buildRemindDialog(context, type, detail, isAlarmRemind);
                        }
                    } else {
                        buildRemindDialog(context, type, detail, isAlarmRemind);
                    }
                }

            }
        });

    }

    /**
     * Builds the remind dialog. Its actions open a contact, start a chat, text or call, turn the
     * local alarm on or off, and close. The dialog cannot be closed by touching outside it and is
     * shown as a system alert window, so it can appear over other apps once overlay permission is
     * granted.
     */
    private void buildRemindDialog(Context context, String type, RemindDetail dataList, boolean isAlarmRemind) {
        RemindDialog builder = new RemindDialog(context);
        builder.setAction(new RemindDialog.RemindAction() {
            @Override
            public void contactDetail(BizEnterpriseDirectory mContactInfo) {
                        // Opens the contact's details with "Key_Contact_From_Chat" after
                        // dismissing the dialog.
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.setClass(Activity_Home.this, Activity_Personal_Information.class);
                        intent.putExtra("BizEnterpriseDirectory", new Gson().toJson(mContactInfo));
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("ActionKey", "Key_Contact_From_Chat");
                        startActivity(intent);
            }

            @Override
            public void chat(BizEnterpriseDirectory mContactInfo) {
                dialog.dismiss();
                // Starts a single chat with an unread count of 0 through startChat.
                startChat(false, mContactInfo, null, 0);

            }

            @Override
            public void sms(String mobney) {
                // Text messages need a non-empty, mobile-format number and the SEND_SMS
                // permission. The dialog is dismissed only when permission is granted; on denial
                // it stays open with a toast.
                if (!TextUtils.isEmpty(mobney)) {
                    if (RegularUtils.isMobile(String.valueOf(mobney))) {
                        checkPermissions(Manifest.permission.SEND_SMS, new OnCheckPermissionsListener() {
                            @Override
                            public void onGranted(String[] grantedPermissions) {
                                dialog.dismiss();
                                Uri uri = Uri.parse("smsto:" + mobney);
                                Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
                                sendIntent.putExtra("sms_body", "");
                                startActivity(sendIntent);
                            }

                            @Override
                            public void onDenied(boolean shouldShowRequestPermissionRationale, String[] deniedPermissions) {
                                DialogUtils.showToast(Activity_Home.this,"请开启短信权限！");
                            }
                        });
                    } else {
                        DialogUtils.showToast(Activity_Home.this,"号码格式不正确！");
                    }
                } else {
                    DialogUtils.showToast(Activity_Home.this,"号码为空！");
                }
            }

            @Override
            public void phone(String mobney) {
                if (!TextUtils.isEmpty(mobney)) {
                    // Calls accept a mobile or fixed-line format and need CALL_PHONE. ACTION_CALL
                    // dials straight away instead of opening the dialer.
                    if (RegularUtils.isMobile(String.valueOf(mobney)) || RegularUtils.isPhone(String.valueOf(mobney))) {
                        checkPermissions(Manifest.permission.CALL_PHONE, new OnCheckPermissionsListener() {
                            @Override
                            public void onGranted(String[] grantedPermissions) {
                                dialog.dismiss();
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobney));
                                startActivity(intent);
                            }

                            @Override
                            public void onDenied(boolean shouldShowRequestPermissionRationale, String[] deniedPermissions) {
                                DialogUtils.showToast(Activity_Home.this,"请开启打电话权限！");
                            }
                        });
                    } else {
                        DialogUtils.showToast(Activity_Home.this,"号码格式不正确！");
                    }
                } else {
                    DialogUtils.showToast(Activity_Home.this,"号码为空！");
                }
            }

            @Override
            public void switchRemind(boolean isRemind, RemindDetail remindDetail) {
                // Turning the reminder on stores it in the local table, reads it back to get its
                // generated row id, and schedules an alarm keyed by that id at the remind time.
                // remind_time must parse as a long.
                if(isRemind) {
                    BizOfficeRemind officeRemind = new BizOfficeRemind();
                    officeRemind.setContent(remindDetail.getRemind_content());
                    officeRemind.setRemindId(remindDetail.getId());
                    officeRemind.setRemindTime(Long.parseLong(remindDetail.getRemind_time()));
                    officeRemind.setUid(UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getUserId());

                    OfficeRemindHelper remindHelper = OfficeRemindHelper.getInstance();
                    remindHelper.insertOfficeRemind(officeRemind);
                    BizOfficeRemind event = remindHelper.findRemindEvent(officeRemind);

                    AlarmUtils.getInstance(Activity_Home.this).setAlarmReceiver(event.getId().intValue(),
                            event.getRemindTime(), event.getRemindId(), event.getContent());
                } else {
                    OfficeRemindHelper remindHelper = OfficeRemindHelper.getInstance();
                    // Turning it off looks the stored reminder up by remind id and cancels its
                    // alarm by row id. If nothing is stored, nothing is cancelled.
                    BizOfficeRemind remind = remindHelper.findRemindEvent(remindDetail.getId());

                    if(remind != null)
                        AlarmUtils.getInstance(Activity_Home.this).cancelAlarmReceiver(remind.getId().intValue());
                }


            }

            @Override
            public void close(boolean isAlarmRemind) {
                // For alarm reminders, closing shows a snackbar and marks the task read on the
                // server. The office refresh broadcast goes out on both success and error. The
                // dialog is dismissed in every case.
                if(isAlarmRemind) {
                    Snackbar.make(findViewById(R.id.cl_home_new), "已经移到历史办公!", Snackbar.LENGTH_LONG)
                            .show();

                    OfficeMgr officeMgr = WeweAppData.getWeweAppData().getOfficeClient();
                    officeMgr.init(Activity_Home.this);
                    officeMgr.setOfficeTaskRead(dataList.getId(), type, new OfficeDataUtils.OnUpdateListener() {
                        @Override
                        public void onBegin() {

                        }

                        @Override
                        public void onError(Object e) {
                            //刷新办公
                            BroadCastUtils.sendBroadCast(Activity_Home.this, "wewe.notify.remind.refresh", new Bundle());
                        }

                        @Override
                        public void onSuccess(Object result) {
                            //刷新办公
                            BroadCastUtils.sendBroadCast(Activity_Home.this, "wewe.notify.remind.refresh", new Bundle());
                        }
                    });
                }

                dialog.dismiss();
            }
        });
        // The built dialog replaces the shared dialog field, which the action callbacks above
        // dismiss.
        dialog = builder.build(dataList, isAlarmRemind);
        dialog.setCanceledOnTouchOutside(false);
        // TYPE_SYSTEM_ALERT puts the window above other apps, which is why remindByDialog checks
        // overlay permission before calling this.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.show();
    }
    /**
     * Shows a notice dialog whose action opens the office inform screen for the given id, sent as
     * a BizOfficeTaskInfo JSON carrying only that id. The office refresh broadcast is sent right
     * after show, without waiting for the user.
     */
    private void buildNoticeDialog(Context context, final NoticeDetail info) {
        NoticeDialog builder = new NoticeDialog(context);
        builder.setAction(id -> {
                Intent intent = new Intent(Activity_Home.this, Activity_Office_Inform.class);

                BizOfficeTaskInfo taskInfo = new BizOfficeTaskInfo();
                taskInfo.setId(id);
                intent.putExtra("key_office_task", new Gson().toJson(taskInfo));
                startActivity(intent);
                dialog.dismiss();
        });
        dialog = builder.build(info);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.show();

        //刷新办公
        BroadCastUtils.sendBroadCast(this, "wewe.notify.remind.refresh", new Bundle());
    }

    /**
     * sms and phone pass the number to sendmessage and call, which do the same checks as the
     * remind dialog but have no dialog to dismiss.
     */
    @Override
    public void sms(String mobney) {
        sendmessage(mobney);
    }

    @Override
    public void phone(String mobney) {
        call(mobney);
    }

    /**
     * Accepts a mobile or fixed-line number. An empty number, a bad format and a denied CALL_PHONE
     * permission each show their own toast.
     */
    public void call(String mobile){
        if (!TextUtils.isEmpty(mobile)) {
            if (RegularUtils.isMobile(String.valueOf(mobile)) || RegularUtils.isPhone(String.valueOf(mobile))) {
                checkPermissions(Manifest.permission.CALL_PHONE, new OnCheckPermissionsListener() {
                    @Override
                    public void onGranted(String[] grantedPermissions) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));
                        startActivity(intent);
                    }

                    @Override
                    public void onDenied(boolean shouldShowRequestPermissionRationale, String[] deniedPermissions) {
                        DialogUtils.showToast(Activity_Home.this,"请开启打电话权限！");
                    }
                });
            } else {
                DialogUtils.showToast(Activity_Home.this,"号码格式不正确！");
            }
        } else {
            DialogUtils.showToast(Activity_Home.this,"号码为空！");
        }
    }

    /**
     * Accepts only a mobile-format number. It opens the SMS composer through an "smsto:" URI with
     * an empty body once SEND_SMS is granted.
     */
    public void sendmessage(String mobile){
        if (!TextUtils.isEmpty(mobile)) {
            if (RegularUtils.isMobile(String.valueOf(mobile))) {
                checkPermissions(Manifest.permission.SEND_SMS, new OnCheckPermissionsListener() {
                    @Override
                    public void onGranted(String[] grantedPermissions) {
                        Uri uri = Uri.parse("smsto:" + mobile);
                        Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
                        sendIntent.putExtra("sms_body", "");
                        startActivity(sendIntent);
                    }

                    @Override
                    public void onDenied(boolean shouldShowRequestPermissionRationale, String[] deniedPermissions) {
                        DialogUtils.showToast(Activity_Home.this,"请开启短信权限！");
                    }
                });
            } else {
                DialogUtils.showToast(Activity_Home.this,"号码格式不正确！");
            }
        } else {
            DialogUtils.showToast(Activity_Home.this,"号码为空！");
        }
    }

    @Override
    public void updateTabStatus(boolean isRemind) {
    }

    /**
     * Shows or hides the bottom bar only when its current state differs, so repeated calls with
     * the same value change nothing.
     */
    public void setBottomNavigationVisibility(boolean show){
        if(show){
            if(bottomNavigation.isHidden())
                bottomNavigation.show();
        }else{
            if(bottomNavigation.isShown())
                bottomNavigation.hide();
        }
    }
}
