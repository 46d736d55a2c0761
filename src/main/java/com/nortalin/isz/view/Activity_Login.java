/*
 * Drives sign-in. It checks the two fields, posts the user name and an MD5 hash of the password to
 * the business server, then starts the chat service and moves through three handlers until the
 * home screen opens. The button calls login(), whose success callback stores the token on the
 * shared chat client and starts the service with serviceHandler. That handler either opens home at
 * once when a session already exists, or saves the account and loads common data. The data load
 * reports to initDataHandler, which logs in to the chat server and reports to xmppLoginHandler.
 * One progress dialog is reused and relabelled across every step.
 */
package com.nortalin.isz.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nortalin.isz.R;
import com.nortalin.isz.tools.LightStatusBarUtils;
import com.nortalin.isz.view.home.Activity_Home;
import com.rengwuxian.materialedittext.MaterialEditText;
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

public class Activity_Login extends ActivityBase {
    private MaterialEditText etUserName, etPassword;
    private Button btnLogin;
    private MaterialDialog dialog, howDialog;
    private TextView howText;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private BizLoginAccountInfo loginUserAccount;
    private ChatClient chatClient;
    /**
     * Set in the login request's success callback and read when the service reports init success;
     * that message can only follow startChatService, which is called from onSuccess after this
     * field is filled.
     */
    private BizLoginResult mBizLoginResult;
    /**
     * Receives callback codes from the chat service started in login(); codes other than the three
     * handled here are ignored.
     */
    private Handler serviceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A session already exists, so the account-saving and chat-login steps are skipped
                // and home opens with the last saved account.
                case ChatService.ServiceCallbackCode.Key_Has_Login:
                    Utils.addLog("Activity_Login.serviceHandler", "本地服务已经启动，进入首页");
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    showHomeActivity();
                    break;
                case ChatService.ServiceCallbackCode.Key_Client_Init_Success:
                    dialog.setContent("初始化应用数据...");

                    // 保存用户信息
                    BizLoginAccountInfo accountInfo = new BizLoginAccountInfo();
                    accountInfo.setUserId(mBizLoginResult.getUid());
                    accountInfo.setUserName(String.valueOf(etUserName.getText()));
                    accountInfo.setPassword(String.valueOf(etPassword.getText()));
                    accountInfo.setStatus(90);
                    accountInfo.setLoginName(mBizLoginResult.getLoginname());
                    accountInfo.setIsRememberPwd(true);
                    accountInfo.setIsAutoLogin(true);
                    accountInfo.setOrgName(mBizLoginResult.getOrgname());
                    // Same organization code that login() sends to the business server.
                    accountInfo.setOrgId("01");
                    accountInfo.setCompanyName("示例单位");
                    accountInfo.setImpw(mBizLoginResult.getImpw());
                    UserAccountSPUtils.getInstance(Activity_Login.this).saveLastLoginUserAccount(accountInfo);

                    chatClient.setUser(mBizLoginResult.getUid(), mBizLoginResult.getImpw());
                    chatClient.getChatUser().initAfterLogin(Activity_Login.this);   // 在saveLastLoginUserAccount()之后执行
                    chatClient.getRecentHelper();

