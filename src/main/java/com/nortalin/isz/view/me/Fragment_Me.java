/*
 * Builds the "Me" tab: it shows the logged-in user's name, department line and avatar, offers
 * share, theme, about, settings, password and logout actions, and asks the server whether a newer
 * app version exists. setUpView looks up the helpers, the saved account and the views, and
 * setUpData and setUpAction depend on the fields it assigns. personInfo and the settings helper's
 * update flag drive both the reminder dot in this view and the host's tab badge through
 * OnMeAction. Logout asks the chat client to sign out, whose result arrives later in msgHandler,
 * while forceLogout at once saves a non-auto-login account and opens the login screen.
 */
package com.nortalin.isz.view.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nortalin.isz.R;
import com.nortalin.isz.entity.BizCheckUpdate;
import com.nortalin.isz.tools.MaterialDialogUtils;
import com.nortalin.isz.tools.broadcast.WeweActivityTracker;
import com.nortalin.isz.tools.glide.GlideUtils;
import com.nortalin.isz.tools.widget.CodeShareDialog;
import com.nortalin.isz.view.Activity_Login;
import com.nortalin.isz.view.Activity_Welcome;
import com.nortalin.isz.view.FragmentBase;
import com.nortalin.isz.view.communication.Activity_Personal_Information;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;

import pj.mobile.app.weim.WeweAppData;
import pj.mobile.app.weim.chat.ChatClient;
import pj.mobile.app.weim.chat.ChatService;
import pj.mobile.app.weim.entity.BizLoginAccountInfo;
import pj.mobile.app.weim.greendao.entity.BizEnterpriseDirectory;
import pj.mobile.app.weim.greendao.helper.EnterpriseDirectoryDaoHelper;
import pj.mobile.app.weim.greendao.helper.SettingDaoHelper;
import pj.mobile.app.weim.tools.BusinessDataUtils;
import pj.mobile.app.weim.tools.UserAccountSPUtils;
import pj.mobile.base.common.DialogUtils;
import pj.mobile.base.net.custom.CustomGsonRequest;
import pj.mobile.base.net.entity.BizDataError;
import pj.mobile.base.net.entity.BizRequestError;
import pj.mobile.base.net.utils.RequestUtils;

public class Fragment_Me extends FragmentBase implements BusinessDataUtils.OnPersonChangeListener {

    private ChatClient chatClient;
    private RelativeLayout rlabout;
    private RelativeLayout rlHeader;
    private TextView tvsetup, tvlogout, tvName, tvMotto, tvpasswordset, tvchange, tvShare,tvTest;
    private ImageView ivHeader, ivRemind;
    /**
     * Directory record of the logged-in user; it stays null when no record matches the saved user
     * id, and showRemind and updateTabStatus treat null as "no profile".
     */
    private BizEnterpriseDirectory personInfo;
    /**
     * Last saved login account, read once in setUpView; its user id and org id are reused for
     * profile lookups, the detail screen and the logout request.
     */
    private BizLoginAccountInfo accountInfo;
    private EnterpriseDirectoryDaoHelper personHelper;
    private SettingDaoHelper settingHelper;
    /**
     * Host callback, taken from the activity or the parent fragment in onAttach, used to show or
     * hide the tab badge.
     */
    private OnMeAction action;
    private BusinessDataUtils businessDataUtils;
    private CodeShareDialog codeShareDialog;
    private UMWeb umWeb;
    private Context appContext;
    /**
     * Set when the user confirms logout, so onDestroy keeps msgHandler registered and the chat
     * client's logout result can still be handled after the activity finishes.
     */
    private boolean loggingOut;

    public static Fragment_Me newInstance() {
        Fragment_Me fragmentMe = new Fragment_Me();
        return fragmentMe;
    }

