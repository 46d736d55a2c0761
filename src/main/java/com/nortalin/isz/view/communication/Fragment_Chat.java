/*
 * Runs one chat conversation, one-to-one or group, chosen by the fragment arguments.
 * switchChatUsers reads those arguments, resets the static chatId, isGroupChat and isPageOpen
 * fields that other code reads, and asks ChatClient to refresh records. ChatClient then calls
 * onSuccess, which pulls a page from local history into ChatAdapter. Sends go out through
 * ChatClient and come back through onSendMsgSuccess or onSendMsgFailed. Incoming messages arrive
 * as broadcasts; if the list is not scrolled to its end, they wait in unReadMsgList behind a "new
 * messages" notice. The order in onViewCreated matters: views and the adapter must exist before
 * listeners are attached and the first conversation loads.
 */
package com.nortalin.isz.view.communication;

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
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nortalin.isz.R;
import com.nortalin.isz.adapter.ChatAdapter;
import com.nortalin.isz.entity.BizImage;
import com.nortalin.isz.tools.EmoticonsUtils;
import com.nortalin.isz.tools.RegularUtils;
import com.nortalin.isz.tools.ThumbSizeConfig;
import com.nortalin.isz.tools.TraversePictures;
import com.nortalin.isz.tools.glide.GlideUtils;
import com.nortalin.isz.view.common.Activity_Photo;
import com.nortalin.isz.view.common.imagebrower.ImagePagerActivity;
import com.nortalin.isz.view.custom.EmoticonsKeyBoardBar;
import com.nortalin.isz.view.home.Activity_Home;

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
import pj.mobile.app.weim.tools.Utils;
import pj.mobile.base.common.ChineseCharactersTransformerUtils;
import pj.mobile.base.common.DialogUtils;
import pj.mobile.base.net.custom.CustomGsonRequest;
import pj.mobile.base.net.entity.BizDataError;
import pj.mobile.base.net.entity.BizRequestError;
import pj.mobile.base.net.utils.RequestUtils;
import com.afollestad.materialdialogs.MaterialDialog;
import pj.mobile.ui.xripplelayout.XRippleLayout;

/**
 * Receives send results through WEIMMessageListener and history-refresh results through
 * OnUpdateChatRecordsListener. initViews registers this instance for both on the shared
 * ChatClient. Those results then drive what the adapter shows.
 */
public class Fragment_Chat extends Fragment implements WEIMMessageListener, UpdateChatRecord.OnUpdateChatRecordsListener {
    private LayoutInflater layoutInflater;

    /**
     * Static, so it outlives any one instance. getChatUsers sets it from the arguments. Throughout
     * the class it decides whether multChatGroupInfo or singleChatUser is the active peer, and one
     * of those two is null.
     */
    public static boolean isGroupChat = false;
    //页面是否开启
    public static boolean isPageOpen = false;
    /**
     * Uid of the open partner or group. An empty string means no conversation is current.
     * switchChatUsers and closeAfterSwitch reset it, and isNeedShow compares incoming sender ids
     * against it.
     */
    public static String chatId = "";
    // 聊天用户集合
    private HashMap<String, BizEnterpriseDirectory> chatUsers = new HashMap<>();
    // 当前登录用户
    private BizEnterpriseDirectory currentUser;
    // 单聊用户
    private BizEnterpriseDirectory singleChatUser;
    // 群聊聊天信息
    private BizGroup multChatGroupInfo;

    /**
     * Request codes passed to startActivityForResult. onActivityResult switches on them only,
     * never on the result code.
     */
    public static final int RESULT_CODE_IMAGE_GALLERY = 0;
    public static final int RESULT_CODE_IMAGE_CAMERA = 1;
    public static final int RESULT_CODE_CARD = 3;
    public static final int RESULT_CODE_REMIND = 4;
    public static final int RESULT_CODE_LEAVE = 5;
    public static final int RESULT_CODE_GROUP_QUIT = 6;
    public static final int RESULT_CODE_GROUP_INVITER = 7;

    /**
     * Argument and intent-extra keys shared with the screens that open or receive a chat. The
     * partner and group values are JSON strings parsed with gson.
     */
    public static final String BundleKey_GroupChat = "BundleKey_GroupChat";
    public static final String BundleKey_SingleChat = "BundleKey_SingleChat";
    public static final String BundleKey_Gallery_Result = "BundleKey_Gallery_Result";
    public static final String BundleKey_IsGroupChat = "BundleKey_IsGroupChat";
    public static final String BundleKey_ForwardType = "BundleKey_ForwardType";
    public static final String BundleKey_UnReadCount = "BundleKey_UnReadCount";
    public static final String BundleKey_ForwardMsg = "BundleKey_ForwardMsg";


    // 更多面板按钮
    private LinearLayout btnCamera, btnGallery, btnLocation, btnCard, btnRemind, btnLeave;
    // 下拉刷新控件
    private SwipeRefreshLayout swipeRefreshLayout;
    // 聊天列表布局
    private RecyclerView chatListView;
    // 聊天输入控件布局
    private EmoticonsKeyBoardBar pageBar;
    // 聊天适配器
    private ChatAdapter chatAdapter;
    // 未读消息提示
    private TextView tvChatUnreadNotice, tvTopChatUnreadNotice;

    // 聊天客户端
    private ChatClient chatClient = WeweAppData.getWeweAppData().getChatClient();
    /**
     * One Gson instance for JSON round-trips of entities through intents and arguments.
     */
    private Gson gson = new Gson();

    /**
     * DAO helper singletons. initViews fetches them before any method that queries messages,
     * recent contacts or people.
     */
    private MessageArchiveDaoHelper messageEx;
    private RecentContactDaoHelper recentEx;
    private EnterpriseDirectoryDaoHelper personEx;

    //消息广播
    private MessageReceiver messageReceiver = new MessageReceiver();
    /**
     * Registered in registerBroadcast during onViewCreated and released in onDestroyView, so they
     * live exactly as long as the view.
     */
    private NetworkStatusHandler networkStatusHandler = new NetworkStatusHandler();
    private GroupHandler groupHandler = new GroupHandler();

    // 未读信息列表
    private List<BizMessageArchive> unReadMsgList;

    /**
     * Arguments captured by the latest switchChatUsers call. It is read again there for the unread
     * count and any forward payload.
     */
    private Bundle mBundle;

    // 未读信息数量
    private int unReadCount = 0;
    // 分页信息
    private int pageSize = 10;
    // 下拉刷新标识
    private boolean isLoadComplete = false;
    // 滑动标志位移
    private boolean moveTop, moveBottom;

