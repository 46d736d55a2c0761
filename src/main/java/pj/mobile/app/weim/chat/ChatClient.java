/*
 * Connects the app's screens to the XMPP chat server, through Smack, and to the HTTP business
 * service. The lifecycle is init, then login queued on TaskManager, then initAfterLogin, which
 * registers the custom IQ and extension providers, the connection listener, the group-message
 * stanza listener and the offline and live message tasks; initAfterLoginOut removes the same
 * providers. Outgoing text, image and voice messages share one path: a local archive row is
 * inserted with state 1, the UI listener and the recent-contacts table are updated, media is
 * uploaded over HTTP, and the JSON body is sent as a stanza that carries the row's localId, while
 * a failure marks both the row and the recent contact with state 3. Connection events set
 * needConnect and the user status (10 after login, 90 when offline), and a reconnect runs the HTTP
 * login again through reLogin. Two Handlers, each guarded by its own lock object, carry server
 * events and reminders back to the UI.
 */
package pj.mobile.app.weim.chat;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.ExceptionCallback;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.Async;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.json.JSONArray;
import org.json.JSONObject;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.EntityJid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;

import pj.mobile.app.weim.WeweAppData;
import pj.mobile.app.weim.broadcast.BroadCastUtils;
import pj.mobile.app.weim.chat.task.ChatLoginOutTask;
import pj.mobile.app.weim.chat.task.ChatLoginTask;
import pj.mobile.app.weim.chat.task.ChatMessageListenerTask;
import pj.mobile.app.weim.chat.task.GetOfflineChatListTask;
import pj.mobile.app.weim.chat.task.GetRecentChatListTask;
import pj.mobile.app.weim.chat.task.GetRecentListTask;
import pj.mobile.app.weim.chat.task.TaskManager;
import pj.mobile.app.weim.chat.task.UpdateChatHistory;
import pj.mobile.app.weim.chat.task.UpdateChatRecord;
import pj.mobile.app.weim.entity.BizLoginAccountInfo;
import pj.mobile.app.weim.entity.BizLoginResult;
import pj.mobile.app.weim.entity.chat.BizMessageContent;
import pj.mobile.app.weim.entity.chat.MAChatListProvider;
import pj.mobile.app.weim.entity.chat.MAChatModifyIQ;
import pj.mobile.app.weim.entity.chat.MAChatModifyProvider;
import pj.mobile.app.weim.entity.chat.MALocalIdExtension;
import pj.mobile.app.weim.entity.chat.MALocalIdExtensionProvider;
import pj.mobile.app.weim.entity.chat.MAMSGExtensionProvider;
import pj.mobile.app.weim.entity.chat.MAMessageListProvider;
import pj.mobile.app.weim.entity.chat.MUCMessageListProvider;
import pj.mobile.app.weim.entity.chat.MUCRoomListProvider;
import pj.mobile.app.weim.greendao.entity.BizEnterpriseDirectory;
import pj.mobile.app.weim.greendao.entity.BizGroup;
import pj.mobile.app.weim.greendao.entity.BizMessageArchive;
import pj.mobile.app.weim.greendao.entity.BizRecentContacts;
import pj.mobile.app.weim.greendao.helper.EnterpriseDirectoryDaoHelper;
import pj.mobile.app.weim.greendao.helper.GroupDaoHelper;
import pj.mobile.app.weim.greendao.helper.MessageArchiveDaoHelper;
import pj.mobile.app.weim.greendao.helper.RecentContactDaoHelper;
import pj.mobile.app.weim.listerner.MUCStanzaListener;
import pj.mobile.app.weim.listerner.WEIMMessageListener;
import pj.mobile.app.weim.tools.GroupDataUtils;
import pj.mobile.app.weim.tools.Md5Utils;
import pj.mobile.app.weim.tools.NotifyUtils;
import pj.mobile.app.weim.tools.TimeManager;
import pj.mobile.app.weim.tools.UserAccountSPUtils;
import pj.mobile.app.weim.tools.Utils;
import pj.mobile.base.common.DialogUtils;
import pj.mobile.base.net.custom.CustomGsonRequest;
import pj.mobile.base.net.entity.BizDataError;
import pj.mobile.base.net.entity.BizRequestError;
import pj.mobile.base.net.utils.RequestUtils;

/**
 * One instance owns the connection reference, the ChatUser and the task manager, so every method
 * here reads and writes that shared state. Most send and group methods also read the last stored
 * login account through UserAccountSPUtils, so an account must have been saved before they are
 * called.
 */
public class ChatClient {
    /**
     * Keys for Bundle extras that are published for other screens to use; each key string equals
     * its constant name.
     */
    public static final String BundleKey_ForwardMsg = "BundleKey_ForwardMsg";
    public static final String BundleKey_ForwardType = "BundleKey_ForwardType";
    public static final String BundleKey_Gallery_Result = "BundleKey_Gallery_Result";
    public static final String BundleKey_GroupChat = "BundleKey_GroupChat";
    public static final String BundleKey_IsGroupChat = "BundleKey_IsGroupChat";
    public static final String BundleKey_SingleChat = "BundleKey_SingleChat";
    public static final String BundleKey_UnReadCount = "BundleKey_UnReadCount";

    private static String CLIENT_DEBUG_LOG_TAG = "CLIENT_DEBUG_LOG_TAG";

    /**
     * ServiceHost serves as the XMPP host and also as the domain of every JID built in this class.
     * For example, user "u1" becomes "u1@" plus the host, and group "g1" becomes "g1@conference."
     * plus the host, so a change here moves both the connection and the addressing.
     */
    private static final String ServiceHost = "203.0.113.10";
    private static final String serviceName = "203.0.113.10";
    private static final int servicePort = 7003;

    private final static int INVITED_COUNT = 10;

    private Context context;// 全局上下文

    /**
     * The status field of this object holds 10 after initAfterLogin and 90 whenever the client is
     * treated as offline, and isOffline tests only for 90. The object also holds the IM username
     * and password that setUser stores.
     */
    private ChatUser mChatUser = new ChatUser(); // 包含聊天用户信息\状态信息

    private MessageArchiveDaoHelper messageEx;
    private EnterpriseDirectoryDaoHelper personEx;
    private RecentContactDaoHelper recentEx;
    private BizEnterpriseDirectory currentUser;

    /**
     * Queued chat tasks (login, logout, offline fetch, message listener) run here under their
     * names, which act as IDs for findTask and delTask.
     */
    private TaskManager mTaskMgr;  // 管理连接服务器的任务及后台服务任务

    /**
     * isPageOpen and chatId together decide, in isNeedShow, whether an incoming message needs a
     * reminder.
     */
    private boolean isPageOpen;
    private String chatId;//当前打开窗体单聊或群聊的用户Id或群主键Id

    private Notification msgNotify;// 消息通知
    private Notification updateNotify;
    private NotificationManager notifyMgr;// 消息通知管理类
    private boolean isShowNotify = false;// 是否后台显示通知提醒
    private int notifyId = 10;

    /**
     * Starts as true, so the client counts as needing a connection until initAfterLogin clears it;
     * every connection-loss callback sets it back to true.
     */
    private boolean needConnect = true;
    /**
     * Set by reLogin on a successful HTTP login; reLogin does not reset it when the login fails.
     */
    private boolean isBusinessVerified = false;
    private int businessVerifiedCount = 0;
    private boolean isChatVerified = false;
    /**
     * accessToken is appended to every upload and group request, so it must be refreshed by
     * reLogin before those calls are made after a reconnect.
     */
    private String accessToken;
    private int tokenExpiresInterval; // Token有效时长

    /** 事件监听器，会对聊天过程中消息等进行通知 */
    private WEIMMessageListener mWEIMMessageListener;

    /** MessageCallback, 服务器消息通知，通过该接口通知UI做相应的操作 */
    private Handler mMsgCallback;
    /**
     * Reminder channel that is separate from mMsgCallback; the conflict handling in
     * connectionClosedOnError posts what=2 here to report a forced logout.
     */
    private Handler mMsgRemindHandler;

    /** 互斥量，保证线程安全 */
    private Object msgCallbackLock;
    /**
     * Both lock objects exist only after init, so the handler-clearing and handler-posting methods
     * need init to have run first.
     */
    private Object msgRemindLock;

    /** AbstractXMPPConnection */
    private AbstractXMPPConnection xmppConnection;

    /**
     * Each listener below is held only through its setter and is called directly by the matching
     * async result, so it must be set before that operation starts.
     */
    private UpdateChatHistory.OnUpdateChatHistoryListener updateListener;
    private OnQuitGroupListener quitGroupListener;
    private OnDissolveGroupListener dissolveGroupListener;
    private OnCreateOrUpdateGroupListener createOrUpdateGroupListener;
    private GetRecentListTask.OnGetRecentListListener onGetRecentListListener;
    private UpdateChatRecord.OnUpdateChatRecordsListener updateChatRecordsListener;
    /**
     * Filled lazily by getRecentHelper; getUnReadCount reads this field directly.
     */
    private RecentContactDaoHelper recentHelper;// 最近联系人数据库帮助类
    /**
     * Holds the instance that is currently registered on the connection, so it can be removed
     * before a new one replaces it.
     */
    private MUCStanzaListener mucStanzaListener;
    /**
     * Created once and bound to whatever connection getXmppConnection returned on the first
     * addConnectionListener call; later calls reuse it.
     */
    private ReconnectionManager reconnectionManager;