    @Override
    public void onAttach(Context activity) {
        // The activity is checked before the parent fragment; if neither implements OnMeAction the
        // fragment cannot report badge state, so attaching fails with an exception.
        if (getActivity() instanceof OnMeAction) {
            action = (OnMeAction) getActivity();
        } else if (getParentFragment() instanceof OnMeAction) {
            action = (OnMeAction) getParentFragment();
        } else {
            throw new IllegalArgumentException(activity + " must implement interface " + OnMeAction.class.getSimpleName());
        }
        // The application context outlives the activity, which forceLogout finishes while the chat
        // logout result is still pending, so msgHandler and the logout request use this instead of
        // getActivity().
        appContext = activity.getApplicationContext();
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setUpView(View view) {
        super.setUpView(view);
        personHelper = EnterpriseDirectoryDaoHelper.getInstance();
        settingHelper = SettingDaoHelper.getInstance();
        businessDataUtils = BusinessDataUtils.getInstance();
        // Registers for person changes so edits to the user's record refresh this tab; onDestroy
        // removes the same listener.
        businessDataUtils.addPersonChangeListener(this);
        chatClient = WeweAppData.getWeweAppData().getChatClient();
        accountInfo = UserAccountSPUtils.getInstance(getActivity()).getLastLoginUserAccount();
        // Only the id from the saved account is used; if nothing was saved, accountInfo is null
        // and this call throws.
        personInfo = personHelper.findById(accountInfo.getUserId());

        tvsetup = (TextView) view.findViewById(R.id.rl_action_botton_set);
        rlabout = (RelativeLayout) view.findViewById(R.id.rl_action_botton_about);
        rlHeader = (RelativeLayout) view.findViewById(R.id.rl_header);
        tvlogout = (TextView) view.findViewById(R.id.btn_login_out);

        tvName = (TextView) view.findViewById(R.id.tv_fragment_me_name);
        tvMotto = (TextView) view.findViewById(R.id.tv_fragment_me_motto);
        ivHeader = (ImageView) view.findViewById(R.id.iv_fragment_me);
        ivRemind = (ImageView) view.findViewById(R.id.iv_about_remind);

        tvpasswordset = (TextView) view.findViewById(R.id.rl_action_botton_reset);
        tvchange = (TextView) view.findViewById(R.id.tv_action_botton_change);
        tvShare = (TextView) view.findViewById(R.id.rl_action_botton_share);
        tvTest = (TextView) view.findViewById(R.id.btn_login_test);

        // The dialog is created here because setUpAction attaches its share callbacks, so it must
        // exist before that runs.
        codeShareDialog = MaterialDialogUtils.builCustomCodeShareDialog(getContext());
    }

    @Override
    protected void setUpData() {
        super.setUpData();
        //分享
        umWeb=new UMWeb(getResources().getString(R.string.app_share_url));
        umWeb.setTitle(getResources().getString(R.string.share_title));
        umWeb.setDescription(getResources().getString(R.string.share_text));
        umWeb.setThumb(new UMImage(getActivity(),getResources().getString(R.string.app_img_url)));
        initUserInfo();
        // Runs after initUserInfo, so the badge is first set from the profile alone and set again
        // if the server reports an update.
        checkAppVersion();
    }

    @Override
    protected void setUpAction() {
        super.setUpAction();
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codeShareDialog.show();
            }
        });

        codeShareDialog.setAction(new CodeShareDialog.OnShareAction() {
            @Override
            public void share2qq() {
                shareQQ();
            }

            @Override
            public void share2weFriend() {
                shareWeChatFriend();
            }

            @Override
            public void share2weCircle() {
                shareWeChatMoments();
            }
        });

        tvTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),Activity_Welcome.class);
                startActivity(intent);
            }
        });
        
        tvchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(),Activity_ChangeTheme.class);
                startActivity(intent);
            }
        });

        rlabout.setOnClickListener((view) -> {
            Intent intent = new Intent(getActivity(), Activity_about.class);
            startActivity(intent);
        });

        tvsetup.setOnClickListener((view) -> {
            Intent intent = new Intent(getActivity(), Activity_Setting.class);
            startActivity(intent);
        });

        // Opens the profile screen without the choose-header flag.
        rlHeader.setOnClickListener((v) -> {
            showUserDetail(false);
        });

        tvlogout.setOnClickListener((v) -> {
            Snackbar snackbar = Snackbar.make(v, "是否确定注销登录？", Snackbar.LENGTH_LONG).setAction("确定", (view) -> {
                // The order matters: the flag is set before anything that can finish the activity,
                // and the callback is registered before loginOut so msgHandler receives its
                // result.
                loggingOut = true;
                chatClient.setMsgCallback(msgHandler);
                chatClient.loginOut();
                // Stops the activity tracker from seeing lifecycle events once the session ends.
                getActivity().getApplication().unregisterActivityLifecycleCallbacks(WeweActivityTracker.getInstance());
                // Called at once rather than after msgHandler reports success, so the user reaches
                // the login screen even if the chat logout fails.
                forceLogout();
            });
            snackbar.show();

        });

        tvpasswordset.setOnClickListener((v) -> {
            startActivity(Activity_Password_Reset.getIntent(getActivity()));
        });

    }

    /**
     * Builds a new account object instead of changing the saved one, so only the copied fields
     * survive; auto-login is turned off and the status is fixed, while password, remember-password
     * flag and org data carry over to prefill the login screen. The account is saved before the
     * activity finishes.
     */
    private void forceLogout(){
        DialogUtils.showToast(getActivity(), "注销成功！");
        BizLoginAccountInfo login = UserAccountSPUtils
                .getInstance(getActivity()).getLastLoginUserAccount();
        BizLoginAccountInfo accountInfo = new BizLoginAccountInfo();
        accountInfo.setPassword(login.getPassword());
        accountInfo.setUserId(login.getUserId());
        accountInfo.setUserName(login.getUserName());
        accountInfo.setLoginName(login.getLoginName());
        accountInfo.setStatus(90);
        accountInfo.setIsAutoLogin(false);
        accountInfo.setIsRememberPwd(login.isRememberPwd());
        accountInfo.setImpw(login.getImpw());
        accountInfo.setCompanyName(login.getCompanyName());
        accountInfo.setOrgId(login.getOrgId());
        accountInfo.setOrgName(login.getOrgName());

        UserAccountSPUtils.getInstance(getActivity()).saveLastLoginUserAccount(
                accountInfo);

        getActivity().startActivity(new Intent(getActivity(),
                Activity_Login.class));
        getActivity().finish();
    }
    /**
     * Shared by all three share targets; toasts report start, success and failure with the error
     * message, and a cancel is ignored.
     */
    private UMShareListener shareListener=new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA platform) {
            Toast.makeText(getActivity()," 开始分享...",Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(getActivity(),"分享成功",Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(getActivity(),"分享失败"+t.getMessage(),Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };
    private void shareWeChatMoments() {
        new ShareAction(getActivity()).withMedia(umWeb).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener).share();
    }
    /**
     * Description: share url to WeChat friends
     */
    private void shareWeChatFriend() {
        new ShareAction(getActivity()).withMedia(umWeb).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener).share();
    }

    private void shareQQ() {
        new ShareAction(getActivity()).withMedia(umWeb).setPlatform(SHARE_MEDIA.QQ).setCallback(shareListener).share();
    }


    /**
     * Only messages whose what is 11 are handled; within them arg1 picks the branch: 110 stops the
     * chat service and calls the server logout, 111 and 112 show a toast, and any other value is
     * ignored.
     */
    private Handler msgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 判断消息类型
            if (msg.what == 11) {
                switch (msg.arg1) {
                    case 110:
                        ChatService.stopChatService(appContext);
                        loginOut();
                        break;
                    case 111:
                        DialogUtils.showToast(appContext, "XMPP 服务器注销失败！");
                        break;
                    case 112:
                        DialogUtils.showToast(appContext, "ChatClient is Null！");
                        break;

                    default:
                        break;
                }
            }

        }
    };

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_me, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onPersonChange(BizEnterpriseDirectory person) {
        updateLocalUser(person);
    }

    /**
     * 更新本地登陆用户信息
     *
     * @param newPerson 变更后的人员信息
     */
    private void updateLocalUser(BizEnterpriseDirectory newPerson) {
        // The record found here by the changed person's uid is replaced when initUserInfo looks up
        // personInfo again by the logged-in user's id.
        personInfo = personHelper.findById(newPerson.getUid());
        initUserInfo();
    }

    private void initUserInfo() {
        try {
            personInfo = personHelper.findById(accountInfo.getUserId());
            // Badge state is refreshed before the null check, so a missing profile still sets the
            // badge, which updateTabStatus treats as "show".
            updateTabStatus();
            if (personInfo != null) {
                tvName.setText(personInfo.getUsername());
                // The department name and title are joined with a space, so "Sales" and "Manager"
                // give "Sales Manager".
                tvMotto.setText(personInfo.getDefaultDeptName() + " " + personInfo.getDefaultDeptTitle());
                // 头像为空且尚未提醒过时，标记为已提醒
                if (TextUtils.isEmpty(personInfo.getAvatarid())
                        && !settingHelper.isAvatarHasRemind()) {
                    // Only the "reminded" flag is stored here; this method shows nothing.
                    settingHelper.setEmptyAvatarHasRemind(true, "");
                }
                // The placeholder is chosen by sex: any non-empty value other than the literal
                // here gets the woman image, while an empty value or that literal gets the man
                // image. The avatar id is appended to the image host, so an empty id requests the
                // host root and the placeholder is shown.
                if (!TextUtils.isEmpty(personInfo.getSex())
                        && !personInfo.getSex().equals("男")) {
                    GlideUtils.getInstance().LoadContextCircleAvaterBitmap(getActivity(),"http://203.0.113.1:7005/"+personInfo.getAvatarid(),ivHeader , R.mipmap.contacts_head_woman);
                } else {
                    GlideUtils.getInstance().LoadContextCircleAvaterBitmap(getActivity(),"http://203.0.113.1:7005/"+personInfo.getAvatarid(),ivHeader , R.mipmap.contacts_head_man);
                }
            }
        } catch (Exception e) {
            // Any failure, such as a lookup error or missing views, is printed and leaves the
            // views as they were.
            e.printStackTrace();
        }
    }

    /**
     * 跳转用户信息界面
     *
     * @param isRecodeActivity 是否携带 ChooseHeader 标志
     */
    private void showUserDetail(boolean isRecodeActivity) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), Activity_Personal_Information.class);
        Gson gson = new Gson();
        // The record is read fresh from the helper, not from personInfo, and passed as JSON; a
        // null record serialises to "null".
        BizEnterpriseDirectory person = EnterpriseDirectoryDaoHelper.getInstance().findById(accountInfo.getUserId());
        intent.putExtra("BizEnterpriseDirectory", gson.toJson(person));
        // CLEAR_TOP reuses an instance of the profile screen that is already on the stack instead
        // of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra("ActionKey", "Key_Contact_From_View");

        if (isRecodeActivity) {
            intent.putExtra("ChooseHeader", true);
        }

        startActivity(intent);
    }

    /**
     * Reached only from msgHandler after the chat client reports a successful logout; it sends the
     * access token, user id and org id, and leaves every result branch empty.
     */
    private void loginOut() {
        // 调用注销接口
        String url = "http://203.0.113.1:7001/isz/open/logout";
        HashMap<String, String> mParamsIps = new HashMap<>();
        mParamsIps.put("AccessToken", WeweAppData.getWeweAppData().getChatClient().getAccessToken());
        mParamsIps.put("uid", accountInfo.getUserId());
        mParamsIps.put("organization", accountInfo.getOrgId());
        mParamsIps.put("appkey", "");

        RequestUtils.sendRequest(appContext, "LOGINOUT", 0,
                url, mParamsIps, LoginOutResult.class, new CustomGsonRequest.OnRequestListener<LoginOutResult>() {

                    @Override
                    public void onSuccess(LoginOutResult mResult) {
                        if (mResult.isok()) {

                        }
                    }

                    @Override
                    public void onDataError(BizDataError mDataError) {

                    }

                    @Override
                    public void onError(BizRequestError mRequestError) {

                    }
                });
    }

    // 登出消息
    private class LoginOutResult {
        private boolean isok;

        public boolean isok() {
            return isok;
        }

        public void setIsok(boolean isok) {
            this.isok = isok;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume so the dot follows an update flag that may have changed in another
        // screen.
        showRemind();
    }

    private void showRemind() {
        // The guard covers a resume before setUpView has set these fields, and a user with no
        // profile; both hide the dot.
        if( personInfo == null || settingHelper == null ){

            if( ivRemind != null ){
                ivRemind.setVisibility(View.GONE);
            }
            return;
        }
        if (settingHelper.isAppShouldUpdate()) {
            ivRemind.setVisibility(View.VISIBLE);
        } else {
            ivRemind.setVisibility(View.GONE);
        }
    }

    private void checkAppVersion() {
        // The stored reminder is cleared before asking again, so the dot and badge only show an
        // update that this check confirms.
        settingHelper.deleteUpdateRemind();
        String versionName = "";
        try {
            // A failed lookup leaves versionName empty, which skips the request and shows a toast.
            versionName = getActivity().getPackageManager().getPackageInfo("com.nortalin.isz", 0).versionName;
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(versionName)) {
            DialogUtils.showToast(getActivity(), "包名为空");
        } else {
            String url = "http://203.0.113.1:7001/isz/open/checkversion";
            HashMap<String, String> params = new HashMap<>();
            // The platform is sent as a fixed value together with the installed version name so
            // the server can compare versions.
            params.put("platform", "1");
            params.put("version", versionName);
            RequestUtils.sendRequest(getActivity(), "checkAppVersion",
                    0, url, params,
                    BizCheckUpdate.class, new CustomGsonRequest.OnRequestListener<BizCheckUpdate>() {

                        @Override
                        public void onSuccess(BizCheckUpdate mResult) {
                            // A null or empty result means no newer version; otherwise the result
                            // is stored as JSON, the flag is set, and the dot and badge refresh at
                            // once.
                            if (mResult != null && !mResult.isEmpty()) {
                                Gson gson = new Gson();
                                settingHelper.setAppUpdateContent(gson.toJson(mResult), "");
                                settingHelper.setAppShouldUpdate(true, "");
                                showRemind();
                                updateTabStatus();
                            }
                        }

                        @Override
                        public void onError(BizRequestError mRequestError) {
                            // Both failure paths clear the reminder again, so a failed check never
                            // leaves an old update flag behind.
                            settingHelper.deleteUpdateRemind();
                        }

                        @Override
                        public void onDataError(BizDataError mDataError) {
                            settingHelper.deleteUpdateRemind();
                        }
                    });
        }
    }

    @Override
    public void onDestroy() {

        // During logout the handler stays registered so the pending result still reaches
        // msgHandler; otherwise it is cleared from the chat client.
        if (chatClient != null && !loggingOut) {
            chatClient.setNullMsgCallBackHandler(msgHandler);
        }
        if (businessDataUtils != null) {
            businessDataUtils.removePersonChangeListener(this);
        }
        super.onDestroy();
    }


    private void updateTabStatus() {
        // The badge shows when any one holds: no profile, an empty avatar id, or a pending update;
        // for example a profile with an avatar and no update gives false, and an empty avatar
        // gives true.
        action.updateTabStatus(personInfo == null || TextUtils.isEmpty(personInfo.getAvatarid()) || settingHelper.isAppShouldUpdate());
    }

    /**
     * Implemented by the host activity or parent fragment; onAttach requires one of them to
     * implement it.
     */
    public interface OnMeAction {
        void updateTabStatus(boolean isShow);
    }
}
