/*
 * Shows a discussion group's details and lets the user start its chat, invite members, leave it or
 * dissolve it. onCreate starts an asynchronous refresh of the group from its id extra, then builds
 * the toolbar, views and actions. The refresh callback reads the stored group and its members from
 * the local database and binds them. Quit and dissolve requests go through the shared chat client,
 * and their outcomes return through the listener methods this activity registers. On leaving, the
 * caller gets result code 1 for plain back navigation from the contacts flow. After a quit, it
 * gets 6 when the screen was opened from a chat and 2 otherwise.
 */
package com.nortalin.isz.view.communication;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.nortalin.isz.R;
import com.nortalin.isz.adapter.GroupHeaderAdapter;
import com.nortalin.isz.view.ActivityBase;
import com.nortalin.isz.view.home.Activity_Home;

import java.util.ArrayList;
import java.util.List;

import pj.mobile.app.weim.WeweAppData;
import pj.mobile.app.weim.chat.ChatClient;
import pj.mobile.app.weim.greendao.entity.BizEnterpriseDirectory;
import pj.mobile.app.weim.greendao.entity.BizGroup;
import pj.mobile.app.weim.greendao.helper.GroupDaoHelper;
import pj.mobile.app.weim.greendao.helper.RecentContactDaoHelper;
import pj.mobile.app.weim.tools.GroupDataUtils;
import pj.mobile.base.common.DialogUtils;