                    Utils.addLog("Activity_Login.serviceHandler", "本地服务启动成功，登录到聊天服务器");
                    // 初始化应用数据
                    BusinessDataUtils.getInstance().initCommonData(initDataHandler);
                    break;
                case ChatService.ServiceCallbackCode.Key_Client_Init_Error:
                    Utils.addLog("Activity_Login.serviceHandler", "本地服务启动失败");
                    // The progress dialog is closed so the user can tap the login button again.
                    dialog.dismiss();
                    DialogUtils.showToast(Activity_Login.this, "服务启动失败");
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Only what 10 is handled; arg1 100 takes the success path and 101 the failure toast, while
     * any other arg1 leaves the progress dialog open.
     */
    private Handler xmppLoginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10) {
                if (msg.arg1 == 100) {
                    Utils.addLog("Activity_Login.serviceHandler", "聊天服务器登录成功，初始化本地数据");
                    chatClient.setNullMsgCallBackHandler(xmppLoginHandler);
                    chatClient.initAfterLogin();

                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    showHomeActivity();
                } else if (msg.arg1 == 101) {
                    dialog.dismiss();
                    DialogUtils.showToast(Activity_Login.this, "服务器登录失败");
                }
            }
        }
    };
    /**
     * Only what 0 continues to the chat login; any other code from initCommonData ends the flow
     * here with the dialog still showing.
     */
    private Handler initDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                chatClient.setMsgCallback(xmppLoginHandler);
                chatClient.login();
            }
        }
    };

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status-bar styling is wrapped so any exception is swallowed and the layout still loads;
        // on API 23 and above the light-status-bar call runs before the same colour is applied.
        try {
            //当系统版本在21到22之间
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // 改变状态栏的颜色
                window.setStatusBarColor(getResources().getColor(R.color.login_statebar));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //如果android版本在6.0及以上，则状态栏改成黑字的
                LightStatusBarUtils.setLightStatusBar(this, true);
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // 改变状态栏的颜色
                window.setStatusBarColor(getResources().getColor(R.color.login_statebar));
            }
        } catch (Exception e) {
        }

        // When started with the onConflict extra, the chat service is stopped and a notice shown
        // before the rest of setup runs.
        if (getIntent().hasExtra("onConflict")) {
            onConflictDialog();
        }
        // Database setup failures are swallowed, so the screen still opens.
        try {
            GreenDaoUtils.getInstance().initGreenDao(this.getApplication());
        } catch (Exception e) {

        }
        // App-wide chat client shared by login() and all three handlers.
        chatClient = WeweAppData.getWeweAppData().getChatClient();
        setContentView(R.layout.activity_login);
        preferences = getSharedPreferences("count", 0);
        //判断程序是否第一次运行
        int count = preferences.getInt("count", 0);
        // On the first launch the welcome screen opens. finish() only schedules the close, so the
        // rest of onCreate still runs and the counter is still stored.
        if (count == 0) {

            //如果app 一次也没有运行过，就跳转到welcome界面。
            //app运行一次之后 ，就会 执行editor.putInt("count",++count)
            //也就是 count == 1；
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), Activity_Welcome.class);
            startActivity(intent);
            finish();
        }

        // commit() writes synchronously. Each launch adds one: the first reads 0 and stores 1, the
        // second reads 1 and stores 2, so the welcome branch fires only once.
        editor = preferences.edit();
        //存入数据
        editor.putInt("count", ++count);
        //提交修改
        editor.commit();

        etUserName = (MaterialEditText) findViewById(R.id.met_login_username);
        etPassword = (MaterialEditText) findViewById(R.id.met_login_psw);
        btnLogin = (Button) findViewById(R.id.btn_login_action);
        howText = (TextView) findViewById(R.id.tv_how);
        // The tip dialog is built later in onCreate, before any click can reach this listener.
        howText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                howDialog.show();
            }
        });
        howDialog = new MaterialDialog.Builder(this)
                .title("登录i市政")
                .content("tip1:\n默认的登录名为您的手机号，或者在集团OA中的登录名，例如“zhangsan”；\n\ntip2:\n默认的登录密码为1，记得成功登录后在“我的”--“修改密码”中修改哦！\n\n")
                .positiveText("我明白了")
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        howDialog.dismiss();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {

                    }
                })
                .build();

        // 从保存的数据中获取账号密码
        loginUserAccount = UserAccountSPUtils.getInstance(this).getLastLoginUserAccount();
        // Prefills from the account saved after the last successful service start.
        etUserName.setText(loginUserAccount.getUserName());
        etPassword.setText(loginUserAccount.getPassword());

        // Indeterminate progress dialog shared by every login step. Touches outside it do not
        // close it mid-login.
        dialog = new MaterialDialog.Builder(this).content("登录中…").progress(true, 0).build();
        dialog.setCanceledOnTouchOutside(false);

        // The selector gives the button rounded, theme-coloured backgrounds for the pressed and
        // normal states.
        btnLogin.setBackground(getSelectorDrawableAttr());
        btnLogin.setOnClickListener(v -> {
            /** 四个判断：
             *  1、用户名为空：报错
             *  2、密码为空：报错
             *  3、连接错误
             *  4、改善效果
             */
            // 1
            if (etUserName.getText().length() < 1) {
                etUserName.setError("用户名不能为空！");
            }
            // 2
            if (etPassword.getText().length() < 1) {
                etPassword.setError("密码不能为空！");
            }
            // 3 & 4
            if ((etUserName.getText().length() > 0) && (etPassword.getText().length() > 0)) {
                // The keyboard is hidden only for whichever field has focus. login() still runs
                // when the dialog is already up.
                if (!dialog.isShowing()) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (etUserName.hasFocus())
                        imm.hideSoftInputFromWindow(etUserName.getWindowToken(), 0);
                    if (etPassword.hasFocus())
                        imm.hideSoftInputFromWindow(etPassword.getWindowToken(), 0);
                    dialog.show();
                }
                login();
            }
        });
    }

    /**
     * 启动系统拨号
     *
     * @param phone 拨打号码
     */
    private void call(String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in and does not place the call.
        // NEW_TASK lets the dialer start in its own task.
        Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void login() {
        // When offline, no request is sent; the dialog is closed and a toast asks the user to
        // check the network.
        if (!RequestUtils.isConnected(Activity_Login.this)) {
            dialog.dismiss();
            Utils.addLog("Activity_Login.login", "网络未连接，登录失败");
            DialogUtils.showToast(this, "请检查网络情况");
        } else {
            Utils.addLog("Activity_Login.login", "网络连接，开始登录业务服务器");

            String url = "http://203.0.113.10:7001/isz/open/login";
            HashMap<String, String> params = new HashMap<>();
            params.put("mobile", String.valueOf(etUserName.getText()));
            // The server receives the lowercased MD5 hex of the password rather than the typed
            // text.
            params.put("password", Md5Utils.GetMD5Code(String.valueOf(etPassword.getText())).toLowerCase(Locale.getDefault()));
            params.put("organization", "01");
            params.put("appkey", "");

            RequestUtils.sendRequest(Activity_Login.this, "Activity_Login", 0, url, params,
                    BizLoginResult.class, new CustomGsonRequest.OnRequestListener<BizLoginResult>() {
                        @Override
                        public void onSuccess(BizLoginResult bizLoginResult) {
                            mBizLoginResult = bizLoginResult;
                            chatClient.setIsBusinessVerified(true);
                            chatClient.setAccessToken(bizLoginResult.getAccessToken());
                            // The expiry arrives as a string, and parseInt throws if it is not
                            // numeric.
                            chatClient.setTokenExpiresInterval(Integer.parseInt(bizLoginResult.getExpires_in()));

                            Utils.addLog("Activity_Login.login.onSuccess", "业务服务器登录成功，启动本地服务");

                            dialog.setContent("登录到聊天服务器...");
                            // Further progress comes through serviceHandler's callback codes.
                            ChatService.startChatService(Activity_Login.this, serviceHandler);
                        }

                        @Override
                        public void onDataError(BizDataError bizDataError) {
                            dialog.dismiss();
                            // A null data error is only logged; the user sees no toast.
                            if (bizDataError != null) {
                                Utils.addLog("Activity_Login.login.onDataError, cause : " +
                                        bizDataError.getMessage(), "登录失败");
                                DialogUtils.showToast(Activity_Login.this, bizDataError.getMessage());
                            } else {
                                Utils.addLog("Activity_Login.login.onDataError", "登录失败");
                            }
                        }

                        @Override
                        public void onError(BizRequestError bizRequestError) {
                            // Every request-level error shows the same credentials message,
                            // whatever its cause.
                            Utils.addLog("Activity_Login.login.onError, cause : " +
                                    bizRequestError.toString(), "登录失败");
                            dialog.dismiss();
                            DialogUtils.showToast(Activity_Login.this, "用户名或密码错误。");
                        }
                    });
        }
    }

    private void showHomeActivity() {
        // Tags usage statistics with the user id of the last saved account.
        StatConfig.setCustomUserId(this, UserAccountSPUtils.getInstance(Activity_Login.this)
                .getLastLoginUserAccount().getUserId());

        Intent intent = new Intent(this, Activity_Home.class);
        // CLEAR_TOP, together with finish() below, keeps back navigation from returning to the
        // login screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("LoginCompleteKey", true);
        startActivity(intent);
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        finish();
    }

    private void onConflictDialog() {
        // Stops the running chat service so the user must sign in again.
        ChatService.stopChatService(this);

        MaterialDialog materialDialog = new MaterialDialog.Builder(this)
                .content("帐号在其他设备上登录！")
                .positiveText("确定").build();
        materialDialog.setCanceledOnTouchOutside(false);
        materialDialog.show();
    }

    //获得shape绘制图形
    private GradientDrawable getShapeDrawableAttr(boolean pressed) {
        // Builds a rounded rectangle filled with the theme's colorPrimary. resolveAttribute with
        // true follows references, so .data holds the final colour int.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        TypedValue normalColor = new TypedValue();
        TypedValue pressColor = new TypedValue();

        //拿到正常的颜色
        getTheme().resolveAttribute(R.attr.colorPrimary, normalColor, true);
        //拿到按压的颜色
        getTheme().resolveAttribute(R.attr.colorPrimary, pressColor, true);
        //判断是否按压
        if (pressed) {
            gradientDrawable.setColor(pressColor.data);
        } else {
            gradientDrawable.setColor(normalColor.data);
        }
        // GradientDrawable takes the radius in pixels, so it is not scaled by screen density.
        gradientDrawable.setCornerRadius(8.0f);
        return gradientDrawable;
    }

    //获得selectDrawable 选择器
    private StateListDrawable getSelectorDrawableAttr() {
        StateListDrawable stateListDrawable = new StateListDrawable();
        //获得未按压的shape
        stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, getShapeDrawableAttr(false));
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, getShapeDrawableAttr(true));
        return stateListDrawable;
    }
}