    /**
     * Set only at the end of onViewCreated, after the first switchChatUsers has run. Code calling
     * switchChatUsers again can check it to know the views and adapter already exist.
     */
    private boolean isViewCreated = false;

    /**
     * Either "chat" or "groupchat", set in getChatUsers. It is passed to ChatClient on every send
     * so the client knows the conversation kind.
     */
    private String type;

    // 拍照图片保存路径
    private String imagePathByCamera;

    /**
     * Creates the fragment without arguments. The caller must call setArguments before the view is
     * created, because switchChatUsers dereferences getArguments() directly.
     */
    public static Fragment_Chat getInstance() {
        Fragment_Chat chatFragment = new Fragment_Chat();
        return chatFragment;
    }


    /**
     * Only inflates the layout. All wiring happens in onViewCreated once the view hierarchy
     * exists.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        // Must run first: it creates chatAdapter, unReadMsgList and the panel buttons that
        // initViewAction and switchChatUsers use.
        initViews(view);

        initViewAction();

        registerBroadcast();

        // Loads the conversation from the arguments and triggers the first history fetch. Its
        // result comes back later through onSuccess.
        switchChatUsers();

        isViewCreated = true;
    }


    /**
     * Zeroes the unread counter of the open chat in both the recent-contacts table and the client,
     * then asks the host to redraw its tab badge. The cast means the host activity must be
     * Activity_Home. Setting the page-open flag lets ChatClient know messages for chatId are being
     * viewed.
     */
    @Override
    public void onResume() {
        if (!TextUtils.isEmpty(chatId))
            clearUnReadMessage(isGroupChat, chatId);
        if (getActivity() != null)
            ((Activity_Home) getActivity()).updateTabUnReadCount();
        isPageOpen = true;
        chatClient.setPageOn(isPageOpen);
        super.onResume();
    }

    /**
     * 初始化页面控件
     *
     * @param view
     */
    private void initViews(View view) {
        messageEx = MessageArchiveDaoHelper.getInstance();
        recentEx = RecentContactDaoHelper.getInstance();
        personEx = EnterpriseDirectoryDaoHelper.getInstance();
        unReadMsgList = new ArrayList<>();

        // Routes send results and history-refresh completions from the shared client to this
        // fragment.
        chatClient.setOnWEIMMessageListener(this);
        chatClient.setOnUpdateChatRecordsListener(this);

        isPageOpen = true;

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.id_swipe_ly);
        chatListView = (RecyclerView) view.findViewById(R.id.rv_chat);
        tvChatUnreadNotice = (TextView) view.findViewById(R.id.tv_chat_unread_notice);
        tvTopChatUnreadNotice = (TextView) view.findViewById(R.id.tv_chat_unread_notice_top);

