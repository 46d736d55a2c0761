/*
 * Runs a one-to-one or group conversation screen. It reads the chat target from the launching
 * intent's extras and fills a RecyclerView through ChatAdapter with history pulled page by page
 * from the shared ChatClient, which also sends this screen's text, voice and image messages.
 * ChatClient reports back through the WEIMMessageListener and OnUpdateChatRecordsListener
 * callbacks implemented here: onSuccess loads a page from local storage, and the send callbacks
 * add or refresh rows. Four broadcast receivers, registered in onCreate and unregistered in
 * onDestroy, deliver incoming messages, status updates, offline-message notices and group changes.
 * Messages that arrive while the list is scrolled away from the bottom wait in unReadMsgList
 * behind a tappable notice.
 */
package com.nortalin.isz.view.communication;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nortalin.isz.R;
import com.nortalin.isz.adapter.ChatAdapter;
import com.nortalin.isz.entity.BizImage;
import com.nortalin.isz.entity.BizLocation;
import com.nortalin.isz.tools.EmoticonsUtils;
import com.nortalin.isz.tools.RegularUtils;
import com.nortalin.isz.tools.ThumbSizeConfig;
import com.nortalin.isz.tools.TraversePictures;
import com.nortalin.isz.tools.VoicePermissionCheck;
import com.nortalin.isz.tools.glide.GlideUtils;
import com.nortalin.isz.view.ActivityBase;
import com.nortalin.isz.view.common.Activity_Photo;
import com.nortalin.isz.view.common.imagebrower.ImagePagerActivity;
import com.nortalin.isz.view.custom.EmoticonsKeyBoardBar;
import com.nortalin.isz.view.custom.Utils;
import com.nortalin.isz.view.custom.audio.MediaManager;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jivesoftware.smack.util.StringUtils;

import pj.mobile.app.weim.Constant;
import pj.mobile.app.weim.WeweAppData;
import pj.mobile.app.weim.broadcast.BroadCastUtils;
import pj.mobile.app.weim.chat.ChatClient;
import pj.mobile.app.weim.chat.task.UpdateChatRecord;
import pj.mobile.app.weim.entity.BizGroupInfo;
import pj.mobile.app.weim.entity.chat.BizMessageContent;
import pj.mobile.app.weim.greendao.entity.BizEnterpriseDirectory;
import pj.mobile.app.weim.greendao.entity.BizGroup;
import pj.mobile.app.weim.greendao.entity.BizMessageArchive;
import pj.mobile.app.weim.greendao.entity.BizRecentContacts;
import pj.mobile.app.weim.greendao.helper.EnterpriseDirectoryDaoHelper;
import pj.mobile.app.weim.greendao.helper.GroupDaoHelper;
import pj.mobile.app.weim.greendao.helper.MessageArchiveDaoHelper;
import pj.mobile.app.weim.greendao.helper.RecentContactDaoHelper;
import pj.mobile.app.weim.listerner.WEIMMessageListener;
import pj.mobile.app.weim.tools.GroupDataUtils;
import pj.mobile.app.weim.tools.TimeManager;
import pj.mobile.app.weim.tools.UserAccountSPUtils;
import pj.mobile.base.common.DialogUtils;
import pj.mobile.base.net.custom.CustomGsonRequest;
import pj.mobile.base.net.entity.BizDataError;
import pj.mobile.base.net.entity.BizRequestError;
import pj.mobile.base.net.utils.RequestUtils;

/**
 * 聊天页面
 */
public class Activity_Chat extends ActivityBase implements WEIMMessageListener, UpdateChatRecord.OnUpdateChatRecordsListener {

    /**
     * Read by getChatUsers with a default of false, so an intent without this key opens a
     * one-to-one chat; chatHistory also passes it on to the history screen.
     */
    public static final String BundleKey_IsGroupChat = "BundleKey_IsGroupChat";//是否为多人群组沟通
    /**
     * Holds a Serializable BizEnterpriseDirectory for the peer; getChatUsers reads it only when
     * the group flag is false.
     */
    public static final String BundleKey_SingleChat = "BundleKey_SingleChat";//私人沟通
    /**
     * 页面跳转，携带未读数目
     */
    public static final String BundleKey_UnReadCount = "BundleKey_UnReadCount";
    /**
     * Holds a Serializable BizGroup; getChatUsers reads it only when the group flag is true and
     * takes the group uid as chatId.
     */
    public static final String BundleKey_GroupChat = "BundleKey_GroupChat";//群组沟通
    /**
     * The picker returns the selected images as a JSON array of BizImage under this key, and
     * onActivityResult parses it with Gson.
     */
    public static final String BundleKey_Gallery_Result = "BundleKey_Gallery_Result";//相册
    /**
     * 转发携带数据
     */
    public static final String BundleKey_ForwardMsg = "BundleKey_ForwardMsg";//转发单条消息
    /**
     * The long-press dialogs write "Text", "Image" or "Voice" here. switchChatUsers forwards a
     * message only when both this key and BundleKey_ForwardMsg are present.
     */
    public static final String BundleKey_ForwardType = "BundleKey_ForwardType";//转发消息类型

    /**
     * These constants are passed as request codes to startActivityForResult and matched against
     * requestCode in onActivityResult, not against resultCode.
     */
    public static final int RESULT_CODE_IMAGE_GALLERY = 0;
    public static final int RESULT_CODE_IMAGE_CAMERA = 1;
    public static final int RESULT_CODE_CARD = 3;
    public static final int RESULT_CODE_REMIND = 4;
    public static final int RESULT_CODE_LEAVE = 5;
    public static final int RESULT_CODE_GROUP_QUIT = 6;
    public static final int RESULT_CODE_GROUP_INVITER = 7;

    /**
     * Set just before the camera is launched and read back when its result arrives.
     * onSaveInstanceState stores it and onCreate restores it, so the path survives the activity
     * being recreated while the camera is in front.
     */
    private String imagePathByCamera;//拍照获取图片路径

    /**
     * Static, so the value is shared by every instance and outlives this activity; getChatUsers
     * sets it from the intent and chatHistory and MessageReceiver read it through the class name.
     */
    public static boolean isGroupChat = false;//是否为群组沟通
    /**
     * True between onResume and onPause. It is also raised in initViews and switchChatUsers, and
     * every change is mirrored into chatClient.setPageOn.
     */
    public static boolean isPageOpen = false;//当前登录用户是否处于聊天页面

    /**
     * When true, getChatHistory scrolls to position 0 after adding a loaded page; getAllUnReadMsg
     * is where it is set to true.
     */
    private boolean moveTop;

    //沟通对象
    private String type;//"多人群聊或单人群聊"
    /**
     * Static uid of the peer or group. switchChatUsers empties it and getChatUsers assigns it
     * again; incoming messages are shown only when their sender id equals it.
     */
    public static String chatId = ""; //沟通的对象Id

    /**
     * True for the first load in switchChatUsers, so the newest message is brought into view.
     * Pull-to-refresh and the jump to the first unread set it to false, so loading older pages
     * does not pull the list back to the bottom.
     */
    private boolean moveBottom;//是否在加载历史记录后，滚动条滑至底部

    /**
     * Messages that arrived while the last row was off screen. They enter the adapter only when
     * the user scrolls to the bottom or taps the bottom notice, and the notice shows their count.
     */
    private List<BizMessageArchive> unReadMsgList;//离线消息
    /**
     * Allows one history request at a time. It starts false, so pull-to-refresh and the top notice
     * do nothing until the first page has arrived through getChatHistory.
     */
    private boolean isLoadComplete;//标示本次加载数据是否完成
    /**
     * Starts from the intent's unread count and drops by the size of each loaded page;
     * getChatHistory uses it to decide whether the top notice stays visible.
     */
    private int unReadCount;//未读数目
    /**
     * The current intent's extras, read again on each switchChatUsers call.
     */
    private Bundle mBundle; //携带的参数
    /**
     * Becomes true only at the end of onCreate, after views, listeners, receivers and the first
     * conversation are set up; isViewCreated() exposes it.
     */
    private boolean isViewCreated = false;//页面是否创建


    /**
     * Shared parser for the JSON message payloads from broadcasts and for the gallery result list.
     */
    private Gson gson = new Gson();
    /**
     * Non-null only in a one-to-one chat; the many isGroupChat ternaries choose between this and
     * multChatGroupInfo.
     */
    private BizEnterpriseDirectory singleChatUser; // 本次沟通Single对象实例
    /**
     * Non-null only in a group chat; updateGroup reloads it from the database when group events
     * arrive.
     */
    private BizGroup multChatGroupInfo;//本次沟通Group对象实例
    /**
     * Looked up by the last logged-in user id in getChatUsers. It is used as the local side of
     * every history and offline-message query.
     */
    private BizEnterpriseDirectory currentUser;//当前登录用户实例
    /**
     * Maps uid to directory entry for everyone whose messages may appear, including the current
     * user. The adapter receives this map through updateChatUsers so it can resolve names and
     * avatars.
     */
    private HashMap<String, BizEnterpriseDirectory> chatUsers = new HashMap<>(); // 当前沟通的用户对象

