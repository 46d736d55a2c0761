/*
 * Startup screen that decides whether to open the login page or the home page. It first
 * initialises the database on a background thread and reports the result to initHandler on the
 * main thread. It then checks the cached account: if that is unusable it opens login; if there is
 * no network it starts the chat service at once; otherwise it logs in over HTTP and then starts
 * the service. Service callbacks go to serviceHandler, chat login results to xmppLoginHandler, and
 * base-data results to initDataHandler, which finally opens home.
 */
package com.nortalin.isz.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.nortalin.isz.R;
import com.nortalin.isz.tools.TraversePictures;
import com.nortalin.isz.tools.broadcast.WeweActivityTracker;
import com.nortalin.isz.view.home.Activity_Home;
import com.tencent.stat.StatConfig;

import java.util.HashMap;
import java.util.Locale;

import pj.mobile.app.weim.WeweAppData;
import pj.mobile.app.weim.chat.ChatClient;
import pj.mobile.app.weim.chat.ChatService;
import pj.mobile.app.weim.entity.BizLoginAccountInfo;
import pj.mobile.app.weim.entity.BizLoginResult;
import pj.mobile.app.weim.greendao.GreenDaoUtils;
import pj.mobile.app.weim.tools.BusinessDataUtils;
import pj.mobile.app.weim.tools.Md5Utils;
import pj.mobile.app.weim.tools.UserAccountSPUtils;
import pj.mobile.app.weim.tools.Utils;
import pj.mobile.base.common.DialogUtils;
import pj.mobile.base.net.custom.CustomGsonRequest;
import pj.mobile.base.net.entity.BizDataError;
import pj.mobile.base.net.entity.BizRequestError;
import pj.mobile.base.net.utils.RequestUtils;

public class Activity_Splash extends ActivityBase {
    /**
     * Shared app-wide chat client, fetched in onCreate before any handler can receive a message;
     * every handler below reads it.
     */
    private ChatClient chatClient;