public class Activity_ChatGroup_Information extends ActivityBase implements
        ChatClient.OnQuitGroupListener, ChatClient.OnDissolveGroupListener {

    private final Gson gson = new Gson();
    private BizGroup bizSelfGroup;//自己的讨论组
    private List<BizEnterpriseDirectory> contacts;//联系人
    /**
     * Filled by appending in updateGroupData; the list is not cleared first.
     */
    private List<BizEnterpriseDirectory> groupMembers = new ArrayList<>();//组织聊天成员
    private ChatClient chatClient;

    private GroupDaoHelper groupDaoHelper = GroupDaoHelper.getInstance();
    private FloatingActionButton btnInvite;
    private TextView tvMemberCount;
    private SwitchCompat msgRemind;
    private TextView tvGroupTitle;
    private RecyclerView rvMemberAvatar;
    private TextView tvChatHistory;
    private RelativeLayout rlExit;
    private RelativeLayout rlDismiss;
    private RelativeLayout rlStartChat;
    private MaterialDialog quitDialog;

    private GroupHeaderAdapter avatarAdapter;

    private Handler mUiHandler = new Handler();
    private boolean isShowGroupInfoFromChat = false;
    private boolean isQuit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set from the presence, not the value, of the ShowGroupInfoFromChat extra; afterQuitGroup
        // uses it to pick the result code.
        isShowGroupInfoFromChat = getIntent().hasExtra("ShowGroupInfoFromChat");
        setContentView(R.layout.activity_group_information);

        // getGroupData may call finish, yet the remaining setup still runs. The refresh callback
        // uses views assigned in initView, so initView must have run before that callback arrives.
        getGroupData();
        initToolBar();
        initView();
        initFAB();
        addAction();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void getGroupData() {
        //获取当前组内容
        chatClient = WeweAppData.getWeweAppData().getChatClient();
        // Listeners are registered on the app-wide chat client before the id check, so quit and
        // dissolve outcomes reach this activity.
        chatClient.setOnQuitGroupListener(this);
        chatClient.setOnDissolveGroupListener(this);
        String groupId = getIntent().getStringExtra("GroupId");
        // A missing or empty GroupId ends the screen at once with a toast, and no refresh is
        // started.
        if (TextUtils.isEmpty(groupId)) {
            DialogUtils.showToast(this, "群组信息不完整！");
            finish();
            return;
        }
        updateGroupData(groupId);
    }

    private void updateGroupData(String groupId) {
        GroupDataUtils.getInstance(this).updateGroupInfo(groupId, new GroupDataUtils.OnUpdateListener() {
            @Override
            public void onBegin() {
            }

            @Override
            public void onSuccess(Object dataList) {
                // After the refresh, the group is read back from the local database; the dataList
                // argument itself is not used.
                bizSelfGroup = groupDaoHelper.findGroupById(groupId);
                if (bizSelfGroup == null) {
                    DialogUtils.showToast(Activity_ChatGroup_Information.this, "群组信息不完整！");
                    finish();
                    return;
                }
                List<String> memberIds = groupDaoHelper.getMemberIds(groupId);
                List<BizEnterpriseDirectory> members = groupDaoHelper.findGroupMembers(memberIds);
                groupMembers.addAll(members);
                bindData();
                // The dismiss action is wired only once the group is known, since dissolving needs
                // its uid.
                rlDismiss.setOnClickListener(v -> chatClient.dissolveGroup(bizSelfGroup.getUid()));
            }

            @Override
            public void onError(Object e) {
                DialogUtils.showToast(Activity_ChatGroup_Information.this, "群组信息不完整！");
                finish();
            }
        });
    }

    private void initToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_group_information);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> {
            // When opened from the contacts-group flow, navigating up returns result code 1 with
            // the ActionType extra set to true, because hasExtra is already true inside this
            // branch.
            if (getIntent().hasExtra("Activity_Contacts_Group.ActionType")) {
                Intent intent = new Intent();
                intent.putExtra("Activity_Contacts_Group.ActionType",
                        getIntent().hasExtra("Activity_Contacts_Group.ActionType"));
                setResult(1, intent);
            }
            finish();
        });
    }

    private void initView() {
        btnInvite = (FloatingActionButton) findViewById(R.id.float_menu_invite);
        tvMemberCount = (TextView) findViewById(R.id.tv_member_count);
        tvGroupTitle = (TextView) findViewById(R.id.tv_group_title);
        rvMemberAvatar = (RecyclerView) findViewById(R.id.rv_member_avatar);
        tvChatHistory = (TextView) findViewById(R.id.rl_chat_history);
        rlExit = (RelativeLayout) findViewById(R.id.rl_action_bottom_exit);
        rlStartChat = (RelativeLayout) findViewById(R.id.rl_action_bottom_chat);
        rlDismiss = (RelativeLayout) findViewById(R.id.rl_action_bottom_dismiss);
        msgRemind = (SwitchCompat) findViewById(R.id.cb_remind);

        rvMemberAvatar.setHasFixedSize(true);
        // A horizontal list of member avatars; the adapter starts with no data and receives
        // groupMembers in bindData.
        rvMemberAvatar.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        rvMemberAvatar.setItemAnimator(new DefaultItemAnimator());

        avatarAdapter = new GroupHeaderAdapter(this, null);
        rvMemberAvatar.setAdapter(avatarAdapter);

        rlExit.setVisibility(View.VISIBLE);
        rlStartChat.setVisibility(View.VISIBLE);
    }

    private void initFAB() {
        int delay = 400;
        // The invite button appears 400 ms after creation instead of at once.
        mUiHandler.postDelayed(() -> btnInvite.show(), delay);
    }

    private void bindData() {
        // E.g. a group with 5 members shows 共5位成员.
        tvMemberCount.setText("共" + groupMembers.size() + "位成员");
        tvGroupTitle.setText(bizSelfGroup.getName());
        avatarAdapter.updateSource(groupMembers);
    }

    private void addAction() {
        avatarAdapter.setOnItemClickListener((view, bizBusinessCard) -> {
        });
        tvChatHistory.setOnClickListener(v -> {
        });
        btnInvite.setOnClickListener(v -> {
            inviteMembers();
        });
        rlExit.setOnClickListener(v -> {
            // Leaving takes two steps: the Snackbar's confirm action, then a progress dialog that
            // stays open until a quit callback arrives.
            Snackbar bar = Snackbar.make(v, "确认退出讨论组？", Snackbar.LENGTH_LONG).setAction("确定", v1 -> {
                quitDialog = new MaterialDialog.Builder(Activity_ChatGroup_Information.this)
                        .title("退出讨论组")
                        .content("正在退出…")
                        .autoDismiss(false)
                        .build();

                quitDialog.show();
                // The id is read again from the intent; the outcome comes back through
                // onQuitGroupSuccess or onQuitGroupFailed.
                chatClient.quitGroup(getIntent().getStringExtra("GroupId"));
            });
            bar.getView().setMinimumHeight(getResources().getDimensionPixelOffset(R.dimen.height_2xm));
            bar.show();
        });
        rlStartChat.setOnClickListener(v -> startChat());
        msgRemind.setOnCheckedChangeListener((buttonView, isChecked) -> {
        });
    }

    private void startChat() {
        // bizSelfGroup stays null until the refresh succeeds, so taps before then do nothing.
        if (bizSelfGroup == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(Activity_ChatGroup_Information.this, Activity_Home.class);
        // CLEAR_TOP returns to an existing home screen; the extras tell it to open this group's
        // chat with its current unread count.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("Flag_HomeToChat", "Flag_HomeToChat");
        intent.putExtra("LoginCompleteKey", true);

        intent.putExtra("BundleKey_IsGroupChat", true);
        intent.putExtra("BundleKey_GroupChat", bizSelfGroup);
        intent.putExtra("BundleKey_UnReadCount",
                RecentContactDaoHelper.getInstance().getUnReadCount(bizSelfGroup.getUid()));

        startActivity(intent);
        finish();
    }

    private void afterQuitGroup() {
        RecentContactDaoHelper.reset();
        // Both quit callbacks set isQuit before calling this, so isShowGroupInfoFromChat decides
        // the branch. It returns result 6 to the chat, or result 2 with the Quit action for the
        // contacts screen.
        if (isShowGroupInfoFromChat && isQuit) {
            Intent intent = new Intent();
            intent.putExtra("isQuit", isQuit);
            setResult(6, intent);
            finish();
        } else {
            Intent intent = new Intent(Activity_ChatGroup_Information.this, Activity_Contacts_Group.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("Activity_Contacts_Group.ActionType", "Activity_Contacts_Group.Quit");
            setResult(2, intent);
            finish();
        }
    }

    private void inviteMembers() {
        if (bizSelfGroup == null) {
            return;
        }
        Intent intent = new Intent(this, Activity_Create_DiscussionGroups.class);
        intent.putExtra("BizGroup", bizSelfGroup);
        intent.putExtra("ActionKey", "Key_Group_Invite");
        startActivity(intent);
    }

    @Override
    public void onQuitGroupSuccess() {
        isQuit = true;
        // quitDialog is assigned by the exit confirmation that issues quitGroup; this callback
        // relies on that having happened.
        if (quitDialog.isShowing())
            quitDialog.dismiss();

        // 退出页面
        afterQuitGroup();
    }

    @Override
    public void onQuitGroupFailed() {
        // A failed quit is handled the same as a success: isQuit is set and the screen closes the
        // same way.
        isQuit = true;
        // 退出页面
        if (quitDialog.isShowing())
            quitDialog.dismiss();

        afterQuitGroup();
    }

    @Override
    public void onDissolveGroupSuccess() {
        DialogUtils.showToast(Activity_ChatGroup_Information.this, "成功退出讨论组~");
        // After dissolving, CLEAR_TOP drops the screens above home and this activity closes.
        Intent intent = new Intent(Activity_ChatGroup_Information.this, Activity_Home.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onDissolveGroupFailed() {
    }

    @Override
    public void onBackPressed() {
        // Mirrors the toolbar navigation: result 1 for the contacts-group flow, the default back
        // behaviour otherwise.
        if (getIntent().hasExtra("Activity_Contacts_Group.ActionType")) {
            Intent intent = new Intent();
            intent.putExtra("Activity_Contacts_Group.ActionType",
                    getIntent().hasExtra("Activity_Contacts_Group.ActionType"));
            setResult(1, intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

}