    private EnterpriseDirectoryDaoHelper personEx; // 通讯录数据操作类型
    private MessageArchiveDaoHelper messageEx;//消息数据操作类型
    private ChatAdapter chatAdapter;
    /**
     * Uses a vertical LinearLayoutManager, so adapter position 0 is the top (oldest loaded) row.
     */
    private RecyclerView chatListView;//聊天列表
    /**
     * Bottom notice showing how many buffered new messages wait in unReadMsgList.
     */
    private TextView tvChatUnreadNotice;//新消息的数据
    /**
     * Top notice offering a jump to the first unread message when unreadCount exceeds what has
     * been loaded.
     */
    private TextView tvTopChatUnreadNotice;

    /**
     * Application-wide client taken from WeweAppData. initViews registers this activity as its
     * message and record listener.
     */
    private ChatClient chatClient = WeweAppData.getWeweAppData().getChatClient();

    private LinearLayout btnCamera;
    private LinearLayout btnGallery;
    private LinearLayout btnLocation;

    private LinearLayout btnCard;//个人名片
    private LinearLayout btnRemind;//@我的
    private LinearLayout btnLeave;//转发打包带走
    private SwipeRefreshLayout swipeRefreshLayout; //下拉刷新
    /**
     * Input bar holding the text field, emoticon panel, voice recorder and the extra panel with
     * the camera, gallery and location buttons.
     */
    private EmoticonsKeyBoardBar pageBar; //底部聊天表情栏
    private LayoutInflater layoutInflater;
    private Toolbar toolbar;

    /**
     * Built once in initViews and reused on every long press; its copy and forward actions read
     * strCopy.
     */
    private MaterialDialog textPopDialog;
    /**
     * Built once in initViews; its save and forward actions read imageIdCopy.
     */
    private MaterialDialog imagePopDialog;
    /**
     * Built once in initViews; its forward action reads voiceIdCopy.
     */
    private MaterialDialog voicePopDialog;

    /**
     * Receives both new messages and send-status updates for messages.
     */
    private MessageReceiver messageReceiver = new MessageReceiver();//接收会话消息
    private NetworkStatusHandler networkStatusHandler = new NetworkStatusHandler();//接收网络变化信息
    private OfflineChatMsgReceiver offlineChatMsgReceiver = new OfflineChatMsgReceiver();
    private GroupHandler groupHandler = new GroupHandler();//群组发生变化时，接收广播

    /**
     * Set by the text long-press listener just before textPopDialog is shown.
     */
    private String strCopy = "";
    /**
     * Image id of the long-pressed message, set before imagePopDialog is shown; savePic and the
     * image forward action read it.
     */
    private String imageIdCopy = "";
    /**
     * Value passed by the voice long-press listener, later sent as the forwarded message body.
     */
    private String voiceIdCopy = "";
    /**
     * Editor text taken in onPause and put back in onResume; the editor itself is emptied in
     * between.
     */
    private String pausedDraft;//页面暂停时的草稿

    //统一RxPermission管理
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The order of the calls matters. initViews must run first because it creates chatAdapter,
     * unReadMsgList and the views that initViewAction wires and switchChatUsers clears and fills.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Non-null only when the activity is being recreated, for example after the system
        // destroyed it while the camera app was open.
        if (savedInstanceState != null) {
            imagePathByCamera = savedInstanceState.getString("imagePathByCamera");
        }

        setContentView(R.layout.activity_chat);

        toolbar = (Toolbar) findViewById(R.id.toolbar_home);

        // Creates the adapter, list, dialogs and input bar, and registers this activity with
        // chatClient.
        initViews();

        initViewAction();

        registerBroadcast();

        // Loads the conversation named by the launching intent; this needs the adapter and the
        // receivers already in place.
        switchChatUsers();