    /**
     * Runs on the main thread and receives the background database result: what 0 continues
     * startup, any other value shows a toast and closes the splash 1.5 s later.
     */
    private Handler initHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: //初始化数据库成功
                    TraversePictures.traverseImages(Activity_Splash.this, null);
                    // Reached only after the database is ready, because the cached-account checks
                    // and the service start below depend on it.
                    loginBusinessServer();
                    break;
                case 1: // 初始化数据库失败
                default:
                    DialogUtils.showToast(Activity_Splash.this, "服务启动失败！");
                    new Handler().postDelayed(() -> finish(), 1500);
                    break;
            }
        }
    };

    /**
     * Receives ChatService callback codes. Before branching it loads the cached account into the
     * chat client, so the account must be non-null; loginBusinessServer only starts the service
     * after checking that.
     */
    private Handler serviceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            BizLoginAccountInfo accountInfo = UserAccountSPUtils.getInstance(Activity_Splash.this).getLastLoginUserAccount();
            chatClient.setUser(accountInfo.getUserId(), accountInfo.getImpw());
            chatClient.getChatUser().initAfterLogin(Activity_Splash.this);

            // 初始化最近会话数据加载帮助类
            chatClient.getRecentHelper();

            switch (msg.what) {
                case ChatService.ServiceCallbackCode.Key_Has_Login: // 服务已经启动，进入首页
                    Utils.addLog("Activity_Splash.serviceHandler", "服务已经启动，进入首页");
                    // 初始化基础数据
                    BusinessDataUtils.getInstance().initCommonData(initDataHandler);
                    break;
                case ChatService.ServiceCallbackCode.Key_Client_Init_Success: // 服务启动成功
                    if (!RequestUtils.isConnected(Activity_Splash.this)) {
                        Utils.addLog("Activity_Splash.serviceHandler", "本地服务启动成功，网络未连接，进入首页");
                        // Offline start: home opens at once with isLogin false, and neither the
                        // chat login nor the base-data load runs.
                        showHomeActivity(false);
                        break;
                    }

                    Utils.addLog("Activity_Splash.serviceHandler", "本地服务启动成功，网络已连接，登录聊天服务器");
                    // The callback is registered before login() so the login result reaches
                    // xmppLoginHandler.
                    chatClient.setMsgCallback(xmppLoginHandler);
                    chatClient.login();
                    break;
                case ChatService.ServiceCallbackCode.Key_Client_Init_Error: // 服务启动失败
                    Utils.addLog("Activity_Splash.serviceHandler", "服务启动失败，跳转到登录页");
                    showLoginActivity();
                    break;
            }
        }
    };

    /**
     * Handles chat login results: what 10 with arg1 100 means success and arg1 101 means failure;
     * any other message leaves the splash as it is.
     */
    private Handler xmppLoginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10) {
                if (msg.arg1 == 100) { // 聊天服务登录成功，初始化基础数据，进入首页
                    Utils.addLog("Activity_Splash.xmppLoginHandler", "聊天服务登录成功，初始化基础数据");

                    // After success, this handler is passed to setNullMsgCallBackHandler before
                    // the post-login setup and the base-data load.
                    chatClient.setNullMsgCallBackHandler(xmppLoginHandler);
                    chatClient.initAfterLogin();

                    // 初始化基础数据
                    BusinessDataUtils.getInstance().initCommonData(initDataHandler);
                } else if (msg.arg1 == 101) { // 失败
                    Utils.addLog("Activity_Splash.xmppLoginHandler", "聊天服务登录失败，转到登录页");
                    DialogUtils.showToast(Activity_Splash.this, "服务器登录失败");
                    showLoginActivity();
                }
            }
        }
    };

    /**
     * Counts home launches from initDataHandler, so only the first what 0 message opens home and
     * any repeat is ignored.
     */
    private int count = 0;
    private Handler initDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                Utils.addLog("Activity_Splash.initDataHandler", "基础数据初始化成功，进入首页");
                if (count == 0) {
                    count++;
                    showHomeActivity(true);
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app status is set to 2 before super.onCreate; FragmentBase only builds its views
        // while the status is 0, 1 or 2.
        WeweActivityTracker.getInstance().setAppStatus(2);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        chatClient = WeweAppData.getWeweAppData().getChatClient();
        initAppData();
    }

    /**
     * 初始化某些系统数据
     */
    private void initAppData() {
        // GreenDao is initialised off the main thread. Any exception is turned into message 1, so
        // both outcomes are handled on the main thread by initHandler.
        new Thread(() -> {
            try {
                Utils.addLog("Activity_Splash.initAppData", "应用程序启动，初始化系统数据");
                // 初始化greendao
                GreenDaoUtils.getInstance().initGreenDao(getApplication()); // 初始化数据库

                initHandler.sendEmptyMessage(0);
            } catch (Exception e) {
                initHandler.sendEmptyMessage(1);
            }
        }).start();
    }

    /**
     * 登录业务服务器
     */
    private void loginBusinessServer() {
        BizLoginAccountInfo bizLoginAccountInfo = UserAccountSPUtils.getInstance(Activity_Splash.this).getLastLoginUserAccount();

        // Auto-login needs all of these: a stored user name, password and organisation id, plus
        // the auto-login flag. For example, an account with full credentials but auto-login turned
        // off still goes to the login page.
        if (bizLoginAccountInfo == null
                || TextUtils.isEmpty(bizLoginAccountInfo.getUserName())
                || TextUtils.isEmpty(bizLoginAccountInfo.getPassword())
                || !bizLoginAccountInfo.isAutoLogin()
                || TextUtils.isEmpty(bizLoginAccountInfo.getOrgId())) { // 如果没有缓存用户数据，跳转到登录页
            Utils.addLog("Activity_Splash.loginBusinessServer", "缓存用户数据为空，跳转到登录页");
            showLoginActivity();
        } else { // 如果缓存用户数据不为空
            Utils.addLog("Activity_Splash.loginBusinessServer", "缓存用户数据不为空");

            if (!RequestUtils.isConnected(this)) { // 本地服务启动
                Utils.addLog("Activity_Splash.loginBusinessServer", "没有联网。启动本地服务");
                // Without network no token is requested; the service starts with only the cached
                // account, and serviceHandler later takes the offline branch.
                ChatService.startChatService(this, serviceHandler);
            } else { // 业务服务器登录
                Utils.addLog("Activity_Splash.loginBusinessServer", "已联网，登录业务服务器");

                // 登录
                String url = "http://203.0.113.10:7001/isz/open/login";
                HashMap<String, String> params = new HashMap<>();
                params.put("mobile", bizLoginAccountInfo.getUserName());
                // The stored password is sent as its MD5 hex digest in lower case, not in plain
                // form.
                params.put("password", Md5Utils.GetMD5Code(bizLoginAccountInfo.getPassword()).toLowerCase(Locale.getDefault()));
                params.put("organization", bizLoginAccountInfo.getOrgId());
                params.put("appkey", "");

                RequestUtils.sendRequest(this, "Login", 0, url, params, BizLoginResult.class, new CustomGsonRequest.OnRequestListener<BizLoginResult>() {
                    @Override
                    public void onSuccess(BizLoginResult bizLoginResult) {
                        // The business login is marked as verified and its token and expiry are
                        // stored before the chat service starts. Integer.parseInt throws if
                        // expires_in is not a decimal integer.
                        chatClient.setIsBusinessVerified(true);
                        chatClient.setAccessToken(bizLoginResult.getAccessToken());
                        chatClient.setTokenExpiresInterval(Integer.parseInt(bizLoginResult.getExpires_in()));

                        Utils.addLog("Activity_Splash.loginBusinessServer", "已联网，业务服务器登录成功，启动本地服务");
                        ChatService.startChatService(Activity_Splash.this, serviceHandler);
                    }

                    @Override
                    public void onDataError(BizDataError bizDataError) {
                        // A data error and a request error are handled the same way: the splash
                        // gives up on auto-login and opens the login page.
                        Utils.addLog("Activity_Splash.loginBusinessServer。 cause : " + bizDataError.toString(), "已联网，业务服务器登录失败，跳转到登录页");
                        showLoginActivity();
                    }

                    @Override
                    public void onError(BizRequestError bizRequestError) {
                        Utils.addLog("Activity_Splash.loginBusinessServer。 cause : " + bizRequestError.toString(), "已联网，业务服务器登录失败，跳转到登录页");
                        showLoginActivity();
                    }
                });
            }
        }
    }

    /**
     * Opens the login page with CLEAR_TOP, then finishes the splash so Back does not return to it.
     */
    private void showLoginActivity() {
        Intent intent = new Intent(this, Activity_Login.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Tags the statistics user with the cached account's user id, so a cached account must exist.
     * isLogin is passed as "LoginCompleteKey": true after the base data loads, false on the
     * offline path.
     */
    private void showHomeActivity(boolean isLogin) {
        StatConfig.setCustomUserId(this, UserAccountSPUtils.getInstance(Activity_Splash.this).getLastLoginUserAccount().getUserId());

        Intent intent = new Intent(this, Activity_Home.class);
        intent.putExtra("LoginCompleteKey", isLogin);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