    /**
     * Sets up the locks and the task manager; returns true only when both steps finish without
     * throwing, and any exception is printed and reported as false.
     */
    public boolean init(Context context) {
        boolean bRet = false;
        try {
            this.context = context;

            /** 加锁保护 */
            msgCallbackLock = new Object();
            msgRemindLock = new Object();

            //初始化聊天任务管理器
            mTaskMgr = new TaskManager();
            mTaskMgr.init(0);

            bRet = true;
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }
        return bRet;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Stops the task manager and releases the chat user state; init must have run first, because
     * mTaskMgr is used without a null check.
     */
    public void unInit() {
        this.mTaskMgr.shutdown();
        this.mChatUser.unInit();
    }

    /**
     * 登录成功之后，请一定调用该函数
     */
    public void initAfterLogin() {
        // Must run once the connection is authenticated, because every step below uses
        // getXmppConnection without a null check. Sequence: the client is marked as connected and
        // online, the providers are registered, the connection listener is attached, and then the
        // offline fetch, the group stanza listener and the live message task are queued.
        Utils.addLog("ChatClient.initAfterLogin", "标记用户在线，添加状态监听");

        // Passing false leaves the user status unchanged, so the status is set to 10 explicitly on
        // the next line.
        setIsNeedConnect(false);
        this.mChatUser.chatUserStatus = 10;

        //每次登录之后重新添加Provider
        ProviderManager.addIQProvider("query", "users:muc:room:list", new MUCRoomListProvider());
        ProviderManager.addIQProvider("list", "urn:xmpp:archive:chatlist", new MAChatListProvider());
        ProviderManager.addIQProvider("list", "urn:xmpp:archive:msglist", new MAMessageListProvider());
        ProviderManager.addIQProvider("list", "urn:xmpp:archive:mucmsglist", new MUCMessageListProvider());
        ProviderManager.addIQProvider("modify", "urn:xmpp:archive:chatmodify", new MAChatModifyProvider());

        // msgext & local
        ProviderManager.addExtensionProvider("msgext", "urn:xmpp:archive:mamsgextension", new MAMSGExtensionProvider());
        ProviderManager.addExtensionProvider("local", "urn:xmpp:archive:mamsglocal", new MALocalIdExtensionProvider());

        //添加连接状态监听器
        addConnectionListener();
        //获取离线消息
        getOfflineChatList();
        addMUCMessageListener();
        // The fixed name "ChatMessage" lets addChatMessageListener find and cancel the previous
        // listener task on each new login.
        addChatMessageListener("ChatMessage");
    }

    /**
     * 添加群聊消息监听
     */
    private void addMUCMessageListener() {
        // The filter matches every Message stanza, both chat and groupchat, so MUCStanzaListener
        // receives all of them.
        StanzaFilter stanzaFilter = new AndFilter(new StanzaTypeFilter(Message.class));
        getXmppConnection().createStanzaCollector(stanzaFilter).cancel();

        // Removing the old instance first keeps repeated initAfterLogin calls from registering two
        // listeners, which would otherwise handle each message twice.
        if (mucStanzaListener != null) {
            getXmppConnection().removeSyncStanzaListener(mucStanzaListener);
        }
        //监听所有 MUC 消息
        mucStanzaListener = new MUCStanzaListener(this);
        //实时更新
        getXmppConnection().removeSyncStanzaListener(mucStanzaListener);
        // A sync listener runs on Smack's stanza-processing thread, in order of arrival.
        getXmppConnection().addSyncStanzaListener(mucStanzaListener, stanzaFilter);
    }

    /**
     * 移除所有Provider
     * 登出之前，请一定调用该函数
     */
    public void initAfterLoginOut() {
        // Undoes initAfterLogin's provider registrations and marks the user offline. The
        // connection listener and the MUC stanza listener stay attached, and unRegisterMsgListener
        // is the method that removes the stanza listener.
        Utils.addLog("ChatClient.initAfterLoginOut", "标记用户离线，删除状态监听");
        setIsNeedConnect(true);
        this.mChatUser.chatUserStatus = 90;

        this.mChatUser.initAfterLoginOut();

        // Each remove call uses the same element name and namespace pair that initAfterLogin
        // registered, so the two lists must be kept in step.
        ProviderManager.removeIQProvider("query", "users:muc:room:list");
        ProviderManager.removeIQProvider("list",
                "urn:xmpp:archive:chatlist");
        ProviderManager.removeIQProvider("list",
                "urn:xmpp:archive:msglist");
        ProviderManager.removeIQProvider("list",
                "urn:xmpp:archive:mucmsglist");
        ProviderManager.removeIQProvider("modify",
                "urn:xmpp:archive:chatmodify");

        // msgext & local
        ProviderManager.removeExtensionProvider(
                "msgext",
                "urn:xmpp:archive:mamsgextension");
        ProviderManager.removeExtensionProvider(
                "local",
                "urn:xmpp:archive:mamsglocal");
    }

    /**
     * 初始化并开始连接（启动线程）
     */
    public boolean login() {
        // Queues the connection and login work. The return value only says whether TaskManager
        // accepted the task, not whether the login succeeded.
        ChatLoginTask task = new ChatLoginTask("LoginTask", ServiceHost, serviceName, servicePort, "ISZ_mobile");
        task.chatClient = this;
        Utils.addLog("ChatClient.login", "正在登录聊天服务器");
        return this.mTaskMgr.addTask(task);
    }

    /**
     * 执行退出操作
     *
     * @return 若启动退出线程成功，则返回 TRUE； 否则，返回 FALSE;
     */
    public boolean loginOut() {
        // Queues logout the same way as login; true means the task was accepted.
        ChatLoginOutTask task = new ChatLoginOutTask("LoginOutTask");
        task.chatClient = this;
        return this.mTaskMgr.addTask(task);
    }

    // 重连服务器
    public void reLogin() {
        // Runs the HTTP business login again with the last stored account, then restores the
        // token, the IM credentials and the XMPP-side setup. It is started by
        // reconnectionSuccessful and by the manual reconnection thread.
        Utils.addLog("ChatClient.reLogin", "业务准备重连");
        BizLoginAccountInfo userAccount = UserAccountSPUtils.getInstance(context).getLastLoginUserAccount();
        String serviceUrl = "http://203.0.113.10:7001/isz/open/login";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", userAccount.getUserName());
        // The password is sent as an MD5 hex digest in lowercase; hex output uses only digits and
        // a to f, so the locale does not change the result.
        String md5 = Md5Utils.GetMD5Code(userAccount.getPassword());
        params.put("password", md5.toLowerCase(Locale.getDefault()));
        params.put("organization", UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getOrgId());
        params.put("appkey", "");
        RequestUtils.sendRequest(context, "Login", 0, serviceUrl, params, BizLoginResult.class, new CustomGsonRequest.OnRequestListener<BizLoginResult>() {
            @Override
            public void onSuccess(BizLoginResult result) {
                Utils.addLog("ChatClient.reLogin.onSuccess", "业务重连成功，设置参数");
                ChatClient.this.setIsBusinessVerified(true);
                ChatClient.this.setAccessToken(result.getAccessToken());
                // parseInt throws when expires_in is not an integer. In that case the verified
                // flag and the token are already set, but the credentials, initAfterLogin and the
                // connected broadcast are skipped.
                ChatClient.this.setTokenExpiresInterval(Integer.parseInt(result.getExpires_in()));
                ChatClient.this.setUser(result.getUid(), result.getImpw());

                // The chat user is re-initialised before initAfterLogin, so the listeners
                // registered there work on refreshed user data.
                ChatClient.this.getChatUser().initAfterLogin(context);
                //重新登录聊天服务
                ChatClient.this.initAfterLogin();

                Utils.addLog("ChatClient.reLogin", "业务重连成功，通知…");

                // 业务验证成功之后，发送网络连接广播
                Bundle bundle = new Bundle();
                bundle.putBoolean("IsConnected", true);
                BroadCastUtils.sendBroadCast(context, "wewe.net.monitor", bundle);

            }

            @Override
            public void onDataError(BizDataError responseData) {
                // Failures are only logged, so the client stays unverified until a later reconnect
                // triggers reLogin again.
                Utils.addLog("ChatClient.reLogin.onDataError cause : " + responseData.toString(), "业务重连失败");
            }

            @Override
            public void onError(BizRequestError error) {
                Utils.addLog("ChatClient.reLogin.onDataError cause : " + error.toString(), "业务重连失败");
            }
        });
    }

    /**
     * 添加连接状态监听，这里包括与聊天服务器连接\认证的状态信息
     */
    public void addConnectionListener() {
        // Turns on Smack automatic reconnection with a randomised, growing delay. It then
        // registers connectionListener, removing it first so the listener is never attached twice.
        Utils.addLog("ChatClient.addConnectionListener", "添加连接状态监听");
        if (reconnectionManager == null) {
            reconnectionManager = ReconnectionManager.getInstanceFor(getXmppConnection());
        }
        reconnectionManager.setReconnectionPolicy(ReconnectionManager.ReconnectionPolicy.RANDOM_INCREASING_DELAY);
        reconnectionManager.enableAutomaticReconnection();
        getXmppConnection().removeConnectionListener(connectionListener);
        getXmppConnection().addConnectionListener(connectionListener);
    }

    /**
     * Queues the recent-chat fetch; true only means the task was accepted.
     */
    public boolean getRecentChatList() {
        GetRecentChatListTask task = new GetRecentChatListTask("GetRecentChatListTask", context);
        task.chatClient = this;
        return this.mTaskMgr.addTask(task);
    }

    /**
     * // 客户端断线期间消息，请在登陆后加载
     *
     * @return
     */
    public boolean getOfflineChatList() {
        // Queues retrieval of messages that arrived while the client was disconnected;
        // initAfterLogin calls this on every login.
        GetOfflineChatListTask task = new GetOfflineChatListTask("GetOfflineChatListTask", context);
        task.chatClient = this;
        return this.mTaskMgr.addTask(task);
    }

    // 获取最近联系人列表
    public void getRecentList() {
        // The listener is passed in when the task is built, so setOnGetRecentListListener must be
        // called before this method.
        new GetRecentListTask(onGetRecentListListener).execute();
    }

    public void setOnGetRecentListListener(GetRecentListTask.OnGetRecentListListener listener) {
        this.onGetRecentListListener = listener;
    }

    /**
     * 进入聊天界面之后，清除指定人员或群组的未读消息数
     *
     * @param isGroupChat true 群聊，false 单聊
     * @param withId      群组或个人ID
     */
    public void clearUnReadMessageCount(final boolean isGroupChat, String withId) {
        // Sends a modify IQ with action unreadcount for the conversation's JID. For example, group
        // "g1" becomes "g1@conference." plus the host with type "groupchat", and user "u1" becomes
        // "u1@" plus the host with type "chat". The response is cast but not used, and send or
        // response errors are only printed.
        try {
            MAChatModifyIQ aIq = new MAChatModifyIQ(
                    withId + "@" + (isGroupChat ? "conference." : "") + ServiceHost,
                    MAChatModifyIQ.Action.unreadcount, isGroupChat ? "groupchat" : "chat");
            getXmppConnection().sendIqWithResponseCallback(aIq, new StanzaListener() {
                @Override
                public void processStanza(Stanza packet) throws SmackException.NotConnectedException {
                    MAChatModifyIQ resultIq = (MAChatModifyIQ) packet;
                }
            }, new ExceptionCallback() {
                @Override
                public void processException(Exception exception) {
                    ThrowableExtension.printStackTrace(exception);
                }
            });
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void setPageOn(boolean isOn) {
        this.isPageOpen = isOn;
    }

    /**
     * 设置消息是否需要提醒，如果与当前聊天窗口Id相同，且窗口已打开，则不需要提醒，否则需要提醒
     *
     * @param msgFromId
     * @return
     */
    public boolean isNeedShow(String msgFromId) {
        // Example: with the page open and chatId "u1", a message from "u1" returns false and one
        // from "u2" returns true. With the page closed, every message returns true.
        boolean isNeedShow = true;
        if (isPageOpen && chatId.equals(msgFromId)) {
            isNeedShow = false;
        }
        return isNeedShow;
    }

    /**
     * setChatId and setPageOn are kept separately, so a screen sets both when it opens a
     * conversation.
     */
    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    /**
     * The task name acts as its ID, and an existing task with that name is cancelled first, so at
     * most one message-listener task runs under this name.
     */
    private boolean addChatMessageListener(String taskName) {
        // take name as ID.
        if (this.mTaskMgr.findTask(taskName) != null) {
            cancelTask(taskName);
        }
        ChatMessageListenerTask messageListenerTask = new ChatMessageListenerTask(taskName, context);
        messageListenerTask.chatClient = this;
        return this.mTaskMgr.addTask(messageListenerTask);
    }

    // 单聊或群聊消息发送
    public void sendMessage (final String localId,
                             final String withId, final String content,
                             final boolean isGroupChat) throws Exception{
        // The body is the JSON message content. A MALocalIdExtension carries the archive row's
        // localId with the stanza, and sendMessageMUC attaches the same extension.
        Message message = new Message();
        message.setBody(content);

        // 设置LocalId
        MALocalIdExtension localidExtension = new MALocalIdExtension();
        localidExtension.setLocalid(localId);
        message.addExtension(localidExtension);

        if(isGroupChat) {
            // The group path sends a raw groupchat stanza to the room JID without joining;
            // sendMessageMUC is the variant that joins first. The cast holds only when the built
            // string parses as a bare entity JID.
            EntityBareJid jid = (EntityBareJid) JidCreate.from(withId+"@conference."+ServiceHost);
            message.setTo(jid);
            message.setFrom(getXmppConnection().getUser());
            message.setType(Message.Type.groupchat);
            if (getXmppConnection() != null) {
                try {
                    getXmppConnection().sendStanza(message);
                } catch (SmackException.NotConnectedException e) {
                    Log.i("NotConnectedException",e.getMessage()+"");
                    // The exception is logged and thrown again, so callers such as sendTextMessage
                    // can show the not-connected toast and mark the row as failed.
                    throw e;
                } catch (InterruptedException e) {
                    Log.i("InterruptedException",e.getMessage()+"");
                    throw e;
                }
            }
        } else {
            // The one-to-one path creates a Chat through ChatManager on each call and sends
            // through it, using the field connection directly.
            EntityJid jid = (EntityJid) JidCreate.from(withId+"@"+ServiceHost);
            ChatManager chatmanager = ChatManager.getInstanceFor(xmppConnection);
            Chat chat = chatmanager.createChat(jid);
            chat.sendMessage(message);
        }

        // Logs the full stanza XML at error level on every send that does not throw.
        Log.e("TestLocalId","Send Msg = "+message.toXML());
    }

    // 群聊消息发送
    public void sendMessageMUC(String localId, String withId, String content) throws Exception {
        // Group send that first makes sure the room is joined, joining when Smack reports it is
        // not joined or when the client status is offline (90), and then sends through
        // MultiUserChat.
        Message message = new Message();
        message.setBody(content);

        // 设置LocalId
        MALocalIdExtension localidExtension = new MALocalIdExtension();
        localidExtension.setLocalid(localId);
        message.addExtension(localidExtension);

        //群发
        MultiUserChatManager manager = MultiUserChatManager.getInstanceFor(xmppConnection);
        EntityBareJid multiUserJID = (EntityBareJid) JidCreate.from(withId + "@conference."
                + ServiceHost);
        MultiUserChat muc = manager.getMultiUserChat(multiUserJID);
        // 未加入或离线时重新加入群聊
        if (!muc.isJoined() || isOffline()) {
            // The nickname is the stored account's user id. The directory entry's uid is used
            // instead only when that entry exists and the stored user id is empty.
            BizLoginAccountInfo userAccount = UserAccountSPUtils.getInstance(context).getLastLoginUserAccount();
            BizEnterpriseDirectory self = EnterpriseDirectoryDaoHelper.getInstance().findById(userAccount.getUserId());
            String name;
            if(self == null || !TextUtils.isEmpty(userAccount.getUserId())){
                name = userAccount.getUserId();
            } else {
                name = self.getUid();
            }
            Resourcepart nickName = Resourcepart.from(name);
            muc.join(nickName);
        }
        muc.sendMessage(message);
    }

    /**
     * Removes every queued task, not only the message listener, and detaches the MUC stanza
     * listener.
     */
    public void unRegisterMsgListener(){
        mTaskMgr.delAllTask();
        // 删除MUCListener
        getXmppConnection().removeSyncStanzaListener(mucStanzaListener);
    }

    /**
     * Does nothing before init. A null or empty name clears all tasks, and any other name deletes
     * only the task registered under that name.
     */
    public void cancelTask(String taskName) {
        if (this.mTaskMgr != null) {
            if (TextUtils.isEmpty(taskName)) {
                this.mTaskMgr.delAllTask();
            } else {
                this.mTaskMgr.delTask(taskName);
            }
        }
    }

    /**
     * Must run before any send method, because those read messageEx, recentEx and currentUser
     * directly. currentUser is null when the stored user id has no directory entry.
     */
    public void initDaoHepler(Context context) {
        this.messageEx = MessageArchiveDaoHelper.getInstance();
        this.personEx = EnterpriseDirectoryDaoHelper.getInstance();
        this.currentUser = personEx.findById(UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getUserId());
        this.recentEx = RecentContactDaoHelper.getInstance();
        this.context = context;
    }

    public void setOnUpdateListener(UpdateChatHistory.OnUpdateChatHistoryListener listener) {
        updateListener = listener;
    }

    /**
     * @param isRefresh
     * @param uid
     * @param sentDate
     */
    public void updateChatHistory(boolean isRefresh, String uid, Date sentDate, boolean isGroupChat) {
        // The caller's own uid is looked up again from the directory on each call, and type is
        // "groupchat" or "chat" according to the flag; the listener is passed to the task, so
        // setOnUpdateListener must run first.
        UpdateChatHistory updateChatHistory = new UpdateChatHistory(isRefresh, EnterpriseDirectoryDaoHelper.getInstance().findById(UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getUserId()).getUid(), uid, isGroupChat ? "groupchat" : "chat", sentDate,
                updateListener);
        updateChatHistory.execute();
    }

    //支持单聊或群聊
    public void updateChatRecords(String withId, boolean isGroupChat) {
        // Pulls chat records for withId starting from the boundary date that getFirstOrLastMsgDate
        // returns with its flag set to true for the current user and this peer. It needs
        // initDaoHepler and setOnUpdateChatRecordsListener to have run first.
        String type = isGroupChat ? "groupchat" : "chat";
        UpdateChatRecord updateChatRecord = new UpdateChatRecord(currentUser.getUid(), withId, type, messageEx.getFirstOrLastMsgDate(type, EnterpriseDirectoryDaoHelper.getInstance().findById(UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getUserId()).getUid(), withId, true), updateChatRecordsListener, isGroupChat, context);
        updateChatRecord.execute();
    }

    //支持单聊或群聊
    public void updateChatRecords(String withId, boolean isGroupChat, int pageSize) {
        // Same as the two-argument version, with the page size passed through to the task.
        String type = isGroupChat ? "groupchat" : "chat";
        UpdateChatRecord updateChatRecord = new UpdateChatRecord(currentUser.getUid(), withId, type, messageEx.getFirstOrLastMsgDate(type, EnterpriseDirectoryDaoHelper.getInstance().findById(UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getUserId()).getUid(), withId, true), pageSize, updateChatRecordsListener, isGroupChat, context);
        updateChatRecord.execute();
    }

    public void setOnUpdateChatRecordsListener(UpdateChatRecord.OnUpdateChatRecordsListener listener) {
        this.updateChatRecordsListener = listener;
    }

    /**
     * 从本地数据库获取历史消息
     */
    public List<BizMessageArchive> getChatHistory(boolean isRefresh, String type, String jid,
                                                  String withJID, String lastMsgLocalId, int pageSize) {
        // Reads only the local database; no server request is made.
        return MessageArchiveDaoHelper.getInstance().getHistoryMsg(isRefresh, type, jid, withJID,
                lastMsgLocalId, pageSize);
    }

    /** 设置Message回调函数 */
    public void setMsgCallback(Handler handler) {
        // Assigned without taking msgCallbackLock; only clearing and posting are synchronised.
        this.mMsgCallback = handler;
    }

    /**
     * Clears the handler only when the caller passes the handler that is still registered, so a
     * screen shutting down cannot wipe a newer screen's handler. Pending messages are removed
     * before the field is nulled.
     */
    public void setNullMsgCallBackHandler(Handler handler) {
        if(handler != null)
        {
            synchronized(this.msgCallbackLock)
            {
                if (handler == this.mMsgCallback) {
                    this.mMsgCallback.removeCallbacksAndMessages(null);
                    this.mMsgCallback = null;
                }
            }
        }
    }

    public void setMsgRemindHandler(Handler handler) {
        this.mMsgRemindHandler = handler;
    }

    /**
     * Same rule as setNullMsgCallBackHandler, applied to the reminder handler under its own lock.
     */
    public void setNullRemindCallBackHandler(Handler handler) {
        if(handler != null)
        {
            synchronized(this.msgRemindLock)
            {
                if (handler == this.mMsgRemindHandler) {
                    this.mMsgRemindHandler.removeCallbacksAndMessages(null);
                    this.mMsgRemindHandler = null;
                }
            }
        }
    }

    /**
     * The null check and the send happen under the same lock, so a clear cannot slip in between
     * them. Returns false when no handler is set, and otherwise the result of Handler.sendMessage.
     */
    public boolean sendMsgCallback(int nMsgId, final int nArg1, final int nArg2, final Object obj)
    {
        synchronized(this.msgCallbackLock)
        {
            if (this.mMsgCallback != null) {
                android.os.Message message = this.mMsgCallback.obtainMessage();
                message.what = nMsgId;
                message.arg1 = nArg1;
                message.arg2 = nArg2;
                message.obj = obj;
                return this.mMsgCallback.sendMessage(message);
            }
        }
        return false;
    }

    /**
     * Reminder counterpart of sendMsgCallback; connectionClosedOnError uses it with what=2 and
     * both args set to -1.
     */
    public boolean sendMsgRemindCallback(int nMsgId, final int nArg1, final int nArg2, final Object obj)
    {
        synchronized(this.msgRemindLock)
        {
            if (this.mMsgRemindHandler != null) {
                android.os.Message message = this.mMsgRemindHandler.obtainMessage();
                message.what = nMsgId;
                message.arg1 = nArg1;
                message.arg2 = nArg2;
                message.obj = obj;
                return this.mMsgRemindHandler.sendMessage(message);
            }
        }
        return false;
    }

    /**
     * 显示聊天消息通知
     */
    public void showMsgNotify(int whichActivity, Context context, boolean isGroupChat, String withId, String jid, int unReadCount, String lastBody, String title, String text) {
        // whichActivity is not passed on; any exception from the notification helper is printed
        // and not thrown.
        try {
            NotifyUtils.getInstance().showMsgNotify(context, isGroupChat, withId, jid, unReadCount, lastBody, title, text);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 显示平台消息提醒通知
     */
    public void showOfficeNotify(int whichActivity, Context context, String title, String content, String remindJid, String from, boolean isAlarm) {
        // Unlike showMsgNotify, whichActivity is passed through here, and an alarm flag goes with
        // it.
        try {
            NotifyUtils.getInstance().showOfficeNotify(context, title, whichActivity, content, remindJid, from, isAlarm);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 显示应用程序升级更新通知
     */
    public void showUpdateNotify(Context context, String content, int percent) {
        // Shows or refreshes a progress notification with the given percent; errors are printed
        // only.
        try {
            NotifyUtils.getInstance().showNotification(context, content, percent);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Any exception from the download notification is caught with no logging.
     */
    public void showDownloadApkNotify(Context context, String content, int percent, String path) {
        try {
            NotifyUtils.getInstance().showApkDownloadNotification(context, content, percent, path);
        } catch (Exception e) {

        }
    }

    /**
     * The whichActivity argument is not read; the helper cancels its notification without it.
     */
    public void cancelNotify(int whichActivity) {

        NotifyUtils.getInstance().cancelNotify();
    }

    public void setUserFolder(String userFolder) {
        this.mChatUser.chatRootFolder = userFolder;
    }

    /**
     * 切换用户或重新登录时设置用户标识\密码
     *
     * @param username 用户名
     * @param password 用户密码,这里是IMPW
     */
    public void setUser(String username, String password) {
        // The password stored here is the IM password returned by the business login, not the
        // account password that reLogin hashes.
        this.mChatUser.strUserName = username;
        this.mChatUser.strPassword = password;
    }

    public ChatUser getChatUser() {
        return this.mChatUser;
    }

    /**
     * Only status 90 counts as offline, so any other value, including the initial one, reports
     * online.
     */
    public boolean isOffline() {
        return this.mChatUser.chatUserStatus == 90;
    }

    public AbstractXMPPConnection getXmppConnection() {
        return xmppConnection;
    }

    public void setXmppConnection(AbstractXMPPConnection xmppConnection) {
        this.xmppConnection = xmppConnection;
    }

    public void setIsBusinessVerified(boolean isBusinessVerifySuccess) {
        this.isBusinessVerified = isBusinessVerifySuccess;
    }

    public boolean isBusinessVerified(){
        return this.isBusinessVerified;
    }

    public boolean isChatVerified() {
        return isChatVerified;
    }

    public void setChatVerified(boolean chatVerified) {
        isChatVerified = chatVerified;
    }

    public int getBusinessVerifiedCount() {
        return businessVerifiedCount;
    }

    public void setBusinessVerifiedCount(int businessVerifiedCount) {
        this.businessVerifiedCount = businessVerifiedCount;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setTokenExpiresInterval(int expiresInterval) {
        this.tokenExpiresInterval = expiresInterval;
    }

    /**
     * Both methods read and write the NotifyUtils setting, not the isShowNotify field.
     */
    public boolean isShowNotify() {
        return NotifyUtils.getInstance().isNotifyEnable();
    }

    public void setIsShowNotify(boolean isShowNotify) {
        NotifyUtils.getInstance().setNotifyEnable(isShowNotify);
    }

    /**
     * Reads recentHelper directly, which is assigned only by getRecentHelper.
     */
    public int getUnReadCount(String withJID) {
        return this.recentHelper.getUnReadCount(withJID);
    }

    /**
     * Lazily caches the singleton helper on first use.
     */
    public RecentContactDaoHelper getRecentHelper() {
        if (recentHelper == null) {
            recentHelper = RecentContactDaoHelper.getInstance();
        }
        return recentHelper;
    }

    //聊天连接监听器，监听状态
    private ConnectionListener connectionListener = new ConnectionListener() {
        // connectionListener receives every connection state change of the chat connection;
        // addConnectionListener attaches it. connected does nothing, because online status is set
        // by initAfterLogin and not at socket connect.
        @Override
        public void connected(XMPPConnection connection) {
        }

        // Stores the connection that has just authenticated, so later calls through
        // getXmppConnection use it.
        @Override
        public void authenticated(XMPPConnection connection, boolean resumed) {
            ChatClient.this.setXmppConnection((AbstractXMPPConnection) connection);
        }

        // A normal close marks the client as needing a connection and starts the manual
        // reconnection thread through Smack's Async.go, because Smack's ReconnectionManager reacts
        // only to closes caused by an error.
        @Override
        public void connectionClosed() {
            needConnect = true;
            Utils.addLog("ChatClient.connectionListener.connectionClosed", "聊天连接关闭");

            if (getXmppConnection() != null) {
                Utils.addLog("Activity_Home", "重连程序中止，将执行手动重连");
                Async.go(doReconnection, "doReconnection");
            }
        }

        @Override
        public void connectionClosedOnError(Exception e) {
            Utils.addLog("ChatClient.connectionListener.connectionClosedOnError， cause : " + e.toString(), "聊天连接断开");
            needConnect = true;
            mChatUser.chatUserStatus = 90;

            // 同一帐号在其他终端登录，当前终端用户被挤下线
            if(e.getMessage() != null && e.getMessage().contains("conflict")){
                //执行登出操作
                initAfterLoginOut();
                //通知界面被挤下线
                sendMsgRemindCallback(2, -1, -1, null);
            }
        }

        @Override
        public void reconnectionSuccessful() {
            Utils.addLog("ChatClient.connectionListener.reconnectionSuccessful", "聊天重连成功");
            needConnect = false;
            reLogin();
        }

        @Override
        public void reconnectingIn(int seconds) {
            needConnect = true;
            Utils.addLog("ChatClient.connectionListener.reconnectingIn " + seconds, "聊天准备重连");
        }

        @Override
        public void reconnectionFailed(Exception e) {
            // The exception message is concatenated with "" so a null message still produces a log
            // string.
            Log.e("reconnectionFailed", e.getMessage() + "");
            needConnect = true;
            Utils.addLog("ChatClient.connectionListener.reconnectionFailed cause : " + e.toString(), "聊天重连失败");
        }
    };

    public boolean isNeedConnect() {
        return needConnect;
    }

    /**
     * Setting true also forces status 90, while setting false leaves the status alone;
     * initAfterLogin therefore sets 10 itself after passing false.
     */
    public void setIsNeedConnect(boolean isNeedConnect) {
        this.needConnect = isNeedConnect;
        if (isNeedConnect) {
            this.mChatUser.chatUserStatus = 90;
        }
    }

    /**
     * Shared serializer for the JSON message bodies that are stored in archive rows and sent as
     * stanza bodies.
     */
    private Gson gson = new Gson();

    /**
     * 手动重连聊天服务器
     */
    public Thread doReconnection = new Thread(){
        // Used as a Runnable through Async.go in connectionClosed. Connect and login happen only
        // when the connection reports it is disconnected, and after the XMPP login, reLogin
        // refreshes the business side.
        @Override
        public void run() {
            try {
                if(!getXmppConnection().isConnected()){
                    getXmppConnection().connect();
                    getXmppConnection().login();
                    ChatClient.this.setIsNeedConnect(false);
                    reLogin();
                }
                // This line is reached, and success is logged, also when the connection was
                // already connected and nothing was done.
                Utils.addLog("Activity_Home", "手动重连成功");
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                Utils.addLog("Activity_Home", "手动重连失败：" + e.toString());
            }
        }
    };

    /**
     * Inserts a row with state 1 and a body such as {"type":"text","text":"hi"}, tells the UI,
     * sets the recent contact to sendStatus 1, and then sends the same JSON. Any exception,
     * including one from the insert, goes to updateSendFailedMsg; a not-connected error also shows
     * a toast.
     */
    public void sendTextMessage(final String content, final boolean isReSend, final Context context, final String type, final String toJid, final boolean isGroupChat) {
        BizMessageArchive msgArchive = new BizMessageArchive();
        msgArchive.setLocalId(Utils.getRandomId());
        msgArchive.setFromJID(currentUser.getUid());
        msgArchive.setSentDate(new Date(TimeManager.getInstance().getServiceTime()));
        msgArchive.setMsgState(1);
        BizMessageContent messageContent = new BizMessageContent();
        try {
            messageContent.setType("text");
            messageContent.setText(content);
            msgArchive.setBody(gson.toJson(messageContent));
            msgArchive.setType(type);
            msgArchive.setToJID(toJid);
            messageEx.insert(msgArchive);
            mWEIMMessageListener.onSendMsgSuccess(msgArchive, isReSend, "text");
            sendMessageBroadcast(toJid, "to", content, type, 1, context);
            sendTextAndUploadedImage(isGroupChat, msgArchive.getLocalId(), toJid, gson.toJson(messageContent));
        } catch (SmackException.NotConnectedException e) {
            DialogUtils.showToast(context, "无法连接到服务器，请重新登录");
            updateSendFailedMsg(msgArchive, toJid, type, context, content);
            Utils.addLog("sendMessageAndUpdateUI, cause: " + e.toString(), "文字发送失败");
        } catch (Exception e) {
            //文字发送失败，更新状态和界面显示
            updateSendFailedMsg(msgArchive, toJid, type, context, content);
            Utils.addLog("sendMessageAndUpdateUI, cause: " + e.toString(), "文字发送失败");
        }
    }

    /**
     * Sends voice in two phases. First the row is stored with only the local path and duration, so
     * the UI shows it at once; then the file is uploaded and the stanza is sent with the returned
     * voice id. The insert and the UI notification are outside any try, so their exceptions reach
     * the caller.
     */
    public void sendVoiceMessage(final int seconds, final String path, final boolean isReSend, final Context context, final String toJid, final String type, final boolean isGroupChat) {
        BizMessageContent messageContent = new BizMessageContent();
        messageContent.setType("voice");
        messageContent.setVoicepath(path);
        messageContent.setDuration(seconds);

        final BizMessageArchive msgArchive = new BizMessageArchive();
        msgArchive.setLocalId(Utils.getRandomId());
        msgArchive.setLocalFilePath("file://" + path);
        msgArchive.setFromJID(currentUser.getUid());
        msgArchive.setToJID(toJid);
        msgArchive.setBody(gson.toJson(messageContent));
        msgArchive.setSentDate(new Date(TimeManager.getInstance().getServiceTime()));
        msgArchive.setMsgState(1);
        msgArchive.setType(type);
        messageEx.insert(msgArchive);
        //发送到UI界面
        mWEIMMessageListener.onSendMsgSuccess(msgArchive, isReSend, "voice");
        sendMessageBroadcast(toJid, "to", "[语音]", type, 1, context);

        // The upload URL carries the token, user id and organisation as query parameters, and all
        // four upload methods build it the same way.
        String serviceUrl = "http://203.0.113.10:7001/isz/open/upload?";
        serviceUrl = serviceUrl + "AccessToken=" + WeweAppData.getWeweAppData().getChatClient().getAccessToken();
        serviceUrl = serviceUrl + "&uid=" + UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getUserId();
        serviceUrl = serviceUrl + "&organization=" + UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getOrgId();
        // A map with a single empty-key entry is passed as the form parameters next to the file
        // part named "File".
        HashMap<String,String> map = new HashMap<>();
        map.put("","");
        HashMap<String, File> mFileList = new HashMap<>();
        mFileList.put("File",new File(path));
        // A random UUID suffix gives each upload request a distinct tag, so several uploads can be
        // in flight at once.
        RequestUtils.sendRequest(context, "UploadVoice" + UUID.randomUUID(), serviceUrl,
                map, mFileList,
                UploadResult.class,new CustomGsonRequest.OnRequestListener<UploadResult>() {
                    @Override
                    public void onSuccess(UploadResult result) {
                        try {
                            // The content is rebuilt with the server file id, so both the stored
                            // row and the sent stanza carry voiceid; resendTextAndImageMessage
                            // uses an empty voiceid to tell that an upload is still missing.
                            BizMessageContent messageContent = new BizMessageContent();
                            messageContent.setType("voice");
                            messageContent.setVoiceid(result.getFileid());
                            messageContent.setVoicepath(path);
                            messageContent.setDuration(seconds);
                            //用上传后的语音Id重新更新msgArchive
                            msgArchive.setBody(gson.toJson(messageContent));
                            //消息入库
                            messageEx.update(msgArchive);
                            sendTextAndUploadedImage(isGroupChat, msgArchive.getLocalId(), toJid, gson.toJson(messageContent));
                            // sendStatus 0 replaces the 1 written before the upload once the
                            // stanza has been sent without throwing.
                            sendMessageBroadcast(toJid, "to", "[语音]", type, 0, context);
                        } catch (SmackException.NotConnectedException e) {
                            DialogUtils.showToast(context, "无法连接到服务器，请重新登录");
                            updateSendFailedMsg(msgArchive, toJid, type, context, "[语音]");
                            Utils.addLog("Fragment_Chat.sendVoiceMessage", "语音发送发送失败");
                        } catch (Exception e) {
                            updateSendFailedMsg(msgArchive, toJid, type, context, "[语音]");
                            Utils.addLog("Fragment_Chat.sendVoiceMessage", "语音发送发送失败");
                        }
                    }

                    @Override
                    public void onDataError(BizDataError responseData) {
                        //更新UI
                        updateSendFailedMsg(msgArchive, toJid, type, context, "[语音]");

                        Utils.addLog("Fragment_Chat.sendImageMessage， cause : " + responseData.getMessage(), "语音上传失败");
                    }

                    @Override
                    public void onError(BizRequestError error) {
                        updateSendFailedMsg(msgArchive, toJid, type, context, "[语音]");
                        Utils.addLog("Fragment_Chat.sendImageMessage， cause : " + error.getErrorMsg(), "语音上传失败");
                    }
                });
    }

    /**
     * 重发单聊或者群聊文本/图片/语音信息
     *
     * @param msgArchive
     * @param isReclick
     * @param context
     */
    public void resendTextAndImageMessage(BizMessageArchive msgArchive, boolean isReclick, final Context context, boolean isGroupChat) {
        //获取消息当前时间
        msgArchive.setSentDate(new Date(TimeManager.getInstance().getServiceTime()));
        // Resets the send time and sets state 1, updates the stored row only if it exists, and
        // tells the UI before sending. Group resends always join the room first. Then the content
        // type decides: text is sent again, and image or voice is either uploaded first or sent
        // with its existing server id.
        msgArchive.setMsgState(1);

        //重新发送之前，若数据库中存在该消息就更新
        BizMessageArchive resendMsg = messageEx.findById(msgArchive.getLocalId());
        // msg holds the placeholder text used by the failure path, so it is assigned in the text,
        // image and uploaded-voice branches.
        String type = msgArchive.getMessageContent().getType();
        String msg = "";
        if (resendMsg != null) {
            messageEx.update(msgArchive);
        }
        // 重新发送更新界面前，更新发送状态
        mWEIMMessageListener.onSendMsgSuccess(msgArchive, isReclick, type);
        try {
            if (isGroupChat) {
                // 群发时，需要提前加入进群聊
                MultiUserChatManager manager = MultiUserChatManager.getInstanceFor(xmppConnection);
                EntityBareJid multiUserJID = (EntityBareJid) JidCreate.from(msgArchive.getToJID() + "@conference." + ServiceHost);
                MultiUserChat muc = manager.getMultiUserChat(multiUserJID);
                BizLoginAccountInfo userAccount = UserAccountSPUtils.getInstance(context).getLastLoginUserAccount();
                BizEnterpriseDirectory self = EnterpriseDirectoryDaoHelper.getInstance().findById(userAccount.getUserId());
                String name;
                // Same nickname rule as sendMessageMUC: the stored user id, or the directory uid
                // only when the stored id is empty and the entry exists.
                if(self == null || !TextUtils.isEmpty(userAccount.getUserId())){
                    name = userAccount.getUserId();
                } else {
                    name = self.getUid();
                }
                Resourcepart nickName = Resourcepart.from(name);
                muc.join(nickName);
            }

            if ("text".equals(type)) {
                BizMessageContent messageContent = new BizMessageContent();
                messageContent.setType("text");
                messageContent.setText(msgArchive.getMessageContent().getText());
                msg = msgArchive.getMessageContent().getText();
                sendMessageBroadcast(msgArchive.getToJID(), "to", msgArchive.getMessageContent().getText(), msgArchive.getType(), 1, context);
                sendTextAndUploadedImage(isGroupChat, msgArchive.getLocalId(), msgArchive.getToJID(), gson.toJson(messageContent));
            } else if ("image".equals(type)) {
                String imageid = msgArchive.getMessageContent().getImageid();
                msg = "[图片]";
                sendMessageBroadcast(msgArchive.getToJID(), "to", "[图片]", msgArchive.getType(), 1, context);
                if (imageid.startsWith("file://")) {
                    resendLocalImage(isGroupChat, msgArchive.getLocalId(), msgArchive.getToJID(), imageid.substring("file://".length()));
                } else {
                    BizMessageContent messageContent = new BizMessageContent();
                    messageContent.setType("image");
                    messageContent.setImageid(msgArchive.getMessageContent().getImageid());
                    sendTextAndUploadedImage(isGroupChat, msgArchive.getLocalId(), msgArchive.getToJID(), new Gson().toJson(messageContent));
                }
            } else if ("voice".equals(type)) {
                sendMessageBroadcast(msgArchive.getToJID(), "to", "[语音]", msgArchive.getType(), 1, context);
                //没上传成功的语音消息
                BizMessageContent messageContent = msgArchive.getMessageContent();
                // An empty voice id marks a voice row whose upload failed, so the local file is
                // uploaded again before sending.
                if(TextUtils.isEmpty(messageContent.getVoiceid())){
                    resendLocalVoice(isGroupChat, msgArchive.getLocalId(), msgArchive.getToJID(), messageContent);
                } else {
                    BizMessageContent voiceMessage = new BizMessageContent();
                    voiceMessage.setType("voice");
                    voiceMessage.setVoiceid(messageContent.getVoiceid());
                    // The stored duration is read back as a string, and a value that is not
                    // numeric throws and sends the message to the failure path.
                    voiceMessage.setDuration(Float.parseFloat(messageContent.getDuration()));
                    msg = "[语音]";
                    sendMessageBroadcast(msgArchive.getToJID(), "to", "[语音]", msgArchive.getType(), 1, context);
                    sendTextAndUploadedImage(isGroupChat, msgArchive.getLocalId(), msgArchive.getToJID(), gson.toJson(voiceMessage));
                }
            }
        } catch (SmackException.NotConnectedException e) {
            DialogUtils.showToast(context, "无法连接到服务器，请重新登录");
            updateSendFailedMsg(msgArchive, msgArchive.getToJID(), msgArchive.getType(), context, msg);
        } catch (Exception e) {
            updateSendFailedMsg(msgArchive, msgArchive.getToJID(), msgArchive.getType(), context, msg);
        }
    }

    /**
     * Upserts the recent-contact row keyed by with. A new row starts with 0 unread, while an
     * existing row keeps its unread count. The last body, direction, type, sendStatus and server
     * time are overwritten, and the change is broadcast; errors are only printed.
     */
    private void sendMessageBroadcast(String with, String direction, String text, String type, int sendStatus, Context context) {
        try {
            BizRecentContacts contact = recentEx.findByWithId(with);
            if (contact == null) {
                contact = new BizRecentContacts();
                contact.setUnReadCount(0);
            }
            contact.setWithJID(with);
            contact.setDirection(direction);
            contact.setType(type);
            contact.setLastBody(text);
            contact.setSendStatus(sendStatus);
            contact.setLastDate(new Date(TimeManager.getInstance().getServiceTime()));
            recentEx.saveOrUpdate(contact);
            Bundle data = new Bundle();
            data.putString("RecentContacts", with);
            BroadCastUtils.sendBroadCast(context, "wewe.chat.UpdateRecentList", data);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void sendImageMessage(final String path, final boolean isReSend, final Context context, final String toJid, final String type, final boolean isGroupChat) {
        BizMessageContent messageContent = new BizMessageContent();
        messageContent.setType("image");
        messageContent.setImageid("file://" + path);
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the image size without decoding pixels. When the file cannot be decoded,
        // BitmapFactory leaves the width and height at -1, and those values are stored.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        messageContent.setHeight(options.outHeight);
        messageContent.setWidth(options.outWidth);

        final BizMessageArchive msgArchive = new BizMessageArchive();
        // Utils.getRandomId supplies the localId that links the archive row, the stanza extension
        // and any later resend or failure update.
        msgArchive.setLocalId(Utils.getRandomId());
        msgArchive.setLocalFilePath("file://" + path);
        msgArchive.setFromJID(currentUser.getUid());
        msgArchive.setToJID(toJid);
        msgArchive.setBody(gson.toJson(messageContent));
        msgArchive.setSentDate(new Date(TimeManager.getInstance().getServiceTime()));
        msgArchive.setMsgState(1);
        msgArchive.setType(type);
        messageEx.insert(msgArchive);
        //发送到UI界面
        mWEIMMessageListener.onSendMsgSuccess(msgArchive, isReSend, "image");
        sendMessageBroadcast(toJid, "to", "[图片]", type, 1, context);

        String serviceUrl = "http://203.0.113.10:7001/isz/open/upload?";
        serviceUrl = serviceUrl + "AccessToken=" + WeweAppData.getWeweAppData().getChatClient().getAccessToken();
        serviceUrl = serviceUrl + "&uid=" + UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getUserId();
        serviceUrl = serviceUrl + "&organization=" + UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getOrgId();
        HashMap<String,String> map = new HashMap<>();
        map.put("","");
        HashMap<String, File> mFileList = new HashMap<>();
        mFileList.put("File",new File(path));
        RequestUtils.sendRequest(context, "UploadPhoto" + UUID.randomUUID(), serviceUrl,
                map, mFileList,
                UploadResult.class,new CustomGsonRequest.OnRequestListener<UploadResult>() {
                    @Override
                    public void onSuccess(UploadResult result) {
                        try {
                            BizMessageContent messageContent = new BizMessageContent();
                            messageContent.setType("image");
                            messageContent.setImageid(result.getFileid());
                            // The size read before the upload is reused, so the sent body carries
                            // the server image id plus the original dimensions.
                            messageContent.setHeight(options.outHeight);
                            messageContent.setWidth(options.outWidth);
                            msgArchive.setBody(gson.toJson(messageContent));
                            messageEx.update(msgArchive);
                            sendTextAndUploadedImage(isGroupChat, msgArchive.getLocalId(), toJid, gson.toJson(messageContent));
                            sendMessageBroadcast(toJid, "to", "[图片]", type, 0, context);
                        } catch (SmackException.NotConnectedException e) {
                            DialogUtils.showToast(context, "无法连接到服务器，请重新登录");
                            updateSendFailedMsg(msgArchive, toJid, type, context, "[图片]");
                            Utils.addLog("Fragment_Chat.sendImageMessage", "语音发送发送失败");
                        } catch (Exception e) {
                            updateSendFailedMsg(msgArchive, toJid, type, context, "[图片]");
                            Utils.addLog("Fragment_Chat.sendImageMessage", "图片发送发送失败");
                        }
                    }

                    @Override
                    public void onDataError(BizDataError responseData) {
                        //更新UI
                        updateSendFailedMsg(msgArchive, toJid, type, context, "[图片]");
                        Utils.addLog("Fragment_Chat.sendImageMessage， cause : " + responseData.getMessage(), "图片上传失败");
                    }

                    @Override
                    public void onError(BizRequestError error) {
                        updateSendFailedMsg(msgArchive, toJid, type, context, "[图片]");
                        Utils.addLog("Fragment_Chat.sendImageMessage， cause : " + error.getErrorMsg(), "图片上传失败");
                    }
                });
    }

    /**
     * The row is read again by localId and set to state 3 only if it still exists. The recent
     * contact gets sendStatus 3 with the given placeholder text, and the listener receives the
     * re-read row, which is null when the row is gone.
     */
    private void updateSendFailedMsg(BizMessageArchive msgArchive, String toJid, String type, Context context, String text) {
        BizMessageArchive resendMsg = messageEx.findById(msgArchive.getLocalId());
        if (resendMsg != null) {
            resendMsg.setMsgState(3);
            messageEx.update(resendMsg);
        }
        sendMessageBroadcast(toJid, "to", text, type, 3, context);
        mWEIMMessageListener.onSendMsgFailed(resendMsg);
    }

    /**
     * 转发功能的消息发送，包括文字、图片和语音
     */
    public void forwardMsg(final boolean isReSend, final Context context, final String msgType, String messageBody, final String type, final String toJid, boolean isGroupChat) {
        // msgType uses "Text", "Image" and "Voice" with a capital letter, unlike the lowercase
        // content types. A null or empty msgType or body forwards nothing, and forwarded media is
        // sent by its existing server id with no upload.
        if(!TextUtils.isEmpty(msgType)) {
            // 文本转发
            if ("Text".equals(msgType)) {
                if (!TextUtils.isEmpty(messageBody)) {
                    // Text forwarding reuses the normal text send path, so it gets a new localId
                    // and the same failure handling.
                    sendTextMessage(messageBody, isReSend, context, type, toJid, isGroupChat);
                }
            } else if ("Image".equals(msgType)) {
                if (!TextUtils.isEmpty(messageBody)) {
                    BizMessageContent messageContent = new BizMessageContent();
                    messageContent.setType("image");
                    messageContent.setImageid(messageBody);
                    //插入到本地数据库
                    BizMessageArchive msgArchive = new BizMessageArchive();
                    try {
                        msgArchive.setLocalId(Utils.getRandomId());
                        msgArchive.setFromJID(currentUser.getUid());
                        msgArchive.setToJID(toJid);
                        msgArchive.setBody(gson.toJson(messageContent));
                        msgArchive.setSentDate(new Date(TimeManager.getInstance().getServiceTime()));
                        msgArchive.setMsgState(1);
                        msgArchive.setType(type);
                        messageEx.insert(msgArchive);
                        //发送到UI界面
                        mWEIMMessageListener.onSendMsgSuccess(msgArchive, isReSend, msgType);
                        //更新最近联系人的最新消息
                        sendMessageBroadcast(toJid, "to", "[图片]", type, 1, context);
                        sendTextAndUploadedImage(isGroupChat, msgArchive.getLocalId(), toJid, gson.toJson(messageContent));
                    } catch (Exception e) {
                        Utils.addLog("Fragment_Chat.forwardMsg", "图片转发失败");
                        //转发失败，更新状态和界面显示
                        updateSendFailedMsg(msgArchive, msgArchive.getToJID(), msgArchive.getType(), context, "[图片]");
                    }
                }
            } else if ("Voice".equals(msgType)) {
                if (!TextUtils.isEmpty(messageBody)) {
                    BizMessageContent messageContent = new BizMessageContent();
                    messageContent.setType("voice");
                    // The voice body must be "id,duration" with an integer duration. For example
                    // "v1,5" gives voiceid "v1" and duration 5. Parsing happens outside the try,
                    // so a malformed body throws to the caller.
                    messageContent.setVoiceid(messageBody.split(",")[0]);
                    messageContent.setDuration(Integer.parseInt(messageBody.split(",")[1]));
                    //插入到本地数据库
                    BizMessageArchive msgArchive = new BizMessageArchive();
                    try {
                        msgArchive.setLocalId(Utils.getRandomId());
                        msgArchive.setFromJID(currentUser.getUid());
                        msgArchive.setToJID(toJid);
                        msgArchive.setBody(gson.toJson(messageContent));
                        msgArchive.setSentDate(new Date(TimeManager.getInstance().getServiceTime()));
                        msgArchive.setMsgState(1);
                        msgArchive.setType(type);
                        messageEx.insert(msgArchive);
                        //发送到UI界面
                        mWEIMMessageListener.onSendMsgSuccess(msgArchive, isReSend, msgType);
                        //更新最近联系人的最新消息
                        sendMessageBroadcast(toJid, "to", "[语音]", type, 1, context);
                        sendTextAndUploadedImage(isGroupChat, msgArchive.getLocalId(), toJid, gson.toJson(messageContent));
                    } catch (Exception e) {
                        Utils.addLog("Fragment_Chat.forwardMsg", "语音转发失败");
                        //转发失败，更新状态和界面显示
                        updateSendFailedMsg(msgArchive, msgArchive.getToJID(), msgArchive.getType(), context, "[语音]");
                    }
                }
            }
        }
    }

    /**
     * Public overload whose parameter order differs from the private one (localId, toJID, file
     * path, isGroupChat). It uploads the file, then reads the row by localId, stores the server id
     * and sends. Any failure is routed to markLocalImageFailed.
     */
    public void resendLocalImage(final String localId, final String toJID, final String imageid, final boolean isGroupChat) {
        String serviceUrl = "http://203.0.113.10:7001/isz/open/upload?";
        serviceUrl = serviceUrl + "AccessToken=" + WeweAppData.getWeweAppData().getChatClient().getAccessToken();
        serviceUrl = serviceUrl + "&uid=" + UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getUserId();
        serviceUrl = serviceUrl + "&organization=" + UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getOrgId();
        HashMap<String,String> map = new HashMap<>();
        map.put("","");
        HashMap<String, File> mFileList = new HashMap<>();
        mFileList.put("File",new File(imageid));
        RequestUtils.sendRequest(context, "UploadPhoto" + UUID.randomUUID(), serviceUrl,
                map, mFileList,
                UploadResult.class,new CustomGsonRequest.OnRequestListener<UploadResult>() {
                    @Override
                    public void onSuccess(UploadResult result) {
                        try {
                            BizMessageContent messageContent = new BizMessageContent();
                            messageContent.setType("image");
                            // The rebuilt content holds only type and image id, so width and
                            // height are not part of what is sent or stored here.
                            messageContent.setImageid(result.getFileid());
                            BizMessageArchive msgArchive = MessageArchiveDaoHelper.getInstance().findById(localId);
                            msgArchive.setBody(new Gson().toJson(messageContent));
                            MessageArchiveDaoHelper.getInstance().update(msgArchive);
                            sendTextAndUploadedImage(isGroupChat, localId, toJID, new Gson().toJson(messageContent));
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                            markLocalImageFailed(localId);
                        }
                    }

                    @Override
                    public void onDataError(BizDataError responseData) {
                        markLocalImageFailed(localId);
                    }

                    @Override
                    public void onError(BizRequestError error) {
                        markLocalImageFailed(localId);
                    }
                });
    }

    /**
     * Every text, image and voice send in this class goes through this one call into sendMessage,
     * which picks the group or one-to-one path.
     */
    private void sendTextAndUploadedImage(boolean isGroupChat, String localId, String toJID, String body) throws Exception {
        sendMessage(localId, toJID, body, isGroupChat);
    }

    /**
     * Does nothing when the row no longer exists. The failure text is always "[图片]", because only
     * image resends use this method.
     */
    private void markLocalImageFailed(String localId) {
        BizMessageArchive msgArchive = MessageArchiveDaoHelper.getInstance().findById(localId);
        if (msgArchive != null) {
            updateSendFailedMsg(msgArchive, msgArchive.getToJID(), msgArchive.getType(), context, "[图片]");
        }
    }

    /**
     * 若上传失败，需要手动重发上传并发送到指定好友
     *
     * @param localId
     * @param toJID
     */
    private void resendLocalImage(final boolean isGroupChat, final String localId, final String toJID, final String imageid) {
        // The row is fetched once before the upload and captured, so the callbacks update that
        // same object without reading it again.
        String serviceUrl = "http://203.0.113.10:7001/isz/open/upload?";
        serviceUrl = serviceUrl + "AccessToken=" + WeweAppData.getWeweAppData().getChatClient().getAccessToken();
        serviceUrl = serviceUrl + "&uid=" + UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getUserId();
        serviceUrl = serviceUrl + "&organization=" + UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getOrgId();
        HashMap<String, String> map = new HashMap<>();
        map.put("", "");
        HashMap<String, File> mFileList = new HashMap<>();
        mFileList.put("File", new File(imageid));
        final BizMessageArchive msgArchive = MessageArchiveDaoHelper.getInstance().findById(localId);
        RequestUtils.sendRequest(context, "UploadPhoto" + UUID.randomUUID(), serviceUrl,
                map, mFileList,
                UploadResult.class, new CustomGsonRequest.OnRequestListener<UploadResult>() {
                    @Override
                    public void onSuccess(UploadResult result) {
                        try {
                            BizMessageContent messageContent = new BizMessageContent();
                            messageContent.setType("image");
                            messageContent.setImageid(result.getFileid());
                            msgArchive.setBody(new Gson().toJson(messageContent));
                            MessageArchiveDaoHelper.getInstance().update(msgArchive);
                            sendTextAndUploadedImage(isGroupChat, localId, toJID, new Gson().toJson(messageContent));
                        } catch (Exception e) {
                            //更新UI
                            updateSendFailedMsg(msgArchive, msgArchive.getToJID(), msgArchive.getType(), context, "[图片]");
                            Utils.addLog("Fragment_Chat.sendImageMessage", "图片发送发送失败");
                        }
                    }

                    @Override
                    public void onDataError(BizDataError responseData) {
                        //更新UI
                        updateSendFailedMsg(msgArchive, msgArchive.getToJID(), msgArchive.getType(), context, "[图片]");
                        Utils.addLog("Fragment_Chat.sendImageMessage， cause : " + responseData.getMessage(), "图片上传失败");

                    }

                    @Override
                    public void onError(BizRequestError error) {
                        updateSendFailedMsg(msgArchive, msgArchive.getToJID(), msgArchive.getType(), context, "[图片]");
                        Utils.addLog("Fragment_Chat.sendImageMessage， cause : " + error.getErrorMsg(), "图片上传失败");
                    }
                });
    }

    /**
     * 若上传失败，需要手动重发上传并发送到指定好友
     *
     * @param localId
     */
    private void resendLocalVoice(final boolean isGroupChat, final String localId, final String withId, final BizMessageContent voice) {
        // Re-uploads the voice file at the stored path. On success the row is updated with the
        // server id, the path and the duration read back as a float, and the message is sent;
        // every failure marks the row as failed with the "[语音]" placeholder.
        String serviceUrl = "http://203.0.113.10:7001/isz/open/upload?";
        serviceUrl = serviceUrl + "AccessToken=" + WeweAppData.getWeweAppData().getChatClient().getAccessToken();
        serviceUrl = serviceUrl + "&uid=" + UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getUserId();
        serviceUrl = serviceUrl + "&organization=" + UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getOrgId();
        HashMap<String, String> map = new HashMap<>();
        map.put("", "");
        HashMap<String, File> mFileList = new HashMap<>();
        mFileList.put("File", new File(voice.getVoicepath()));
        final BizMessageArchive msgArchive = MessageArchiveDaoHelper.getInstance().findById(localId);
        RequestUtils.sendRequest(context, "UploadVoice" + UUID.randomUUID(), serviceUrl,
                map, mFileList,
                UploadResult.class, new CustomGsonRequest.OnRequestListener<UploadResult>() {
                    @Override
                    public void onSuccess(UploadResult result) {
                        try {
                            BizMessageContent messageContent = new BizMessageContent();
                            messageContent.setType("voice");
                            messageContent.setVoiceid(result.getFileid());
                            messageContent.setVoicepath(voice.getVoicepath());
                            messageContent.setDuration(Float.parseFloat(voice.getDuration()));
                            msgArchive.setBody(new Gson().toJson(messageContent));
                            MessageArchiveDaoHelper.getInstance().update(msgArchive);
                            sendTextAndUploadedImage(isGroupChat, localId, withId, new Gson().toJson(messageContent));
                        } catch (Exception e) {
                            //更新UI
                            updateSendFailedMsg(msgArchive, msgArchive.getToJID(), msgArchive.getType(), context, "[语音]");
                            Utils.addLog("Fragment_Chat.sendImageMessage", "语音发送发送失败");
                        }
                    }

                    @Override
                    public void onDataError(BizDataError responseData) {
                        //更新UI
                        updateSendFailedMsg(msgArchive, msgArchive.getToJID(), msgArchive.getType(), context, "[语音]");
                        Utils.addLog("Fragment_Chat.sendImageMessage， cause : " + responseData.getMessage(), "语音上传失败");

                    }

                    @Override
                    public void onError(BizRequestError error) {
                        updateSendFailedMsg(msgArchive, msgArchive.getToJID(), msgArchive.getType(), context, "[语音]");
                        Utils.addLog("Fragment_Chat.sendImageMessage， cause : " + error.getErrorMsg(), "语音上传失败");
                    }
                });
    }

    /*-----------------------群操作---------------------*/

    /**
     * 退出群成功后的回调函数
     */
    public void setOnQuitGroupListener(OnQuitGroupListener listener) {
        // The quit listener is called only from the group-list refresh that runs after a
        // successful quit.
        this.quitGroupListener = listener;
    }

    public interface OnQuitGroupListener {
        void onQuitGroupSuccess();

        void onQuitGroupFailed();
    }

    /**
     * 该方法可以删除自建群、我所在的群
     *
     * @param id
     */
    public void quitGroup(final String id) {
        // id is the local group key that is resolved to the server uid. After the HTTP quit
        // succeeds, a delete IQ is sent for the room. When that IQ answers, the local group,
        // recent contact and messages are deleted, a delete broadcast goes out, and the group list
        // is refreshed before the listener hears success or failure. Every failure before the
        // refresh only shows a toast.
        BizGroup bizSelfGroup = GroupDaoHelper.getInstance().findGroupById(id);
        final String groupId = bizSelfGroup.getUid();
        String serviceUrl = "http://203.0.113.10:7001/isz/open/quitgroup";
        HashMap<String, String> map = new HashMap<>();
        map.put("AccessToken", WeweAppData.getWeweAppData().getChatClient().getAccessToken());
        map.put("uid", UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getUserId());
        map.put("organization", UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getOrgId());
        map.put("groupid", groupId);
        RequestUtils.sendRequest(context, "quitGroup", 0, serviceUrl,
                map, QuitGroupResult.class, new CustomGsonRequest.OnRequestListener<QuitGroupResult>() {
                    @Override
                    public void onSuccess(QuitGroupResult result) {
                        // Only an isok response continues to the IQ. A false value, or a missing
                        // field that Gson leaves at false, shows the failure toast.
                        if (result.isok()) {
                            try {
                                MAChatModifyIQ aIq = new MAChatModifyIQ(groupId + "@conference." + ServiceHost, MAChatModifyIQ.Action.delete, "groupchat");
                                getXmppConnection()
                                        .sendIqWithResponseCallback(aIq, new StanzaListener() {
                                            @Override
                                            public void processStanza(Stanza packet) throws SmackException.NotConnectedException {
                                                final MAChatModifyIQ resultIq = (MAChatModifyIQ) packet;
                                                GroupDaoHelper.getInstance().quitGroup(groupId);
                                                //删除最近联系人
                                                RecentContactDaoHelper.getInstance().deleteByWithId(groupId);
                                                //删除消息记录
                                                MessageArchiveDaoHelper.getInstance().deleteByWithId(groupId);
                                                // 通知群列表改变
                                                Bundle data = new Bundle();
                                                data.putString("BundleKey_Group_Action",
                                                        "BundleKey_Group_Action_Delete");
                                                data.putString("BundleKey_Group_Id", groupId);
                                                BroadCastUtils.sendBroadCast(context, "wewe.chat.Group", data);

                                                // 更新自己的群列表
                                                GroupDataUtils.getInstance(context).updateSelfGroups(new GroupDataUtils.OnUpdateListener() {
                                                    @Override
                                                    public void onBegin() {

                                                    }

                                                    @Override
                                                    public void onSuccess(Object dataList) {
                                                        quitGroupListener.onQuitGroupSuccess();

                                                        //删除最近联系人
                                                        RecentContactDaoHelper.getInstance().deleteByWithId(groupId);

                                                        //删除消息记录
                                                        MessageArchiveDaoHelper.getInstance().deleteByWithId(groupId);
                                                    }

                                                    @Override
                                                    public void onError(Object t) {
                                                        quitGroupListener.onQuitGroupFailed();
                                                    }
                                                });
                                            }
                                        }, new ExceptionCallback() {
                                            @Override
                                            public void processException(Exception exception) {
                                                ThrowableExtension.printStackTrace(exception);
                                                DialogUtils.showToast(context, "退出失败~");
                                            }
                                        });
                            } catch (Exception e) {
                                DialogUtils.showToast(context, "退出失败~");
                            }
                        } else {
                            DialogUtils.showToast(context, "退出失败~");
                        }
                    }

                    @Override
                    public void onDataError(BizDataError responseData) {
                        DialogUtils.showToast(context, "退出失败~");
                    }

                    @Override
                    public void onError(BizRequestError error) {
                        DialogUtils.showToast(context, "退出失败~");
                    }
                });
    }

    /**
     * Resolves the local id to the server uid and asks the service to dismiss the group. The
     * listener is called only when the response arrives, and no local rows are deleted here.
     */
    public void dissolveGroup(String id) {
        String serviceUrl = "http://203.0.113.10:7001/isz/open/dismissgroup";
        HashMap<String, String> map = new HashMap<>();
        map.put("AccessToken", WeweAppData.getWeweAppData().getChatClient().getAccessToken());
        map.put("uid", UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getUserId());
        map.put("organization", UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getOrgId());
        map.put("groupid", GroupDaoHelper.getInstance().findGroupById(id).getUid());
        RequestUtils.sendRequest(context, "quitGroup", 0, serviceUrl,
                map, QuitGroupResult.class, new CustomGsonRequest.OnRequestListener<QuitGroupResult>() {
                    @Override
                    public void onSuccess(QuitGroupResult result) {
                        if (result.isok()) {
                            dissolveGroupListener.onDissolveGroupSuccess();
                        } else {
                            dissolveGroupListener.onDissolveGroupFailed();
                            DialogUtils.showToast(context, "退出失败~");
                        }
                    }

                    // Request and data errors only show a toast, so the dissolve listener hears
                    // neither success nor failure in these cases.
                    @Override
                    public void onDataError(BizDataError responseData) {
                        DialogUtils.showToast(context, "退出失败~");
                    }

                    @Override
                    public void onError(BizRequestError error) {
                        DialogUtils.showToast(context, "退出失败~");
                    }
                });
    }

    public void setOnDissolveGroupListener(OnDissolveGroupListener listener) {
        this.dissolveGroupListener = listener;
    }

    public interface OnDissolveGroupListener {
        void onDissolveGroupSuccess();

        void onDissolveGroupFailed();
    }

    /**
     * Builds a body such as {"groupname":"G","groupmembers":["a","b"]} from the uids in items and
     * posts it. A non-empty groupid in the reply triggers a fetch of the group's details before
     * the listener is told of success.
     */
    public void createGroup(List<BizEnterpriseDirectory> items, List<BizEnterpriseDirectory> invitedItems, String groupName, String userName) {
        JSONArray jsonArray = new JSONArray();
        for (BizEnterpriseDirectory item : items) {
            jsonArray.put(item.getUid());
        }
        JSONObject data = new JSONObject();
        try {
            data.put("groupname", groupName);
            data.put("groupmembers", jsonArray);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        String serviceUrl = "http://203.0.113.10:7001/isz/open/addnewgroup?";
        serviceUrl = serviceUrl + "AccessToken=" + WeweAppData.getWeweAppData().getChatClient().getAccessToken();
        serviceUrl = serviceUrl + "&uid=" + UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getUserId();
        serviceUrl = serviceUrl + "&organization=" + UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getOrgId();
        HashMap<String, String> map = new HashMap<>();
        map.put("data", data.toString());
        RequestUtils.sendRequest(context, "CreateGroup", 1, serviceUrl,
                map, CreateGroupResult.class, new CustomGsonRequest.OnRequestListener<CreateGroupResult>() {
                    @Override
                    public void onSuccess(final CreateGroupResult result) {
                        if (result != null && !TextUtils.isEmpty(result.getGroupid())) {
                            GroupDataUtils.getInstance(context).updateGroupInfo(result.getGroupid(), new GroupDataUtils.OnUpdateListener() {
                                @Override
                                public void onBegin() {

                                }

                                @Override
                                public void onSuccess(Object dataList) {
                                    createOrUpdateGroupListener.onCreateOrUpdateGroupSuccess(result.getGroupid());
                                }

                                @Override
                                public void onError(Object t) {
                                    createOrUpdateGroupListener.onCreateOrUpdateGroupFailed();
                                }
                            });
                        } else {
                            createOrUpdateGroupListener.onCreateOrUpdateGroupFailed();
                            DialogUtils.showToast(context, "讨论组创建失败！");
                        }
                    }

                    @Override
                    public void onDataError(BizDataError responseData) {
                        createOrUpdateGroupListener.onCreateOrUpdateGroupFailed();
                        DialogUtils.showToast(context, "讨论组创建失败！" + responseData.getMessage());
                    }

                    @Override
                    public void onError(BizRequestError error) {
                        createOrUpdateGroupListener.onCreateOrUpdateGroupFailed();
                        DialogUtils.showToast(context, "讨论组创建失败！");
                    }
                });
    }

    /**
     * Each invited member becomes {"uid":..., "type":0} and the group id goes in the query. The
     * reply is parsed as CreateGroupResult, so success requires the service to return a groupid.
     */
    public void updateGroup(List<BizEnterpriseDirectory> invitedItems, String groupId) {
        JSONArray jsonArray = new JSONArray();
        for (BizEnterpriseDirectory item : invitedItems) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("uid", item.getUid());
                jsonObject.put("type", 0);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            jsonArray.put(jsonObject);
        }

        String serviceUrl = "http://203.0.113.10:7001/isz/open/updategroupmembers?";
        serviceUrl = serviceUrl + "AccessToken=" + WeweAppData.getWeweAppData().getChatClient().getAccessToken();
        serviceUrl = serviceUrl + "&uid=" + UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getUserId();
        serviceUrl = serviceUrl + "&organization=" + UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getOrgId();
        serviceUrl = serviceUrl + "&groupid=" + groupId;
        HashMap<String, String> map = new HashMap<>();
        map.put("data", jsonArray.toString());
        RequestUtils.sendRequest(context, "UpdateGroupMembers", 1, serviceUrl,
                map, CreateGroupResult.class, new CustomGsonRequest.OnRequestListener<CreateGroupResult>() {
                    @Override
                    public void onSuccess(final CreateGroupResult result) {
                        if (result != null && !TextUtils.isEmpty(result.getGroupid())) {
                            GroupDataUtils.getInstance(context).updateGroupInfo(result.getGroupid(), new GroupDataUtils.OnUpdateListener() {
                                @Override
                                public void onBegin() {

                                }

                                @Override
                                public void onSuccess(Object dataList) {
                                    createOrUpdateGroupListener.onCreateOrUpdateGroupSuccess(result.getGroupid());
                                }

                                @Override
                                public void onError(Object t) {
                                    createOrUpdateGroupListener.onCreateOrUpdateGroupFailed();
                                }
                            });
                        } else {
                            createOrUpdateGroupListener.onCreateOrUpdateGroupFailed();
                            DialogUtils.showToast(context, "讨论组创建失败！");
                        }
                    }

                    @Override
                    public void onDataError(BizDataError responseData) {
                        createOrUpdateGroupListener.onCreateOrUpdateGroupFailed();
                        DialogUtils.showToast(context, "讨论组创建失败！" + responseData.getMessage());
                    }

                    @Override
                    public void onError(BizRequestError error) {
                        createOrUpdateGroupListener.onCreateOrUpdateGroupFailed();
                        DialogUtils.showToast(context, "讨论组创建失败！");
                    }
                });
    }

    /**
     * 创建讨论组、群聊天成功后的回调函数
     */
    public void setOnCreateOrUpdateGroupListener(OnCreateOrUpdateGroupListener listener) {
        this.createOrUpdateGroupListener = listener;
    }

    /**
     * Called by createGroup and updateGroup; success carries the server group id that was
     * refreshed locally.
     */
    public interface OnCreateOrUpdateGroupListener {
        void onCreateOrUpdateGroupSuccess(String groupId);

        void onCreateOrUpdateGroupFailed();
    }

    /*-----------------------群操作---------------------*/

    public interface SendMessageListener {
        /**
         * A three-step send callback: begin, success with a tag, or an error.
         */
        void onBegin();
        void onSuccess(String tag);
        void onError(Exception e);
    }

    /* ------------------------------- 服务回调通知 ------------------------------ */
    /**
     * 事件通知回调函数，这里主要是收到消息\与消息收发管理有关的通知
     */
    public void setOnWEIMMessageListener(WEIMMessageListener listener) {
        // This listener receives onSendMsgSuccess and onSendMsgFailed from every send, resend and
        // forward path without a null check, so it must be set before any message is sent.
        this.mWEIMMessageListener = listener;
    }

    /**
     * Gson fills fileid from the upload response by field name; the id then goes into the imageid
     * or voiceid of the message body.
     */
    private class UploadResult{
        private String fileid;

        public String getFileid() {
            return fileid;
        }

        public void setFileid(String fileid) {
            this.fileid = fileid;
        }
    }

    /**
     * An absent or empty groupid is treated as failure by both createGroup and updateGroup.
     */
    private class CreateGroupResult{
        private String groupid;

        public String getGroupid() {
            return groupid;
        }

        public void setGroupid(String groupid) {
            this.groupid = groupid;
        }
    }

    /**
     * A missing isok field stays false, so quitGroup and dissolveGroup treat it as failure.
     */
    private class QuitGroupResult {
        private boolean isok;

        public boolean isok() {
            return isok;
        }

        public void setIsok(boolean isok) {
            this.isok = isok;
        }
    }

}