        isViewCreated = true;

    }

    /**
     * Each action string here has a matching receiver that unRegisterBroadcast removes in
     * onDestroy.
     */
    private void registerBroadcast() {
        BroadCastUtils.registerBroadcase(this, "wewe.chat.ReceiveMessage", messageReceiver);
        BroadCastUtils.registerBroadcase(this, "wewe.net.monitor", networkStatusHandler);
        BroadCastUtils.registerBroadcase(this, "wewe.chat.Group", groupHandler);
        BroadCastUtils.registerBroadcase(this, "wewe.chat.OfflineChatMsg", offlineChatMsgReceiver);
    }

    /**
     * Resets all per-conversation state and loads the conversation described by the current
     * intent. It clears the previous conversation's unread count, empties users, buffer and
     * adapter, lets getChatUsers set chatId and the group flag, requests history, restores any
     * draft, sends a pending forward, and refreshes member profiles. Because it rereads
     * getIntent(), a caller must set the new intent before calling it.
     */
    public void switchChatUsers() {

        mBundle = getIntent().getExtras();

        // chatId is static, so on the first call it may still hold the conversation left open by
        // an earlier instance; that conversation's unread count is zeroed before it is replaced.
        if (!TextUtils.isEmpty(chatId)) {
            clearUnReadMessage(isGroupChat, chatId);
        }

        // A new map object is created here rather than clearing the old one; the adapter is given
        // the new map once getChatUsers has filled it.
        chatUsers = new HashMap<>();

        unReadMsgList.clear();

        isPageOpen = true;

        // Emptied so getChatUsers assigns it again. If getChatUsers fails inside its try block,
        // chatId stays empty.
        chatId = "";

        singleChatUser = null;

        multChatGroupInfo = null;

        // Removes the previous conversation's rows before the new history arrives.
        chatAdapter.clearMsg();

        // 初始化聊天客户端
        chatClient.initDaoHepler(this);

        // 获取传递参数
        getChatUsers(mBundle);

        // 设置所有参与沟通用户对象
        chatAdapter.updateChatUsers(chatUsers, isGroupChat);

        // This local type shadows the field; it is used only for the forward call below.
        String type = isGroupChat ? "groupchat" : "chat";
        //用来请求沟通目标时用的
        String uid = isGroupChat ? multChatGroupInfo.getUid() : singleChatUser.getUid();

        // Bundle.getInt returns 0 when the key is absent, so the top unread notice then stays
        // hidden.
        unReadCount = mBundle.getInt(BundleKey_UnReadCount);

        // Makes the first page scroll to the newest message once it is added.
        moveBottom = true;

        // Asks the client to refresh this conversation's records. The outcome arrives through
        // onSuccess or onFailed, registered in initViews, and onSuccess loads the page from local
        // storage.
        chatClient.updateChatRecords(uid, isGroupChat);

        // Puts back a saved draft for this conversation, or empties the editor.
        setEditingText(chatId);

        // Forwarding from another chat opens this screen with both keys, and the message is sent
        // here as soon as the conversation is loaded.
        if (mBundle.containsKey(BundleKey_ForwardMsg) && mBundle.containsKey(BundleKey_ForwardType)) {//转发消息
            String msgType = mBundle.getString(BundleKey_ForwardType);
            String text = mBundle.getString(BundleKey_ForwardMsg);
            chatClient.forwardMsg(false, this, msgType, text, type, uid, isGroupChat);
        }

        // Starts refreshing member profiles in the background; each reply updates chatUsers and
        // the matching adapter rows.
        updateChatUsers();

    }

    /**
     * menu的点击事件
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Consumes every item by returning true, including ids not listed here.
        switch (item.getItemId()) {
            case R.id.menu_more_chat_card://名片
                displayContactInformation();
                break;
            case R.id.menu_more_chat_message://发送短信
                sendmessage();
                break;
            case R.id.menu_phone://拨打电话
                call();
                break;
            case R.id.menu_more_chat_creategroup://创建讨论组
                createDiscussionGroup();
                break;
            case R.id.menu_more_group_info://群组信息
                displayGroupInformation();
                break;
            case R.id.menu_more_group_invite://邀请成员
                inviterMemberToGroup();
                break;
            case R.id.menu_more_chat_history://聊天记录
                chatHistory();
                break;
        }

        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The group menu has the group info, invite and history entries; the one-to-one menu has
        // the card, SMS, call, create-group and history entries.
        if (isGroupChat) {
            getMenuInflater().inflate(R.menu.menu_chat_group, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_chat, menu);
        }

        return true;
    }

    @Override
    protected void onResume() {

        // Resumes audio playback paused in onPause.
        MediaManager.resume();

        // Restores the draft taken in onPause, then drops it so a later resume does not overwrite
        // new typing.
        if (pausedDraft != null) {
            pageBar.getEt_chat().setText(pausedDraft);
            pausedDraft = null;
        }

        // Any messages counted as unread while the screen was hidden are zeroed again on return.
        if (!TextUtils.isEmpty(chatId)) {
            clearUnReadMessage(isGroupChat, chatId);
        }

        isPageOpen = true;

        // Tells the shared client the chat page is visible again.
        chatClient.setPageOn(isPageOpen);

        super.onResume();
    }

    @Override
    public void onPause() {

        // Pauses shared media playback while the screen is hidden.
        MediaManager.pause();

        isPageOpen = false;

        chatClient.setPageOn(isPageOpen);

        // The draft must be read before the editor is emptied on the next line.
        pausedDraft = getEditingText();

        // Emptying the editor while paused leaves pausedDraft as the only copy until onResume.
        pageBar.getEt_chat().setText("");

        Utils.closeSoftKeyboard(this);

        // Stops the adapter's voice playback so it does not go on behind another screen.
        chatAdapter.audioPlayerPause();

        super.onPause();
    }


    /**
     * 拉取新成员入群
     */
    public void inviterMemberToGroup() {
        // Opens the group editor in invite mode with the current group. Its result arrives under
        // RESULT_CODE_GROUP_INVITER, where onActivityResult reloads the group.
        if (chatUsers != null) {

            Intent intent = new Intent(this, Activity_Create_DiscussionGroups.class);
            intent.putExtra(BizGroup.class.getSimpleName(), multChatGroupInfo);
            intent.putExtra("ActionKey", "Key_Group_Invite");
            startActivityForResult(intent, RESULT_CODE_GROUP_INVITER);
        }
    }

    /**
     * 群信息详情
     */
    public void displayGroupInformation() {
        // Opens group details by group id. Its result arrives under RESULT_CODE_GROUP_QUIT, and an
        // "isQuit" extra of true makes onActivityResult call afterQuitGroup.
        Intent intent = new Intent(this, Activity_ChatGroup_Information.class);
        intent.putExtra("ShowGroupInfoFromChat", Activity_Chat.class.getName());
        intent.putExtra("GroupId", multChatGroupInfo.getUid());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, RESULT_CODE_GROUP_QUIT);
    }

    /**
     * 查看聊天记录
     */
    public void chatHistory() {
        // The history screen receives the conversation through the static isGroupChat and chatId
        // fields.
        Intent historyIntent = new Intent(Activity_Chat.this, Activity_Chat_History.class);
        historyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        historyIntent.putExtra(BundleKey_IsGroupChat, Activity_Chat.isGroupChat);
        historyIntent.putExtra("ChatId", Activity_Chat.chatId);
        startActivity(historyIntent);
    }

    /**
     * 创建讨论组
     */
    public void createDiscussionGroup() {
        // Seeds a new group with two members, the peer and the logged-in user, and passes the peer
        // as the invited member. It starts without a result request.
        if (chatUsers != null) {
            Intent intent = new Intent(this, Activity_Create_DiscussionGroups.class);
            List<String> persons = new ArrayList<>();
            persons.add(singleChatUser.getUid());
            persons.add(UserAccountSPUtils.getInstance(this).getLastLoginUserAccount().getUserId());
            BizGroup group = new BizGroup();
            group.setUserids(persons);
            intent.putExtra(BizGroup.class.getSimpleName(), group);
            intent.putExtra("InviterMember", singleChatUser);
            intent.putExtra("ActionKey", "Key_Group_Create");
            startActivity(intent);
        }
    }

    /**
     * 讨论组直接拨打详情号码
     */
    public void call() {
        // Three checks must all pass before dialling: the number is non-empty, it matches the
        // mobile or landline pattern, and CALL_PHONE has been granted.
        if (!TextUtils.isEmpty(singleChatUser.getMobile())) {
            if (RegularUtils.isMobile(String.valueOf(singleChatUser.getMobile())) || RegularUtils.isPhone(String.valueOf(singleChatUser.getMobile()))) {
                checkPermissions(Manifest.permission.CALL_PHONE, new OnCheckPermissionsListener() {
                    @Override
                    public void onGranted(String[] permissions) {
                        // ACTION_CALL places the call directly without showing the dialer first,
                        // which is why CALL_PHONE is requested beforehand.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + singleChatUser.getMobile()));
                        startActivity(intent);
                    }

                    @Override
                    public void onDenied(boolean forever, String[] permissions) {
                        DialogUtils.showToast(Activity_Chat.this, "请开启打电话权限！");
                    }
                });
            } else {
                DialogUtils.showToast(this, "号码格式不正确！");
            }
        } else {
            DialogUtils.showToast(this, "号码为空！");
        }
    }

    /**
     * 讨论组直接发送短信
     */
    public void sendmessage() {
        if (!TextUtils.isEmpty(singleChatUser.getMobile())) {
            // Only the mobile pattern is accepted here, whereas call() also accepts the landline
            // pattern.
            if (RegularUtils.isMobile(String.valueOf(singleChatUser.getMobile()))) {
                //群发短信息
                Uri uri = Uri.parse("smsto:" + singleChatUser.getMobile());
                // The smsto URI opens the SMS app addressed to the peer with an empty body, so
                // nothing is sent until the user confirms.
                Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
                sendIntent.putExtra("sms_body", "");
                startActivity(sendIntent);
            } else {
                DialogUtils.showToast(this, "号码格式不正确！");
            }
        } else {
            DialogUtils.showToast(this, "号码为空！");
        }
    }

    /**
     * 查看名片
     */
    public void displayContactInformation() {
        Intent intent = new Intent();
        intent.setClass(this, Activity_Personal_Information.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The contact is passed as a Gson JSON string rather than as a Serializable extra; the
        // head-click handler does the same.
        intent.putExtra(BizEnterpriseDirectory.class.getSimpleName(), new Gson().toJson(singleChatUser));
        intent.putExtra("ActionKey", "Key_Contact_From_Chat");
        startActivity(intent);
    }

    /**
     * 清除未读消息到0
     *
     * @param isGroupChat
     * @param withId
     */
    private void clearUnReadMessage(boolean isGroupChat, String withId) {
        // Zeroes the count in the recent-contacts table first, then in the client. Any exception
        // is printed and swallowed, so a failure here never stops switchChatUsers or onResume.
        try {
            RecentContactDaoHelper.getInstance().cleanUnReadCountById(withId);
            chatClient.clearUnReadMessageCount(isGroupChat, withId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param bundle
     *         跳转传递参数
     */
    private void getChatUsers(Bundle bundle) {
        try {
            // Adds the logged-in user to chatUsers first, then the peer or the group members.
            // Everything sits in one try block, so an exception, such as a missing extra, skips
            // the remaining steps including the toolbar and chatClient.setChatId.
            currentUser = personEx.findById(UserAccountSPUtils.getInstance(this).getLastLoginUserAccount().getUserId());
            chatUsers.put(currentUser.getUid(), currentUser);
            // Missing key defaults to a one-to-one chat.
            isGroupChat = bundle.getBoolean(BundleKey_IsGroupChat, false);
            if (!isGroupChat) {
                singleChatUser = (BizEnterpriseDirectory) bundle.getSerializable(BundleKey_SingleChat);
                chatId = singleChatUser.getUid();
                type = "chat";
                chatUsers.put(singleChatUser.getUid(), singleChatUser);
            } else {
                multChatGroupInfo = (BizGroup) bundle.getSerializable(BundleKey_GroupChat);
                chatId = multChatGroupInfo.getUid();
                type = "groupchat";

                // Member ids come from the local group table. The loop variable chatId shadows the
                // static field, which keeps the group uid; empty ids are skipped.
                List<String> chatIds = GroupDaoHelper.getInstance().getMemberIds(chatId);
                for (String chatId : chatIds) {
                    if (!TextUtils.isEmpty(chatId)) {
                        chatUsers.put(chatId, EnterpriseDirectoryDaoHelper.getInstance().findById(chatId));
                    }
                }

            }

            // A group shows its name with the fixed label as subtitle; a peer shows the username
            // with the default department name.
            String toolBarTitle = isGroupChat ? multChatGroupInfo.getName() : singleChatUser.getUsername();
            String toolBarSubTitle = isGroupChat ? "讨论组" : EnterpriseDirectoryDaoHelper.getInstance().getDefaultDeptName(singleChatUser);

            // Passing false selects the branch that shows a back arrow.
            toolbarDisplayToggle(false, toolBarTitle, toolBarSubTitle);

            // Keeps the client's page flag in step, since switchChatUsers raised isPageOpen just
            // before.
            chatClient.setPageOn(isPageOpen);

            // Gives the client the conversation id, the same one getChatUsers just stored in the
            // static field.
            chatClient.setChatId(chatId);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches all listeners to the views and adapter created in initViews, so it must run after
     * it.
     */
    private void initViewAction() {

        // 底部聊天栏
        pageBar.setOnKeyBoardBarViewListener(new EmoticonsKeyBoardBar.KeyBoardBarViewListener() {

            @Override
            public void OnKeyBoardStateChange(int state, int height) {
                // Whenever the keyboard or panel opens or closes, the list scrolls to the newest
                // row so it stays visible above the bar.
                moveToLast();
            }

            @Override
            public void OnSendBtnClick(String msg) {

                // msg only decides whether anything is sent; the text actually sent is the
                // editor's current content. onSendMsgSuccess or onSendMsgFailed later empties the
                // editor.
                if (!TextUtils.isEmpty(msg)) {
                    chatClient.sendTextMessage(pageBar.getEt_chat().getText().toString(), false, Activity_Chat.this, type, chatId, isGroupChat);
                }
            }

            @Override
            public void onRecordingEnds(int second, String file) {
                // An empty file path means nothing was recorded, so no message is sent; second is
                // the recorded duration passed on with the file.
                if (!TextUtils.isEmpty(file)) {
                    chatClient.sendVoiceMessage(second, file, false, Activity_Chat.this, chatId, type, isGroupChat);
                }
            }

            @Override
            public boolean getRecordPermission() {
                // Returns the state checked before any request is made. When permission is missing
                // the request is only started here, so this recording attempt is refused and the
                // user must try again after granting.
                boolean permission = VoicePermissionCheck.isHasPermission(Activity_Chat.this);

                if (!permission) {
                    checkPermissions(Manifest.permission.RECORD_AUDIO, new OnCheckPermissionsListener() {
                        @Override
                        public void onGranted(String[] permissions) {

                        }

                        @Override
                        public void onDenied(boolean forever, String[] permissions) {
                            DialogUtils.showToast(Activity_Chat.this, "请开启麦克风权限！");
                        }
                    });
                }

                return permission;
            }

        });

        // 滚动事件
        chatListView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                // Only the idle and dragging states change anything here; settling is ignored.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE: //滚动至底部

                        // When scrolling stops with the last row on screen, the buffered messages
                        // are appended and the buffer and notice cleared, just as a tap on the
                        // notice would do.
                        if (isLastItemShow()) {
                            tvChatUnreadNotice.setVisibility(View.GONE);
                            addChatMsg(unReadMsgList, true);
                            unReadMsgList.clear();
                        }

                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING://滚动

                        // Starting a drag closes the keyboard and the emoticon or extra panel.
                        pageBar.hideAutoView();

                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING://解锁

                        break;
                    default:
                        super.onScrollStateChanged(recyclerView, newState);
                        break;
                }
            }

        });

        // 消息长按操作 - 文本消息
        chatAdapter.setOnTextLongClickListener((view, text) -> {
            // Stored before the dialog opens, since the dialog's buttons read this field rather
            // than receiving the text.
            strCopy = text;
            textPopDialog.show();
        });

        // 消息长按操作 - 图片消息
        chatAdapter.setOnImageLongClickListener((view, imageId) -> {
            // Read later by savePic and the image forward action.
            imageIdCopy = imageId;
            imagePopDialog.show();
        });

        // 消息长按操作 - 语音消息
        chatAdapter.setOnVoiceLongClickListener((view, text) -> {
            // Sent later as the forward body with type "Voice".
            voiceIdCopy = text;
            voicePopDialog.show();
        });

        // Tapping an avatar opens that person's profile. A null person, which can happen when the
        // sender is not in chatUsers, is ignored.
        chatAdapter.setOnHeadClickListener((view, person) -> {
            if (person != null) {

                Intent intent = new Intent();
                intent.setClass(this, Activity_Personal_Information.class);
                intent.putExtra(BizEnterpriseDirectory.class.getSimpleName(), new Gson().toJson(person));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("ActionKey", "Key_Contact_From_Chat");
                startActivity(intent);

            }
        });

        // 底部聊天栏 - 照相机
        btnCamera.setOnClickListener(view -> {
            // Storage and camera permissions are requested together, and both must be granted. The
            // subscription is added to disposables so onDestroy can cancel it if the screen closes
            // first.
            Disposable disposable = RxPermissions.getInstance(this).request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                    .subscribe(granted -> {
                        if (granted) {
                            String sdStatus = Environment.getExternalStorageState();
                            // The photo is written to external storage, so the camera is not
                            // launched unless storage is mounted.
                            if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
                                Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
                                // The file name is the server time plus ".jpg" under the camera
                                // directory. It is kept in the field because onActivityResult
                                // needs it and the intent result carries no path.
                                imagePathByCamera = Constant.getCameraPath() + "/" + TimeManager.getInstance().getServiceTime() + ".jpg";
                                File file = new File(imagePathByCamera);
                                Uri uri = pj.mobile.app.weim.tools.Utils.getUriForFile(this, file);
                                getImageByCamera.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, 0);
                                // With EXTRA_OUTPUT the camera writes the full-size photo to this
                                // Uri instead of returning a small thumbnail in the result data.
                                getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                startActivityForResult(getImageByCamera, RESULT_CODE_IMAGE_CAMERA);
                            } else {
                                DialogUtils.showToast(this, "请确认已经插入SD卡");
                            }
                        } else {
                            DialogUtils.showToast(this, "请开启权限");
                        }
                    });
            disposables.add(disposable);
        });

        // 底部聊天栏 - 相册
        btnGallery.setOnClickListener(v ->
                                              checkPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, new OnCheckPermissionsListener() {
                                                  // Opens the app's own photo picker rather than the
                                                  // system gallery; its result comes back as JSON
                                                  // under BundleKey_Gallery_Result.
                                                  @Override
                                                  public void onGranted(String[] permissions) {
                                                      String sdStatus = Environment.getExternalStorageState();
                                                      if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
                                                          Intent intent = new Intent();
                                                          intent.setClass(Activity_Chat.this, Activity_Photo.class);
                                                          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                          // Passes 9 under key_image_total to the picker.
                                                          intent.putExtra("key_image_total", 9);
                                                          startActivityForResult(intent, RESULT_CODE_IMAGE_GALLERY);
                                                      } else {
                                                          DialogUtils.showToast(Activity_Chat.this, "请确认已经插入SD卡");
                                                      }
                                                  }

                                                  @Override
                                                  public void onDenied(boolean forever, String[] permissions) {
                                                      DialogUtils.showToast(Activity_Chat.this, "请开启权限");
                                                  }
                                              })
        );

        // 底部聊天栏 - 位置
        btnLocation.setOnClickListener(v -> {
        });

        // 聊天 - 个人名片
        chatAdapter.setOnCardClickListener((view, bizChatMessage) -> {

            // Opens the profile screen in card-view mode; no contact data is passed with it.
            Intent intent = new Intent();
            intent.setClass(this, Activity_Personal_Information.class);
            intent.putExtra("ActionKey", "Key_PersonalCard_From_View");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        });

        // 聊天 - 位置
        chatAdapter.setOnLocationClickListener((view, bizChatMessage) -> {
            BizLocation bizLocation = new BizLocation();
        });

        // 聊天 - 图片
        chatAdapter.setOnImageClickListener((view, bizChatMessage) -> {

            // A message without an image id is not an image, so a tap on it does nothing.
            BizMessageContent curMessageImage = bizChatMessage.getMessageContent();
            if (curMessageImage == null || curMessageImage.getImageid() == null) {
                return;
            }

            // position ends up as the index of the tapped image within the list of images only,
            // not within all messages. For rows [text, image A, voice, image B] a tap on B gives
            // urls [A, B] and position 1.
            int position = 0;

            ArrayList<String> imageUrls = new ArrayList<>();

            List<BizMessageArchive> dataSource = chatAdapter.getDataSource();
            for (int i = 0; i < dataSource.size(); i++) {
                BizMessageArchive bizMessageArchive = dataSource.get(i);

                BizMessageContent bizMessageImage = bizMessageArchive.getMessageContent();

                // Rows without image content are skipped, so only images enter the pager list.
                if (bizMessageImage == null || bizMessageImage.getImageid() == null) {
                    continue;
                }

                String imageURL = "";


                // A local file path wins. Otherwise an id starting with "file:" is used as is, and
                // any other id is appended to the fixed server prefix.
                String filePath = bizMessageArchive.getLocalFilePath();
                if (StringUtils.isNullOrEmpty(filePath)) {
                    if (bizMessageImage.getImageid().startsWith("file:")) {
                        imageURL = bizMessageImage.getImageid();
                    } else {
                        imageURL = "http://203.0.113.10:7005/" + bizMessageImage.getImageid();
                    }
                } else {
                    imageURL = filePath;
                }
                imageUrls.add(imageURL);

                // compareTo returning 0 means the strings are equal. If two messages carry the
                // same image id, the later one sets the final position.
                if (curMessageImage.getImageid().compareTo(bizMessageImage.getImageid()) == 0) {
                    position = imageUrls.size() - 1;
                }
            }

            Intent intent = new Intent(this, ImagePagerActivity.class);
            intent.putExtra("image_urls", imageUrls);
            intent.putExtra("image_index", position);
            startActivity(intent);

        });

        // 聊天 - 重新发送
        chatAdapter.setOnReSendClickListener(new ChatAdapter.OnItemClickListener() {
            // Kept as a field of the listener so the button callbacks can dismiss the dialog they
            // belong to; a new dialog is built on each tap.
            private MaterialDialog materialDialog;

            @Override
            public void onClick(View view, BizMessageArchive bizChatMessage) {
                // autoDismiss(false) means the dialog closes only when a callback calls dismiss.
                materialDialog = new MaterialDialog.Builder(Activity_Chat.this)
                        .title("是否重新发送？")
                        .positiveText("确定")
                        .negativeText("取消")
                        .autoDismiss(false)
                        .callback(new MaterialDialog.ButtonCallback() {

                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                // The failed row stays in the list. onSendMsgSuccess does not add
                                // a row for a resend.
                                chatClient.resendTextAndImageMessage(bizChatMessage, false, Activity_Chat.this, isGroupChat);
                                materialDialog.dismiss();
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                materialDialog.dismiss();
                            }
                        })
                        .build();
                materialDialog.show();
            }
        });

        // 聊天 - 重新发送 - 文本
        chatAdapter.setOnTextReSendClickListener(new ChatAdapter.OnItemClickListener() {
            // Same pattern as the listener above, with a new dialog built per tap.
            private MaterialDialog materialDialog;

            @Override
            public void onClick(View view, BizMessageArchive bizChatMessage) {
                materialDialog = new MaterialDialog.Builder(Activity_Chat.this)
                        .title("是否重新发送？")
                        .positiveText("确定")
                        .negativeText("取消")
                        .autoDismiss(false)
                        .callback(new MaterialDialog.ButtonCallback() {

                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                // Unlike the other resend path, the failed row is removed from the
                                // adapter before the message is sent again.
                                chatAdapter.deleteReSendMsg(bizChatMessage);
                                chatClient.resendTextAndImageMessage(bizChatMessage, false, Activity_Chat.this, isGroupChat);
                                materialDialog.dismiss();
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                materialDialog.dismiss();
                            }
                        })
                        .build();
                materialDialog.show();
            }
        });

    }

    /**
     * 聊天界面滑至底部
     */
    private void moveToLast() {
        // Posted to the list so the scroll runs after pending layout of newly added rows; an empty
        // adapter is skipped because count minus one would be -1.
        chatListView.post(() -> {
            if (chatAdapter.getItemCount() > 0) {
                chatListView.smoothScrollToPosition(chatAdapter.getItemCount() - 1);
            }
        });
    }

    /**
     * 初始化聊天界面视图
     */
    private void initViews() {
        // Creates everything the other setup steps depend on: DAO helpers, the unread buffer,
        // listener registration on chatClient, views, adapter and pop-up dialogs.
        messageEx = MessageArchiveDaoHelper.getInstance();
        personEx = EnterpriseDirectoryDaoHelper.getInstance();

        // Must exist before switchChatUsers clears it and before any receiver buffers into it.
        unReadMsgList = new ArrayList<>();

        // The client calls back into this activity for send results and record updates, so
        // registration happens before the first request.
        chatClient.setOnWEIMMessageListener(this);

        chatClient.setOnUpdateChatRecordsListener(this);

        // Raised early so the page counts as open before switchChatUsers and the first resume.
        isPageOpen = true;

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
        chatListView = (RecyclerView) findViewById(R.id.rv_chat);
        tvChatUnreadNotice = (TextView) findViewById(R.id.tv_chat_unread_notice);
        tvTopChatUnreadNotice = (TextView) findViewById(R.id.tv_chat_unread_notice_top);
        pageBar = (EmoticonsKeyBoardBar) findViewById(R.id.page_bar);//底部聊天栏

        // Emoticon set and layout for the bar come from EmoticonsUtils.
        pageBar.setBuilder(EmoticonsUtils.getBuilder(this));//表情控制

        // 删除按钮
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View toolBtnView = layoutInflater.inflate(R.layout.listitem_emoji_del, null);
        toolBtnView.setOnClickListener(v -> // 删除按钮功能
                                               pageBar.del()
        );

        // 添加更多功能按钮（拍摄、图库、位置）
        View moreView = layoutInflater.inflate(R.layout.chat_choose_more, null);
        // The extra panel is added to the bar, and the camera, gallery and location buttons are
        // looked up inside it rather than in the activity layout.
        pageBar.add(moreView);
        btnCamera = (LinearLayout) moreView.findViewById(R.id.ly_chat_more_camera);
        btnGallery = (LinearLayout) moreView.findViewById(R.id.ly_chat_more_gallery);
        btnLocation = (LinearLayout) moreView.findViewById(R.id.ly_chat_more_location);

        // Pull-to-refresh loads one older page. It is ignored while a load is running or before
        // the first page, and it turns off moveBottom so the view does not jump to the bottom.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            if (isLoadComplete) {
                isLoadComplete = false;
                String s = isGroupChat ? multChatGroupInfo.getUid() : singleChatUser.getUid();
                moveBottom = false;
                chatClient.updateChatRecords(s, isGroupChat);
            }
        });

        // Row count changes do not alter the RecyclerView's own size, so it can skip full
        // relayouts.
        chatListView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        chatListView.setLayoutManager(linearLayoutManager);
        chatListView.setItemAnimator(new DefaultItemAnimator());

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);

        // The adapter starts with no messages and the current chatUsers map; the thumbnail size is
        // derived from the screen density in dpi.
        chatAdapter = new ChatAdapter(this, null, chatUsers, isGroupChat, new ThumbSizeConfig().getThumbSize(metric.densityDpi));
        chatListView.setAdapter(chatAdapter);

        // Shows the buffered new messages, scrolls to the newest, then empties the buffer so they
        // are not added twice.
        tvChatUnreadNotice.setOnClickListener(v -> {
            tvChatUnreadNotice.setVisibility(View.GONE);
            addChatMsg(unReadMsgList, true);
            moveToLast();
            unReadMsgList.clear();
        });

        // Tapping the top notice loads enough history to reach the first unread message.
        tvTopChatUnreadNotice.setOnClickListener(v -> getAllUnReadMsg());

        //文本框长按
        textPopDialog = new MaterialDialog.Builder(this)
                .autoDismiss(false)
                .customView(R.layout.layout_chat_pop_text, false)
                .build();
        // Copies the stored text and closes the dialog; autoDismiss(false) means it does not close
        // by itself.
        TextView lyCopy = (TextView) textPopDialog.getCustomView().findViewById(R.id.rl_chat_pop_copy);
        lyCopy.setOnClickListener(view -> {
            copyToClipboard(strCopy);
            textPopDialog.dismiss();
        });
        // Opens the forwarding screen with the text as the body; this dialog stays open.
        TextView lyTextRepeat = (TextView) textPopDialog.getCustomView().findViewById(R.id.rl_chat_pop_repeat);
        lyTextRepeat.setOnClickListener(view -> {
            //转发消息
            Intent intent = new Intent(this, Activity_Forwarding.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(Activity_Chat.BundleKey_ForwardType, "Text");
            intent.putExtra(Activity_Chat.BundleKey_ForwardMsg, strCopy);
            startActivity(intent);
        });

        //图片长按
        imagePopDialog = new MaterialDialog.Builder(this)
                .autoDismiss(false)
                .customView(R.layout.layout_chat_pop_image, false)
                .build();
        // Needs storage permission and mounted storage before savePic writes the file; the
        // subscription goes into disposables.
        TextView lySave = (TextView) imagePopDialog.getCustomView().findViewById(R.id.rl_chat_pop_save);
        lySave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Disposable disposable = RxPermissions.getInstance(Activity_Chat.this).request(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(granted -> {
                            if (granted) {
                                String sdStatus = Environment.getExternalStorageState();
                                if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
                                    savePic();
                                } else {
                                    DialogUtils.showToast(Activity_Chat.this, "请确认已经插入SD卡");
                                }
                            } else {
                                DialogUtils.showToast(Activity_Chat.this, "请开启权限");
                            }
                        });
                disposables.add(disposable);

            }
        });
        TextView lyImageRepeat = (TextView) imagePopDialog.getCustomView().findViewById(R.id.rl_chat_pop_repeat);
        // Closes the dialog first, then opens forwarding with the image id as the body.
        lyImageRepeat.setOnClickListener(view -> {
            //转发消息
            imagePopDialog.dismiss();
            Intent intent = new Intent(this, Activity_Forwarding.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(Activity_Chat.BundleKey_ForwardType, "Image");
            intent.putExtra(Activity_Chat.BundleKey_ForwardMsg, imageIdCopy);
            startActivity(intent);
        });

        //语音长按
        voicePopDialog = new MaterialDialog.Builder(this)
                .autoDismiss(false)
                .customView(R.layout.layout_chat_pop_voice, false)
                .build();
        // Closes the dialog, then forwards the stored voice value with type "Voice".
        voicePopDialog.getCustomView().findViewById(R.id.rl_chat_pop_repeat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //转发消息
                voicePopDialog.dismiss();
                Intent intent = new Intent(Activity_Chat.this, Activity_Forwarding.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(Activity_Chat.BundleKey_ForwardType, "Voice");
                intent.putExtra(Activity_Chat.BundleKey_ForwardMsg, voiceIdCopy);
                startActivity(intent);
            }
        });

    }


    /**
     * 保存图片
     */
    private void savePic() {
        imagePopDialog.dismiss();
        if (imageIdCopy.startsWith("file:///")) {
            DialogUtils.showToast(Activity_Chat.this, "图片已经存在");
        } else {
            GlideUtils.getInstance().LoadContextBitmapWithTarget(Activity_Chat.this, "http://203.0.113.10:7005/" + imageIdCopy, new SimpleTarget<Bitmap>() {
                @Override
                public void onLoadStarted(Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    DialogUtils.showToast(Activity_Chat.this, "图片保存失败");
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                    super.onLoadCleared(placeholder);
                }

                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                    // saveBitmap writes into the camera directory and returns the saved file's
                    // path, which is then handed to the album update.
                    String file = pj.mobile.app.weim.tools.Utils.saveBitmap(Activity_Chat.this, resource, Constant.getCameraPath());
                    if (resource != null) {
                        // Success is reported only when the album update returns true.
                        if (pj.mobile.app.weim.tools.Utils.updateAlbum(Activity_Chat.this, file)) {
                            //更新相册路径
                            TraversePictures.traverseImages(Activity_Chat.this, null);
                            // Shown after TraversePictures has rebuilt the local picture list so
                            // the picker can see the new file.
                            DialogUtils.showToast(Activity_Chat.this, "图片保存成功");
                        } else {
                            DialogUtils.showToast(Activity_Chat.this, "图片保存失败");
                        }
                    }
                    // Closes the dialog again after the download finishes; savePic already closed
                    // it once at the start.
                    imagePopDialog.dismiss();
                }
            });
        }
    }


    /**
     * Empty text is ignored. Otherwise the text replaces the clipboard through
     * ClipboardManager.setText and a toast confirms it.
     */
    private void copyToClipboard(String string) {
        if (!TextUtils.isEmpty(string)) {
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(string);
            DialogUtils.showToast(Activity_Chat.this, "文字已复制到剪切板");
        }
    }

    /**
     * 获取所有的未读消息
     */
    private void getAllUnReadMsg() {
        // Requests unReadCount + 1 records in one go, turning moveTop on and moveBottom off so the
        // list ends at the top. For example, 25 unread requests 26 records. Like pull-to-refresh,
        // it is ignored while a load is in progress.
        if (isLoadComplete) {
            isLoadComplete = false;
            tvChatUnreadNotice.setVisibility(View.GONE);
            String s = isGroupChat ? multChatGroupInfo.getUid() : singleChatUser.getUid();
            moveBottom = false;
            moveTop = true;
            chatClient.updateChatRecords(s, isGroupChat, unReadCount + 1);
        }
    }

    @Override
    public void onSuccess(int pageSize) {
        // pageSize comes from the client and sets how many locally stored messages getChatHistory
        // reads.
        getChatHistory(moveBottom, pageSize, moveTop);
    }

    /**
     * Reads one page older than the adapter's first message, marks loading as done, updates the
     * top unread notice, prepends the page, then scrolls as the flags ask.
     */
    private void getChatHistory(boolean moveToBottom, int pagesize, boolean moveTop) {
        String type = isGroupChat ? "groupchat" : "chat";
        String withId = isGroupChat ? multChatGroupInfo.getUid() : singleChatUser.getUid();

        // The adapter's first local id is the paging anchor, so each call reaches further back
        // than the rows already shown.
        List<BizMessageArchive> msgHistory = chatClient.getChatHistory(true, type, currentUser.getUid(), withId, chatAdapter.getFirstMsgLocalId(), pagesize);

        isLoadComplete = true;

        // Pull-to-refresh is enabled again after each completed load.
        swipeRefreshLayout.setEnabled(true);

        // The text uses the count before this page is subtracted. With 30 unread and a 20-message
        // page, the notice reads 30 and stays visible with 10 left; the next 20-message page takes
        // it to 0 and hides it.
        tvTopChatUnreadNotice.setText("轻触跳转至第一条未读，共" + String.valueOf(unReadCount) + "条");

        if (unReadCount - msgHistory.size() > 0) {
            unReadCount -= msgHistory.size();
            tvTopChatUnreadNotice.setVisibility(View.VISIBLE);
        } else {
            unReadCount = 0;
            tvTopChatUnreadNotice.setVisibility(View.GONE);
        }

        // false sends the page to the adapter's addOldMsg, the older-message side of the list.
        addChatMsg(msgHistory, false);

        // Both scrolls may run when both flags are set; the bottom scroll is posted and so runs
        // after the top one.
        if (moveTop) {
            moveToTop();
        }

        if (moveToBottom) {
            moveToLast();
        }

        // Stops the refresh spinner whichever way the load was started.
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * 滚动条滑至顶部
     */
    private void moveToTop() {
        chatListView.smoothScrollToPosition(0);
    }

    @Override
    public void onFailed() {

    }

    @Override
    public void onSendMsgSuccess(BizMessageArchive messageArchive, boolean isReSend, String msgType) {
        // A resent message already has a row, so only first sends add one, scrolling to the end.
        if (!isReSend) {// 重发的消息不用添加进view
            addChatMsg(messageArchive, true);
        }

        // Only text sends empty the editor; image and voice sends leave any typed draft alone.
        if (msgType.equals("text")) {
            pageBar.clearEditText();// 清空编辑框
        }

    }

    @Override
    public void onSendMsgFailed(final BizMessageArchive messageArchive) {
        // A failed text send also empties the editor, so the text is not sent a second time by
        // accident. Image and voice failures are only logged.
        String type = messageArchive.getMessageContent().getType();
        if (type.equals("text")) {
            pageBar.clearEditText();// 清空编辑框
        } else if (type.equals("image")) {
            pj.mobile.app.weim.tools.Utils.addLog("Fragment_Chat.sendImageMessage", "图片发送失败");
        } else if (type.equals("voice")) {
            pj.mobile.app.weim.tools.Utils.addLog("Fragment_Chat.sendImageMessage", "语音发送失败");
        }

        String localId = messageArchive.getLocalId();
        // The row with this local id is replaced by the returned archive, which carries its
        // updated send state.
        chatAdapter.updateMsg(localId, messageArchive);
    }

    /**
     * On any offline-message broadcast, it reads messages newer than the last one shown and either
     * shows them or buffers them.
     */
    private class OfflineChatMsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("OfflineChatMsgReceiver", "onReceive");
            getOfflineChatMsg();
        }
    }

    private class GroupHandler extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    String action = bundle.getString("BundleKey_Group_Action");
                    String groupId = bundle.getString("BundleKey_Group_Id");
                    if (action.equals("BundleKey_Group_Action_Add")) {//加入群
                        if (TextUtils.isEmpty(groupId)) {

                        }
                    }

                }
            }
        }
    }

    /**
     * Handles two kinds of payload. A new message arrives as JSON under "MessageArchive" with its
     * sender id. A status update carries only a local id, and the message is read again from the
     * database.
     */
    private class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // getBoolean defaults to false, so a broadcast without this flag is treated as
                    // a status update.
                    boolean isNewMsg = bundle.getBoolean("BundleKey_MessageArchive_IsNewMsg");
                    if (isNewMsg) {//接收到新消息

                        String msgFromId = bundle.getString("BundleKey_MessageArchive_FromId");

                        String fromBundle = bundle.getString("MessageArchive");

                        BizMessageArchive messageArchive = gson.fromJson(fromBundle, BizMessageArchive.class);

                        if (messageArchive != null) {

                            // Messages from any other conversation are not shown here, though the
                            // group-event check below still runs for them.
                            if (msgFromId.equals(chatId)) {

                                // At the bottom the message is appended and scrolled to. Otherwise
                                // it is buffered and the notice shows the buffer size, for example
                                // "有3条新消息" after three arrivals.
                                if (isLastItemShow()) {
                                    unReadMsgList.clear();
                                    addChatMsg(messageArchive, true);
                                    moveToLast();
                                    tvChatUnreadNotice.setVisibility(View.GONE);
                                } else {
                                    unReadMsgList.add(messageArchive);
                                    tvChatUnreadNotice.setText("有" + String.valueOf(unReadMsgList.size()) + "条新消息，轻触查看");
                                    tvChatUnreadNotice.setVisibility(View.VISIBLE);
                                }
                            }

                            // A group event in an open group chat reloads the current group and
                            // its members, whoever sent it.
                            if (messageArchive.getMessageContent().getType().equals("mucevent") && Activity_Chat.isGroupChat) {//群事件 - 更新回话列表中chatUser
                                updateGroup(Activity_Chat.chatId);
                            }
                        }

                    } else {//更新消息
                        String msgLocalId = bundle.getString("BundleKey_MessageArchive_LocalMsgId");
                        if (!TextUtils.isEmpty(msgLocalId)) {
                            // The database copy holds the latest send status; a message not found
                            // there leaves the row unchanged.
                            BizMessageArchive message = messageEx.findById(msgLocalId);
                            if (message != null) {
                                Log.i("TestLocalId", "Update Local DB and View status = 0");
                                chatAdapter.updateMsg(msgLocalId, message);
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Reloads the group and its members from the local database. It clears and refills chatUsers
     * in place, hands the map to the adapter and fetches any newer messages. An empty id does
     * nothing.
     */
    private void updateGroup(String groupId) {

        if (!TextUtils.isEmpty(groupId)) {
            //更新群组实例
            multChatGroupInfo = GroupDaoHelper.getInstance().findGroupById(groupId);
            // resetMemberIds is called on the freshly loaded group before its member ids are read
            // below.
            multChatGroupInfo.resetMemberIds();

            //更新群组成员实例
            chatUsers.clear();

            List<BizEnterpriseDirectory> members = GroupDaoHelper.getInstance().findMembers(multChatGroupInfo.getMemberIds());
            for (BizEnterpriseDirectory member : members) {
                chatUsers.put(member.getUid(), member);
            }

            chatAdapter.updateChatUsers(chatUsers, isGroupChat);

            //更新离线消息
            getOfflineChatMsg();
        }

    }

    private class NetworkStatusHandler extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    boolean isConnected = bundle.getBoolean("IsConnected");//上网数据
                    if (isConnected) {
                        if (!chatClient.isNeedConnect() && isPageOpen) {
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取离线消息显示在view上
     */
    public void getOfflineChatMsg() {
        List<BizMessageArchive> offlineMsg = null;

        // Cleared first so the buffer and its notice count hold only this query's result.
        unReadMsgList.clear();

        try {
            String type = isGroupChat ? "groupchat" : "chat";
            String s = isGroupChat ? multChatGroupInfo.getUid() : singleChatUser.getUid();
            // 提取最后一条消息之后未接收到的消息（接收人为当前登录用户）
            offlineMsg = messageEx.getOfflineMsg(type, currentUser.getUid(), s, chatAdapter.getLastMsgLocalId());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // An empty result changes nothing, and the notice keeps its current state.
        if (offlineMsg != null && offlineMsg.size() > 0) {//有离线消息

            // Applies the same rule as MessageReceiver: append and scroll when the last row is
            // visible, otherwise buffer and show the count.
            if (isLastItemShow()) {
                Log.e("getOfflineChatMsg", "getOfflineChatMsg");
                addChatMsg(offlineMsg, true);
                unReadMsgList.clear();
                moveToLast();
                tvChatUnreadNotice.setVisibility(View.GONE);
            } else {
                unReadMsgList.addAll(offlineMsg);
                tvChatUnreadNotice.setText("有" + String.valueOf(unReadMsgList.size()) + "条新消息，轻触查看");
                tvChatUnreadNotice.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * 根据方向，添加单个消息，是否是新消息。index = 0 or size-1
     *
     * @param bizChatMessage
     * @param isNewMsg
     */
    private void addChatMsg(BizMessageArchive bizChatMessage, boolean isNewMsg) {
        // New messages go to the end and the list scrolls to the last index. Older ones go through
        // addOldMsg and the list scrolls to index 0.
        if (isNewMsg) {
            chatAdapter.addNewMsg(bizChatMessage);
            chatListView.smoothScrollToPosition(chatAdapter.getDataSource().size() - 1);
        } else {
            chatAdapter.addOldMsg(bizChatMessage);
            chatListView.smoothScrollToPosition(0);
        }
    }

    /**
     * 根据方向，添加多条消息
     *
     * @param bizChatMessage
     * @param isNewMsg
     */
    private void addChatMsg(List<BizMessageArchive> bizChatMessage, boolean isNewMsg) {
        // The list version does not scroll; each caller decides whether to call moveToLast or
        // moveToTop.
        if (isNewMsg) {
            chatAdapter.addNewMsg(bizChatMessage);
        } else {
            chatAdapter.addOldMsg(bizChatMessage);
        }
    }

    private boolean isLastItemShow() {
        // True for an empty list, or when the last attached child's adapter position plus one
        // equals the item count. With 50 rows, a last child at position 49 gives 50 and true; at
        // position 45 it gives false.
        return chatListView.getAdapter().getItemCount() == 0 || chatListView.getChildAdapterPosition(chatListView.getChildAt(chatListView.getChildCount() - 1)) + 1 == chatListView.getAdapter().getItemCount();
    }

    /**
     * 更新所有的成员信息
     */
    private void updateChatUsers() {
        // Nothing happens when chatUsers is empty. Groups are refreshed in one group-info request,
        // while in a one-to-one chat each cached user, the current user included, is refreshed by
        // a separate profile request.
        if (chatUsers != null && chatUsers.size() != 0) {
            if (isGroupChat) {
                GroupDataUtils.getInstance(this).updateGroupInfo(chatId, new GroupDataUtils.OnUpdateListener() {
                    @Override
                    public void onBegin() {

                    }

                    @Override
                    public void onSuccess(Object dataList) {
                        BizGroupInfo group = (BizGroupInfo) dataList;

                        // A type of -1 marks a failed lookup and the reply is ignored. Otherwise
                        // each user entry with type 0 updates or adds a member's name and avatar,
                        // and type 1 removes the member.
                        if (group.getType() != -1) {//获取信息正确
                            List<BizGroupInfo.BizUser> users = group.getUsers();

                            for (BizGroupInfo.BizUser user : users) {

                                // The person is loaded from the local directory by uid, and only
                                // the avatar and name from the reply are applied on top.
                                BizEnterpriseDirectory newPerson = personEx.findById(user.uid);

                                switch (user.type) {
                                    case 0://添加成员
                                        newPerson.setAvatarid(user.avatarid);
                                        newPerson.setUsername(user.username);
                                        chatUsers.put(newPerson.getUid(), newPerson);
                                        break;
                                    case 1://删除成员
                                        chatUsers.remove(newPerson.getUid());
                                        break;
                                    default:
                                        break;
                                }
                            }

                            chatAdapter.updateChatUsers(chatUsers, isGroupChat);

                        }
                    }

                    @Override
                    public void onError(Object e) {

                    }
                });
            } else {
                // The loop walks a shallow copy because the reply handlers put entries into
                // chatUsers, which would disturb an iterator over the live map.
                HashMap<String, BizEnterpriseDirectory> copyChatUsers = (HashMap<String, BizEnterpriseDirectory>) chatUsers.clone();

                Iterator<Map.Entry<String, BizEnterpriseDirectory>> iter = copyChatUsers.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, BizEnterpriseDirectory> entry = iter.next();
                    final String uid = entry.getKey();
                    final BizEnterpriseDirectory user = entry.getValue();

                    String url = "http://203.0.113.10:7001/isz/open/getuserbyuid";
                    HashMap<String, String> params = new HashMap<>();

                    // Each request carries the access token, organisation and caller uid, plus the
                    // target uid and the cached entry's timestamp.
                    params.put("AccessToken", WeweAppData.getWeweAppData().getChatClient().getAccessToken());
                    params.put("organization", UserAccountSPUtils.getInstance(this).getLastLoginUserAccount().getOrgId());
                    params.put("uid",
                               UserAccountSPUtils.getInstance(this).getLastLoginUserAccount().getUserId());
                    params.put("targetuid", uid);
                    params.put("timestamp", String.valueOf(user.getTimestamp()));

                    RequestUtils.sendRequest(this, uid, 0, url, params, BizEnterpriseDirectory.class, new CustomGsonRequest.OnRequestListener<BizEnterpriseDirectory>() {
                        @Override
                        public void onSuccess(BizEnterpriseDirectory newPerson) {
                            // Empty replies leave the cached user unchanged.
                            if (newPerson != null && !newPerson.isEmpty()) {

                                // The first character of getFullpingyin() is uppercased in the
                                // default locale and stored as the first letter; "abc" gives "A".
                                String firstLetter = newPerson.getFullpingyin().substring(0, 1).toUpperCase(Locale.getDefault());
                                newPerson.setFirstletter(firstLetter);

                                // ----- start ----- 数据库中不包含属性，但是用户对象是有对应属性 + 可能上层持有user对象
                                newPerson.setUid(user.getUid());
                                newPerson.setHeadName(user.getHeadName());
                                newPerson.setLoginname(user.getLoginname());

                                newPerson.setIsCheck(user.getIsCheck());
                                // The timestamp is set to the current server time, so the next
                                // request for this user sends a newer value.
                                newPerson.setTimestamp(TimeManager.getInstance().getServiceTime());
                                newPerson.setType(user.getType());

                                newPerson.setDataType(user.getDataType());
                                newPerson.setUno(user.getUno());

                                // The merged record is written to the database first, then put
                                // into chatUsers and pushed into the adapter rows for that user.
                                personEx.update(newPerson);

                                chatUsers.put(newPerson.getUid(), newPerson);
                                // ----- end ----- 数据库中不包含属性，但是用户对象是有对应属性 + 可能上层持有user对象

                                // 更新对应响应的成员
                                chatAdapter.updateChatUser(newPerson);
                            }
                        }

                        @Override
                        public void onError(BizRequestError bizRequestError) {
                        }

                        @Override
                        public void onDataError(BizDataError bizDataError) {
                        }
                    });
                }
            }

        }
    }

    /**
     * 更新软键盘文本
     *
     * @param withId
     */
    private void setEditingText(String withId) {
        // The stored draft is shown only when the recent-contact row exists and its sendStatus
        // equals 2. In every other case, including an empty id, the editor is emptied.
        if (!TextUtils.isEmpty(withId)) {
            BizRecentContacts recent = RecentContactDaoHelper.getInstance().findByWithId(withId);
            if (recent != null) {
                if (recent.getSendStatus() == 2) {
                    pageBar.getEt_chat().setText(recent.getDraft());
                    return;
                }
            }
        }
        pageBar.getEt_chat().setText("");
    }

    /**
     * Lets callers check that onCreate has finished before calling into this screen.
     */
    public boolean isViewCreated() {
        return isViewCreated;
    }

    /**
     * 关闭键盘以及表情
     */
    public void hideInputView() {
        // Closes the keyboard and any open panel of the input bar.
        pageBar.hideAutoView();
    }

    /**
     * Toolbar显示隐藏界面
     */
    private void toolbarDisplayToggle(boolean isHome, String title, String subTitle) {

        // The title is set in both branches; only the false branch is used, from getChatUsers.
        toolbar.setTitle(title);

        if (isHome) {//显示主页

            setSupportActionBar(toolbar);

            toolbar.setSubtitle(null);
            toolbar.setNavigationIcon(null);

        } else {//因子视图，需要显示返回键

            // The back icon is set on the toolbar before it is installed as the action bar, and
            // the click listener after.
            toolbar.setNavigationIcon(R.mipmap.common_back);

            setSupportActionBar(toolbar);

            toolbar.setNavigationOnClickListener((v)->{
                // The input is closed first, then a back key event is sent through Utils.sendKey,
                // so onBackPressed runs and hands the draft back to the caller.
                hideInputView();
                pj.mobile.app.weim.tools.Utils.sendKey(KeyEvent.KEYCODE_BACK);
            });
        }
    }


    /**
     * Removes the same four receivers that registerBroadcast added, so none of them outlives the
     * activity.
     */
    private void unRegisterBroadcast() {
        BroadCastUtils.unRegisterBroadcase(this, messageReceiver);
        BroadCastUtils.unRegisterBroadcase(this, networkStatusHandler);
        BroadCastUtils.unRegisterBroadcase(this, groupHandler);
        BroadCastUtils.unRegisterBroadcase(this, offlineChatMsgReceiver);
    }

    @Override
    protected void onDestroy() {
        // Releases shared media, receivers and the adapter's player, and cancels pending
        // permission requests before the activity is torn down.
        MediaManager.release();
        unRegisterBroadcast();
        chatAdapter.audioPlayerDestroy();
        disposables.dispose();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera output path across recreation; onCreate reads it back under the same
        // key.
        outState.putString("imagePathByCamera", imagePathByCamera);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // This switch tests request codes. The gallery branch does not check resultCode and relies
        // on data being non-null instead.
        switch (requestCode) {
            case RESULT_CODE_IMAGE_GALLERY://图册获取

                if (data != null) {
                    pageBar.hideAutoView();

                    // Each selected image is sent as its own message in the order the picker
                    // returned them.
                    List<BizImage> images = gson.fromJson(data.getStringExtra(BundleKey_Gallery_Result), new TypeToken<List<BizImage>>() {
                    }.getType());

                    Iterator<BizImage> iter = images.iterator();
                    while (iter.hasNext()) {
                        BizImage bizImage = iter.next();
                        chatClient.sendImageMessage(bizImage.getImagePath(), false, this, chatId, type, isGroupChat);
                    }
                }

                break;
            case RESULT_CODE_IMAGE_CAMERA://照相机获取
                // A cancelled capture does nothing; the file at imagePathByCamera may then not
                // exist.
                if (resultCode != RESULT_OK) {
                    break;
                }
                pageBar.hideAutoView();

                // An indeterminate progress dialog covers the compression and send.
                final MaterialDialog dialog = new MaterialDialog.Builder(Activity_Chat.this)
                        .title("处理中...")
                        .progress(true, 1)
                        .build();
                dialog.show();

                Handler handle = new Handler();
                // The handler was created on the main thread, so the work is posted to the main
                // looper and runs after this callback returns, which lets the dialog appear first.
                handle.post(() -> {

                    File file = new File(imagePathByCamera);
                    // Both the send and the failure toast depend on the camera having written the
                    // file; the dialog is closed in either case.
                    if (file.exists()) {
                        // The compressed copy's path is what gets sent, not the original photo.
                        String imagePathCompress = pj.mobile.app.weim.tools.Utils.compressImage(imagePathByCamera);
                        chatClient.sendImageMessage(imagePathCompress, false, this, chatId, type, isGroupChat);
                    } else {
                        DialogUtils.showToast(Activity_Chat.this, "拍照获取图片失败！");
                    }

                    dialog.dismiss();
                });

                break;
            case RESULT_CODE_GROUP_QUIT:
                if (data != null) {
                    // The info screen reports a quit through the "isQuit" extra; without it
                    // nothing happens.
                    if (data.getBooleanExtra("isQuit", false)) {
                        afterQuitGroup();
                    }
                }
                break;
            case RESULT_CODE_GROUP_INVITER:
                // The group is reloaded on any return from the invite screen, whatever the result
                // code.
                updateGroup(multChatGroupInfo.getUid());
                break;
        }
    }

    /**
     * 当退出讨论组群后，需要删除最近联系人，以及群内的成员
     */
    private void afterQuitGroup() {
        // Deletes the local traces of the group left, namely its recent-contact row and the
        // current user's membership, then closes the screen.
        GroupDaoHelper groupHelper = GroupDaoHelper.getInstance();

        List<String> memberIds = new ArrayList<>();
        memberIds.add(currentUser.getUid());

        RecentContactDaoHelper.getInstance().deleteByWithId(chatId);
        groupHelper.deleteMembers(chatId, memberIds);

        finish();
    }


    @Override
    public void onBackPressed() {
        // Returns the editor text to the caller under "BundleKey_Chat_Result" with result code 0.
        // The activity finishes directly instead of calling super.
        Intent intent = new Intent();
        intent.putExtra("BundleKey_Chat_Result", getEditingText());
        setResult(0, intent);
        finish();
    }

    public String getEditingText() {
        // Returns "" when the input bar does not exist yet or the editor is empty, so callers
        // never receive null.
        if (pageBar == null) {
            return "";
        }
        return TextUtils.isEmpty(pageBar.getEt_chat().getText()) ? "" : String.valueOf(pageBar.getEt_chat().getText());
    }

}