        pageBar = (EmoticonsKeyBoardBar) view.findViewById(R.id.page_bar);
        pageBar.setBuilder(EmoticonsUtils.getBuilder(getActivity()));
        layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View toolBtnView = layoutInflater.inflate(R.layout.listitem_emoji_del, null);
        toolBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageBar.del();
            }
        });


        // The "more" panel that holds the camera, gallery, location, card, remind and leave
        // buttons looked up below.
        View moreView = layoutInflater.inflate(R.layout.chat_choose_more, null);
        pageBar.add(moreView);

        btnCamera = (LinearLayout) moreView.findViewById(R.id.ly_chat_more_camera);
        btnGallery = (LinearLayout) moreView.findViewById(R.id.ly_chat_more_gallery);
        btnLocation = (LinearLayout) moreView.findViewById(R.id.ly_chat_more_location);
        btnCard = (LinearLayout) moreView.findViewById(R.id.ly_chat_more_card);
        btnRemind = (LinearLayout) moreView.findViewById(R.id.ly_chat_more_remind);
        btnLeave = (LinearLayout) moreView.findViewById(R.id.ly_chat_more_leave);

        // 设置刷新
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // isLoadComplete is false while a page request is in flight and is set back to
                // true in getChatHistory. This blocks a second pull from starting a duplicate
                // request.
                if (isLoadComplete) {
                    isLoadComplete = false;
                    // Picks whichever peer is active. The other reference is null, so isGroupChat
                    // must match the loaded conversation.
                    String s = isGroupChat ? multChatGroupInfo.getUid() : singleChatUser.getUid();
                    // Clearing moveBottom keeps an older page from scrolling the list to its end.
                    // The list then shows where the older messages were inserted.
                    moveBottom = false;
                    chatClient.updateChatRecords(s, isGroupChat);
                }
            }
        });
        // 设置聊天列表
        chatListView.setHasFixedSize(true);
        // Vertical and not reversed, so index 0 is the oldest loaded message and the last index is
        // the newest.
        chatListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        chatListView.setItemAnimator(new DefaultItemAnimator());

        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Starts with no messages. It receives the current chatUsers map, which switchChatUsers
        // later replaces and hands over again via updateChatUsers. The thumbnail size is derived
        // from the screen density read just above.
        chatAdapter = new ChatAdapter(getActivity(), null, chatUsers, isGroupChat, new ThumbSizeConfig().getThumbSize(metric.densityDpi));
        chatListView.setAdapter(chatAdapter);

        // 聊天未读聊天提示
        tvChatUnreadNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves the held-back messages into the list as new messages and scrolls to the
                // end. The list is cleared only after adding, so the pending messages reach the
                // adapter first.
                tvChatUnreadNotice.setVisibility(View.GONE);
                addChatMsg(unReadMsgList, true);
                moveToLast();
                unReadMsgList.clear();
            }
        });

        tvTopChatUnreadNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads every remaining unread message in one request and scrolls to the top,
                // where the first unread one lands.
                getAllUnReadMsg();
            }
        });

        // 初始化文本粘贴板
        textPopDialog = new MaterialDialog.Builder(getActivity())
                .autoDismiss(false)
                .customView(R.layout.layout_chat_pop_text, false)
                .build();

        // 在粘贴板中显示操作项
        XRippleLayout lyCopy = (XRippleLayout) textPopDialog.getCustomView().findViewById(R.id.rl_chat_pop_copy);
        lyCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // strCopy was set by the text long-click listener just before the dialog opened.
                copyToClipboard(strCopy);
                textPopDialog.dismiss();
            }
        });

        XRippleLayout lyTextRepeat = (XRippleLayout) textPopDialog.getCustomView().findViewById(R.id.rl_chat_pop_repeat);
        lyTextRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the copied text to the forwarding screen with the "Text" type.
                // switchChatUsers then sends it into the chosen chat through
                // ChatClient.forwardMsg.
                Intent intent = new Intent(getActivity(), Activity_Forwarding.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(BundleKey_ForwardType, "Text");
                intent.putExtra(BundleKey_ForwardMsg, strCopy);
                startActivity(intent);
            }
        });

        // 初始化图片粘贴板
        imagePopDialog = new MaterialDialog.Builder(getActivity())
                .autoDismiss(false)
                .customView(R.layout.layout_chat_pop_image, false)
                .build();

        // 在粘贴板中显示操作项
        XRippleLayout lySave = (XRippleLayout) imagePopDialog.getCustomView().findViewById(R.id.rl_chat_pop_save);
        lySave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imagePopDialog.dismiss();
                if (!imageIdCopy.startsWith("file:///")) {
                    GlideUtils.getInstance().LoadContextBitmapWithTarget(getActivity(), "http://203.0.113.10:8081/" + imageIdCopy, new SimpleTarget<Bitmap>() {
                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            super.onLoadStarted(placeholder);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            imagePopDialog.dismiss();
                            DialogUtils.showToast(getActivity(), "图片保存失败");
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                            super.onLoadCleared(placeholder);
                            imagePopDialog.dismiss();
                        }

                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            if (resource != null) {
                                // Saves the bitmap to the gallery under the current epoch
                                // milliseconds as its name, so repeated saves get distinct names.
                                TraversePictures.saveImageToGallery(getActivity(), resource, String.valueOf(System.currentTimeMillis()), "");
                            }
                            imagePopDialog.dismiss();
                            DialogUtils.showToast(getActivity(), "图片保存成功");
                        }
                    });
                } else {
                    DialogUtils.showToast(getActivity(), "图片已经存在");
                }

            }
        });

        XRippleLayout lyImageRepeat = (XRippleLayout) imagePopDialog.getCustomView().findViewById(R.id.rl_chat_pop_repeat);
        lyImageRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forwards the long-pressed image id with the "Image" type. It works the same way
                // as the text forward above.
                imagePopDialog.dismiss();
                Intent intent = new Intent(getActivity(), Activity_Forwarding.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(BundleKey_ForwardType, "Image");
                intent.putExtra(BundleKey_ForwardMsg, imageIdCopy);
                startActivity(intent);
            }
        });

    }

    /**
     * Only valid in a one-to-one chat, since it reads singleChatUser. An empty number and a number
     * matching neither the mobile nor the landline pattern each get their own toast. ACTION_CALL
     * dials at once, which Android allows only with the CALL_PHONE permission.
     */
    public void call() {
        if (!TextUtils.isEmpty(singleChatUser.getMobile())) {
            if (RegularUtils.isMobile(String.valueOf(singleChatUser.getMobile())) || RegularUtils.isPhone(String.valueOf(singleChatUser.getMobile()))) {
                Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + singleChatUser.getMobile()));
                startActivity(intent);
            } else {
                DialogUtils.showToast(getActivity(), "号码格式不正确！");
            }
        } else {
            DialogUtils.showToast(getActivity(), "号码为空！");
        }
    }

    /**
     * Unlike call, this accepts only the mobile pattern, so a landline number is rejected here. It
     * opens the SMS composer for the number with an empty body.
     */
    public void sendmessage() {
        if (!TextUtils.isEmpty(singleChatUser.getMobile())) {
            if (RegularUtils.isMobile(String.valueOf(singleChatUser.getMobile()))) {
                Uri uri = Uri.parse("smsto:" + singleChatUser.getMobile());
                Intent sendIntent = new Intent("android.intent.action.VIEW", uri);
                sendIntent.putExtra("sms_body", "");
                startActivity(sendIntent);
            } else {
                DialogUtils.showToast(getActivity(), "号码格式不正确！");
            }
        } else {
            DialogUtils.showToast(getActivity(), "号码为空！");
        }
    }

    /**
     * 查看联系人详情
     */
    public void displayContactInformation() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), Activity_Personal_Information.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The profile screen receives the partner as a JSON string, plus an ActionKey saying the
        // request came from a chat.
        intent.putExtra("BizEnterpriseDirectory", new Gson().toJson(singleChatUser));
        intent.putExtra("ActionKey", "Key_Contact_From_Chat");
        startActivity(intent);
    }

    /**
     * 搜索聊天记录
     */
    public void chatHistory() {
        Intent historyIntent = new Intent(getActivity(), Activity_Chat_History.class);
        historyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        historyIntent.putExtra(BundleKey_IsGroupChat, isGroupChat);
        historyIntent.putExtra("ChatId", chatId);
        startActivity(historyIntent);
    }

    /**
     * 显示群组信息
     */
    public void displayGroupInformation() {
        Intent intent = new Intent(getActivity(), Activity_ChatGroup_Information.class);
        // Started for RESULT_CODE_GROUP_QUIT, so a returned "isQuit" flag leads to afterQuitGroup
        // in onActivityResult.
        intent.putExtra("ShowGroupInfoFromChat", Activity_Chat.class.getName());
        intent.putExtra("GroupId", multChatGroupInfo.getUid());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, RESULT_CODE_GROUP_QUIT);
    }

    /**
     * 发起多人聊天
     */
    public void createDiscussionGroup() {
        if (chatUsers != null) {
            Intent intent = new Intent(getActivity(), Activity_Create_DiscussionGroups.class);
            List<String> persons = new ArrayList<>();
            // Turns a one-to-one chat into a group. The partner and the logged-in user are passed
            // as already present, and the partner is also passed as the invited member.
            persons.add(singleChatUser.getUid());
            persons.add(WeweAppData.getWeweAppData().getLoginAccountList().getLastLoginAccountInfo().getUserId());
            intent.putExtra("ExistsUserIds", gson.toJson(persons));
            intent.putExtra("InviterMember", gson.toJson(singleChatUser));
            intent.putExtra("ActionKey", "Key_Group_Create");
            startActivity(intent);
        }
    }

    /**
     * 邀请群成员
     */
    public void inviterMemberToGroup() {
        if (chatUsers != null) {
            Intent intent = new Intent(getActivity(), Activity_Create_DiscussionGroups.class);
            List<String> persons = new ArrayList<>();
            // Every current member id is passed as already present. When the picker returns,
            // onActivityResult reloads the group through updateGroup whatever the result.
            persons.addAll(multChatGroupInfo.getUserids());
            intent.putExtra("ExistsUserIds", gson.toJson(persons));
            intent.putExtra("BizGroup", gson.toJson(multChatGroupInfo));
            intent.putExtra("ActionKey", "Key_Group_Invite");
            startActivityForResult(intent, RESULT_CODE_GROUP_INVITER);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // 聊天图片结果
            case RESULT_CODE_IMAGE_GALLERY:
                // A null intent means the picker returned no data, and nothing is sent.
                if (data != null) {
                    pageBar.hideAutoView();
                    // The gallery returns a JSON list of BizImage. Each image becomes its own
                    // image message, sent in list order.
                    List<BizImage> images = gson.fromJson(data.getStringExtra(BundleKey_Gallery_Result), new TypeToken<List<BizImage>>() {
                    }.getType());
                    Iterator<BizImage> iter = images.iterator();
                    while (iter.hasNext()) {
                        BizImage bizImage = iter.next();
                        chatClient.sendImageMessage(bizImage.getImagePath(), false, getActivity(), chatId, type, isGroupChat);
                    }
                }
                break;
            // 照相
            case RESULT_CODE_IMAGE_CAMERA:
                // The camera gets no data check, because the photo is written to imagePathByCamera
                // through EXTRA_OUTPUT. Whether that file exists is the only success test.
                pageBar.hideAutoView();
                final MaterialDialog dialog = new MaterialDialog.Builder(getActivity()).title("处理中...").progress(true, 1).build();
                dialog.show();
                // Posting to a Handler lets the progress dialog appear before the compression and
                // send, which run on the same thread.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        File file = new File(imagePathByCamera);
                        if (file.exists()) {
                            chatClient.sendImageMessage(Utils.compressImage(imagePathByCamera), false, getActivity(),
                                    chatId, type, isGroupChat);
                        } else {
                            DialogUtils.showToast(getActivity(), "拍照获取图片失败！");
                        }
                        dialog.dismiss();
                    }
                });
                break;
            case RESULT_CODE_GROUP_QUIT:
                if (data != null) {
                    if (data.getBooleanExtra("isQuit", false)) {
                        afterQuitGroup();
                    }
                }
                break;
            // Reloads the group unconditionally, so members added in the invite screen show up in
            // chatUsers and the adapter.
            case RESULT_CODE_GROUP_INVITER:
                updateGroup(multChatGroupInfo.getUid());
                break;
        }
    }

    /**
     * 退群后系统处理
     */
    private void afterQuitGroup() {
        // Removes the chat from recent contacts and the current user from the group's stored
        // members, then leaves the screen through the host's back handling.
        GroupDaoHelper groupHelper = GroupDaoHelper.getInstance();
        List<String> memberIds = new ArrayList<>();
        memberIds.add(currentUser.getUid());
        RecentContactDaoHelper.getInstance().deleteByWithId(chatId);
        groupHelper.deleteMembers(chatId, memberIds);
        ((Activity_Home) getActivity()).onBackPressed();
    }

    /**
     * 获取聊天用户信息
     *
     * @param bundle
     */
    private void getChatUsers(Bundle bundle) {
        try {
            // The logged-in user goes into chatUsers first so that their own messages can resolve
            // their sender.
            currentUser = personEx.findById(WeweAppData.getWeweAppData().getLoginAccountList().getLastLoginAccountInfo().getUserId());
            chatUsers.put(currentUser.getUid(), currentUser);
            // A missing flag means a one-to-one chat.
            isGroupChat = bundle.getBoolean(BundleKey_IsGroupChat, false);
            if (!isGroupChat) {
                singleChatUser = gson.fromJson(bundle.getString(BundleKey_SingleChat), BizEnterpriseDirectory.class);
                chatId = singleChatUser.getUid();
                type = "chat";
                chatUsers.put(singleChatUser.getUid(), singleChatUser);
            } else {
                multChatGroupInfo = gson.fromJson(bundle.getString(BundleKey_GroupChat), BizGroup.class);
                Log.e("multChatGroupInfo","multChatGroupInfo");
                chatId = multChatGroupInfo.getUid();
                type = "groupchat";
                List<String> chatIds = GroupDaoHelper.getInstance().getMemberIds(chatId);
                // The loop variable shadows the chatId field, so the field keeps the group uid.
                // Empty member ids are skipped.
                for (String chatId : chatIds) {
                    if (!TextUtils.isEmpty(chatId))
                        chatUsers.put(chatId, EnterpriseDirectoryDaoHelper.getInstance().findById(chatId));
                }
            }
            // Tells the client which conversation is open, so it can treat messages from chatId as
            // being viewed.
            chatClient.initDaoHepler(getActivity());
            chatClient.setPageOn(isPageOpen);
            chatClient.setChatId(chatId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 聊天列表移动到底部
     */
    private void moveToLast() {
        // Posting delays the scroll until pending adapter changes are laid out. The count check
        // avoids scrolling to -1 on an empty list.
        chatListView.post(new Runnable() {
            @Override
            public void run() {
                if (chatAdapter.getItemCount() > 0) {
                    chatListView.smoothScrollToPosition(chatAdapter.getItemCount() - 1);
                }
            }
        });
    }

    /**
     * 聊天列表移动到顶部
     */
    private void moveToTop() {
        chatListView.smoothScrollToPosition(0);
    }

    /**
     * 初始化
     */
    private void initViewAction() {
        // 设置表情列表交互接口
        pageBar.setOnKeyBoardBarViewListener(new EmoticonsKeyBoardBar.KeyBoardBarViewListener() {
            @Override
            public void OnKeyBoardStateChange(int state, int height) {
                // Any keyboard or panel change scrolls to the newest message, so it stays visible
                // above the input bar.
                moveToLast();
            }

            @Override
            public void OnSendBtnClick(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    // Sends the current edit-box text. The box is cleared in onSendMsgSuccess or
                    // onSendMsgFailed for text messages, not here.
                    chatClient.sendTextMessage(pageBar.getEt_chat().getText().toString(), false, getActivity(), type, chatId, isGroupChat);
                }
            }

            @Override
            public void onRecordingEnds(int second, String file) {
                Log.i("AudioButton", "onRecordingEnds = " + second + " , " + file);
            }

            @Override
            public boolean getRecordPermission() {
                return false;
            }
        });

        // 列表滚动处理
        chatListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // When scrolling stops with the final item laid out, held-back messages
                        // are added and the notice is hidden. This is the same flush the notice
                        // click performs.
                        if (isLastItemShow()) {
                            tvChatUnreadNotice.setVisibility(View.GONE);
                            addChatMsg(unReadMsgList, true);
                            unReadMsgList.clear();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // Starting a drag collapses the emoticon or "more" panel.
                        pageBar.hideAutoView();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                    default:
                        super.onScrollStateChanged(recyclerView, newState);
                        break;
                }
            }
        });

        // 聊天文本粘贴板交互
        chatAdapter.setOnTextLongClickListener(new ChatAdapter.OnItemLongClickListener() {
            @Override
            public void onLongClick(View view, String text) {
                // Remembers the text so the copy and forward actions in textPopDialog can use it.
                strCopy = text;
                textPopDialog.show();
            }
        });

        // 聊天图片粘贴板交互接口
        chatAdapter.setOnImageLongClickListener(new ChatAdapter.OnItemLongClickListener() {
            @Override
            public void onLongClick(View view, String imageId) {
                // Remembers the image id for the save and forward actions in imagePopDialog.
                imageIdCopy = imageId;
                imagePopDialog.show();
            }
        });

        // 聊天头像点击事件处理
        chatAdapter.setOnHeadClickListener(new ChatAdapter.OnHeadClickListener() {
            @Override
            public void onClick(View view, BizEnterpriseDirectory person) {
                // person is null when the adapter has no directory entry for the sender, and then
                // nothing opens.
                if (person != null) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), Activity_Personal_Information.class);
                    intent.putExtra("BizEnterpriseDirectory", new Gson().toJson(person));
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("ActionKey", "Key_Contact_From_Chat");
                    startActivity(intent);
                }
            }
        });

        // 发送图片——拍照处理
        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs mounted external storage. The target path is the image cache folder plus
                // the current milliseconds plus ".jpg", kept in a field so onActivityResult can
                // find the photo after the camera returns.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
                    imagePathByCamera = Constant.SystemParameters.CommonFolder.ImageCache + System.currentTimeMillis() + ".jpg";
                    File file = new File(imagePathByCamera);
                    Uri uri = Uri.fromFile(file);
                    getImageByCamera.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, 0);
                    getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    startActivityForResult(getImageByCamera, RESULT_CODE_IMAGE_CAMERA);
                } else {
                    DialogUtils.showToast(getActivity(), "请确认已经插入SD卡");
                }
            }
        });

        // 发送图片——相册处理
        btnGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), Activity_Photo.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent, RESULT_CODE_IMAGE_GALLERY);
                } else {
                    DialogUtils.showToast(getActivity(), "请确认已经插入SD卡");
                }
            }
        });

        // 发送地址
        btnLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // 发送名片
        btnCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // 提醒
        btnRemind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // 离线消息
        btnLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        // Opens the personal card view without passing any data from the clicked message.
        chatAdapter.setOnCardClickListener(new ChatAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, BizMessageArchive bizChatMessage) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), Activity_Personal_Information.class);
                intent.putExtra("ActionKey", "Key_PersonalCard_From_View");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getActivity().startActivity(intent);
            }
        });

        chatAdapter.setOnLocationClickListener(new ChatAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, BizMessageArchive bizChatMessage) {

            }
        });

        chatAdapter.setOnImageClickListener(new ChatAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, BizMessageArchive bizChatMessage) {
                // Builds the image viewer's list from every image message in adapter order. Each
                // entry uses the message's local file path if set, otherwise the image id when it
                // starts with "file:", otherwise the server base URL plus the id.
                BizMessageContent curMessageImage = bizChatMessage.getMessageContent();
                if (curMessageImage != null && curMessageImage.getImageid() != null) {
                    int position = 0;
                    ArrayList<String> imageUrls = new ArrayList<String>();
                    List<BizMessageArchive> dataSource = chatAdapter.getDataSource();
                    for (int i = 0; i < dataSource.size(); i++) {
                        BizMessageArchive bizMessageArchive = dataSource.get(i);
                        BizMessageContent bizMessageImage = bizMessageArchive.getMessageContent();
                        if (bizMessageImage != null && bizMessageImage.getImageid() != null) {
                            String filePath = bizMessageArchive.getLocalFilePath();
                            String imageURL;
                            if (StringUtils.isNullOrEmpty(filePath)) {
                                if (bizMessageImage.getImageid().startsWith("file:")) {
                                    imageURL = bizMessageImage.getImageid();
                                } else {
                                    imageURL = "http://203.0.113.10:8081/" + bizMessageImage.getImageid();
                                }
                            } else {
                                imageURL = filePath;
                            }
                            imageUrls.add(imageURL);
                            // Matches by image id, and a later duplicate overwrites an earlier
                            // one, so the last match sets the start index. Example: messages
                            // [text, image A, text, image B] with B clicked give two URLs and
                            // index 1.
                            if (curMessageImage.getImageid().compareTo(bizMessageImage.getImageid()) == 0) {
                                position = imageUrls.size() - 1;
                            }
                        }
                    }
                    Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
                    intent.putExtra("image_urls", imageUrls);
                    intent.putExtra("image_index", position);
                    startActivity(intent);
                }
            }
        });


        chatAdapter.setOnReSendClickListener(new ChatAdapter.OnItemClickListener() {
            // Held in a field so the button callbacks can dismiss the dialog, since autoDismiss is
            // off.
            private MaterialDialog materialDialog;

            @Override
            public void onClick(View view, final BizMessageArchive bizChatMessage) {
                materialDialog = new MaterialDialog.Builder(getActivity()).title("是否重新发送？").positiveText("确定").negativeText("取消").autoDismiss(false).callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // Image resend leaves the failed row in the adapter. onSendMsgSuccess does
                        // not add resent messages again.
                        chatClient.resendTextAndImageMessage(bizChatMessage, false, getActivity(), isGroupChat);
                        materialDialog.dismiss();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        materialDialog.dismiss();
                    }
                }).build();
                materialDialog.show();
            }
        });


        chatAdapter.setOnTextReSendClickListener(new ChatAdapter.OnItemClickListener() {
            private MaterialDialog materialDialog;

            @Override
            public void onClick(View view, final BizMessageArchive bizChatMessage) {
                materialDialog = new MaterialDialog.Builder(getActivity()).title("是否重新发送？").positiveText("确定").negativeText("取消").autoDismiss(false).callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // Text resend first removes the failed row from the adapter, which the
                        // image resend above does not do.
                        chatAdapter.deleteReSendMsg(bizChatMessage);
                        chatClient.resendTextAndImageMessage(bizChatMessage, false, getActivity(), isGroupChat);
                        materialDialog.dismiss();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        materialDialog.dismiss();
                    }
                }).build();
                materialDialog.show();
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    private boolean getIntentBoolean(String key, boolean def) {
        // Reads a flag from the arguments and assumes they are not null.
        return getArguments().getBoolean(key, def);
    }

    // 文本添加到粘贴板
    private MaterialDialog textPopDialog;
    private MaterialDialog imagePopDialog;
    /**
     * Text of the last long-pressed message. It starts empty, and copyToClipboard ignores empty
     * input.
     */
    private String strCopy = "";
    private String imageIdCopy = "";

    // 复制文字到剪切板
    private void copyToClipboard(String input) {
        // Empty input is ignored without a toast. Otherwise the text goes to the system clipboard
        // and a confirmation toast is shown.
        if (!TextUtils.isEmpty(input)) {
            ClipboardManager cmb = (ClipboardManager) (getActivity().getSystemService(Context.CLIPBOARD_SERVICE));
            cmb.setText(input);
            DialogUtils.showToast(getActivity(), "文字已复制到剪切板");
        }
    }

    /********************************
     * 客户端接口
     *******************************/

    @Override
    public void onSendMsgSuccess(BizMessageArchive messageArchive, boolean isReSend, String msgType) {
        // Only a first send is added and scrolled into view. A resend already has its row. Text
        // sends also clear the input box.
        if (!isReSend) {
            addChatMsg(messageArchive, true);
        }
        if (msgType.equals("text")) {
            pageBar.clearEditText();
        }
    }


    @Override
    public void onSendMsgFailed(BizMessageArchive messageArchive) {
        // Assumes the failed message has content with a type. Text clears the input, image writes
        // a log entry, and in both cases the row matched by local id is redrawn from the returned
        // archive.
        String type = messageArchive.getMessageContent().getType();
        if (type.equals("text")) {
            pageBar.clearEditText();
        } else if (type.equals("image")) {
            Utils.addLog("Activity_Chat.sendImageMessage", "图片发送发送失败");
        }
        chatAdapter.updateMsg(messageArchive.getLocalId(), messageArchive);
    }

    @Override
    public void onSuccess(int pageSize) {
        // Called by ChatClient after updateChatRecords finishes. The moveBottom and moveTop flags
        // set by whoever started the request decide how the page is scrolled.
        getChatHistory(moveBottom, pageSize, moveTop);
    }

    @Override
    public void onFailed() {

    }

    // 判断最后Item是否完全显示
    private boolean isLastItemShow() {
        // True for an empty adapter, or when the last laid-out child is the final item, even if
        // only partly on screen. Example: 20 items with the last child at position 19 gives 19 + 1
        // = 20, so it is true.
        return chatListView.getAdapter().getItemCount() == 0 || (chatListView.getChildAdapterPosition(chatListView.getChildAt(chatListView.getChildCount() - 1)) + 1 == chatListView.getAdapter().getItemCount()) ? true : false;
    }

    // 获取聊天历史记录
    private void getChatHistory(boolean moveToBottom, int pagesize, boolean moveTop) {
        String type, withId;
        if (isGroupChat) {
            type = "groupchat";
        } else {
            type = "chat";
        }
        if (isGroupChat) {
            withId = multChatGroupInfo.getUid();
        } else {
            withId = singleChatUser.getUid();
        }

        // Reads up to pagesize messages older than the oldest one in the adapter, so each pull
        // goes one page further back.
        List<BizMessageArchive> msgHistory = chatClient.getChatHistory(true, type, currentUser.getUid(), withId, chatAdapter.getFirstMsgLocalId(), pagesize);
        // Re-enables the pull and top-notice handlers that clear this flag before requesting.
        isLoadComplete = true;
        swipeRefreshLayout.setEnabled(true);

        // Counts down the unread total by the size of each loaded page. Example: 25 unread with
        // pages of 10 gives 15 left with the notice shown, then 5, then 0 with the notice hidden.
        if (unReadCount - msgHistory.size() > 0) {
            unReadCount -= msgHistory.size();
            tvTopChatUnreadNotice.setVisibility(View.VISIBLE);
        } else {
            unReadCount = 0;
            tvTopChatUnreadNotice.setVisibility(View.GONE);
        }
        tvTopChatUnreadNotice.setText("轻触跳转至第一条未读，共" + String.valueOf(unReadCount) + "条");
        // Older messages go through addOldMsg. The list overload does not scroll, so moveToTop or
        // moveToLast below decides the final position.
        addChatMsg(msgHistory, false);
        if (moveTop)
            moveToTop();
        if (moveToBottom)
            moveToLast();

        // Stops the pull-to-refresh spinner after every load, including an empty page.
        swipeRefreshLayout.setRefreshing(false);
    }

    private void getAllUnReadMsg() {
        // Shares the isLoadComplete guard with pull-to-refresh, so only one history request runs
        // at a time.
        if (isLoadComplete) {
            isLoadComplete = false;
            tvChatUnreadNotice.setVisibility(View.GONE);
            String s;
            if (isGroupChat) {
            }
            s = isGroupChat ? multChatGroupInfo.getUid() : singleChatUser.getUid();
            moveBottom = false;
            moveTop = true;
            // Asks for unReadCount records at once. With moveTop set, the resulting onSuccess
            // scrolls to the oldest of them.
            chatClient.updateChatRecords(s, isGroupChat, unReadCount);
        }
    }

    // 离线消息
    public void getOfflineChatMsg() {
        List<BizMessageArchive> offlineMsg = null;
        // Pending messages are dropped first because the query below returns everything newer than
        // the last shown message, which includes them again.
        unReadMsgList.clear();
        try {
            String type, s;
            if (isGroupChat) {
                type = "groupchat";
            } else {
                type = "chat";
            }
            s = isGroupChat ? multChatGroupInfo.getUid() : singleChatUser.getUid();
            // Fetches stored messages newer than the newest local id in the adapter. A
            // ParseException leaves offlineMsg null, and nothing changes.
            offlineMsg = messageEx.getOfflineMsg(type, currentUser.getUid(), s, chatAdapter.getLastMsgLocalId());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (offlineMsg != null && offlineMsg.size() > 0) {
            // At the end of the list, the messages are shown and scrolled to. Otherwise they all
            // become pending, and the notice shows their count.
            if (isLastItemShow()) {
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

    /***********************************
     * 聊天广播事件处理
     *********************************/
    // 注册广播
    private void registerBroadcast() {
        // Pairs with unRegisterBroadcast in onDestroyView. Each receiver is a field, so the same
        // instance is passed to both.
        BroadCastUtils.registerBroadcase(getActivity(), "wewe.chat.ReceiveMessage", messageReceiver);
        BroadCastUtils.registerBroadcase(getActivity(), "wewe.net.monitor", networkStatusHandler);
        BroadCastUtils.registerBroadcase(getActivity(), "wewe.chat.Group", groupHandler);
    }

    // 消息接收广播处理
    private class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    boolean isNewMsg = bundle.getBoolean("BundleKey_MessageArchive_IsNewMsg");
                    if (isNewMsg) {
                        String msgFromId = bundle.getString("BundleKey_MessageArchive_FromId");
                        BizMessageArchive messageArchive = gson.fromJson(bundle.getString("MessageArchive"), BizMessageArchive.class);
                        if (messageArchive != null) {
                            // Only messages whose sender id equals chatId are shown here. Messages
                            // for other conversations are ignored by this fragment.
                            if (msgFromId.equals(chatId)) {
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
                            // A member event in a group reloads members from the database, even
                            // when the sender id does not match chatId.
                            if (messageArchive.getMessageContent().getType().equals("memberevent") && isGroupChat) {
                                updateGroup(chatId);
                            }
                        }
                    } else {
                        String msgLocalId = bundle.getString("BundleKey_MessageArchive_LocalMsgId");
                        if (!TextUtils.isEmpty(msgLocalId)) {
                            // Replaces the adapter row with the stored copy, so its status matches
                            // the database.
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


    // 网络变动
    private class NetworkStatusHandler extends BroadcastReceiver {
        public NetworkStatusHandler() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    boolean isConnected = bundle.getBoolean("IsConnected");
                    if (isConnected) {
                        if (!chatClient.isNeedConnect() && isPageOpen) {
                        }
                    }
                }
            }
        }
    }


    // 群组信息广播
    private class GroupHandler extends BroadcastReceiver {
        public GroupHandler() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    String action = bundle.getString("BundleKey_Group_Action");
                    String groupId = bundle.getString("BundleKey_Group_Id");
                    if (action.equals("BundleKey_Group_Action_Add") && TextUtils.isEmpty(groupId)) {
                    }
                }
            }
        }
    }


    /**
     * 添加聊天内容到列表
     *
     * @param bizChatMessage 消息
     * @param isNewMsg       是否是新消息
     */
    private void addChatMsg(BizMessageArchive bizChatMessage, boolean isNewMsg) {
        // A single new message is appended and scrolled to its last index, size minus one. A
        // single old message is prepended and scrolled to index 0.
        if (isNewMsg) {
            chatAdapter.addNewMsg(bizChatMessage);
            chatListView.smoothScrollToPosition(chatAdapter.getDataSource().size() - 1);
        } else {
            chatAdapter.addOldMsg(bizChatMessage);
            chatListView.smoothScrollToPosition(0);
        }
    }

    /**
     * 添加聊天内容到列表
     *
     * @param bizChatMessage 消息
     * @param isNewMsg       是否是新消息
     */
    private void addChatMsg(List<BizMessageArchive> bizChatMessage, boolean isNewMsg) {
        // The list variant only adds the messages. Callers do their own scrolling.
        if (isNewMsg) {
            chatAdapter.addNewMsg(bizChatMessage);
        } else {
            chatAdapter.addOldMsg(bizChatMessage);
        }
    }

    /**
     * Static, so it can be asked without an instance. It returns false only while the page is open
     * and the sender is the current chat. Example: open page, chatId "u1", sender "u1" gives
     * false. Sender "u2" or a closed page gives true.
     */
    public static boolean isNeedShow(String msgFromId) {
        if (isPageOpen) {
            if (chatId.equals(msgFromId)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onPause() {
        // Marks the page closed for ChatClient, empties the input box and hides the keyboard.
        // getEditingText returns "" after this runs.
        isPageOpen = false;
        chatClient.setPageOn(isPageOpen);
        pageBar.getEt_chat().setText("");
        com.nortalin.isz.view.custom.Utils.closeSoftKeyboard(getActivity());
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Releases the three receivers registered in onViewCreated, so no broadcast reaches views
        // that are gone.
        unRegisterBroadcast();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public boolean isInputViewShow() {
        // True while either the emoticon/more panel or the soft keyboard is showing. hideInputView
        // closes only the panel.
        return pageBar.isAutoViewShow() || pageBar.isKeyboardShow();
    }

    public void hideInputView() {
        pageBar.hideAutoView();
    }

    /***********************************
     * 注销广播
     ********************************/
    private void unRegisterBroadcast() {
        BroadCastUtils.unRegisterBroadcase(getActivity(), messageReceiver);
        BroadCastUtils.unRegisterBroadcase(getActivity(), networkStatusHandler);
        BroadCastUtils.unRegisterBroadcase(getActivity(), groupHandler);
    }

    /**
     * 清空当前未读信息
     *
     * @param isGroupChat
     * @param withId
     */
    private void clearUnReadMessage(boolean isGroupChat, String withId) {
        try {
            // Clears the count in the recent-contacts table and in the client. Failures are only
            // printed.
            RecentContactDaoHelper.getInstance().cleanUnReadCountById(withId);
            chatClient.clearUnReadMessageCount(isGroupChat, withId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新聊天用户信息
     */
    private void updateChatUsers() {
        // An empty map means no conversation is loaded, so there is nothing to refresh.
        if (chatUsers == null || chatUsers.size() == 0) {
            return;
        }
        if (isGroupChat) {
            GroupDataUtils.getInstance(getActivity()).updateGroupInfo(chatId, new GroupDataUtils.OnUpdateListener() {
                @Override
                public void onBegin() {
                }

                @Override
                public void onError(Object e) {
                }

                @Override
                public void onSuccess(Object dataList) {
                    BizGroupInfo group = (BizGroupInfo) dataList;
                    // A type of -1 is treated as no usable group data. Otherwise each listed user
                    // is reloaded from the local directory and pushed into chatUsers and the
                    // adapter.
                    if (group.getType() != -1) {
                        List<BizGroupInfo.BizUser> users = group.getUsers();
                        for (BizGroupInfo.BizUser user : users) {
                            BizEnterpriseDirectory newPerson = personEx.findById(user.uid);
                            chatUsers.put(newPerson.getUid(), newPerson);
                            chatAdapter.updateChatUser(newPerson);
                        }
                    }
                }
            });
        } else {
            // Iterates over a shallow copy, because the response callbacks put updated people into
            // chatUsers. One request is sent per entry, including the logged-in user.
            HashMap<String, BizEnterpriseDirectory> copyChatUsers = (HashMap<String, BizEnterpriseDirectory>) chatUsers.clone();
            for (Iterator<Map.Entry<String, BizEnterpriseDirectory>> iter = copyChatUsers.entrySet().iterator(); iter.hasNext(); ) {
                Map.Entry<String, BizEnterpriseDirectory> entry = iter.next();
                final String uid = entry.getKey();
                final BizEnterpriseDirectory user = entry.getValue();
                String url = "http://203.0.113.10:18080/cooa/open/getuserbyuid";
                HashMap<String, String> params = new HashMap<>();
                params.put("AccessToken", WeweAppData.getWeweAppData().getChatClient().getAccessToken());
                params.put("organization", WeweAppData.getWeweAppData().getLoginAccountList().getLastLoginAccountInfo().getOrgId());
                params.put("uid", WeweAppData.getWeweAppData().getLoginAccountList().getLastLoginAccountInfo().getUserId());
                params.put("targetuid", uid);
                // Sends the cached record's timestamp along with the access token, organization,
                // requester uid and target uid.
                params.put("timestamp", String.valueOf((user.getTimestamp())));
                RequestUtils.sendRequest(getActivity(), uid, 0, url, params, BizEnterpriseDirectory.class, new CustomGsonRequest.OnRequestListener<BizEnterpriseDirectory>() {
                    @Override
                    public void onSuccess(BizEnterpriseDirectory newPerson) {
                        // Keeps only non-empty replies. The name's spelling becomes the full
                        // pinyin and its first character is upper-cased, so "abc" gives "A".
                        // Local-only fields are copied from the cached record, and the timestamp
                        // is reset to now before the record is saved and shown.
                        if (newPerson != null && !newPerson.isEmpty()) {
                            String spelling = ChineseCharactersTransformerUtils.getSpelling(newPerson.getUsername());
                            String firstLetter = spelling.substring(0, 1).toUpperCase(Locale.getDefault());
                            newPerson.setFullpingyin(spelling);
                            newPerson.setFirstletter(firstLetter);
                            newPerson.setUid(user.getUid());
                            newPerson.setHeadName(user.getHeadName());
                            newPerson.setIsCheck(user.getIsCheck());
                            newPerson.setTimestamp(System.currentTimeMillis());
                            newPerson.setType(user.getType());
                            newPerson.setDataType(user.getDataType());
                            newPerson.setUno(user.getUno());

                            personEx.update(newPerson);
                            chatUsers.put(newPerson.getUid(), newPerson);
                            chatAdapter.updateChatUser(newPerson);
                        }
                    }

                    @Override
                    public void onDataError(BizDataError bizDataError) {
                    }

                    @Override
                    public void onError(BizRequestError bizRequestError) {
                    }
                });
            }
        }
    }

    /**
     * 更新群聊信息
     *
     * @param groupId 群id
     */
    private void updateGroup(String groupId) {
        // An empty id is ignored. Otherwise the group, member ids, members and user ids are
        // reloaded from the database, and chatUsers is rebuilt from the members alone.
        if (!TextUtils.isEmpty(groupId)) {
            multChatGroupInfo = GroupDaoHelper.getInstance().findGroupById(groupId);
            multChatGroupInfo.resetMemberIds();
            multChatGroupInfo.setMembers(GroupDaoHelper.getInstance().findMembers(multChatGroupInfo.getMemberIds()));
            multChatGroupInfo.setUserids(GroupDaoHelper.getInstance().getMemberIds(groupId));
            chatUsers.clear();
            List<BizEnterpriseDirectory> members = multChatGroupInfo.getMembers();
            for (BizEnterpriseDirectory member : members) {
                chatUsers.put(member.getUid(), member);
            }
            chatAdapter.updateChatUsers(chatUsers, isGroupChat);
            // Pulls any stored messages that arrived while the member list was being rebuilt.
            getOfflineChatMsg();
        }
    }


    /**
     * 获取是否视图创建完毕标识
     *
     * @return
     */
    public boolean isViewCreated() {
        return isViewCreated;
    }

    /**
     * 切换聊天对象
     */
    public void switchChatUsers() {
        // Public, so it can run again with new arguments to switch conversations inside the same
        // fragment. It needs the adapter and unReadMsgList from initViews.
        mBundle = getArguments();
        if (!TextUtils.isEmpty(chatId)) {
            // Must run before chatId is reset below, because it clears the unread count of the
            // conversation being left.
            clearUnReadMessage(isGroupChat, chatId);
        }
        // A new map rather than a cleared one. The adapter receives it through updateChatUsers
        // right after getChatUsers fills it.
        chatUsers = new HashMap<>();
        unReadMsgList.clear();
        isPageOpen = true;
        chatId = "";
        singleChatUser = null;
        multChatGroupInfo = null;
        chatAdapter.clearMsg();
        getChatUsers(mBundle);
        chatAdapter.updateChatUsers(chatUsers, isGroupChat);
        String type, uid;
        if (isGroupChat) {
            type = "groupchat";
        } else {
            type = "chat";
        }
        if (isGroupChat) {
            uid = multChatGroupInfo.getUid();
        } else {
            uid = singleChatUser.getUid();
        }
        // Unread count passed by the caller, or 0 when absent. getChatHistory counts it down page
        // by page.
        unReadCount = mBundle.getInt(BundleKey_UnReadCount);
        // The first page scrolls to the newest message.
        moveBottom = true;
        chatClient.updateChatRecords(uid, isGroupChat);

        // Restores a saved draft for the new chat, or empties the box.
        setEditingText(chatId);
        // A forward is sent only when both the type and the payload are present, directly into the
        // newly opened chat.
        if (mBundle.containsKey(BundleKey_ForwardMsg) && mBundle.containsKey(BundleKey_ForwardType)) {
            String msgType = mBundle.getString(BundleKey_ForwardType);
            String text = mBundle.getString(BundleKey_ForwardMsg);
            chatClient.forwardMsg(true, getActivity(), msgType, text, type, uid, isGroupChat);
        }
        // Refreshes the participants' profiles in the background. The adapter is updated as
        // replies arrive.
        updateChatUsers();
    }

    /**
     * 当切换后-置聊天标识为false
     */
    public void closeAfterSwitch() {
        // Runs only while attached to an activity. It clears the page-open flag and chatId in both
        // the fragment and ChatClient, and zeroes the unread count, so later messages count as
        // unseen.
        if (getActivity() != null) {
            isPageOpen = false;
            chatClient.setPageOn(isPageOpen);
            chatId = "";
            chatClient.setChatId(chatId);
            unReadCount = 0;
        }
    }

    /**
     * 获取编辑框文本
     *
     * @return
     */
    public String getEditingText() {
        // Returns "" before the view exists, when pageBar is null, and for an empty box. Otherwise
        // it returns the box's text.
        return pageBar == null ? "" : (TextUtils.isEmpty(pageBar.getEt_chat().getText()) ? "" : String.valueOf(pageBar.getEt_chat().getText()));
    }

    /**
     * 设置编辑框文本（草稿）
     */
    private void setEditingText(String withId) {
        if (!TextUtils.isEmpty(withId)) {
            BizRecentContacts recent = RecentContactDaoHelper.getInstance().findByWithId(withId);
            // A draft is restored only when the recent-contact row has a send status of 2. Any
            // other case, including no row or an empty id, empties the box.
            if (recent != null && recent.getSendStatus().intValue() == 2) {
                pageBar.getEt_chat().setText(recent.getDraft());
                return;
            }
        }
        pageBar.getEt_chat().setText("");
    }
}
