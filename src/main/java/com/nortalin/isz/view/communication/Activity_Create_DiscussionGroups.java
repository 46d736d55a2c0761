/*
 * Lets the user pick people for one of three flows, chosen by the "ActionKey" extra: inviting
 * people into an existing group, creating a new discussion group, or choosing contacts to hand
 * back as reminder targets. Selection events come from the tree tab, the search tab and taps in
 * the avatar strip. Each handler updates the shared lists selectPersons and invitedPersons while
 * holding m_objLock, then refreshes the adapter, both fragments and the menu count. The bulk org
 * and company callbacks work out their changes on a worker thread and pass the results to a
 * main-thread Handler. Confirming calls ChatClient to create or update the group, or returns the
 * chosen contacts as JSON.
 */
package com.nortalin.isz.view.communication;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nortalin.isz.R;
import com.nortalin.isz.adapter.SelectPersonNameAdapter;
import com.nortalin.isz.tools.widget.xtab.XTab;
import com.nortalin.isz.view.ActivityBase;
import com.nortalin.isz.view.Fragment_SearchPerson;
import com.nortalin.isz.view.Fragment_SelectPerson;
import com.nortalin.isz.view.Fragment_SelectPerson_Base;
import com.nortalin.isz.view.home.Activity_Home;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import pj.mobile.app.weim.WeweAppData;
import pj.mobile.app.weim.chat.ChatClient;
import pj.mobile.app.weim.greendao.entity.BizEnterpriseDirectory;
import pj.mobile.app.weim.greendao.entity.BizGroup;
import pj.mobile.app.weim.greendao.helper.EnterpriseDirectoryDaoHelper;
import pj.mobile.app.weim.greendao.helper.GroupDaoHelper;
import pj.mobile.app.weim.greendao.helper.OrgDaoHelper;
import pj.mobile.app.weim.tools.UserAccountSPUtils;
import pj.mobile.base.common.DialogUtils;
import pj.mobile.base.net.utils.RequestUtils;

/**
 * 类描述：新建讨论组 && 添加讨论组组员
 */
public class Activity_Create_DiscussionGroups extends ActivityBase implements
        Fragment_SelectPerson.OnSelectPersonChangeListener,
        ChatClient.OnCreateOrUpdateGroupListener,
        SelectPersonNameAdapter.OnItemClickListener,
        Fragment_SelectPerson.OnSelectOrgPersonListener,
        Fragment_SearchPerson.OnUpdateSelectPersonListener,
        Fragment_SelectPerson.OnSelectCompanyPersonListener {

    /**
     * True only in the invite flow; it chooses between updateGroup and createGroup and picks the
     * progress title.
     */
    private boolean isUpdateGroup = false;
    /**
     * Set from the "BizGroup" extra in the invite flow and null in the create flow; its uid is the
     * group id sent to updateGroup.
     */
    private BizGroup bizGroup;
    private SelectPersonNameAdapter avatarAdapter;
    private MaterialEditText tvGroupName;
    /**
     * Ids of the members the group already has; in the invite flow the selection must be larger
     * than this list before a request is sent.
     */
    private List<String> userIds = new ArrayList<>();
    private MaterialDialog materialDialog;
    private MaterialDialog createGroupDialog;    // 创建讨论组 && 更新讨论组等待提示
    private Fragment_SearchPerson searchPerson;
    private MaterialDialog personsLimitDialog;    // 最多选择500人提示框

    /**
     * People chosen here who are not in originalPersons; this is the list sent to updateGroup and
     * the second list sent to createGroup.
     */
    private List<BizEnterpriseDirectory> invitedPersons = new ArrayList<>();
    /**
     * People who already count as members: the current user in the create flow, the stored group
     * members in the invite flow. The selection handlers never copy anyone from this list into
     * invitedPersons.
     */
    private List<BizEnterpriseDirectory> originalPersons = new ArrayList<>();
    /**
     * Everyone currently checked; its size drives the menu count and the limits of 2 and 500. In
     * the reminder flow it starts from the "SelectedContact" JSON and is what gets returned.
     */
    private List<BizEnterpriseDirectory> selectPersons = new ArrayList<>();
    /**
     * Filled only by onSelectOrgPerson, which clears it first on every call.
     */
    private List<BizEnterpriseDirectory> newInvitedPersons = new ArrayList<>();
    /**
     * Looked up from the last logged-in account id; createGroup is given its username as the
     * creator.
     */
    private BizEnterpriseDirectory currentUser;
    private RecyclerView rvMember;
    private ChatClient chatClient;
    /**
     * Value of the "ActionKey" extra, compared against three fixed strings throughout, so the
     * extra must be present.
     */
    private String key;

    private MaterialDialog mMaterialDialog;
    private Menu mMenu;

    // 人员选择 tab
    private XTab mTab;
    private List<Fragment> tabPages;
    private ArrayList<String> tabTitles;
    private Fragment_SelectPerson_Base selectPersonBase;
    /**
     * Guards the selection lists, because the org and company callbacks change them on worker
     * threads while the other handlers run on the UI thread.
     */
    private Object m_objLock;
    private MaterialDialog officeRemindContactDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initToolBar must run before initView, because initView reads key, bizGroup and
        // originalPersons, which initToolBar sets.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_discussiongroups_new);
        initToolBar();
        initView();
    }

    private void initToolBar() {
        // The lock is created before any fragment exists, so no selection callback can arrive
        // before it is there.
        m_objLock = new Object();
        currentUser = EnterpriseDirectoryDaoHelper.getInstance().findById(UserAccountSPUtils.getInstance(this)
                .getLastLoginUserAccount().getUserId());
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_create_group);
        toolbar.setNavigationOnClickListener(v -> showUpdateDialog());
        key = getIntent().getStringExtra("ActionKey");
        // Only these three keys set a title and seed lists; any other key leaves everything empty.
        if (key.equals("Key_Group_Invite")) {
            toolbar.setTitle("邀请好友");
            isUpdateGroup = true;
            bizGroup = (BizGroup) getIntent().getSerializableExtra("BizGroup");
            // Existing members are loaded as original persons so they show in the strip but are
            // never invited a second time.
            originalPersons.addAll(GroupDaoHelper.getInstance().findGroupMembers(
                    GroupDaoHelper.getInstance().getMemberIds(bizGroup.getUid())));
        } else if (key.equals("Key_Group_Create")) {
            // The creator counts as an original member; an optional "InviterMember" extra is
            // pre-selected as the first invitee.
            originalPersons.add(currentUser);
            if (getIntent().hasExtra("InviterMember")) {
                BizEnterpriseDirectory inviterMember = (BizEnterpriseDirectory) getIntent()
                        .getSerializableExtra("InviterMember");
                invitedPersons.add(inviterMember);
            }
            toolbar.setTitle("新建讨论组");
            isUpdateGroup = false;
            bizGroup = null;
        } else if (key.equals("Key_Office_Remind_To_Contact")) {
            toolbar.setTitle("添加提醒对象");
            if (getIntent().hasExtra("SelectedContact")) {
                // The extra holds a JSON array; the TypeToken keeps the element type, so Gson
                // builds BizEnterpriseDirectory objects instead of maps.
                List<BizEnterpriseDirectory> selectedMember = new Gson().fromJson(getIntent().getStringExtra
                                ("SelectedContact"),
                        new TypeToken<List<BizEnterpriseDirectory>>() {
                        }.getType());
                selectPersons.addAll(selectedMember);
            }
        }
        setSupportActionBar(toolbar);
        // Tapping navigation posts a synthetic BACK key, which reaches onBackPressed and so the
        // exit dialog. It runs on its own thread because Instrumentation.sendKeyDownUpSync cannot
        // be called from the main thread.
        toolbar.setNavigationOnClickListener(v -> new Thread() {
            @Override
            public void run() {
                try {
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                } catch (Exception e) {
                    Log.e("Exception when sendKey", e.toString());
                }
            }
        }.start());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so setDisplayTitle can refresh the confirm count whenever the selection changes
        // later.
        mMenu = menu;
        getMenuInflater().inflate(R.menu.menu_group_create, menu);
        // The first count is originals plus invitees, so a create flow with an inviter shows
        // "确定(2)". Later updates count selectPersons instead.
        List<BizEnterpriseDirectory> selectedPersons = new ArrayList<>();
        selectedPersons.addAll(originalPersons);
        selectedPersons.addAll(invitedPersons);
        setDisplayTitle(selectedPersons);
        return true;
    }

    private void setDisplayTitle(List<BizEnterpriseDirectory> selectedPersons) {
        if (mMenu != null) {
            // Item 0 is the confirm button; calls made before the menu exists do nothing.
            MenuItem displayItem = mMenu.getItem(0);
            displayItem.setTitle("");
            displayItem.setTitle("确定" + "(" + (selectedPersons.size()) + ")");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The reminder flow only asks for confirmation; both group flows check counts first and do
        // nothing if materialDialog has not been built.
        if (key.equals("Key_Office_Remind_To_Contact")) {
            officeRemindContactDialog.show();
        } else {
            if (materialDialog != null) {
                if (isUpdateGroup) {
                    // The selection must be bigger than the existing member count; for a 5-member
                    // group, 5 selected gives the toast and 6 continues.
                    if (selectPersons.size() <= userIds.size()) {
                        DialogUtils.showToast(this.getApplicationContext(), "请选择邀请人~");
                    } else if (selectPersons.size() > 500) {
                        personsLimitDialog.show();
                    } else {
                        // With a name already filled in, the invite flow skips the name dialog and
                        // sends updateGroup directly with the invitees.
                        if (TextUtils.isEmpty(tvGroupName.getText())) {
                            materialDialog.show();
                        } else {
                            // isUpdateGroup is true inside this branch, so groupId is always the
                            // group's uid here.
                            String groupId = isUpdateGroup ? bizGroup.getUid() : "";
                            createGroupDialog = new MaterialDialog.Builder(this)
                                    .title(isUpdateGroup ? "请稍等..." : "讨论组创建中，请稍等...")
                                    .progress(true, 1).autoDismiss(false).build();
                            createGroupDialog.show();
                            // An empty uid falls back to the name dialog instead of sending an
                            // update.
                            if (TextUtils.isEmpty(groupId)) {
                                materialDialog.show();
                            } else {
                                chatClient.updateGroup(invitedPersons, groupId);
                            }
                        }
                    }
                } else {
                    // Creating needs more than two selected, so 2 gives the toast and 3 opens the
                    // name dialog; both flows cap the selection at 500.
                    if (selectPersons.size() <= 2) {
                        DialogUtils.showToast(this.getApplicationContext(), "至少选择两人哦~");
                    } else if (selectPersons.size() > 500) {
                        personsLimitDialog.show();
                    } else {
                        materialDialog.show();
                    }
                }
            }
        }
        return true;
    }

    private void initView() {
        // Two tabs are built: index 0 is the selection tree fragment and index 1 is the search
        // fragment.
        mTab = (XTab) findViewById(R.id.tab_person_selector);
        tabPages = new ArrayList<>();
        tabTitles = new ArrayList<>();
        tabTitles.add(getResources().getString(R.string.tab_all_person));
        tabTitles.add(getResources().getString(R.string.tab_search));
        // The tree fragment gets the same group and action key, so it can match what this activity
        // loaded.
        selectPersonBase = Fragment_SelectPerson_Base.getInstance((BizGroup) getIntent().getSerializableExtra
                ("BizGroup"), getIntent().getStringExtra("ActionKey"));
        searchPerson = Fragment_SearchPerson.getInstance();
        tabPages.add(selectPersonBase);
        tabPages.add(searchPerson);
        mTab.setViewPageAdapter(getSupportFragmentManager(), tabTitles, tabPages);
        mTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Moving to the search tab opens the keyboard so the user can type straight away.
                if (position == 1) {
                    if (searchPerson != null) {
                        searchPerson.showInputMethod();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // This activity registers for create and update results from the shared ChatClient; they
        // arrive in onCreateOrUpdateGroupSuccess and onCreateOrUpdateGroupFailed.
        chatClient = WeweAppData.getWeweAppData().getChatClient();
        chatClient.setOnCreateOrUpdateGroupListener(this);

        rvMember = (RecyclerView) findViewById(R.id.rv_member);
        // The horizontal strip shows original members first, then the invitees added to the
        // adapter separately.
        rvMember.setHasFixedSize(true);
        rvMember.setLayoutManager(new LinearLayoutManager(getApplicationContext(),
                LinearLayoutManager.HORIZONTAL, false));
        rvMember.setItemAnimator(new DefaultItemAnimator());
        avatarAdapter = new SelectPersonNameAdapter(this, null);
        rvMember.setAdapter(avatarAdapter);
        avatarAdapter.updateSource(originalPersons);
        avatarAdapter.updateAddedSource(invitedPersons);
        avatarAdapter.setOnItemClickListener(this);
        BizGroup group = (BizGroup) getIntent().getSerializableExtra("BizGroup");
        // In the invite flow userIds comes from the stored member ids and is replaced only when
        // that list is not empty.
        if (key.equals("Key_Group_Invite")) {
            List<String> memberIds = GroupDaoHelper.getInstance().getMemberIds(group.getUid());
            if (memberIds.size() > 0) {
                userIds.clear();
                userIds.addAll(memberIds);
            }
        } else if (key.equals("Key_Group_Create")) {
            // The create flow takes existing user ids from the "BizGroup" extra instead of the
            // database.
            List<String> existUserIds = group.getUserids();
            if (existUserIds != null) {
                userIds.clear();
                userIds.addAll(existUserIds);
            }
        }
        // The name field is built in code and embedded in the dialog; its 20-character maximum is
        // also what onPositive checks.
        tvGroupName = new MaterialEditText(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 48);
        tvGroupName.setLayoutParams(layoutParams);
        tvGroupName.setMaxCharacters(20);
        // In the invite flow the field starts with the group's current name.
        if (bizGroup != null && !TextUtils.isEmpty(bizGroup.getName())) {
            tvGroupName.setText(bizGroup.getName());
        }
        // autoDismiss(false) keeps the dialog open when validation fails, so each button has to
        // dismiss it itself.
        materialDialog = new MaterialDialog.Builder(this).customView(tvGroupName, true)
                .title("请输入讨论组名称：").positiveText("确定").negativeText("取消")
                .autoDismiss(false).callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // The checks run in order: blank after trimming, then over the length
                        // limit, then no network. Only when all three pass does the dialog close
                        // and the request go out.
                        if (TextUtils.isEmpty(tvGroupName.getText().toString().trim())) {
                            tvGroupName.setError("请输入讨论组名称");
                        } else if (tvGroupName.getText().length() > tvGroupName
                                .getMaxCharacters()) {
                            tvGroupName.setError("讨论组名称最长20个字符哦");
                        } else if (RequestUtils.isConnected(Activity_Create_DiscussionGroups
                                .this)) {
                            dialog.dismiss();
                            String groupId = isUpdateGroup ? bizGroup.getUid() : "";
                            createGroupDialog = new MaterialDialog.Builder
                                    (Activity_Create_DiscussionGroups.this)
                                    .title(isUpdateGroup ? "请稍等..." : "讨论组创建中，请稍等...").progress
                                            (true, 1)
                                    .autoDismiss(false).build();
                            createGroupDialog.show();
                            if (isUpdateGroup) {
                                chatClient.updateGroup(invitedPersons, groupId);
                            } else {
                                // The create request gets all selected people, the new invitees,
                                // the typed name and the creator's username.
                                chatClient.createGroup(selectPersons, invitedPersons, tvGroupName
                                        .getText().toString(), currentUser.getUsername());
                            }
                        } else {
                            DialogUtils.showToast(Activity_Create_DiscussionGroups.this,
                                    "请检查网络情况…");
                        }
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                }).build();
        // 初始化人数限制提示框，最多500人
        personsLimitDialog = new MaterialDialog.Builder(this)
                .title("最多只能选取500人哦！")
                .positiveText("确定")
                .canceledOnTouchOutside(true)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .autoDismiss(false)
                .build();

        // On confirm, the selection is returned as JSON under "key_selected_contact" with result
        // code 1, and the screen closes.
        officeRemindContactDialog = new MaterialDialog.Builder(this)
                .title("确定选择这些联系人吗？")
                .positiveText("确定")
                .negativeText("取消")
                .autoDismiss(false)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        Intent intent = new Intent();
                        intent.putExtra("key_selected_contact",
                                new Gson().toJson(selectPersons));
                        setResult(1, intent);
                        finish();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .build();
    }

    /**
     * Toggles one person. Presence in each of the three lists is checked with isSamePerson. When
     * checked, the person joins selectPersons if absent and joins invitedPersons only if neither
     * original nor already invited. For example, checking an existing member only adds them to the
     * selection.
     */
    @Override
    public void onSelectPerson(BizEnterpriseDirectory person) {
        synchronized (m_objLock) {
            boolean isSelectExist = false;
            boolean isInviteExist = false;
            boolean isOriginalExist = false;
            for (BizEnterpriseDirectory personA : selectPersons) {
                if (BizEnterpriseDirectory.isSamePerson(personA, person)) {
                    isSelectExist = true;
                    break;
                }
            }
            for (BizEnterpriseDirectory personA : invitedPersons) {
                if (BizEnterpriseDirectory.isSamePerson(personA, person)) {
                    isInviteExist = true;
                    break;
                }
            }
            for (BizEnterpriseDirectory personB : originalPersons) {
                if (BizEnterpriseDirectory.isSamePerson(personB, person)) {
                    isOriginalExist = true;
                    break;
                }
            }
            if (person.getIsCheck()) {
                if (!isSelectExist) {
                    selectPersons.add(person);
                }
                if (!isOriginalExist && !isInviteExist) {
                    invitedPersons.add(person);
                }
            } else {
                if (isSelectExist) {
                    // Removal matches on uid, and the loop breaks right after remove; continuing
                    // to iterate after a remove would throw ConcurrentModificationException.
                    for (BizEnterpriseDirectory personA : selectPersons) {
                        if (personA.getUid().equals(person.getUid())) {
                            selectPersons.remove(personA);
                            break;
                        }
                    }
                }
                if (isInviteExist) {
                    for (BizEnterpriseDirectory personA : invitedPersons) {
                        if (personA.getUid().equals(person.getUid())) {
                            invitedPersons.remove(personA);
                            break;
                        }
                    }
                }
            }
            // Each change is pushed to the strip, the tree fragment and the search fragment, then
            // the strip scrolls to its end and the count is refreshed.
            avatarAdapter.updateAddedInviteSource(person);
            selectPersonBase.updateOriginalPersons(person);
            searchPerson.updateSelectedPerson(selectPersons);
            rvMember.scrollToPosition(selectPersons.size() - 1);
            setDisplayTitle(selectPersons);
        }
    }

    /**
     * Returns the adapter's data source, which may differ from the selectPersons field.
     */
    public List<BizEnterpriseDirectory> getSelectPersons() {
        return avatarAdapter.getDataSource();
    }

    /**
     * Loads the new or updated group by id from local storage, then opens the home screen with
     * CLEAR_TOP and extras telling it to show that group's chat with no unread messages. This
     * screen then closes.
     */
    private void afterCreateRoom(String tid) {
        BizGroup group = GroupDaoHelper.getInstance().findGroupById(tid);
        final Intent intent = new Intent();
        intent.setClass(this, Activity_Home.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("Flag_HomeToChat", "Flag_HomeToChat");
        intent.putExtra("LoginCompleteKey", true);
        intent.putExtra("BundleKey_IsGroupChat", true);
        intent.putExtra("BundleKey_GroupChat", group);
        intent.putExtra("BundleKey_UnReadCount", 0);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Clears the selection lists and calls the reset methods on the directory and org helpers
        // before the activity is torn down.
        userIds.clear();
        invitedPersons.clear();
        selectPersons.clear();
        EnterpriseDirectoryDaoHelper.getInstance().resetPersons();
        OrgDaoHelper.getInstance().resetOrgs();
        super.onDestroy();
    }

    @Override
    public void onCreateOrUpdateGroupSuccess(String tid) {
        afterCreateRoom(tid);
    }

    @Override
    public void onCreateOrUpdateGroupFailed() {
        // Failure only closes the progress dialog, so the user stays on this screen and can try
        // again.
        createGroupDialog.dismiss();
    }

    @Override
    public void onClick(View view, BizEnterpriseDirectory bizEnterpriseDirectory) {
        // Tapping an avatar deselects that person: the check flag is cleared first so the
        // fragments see the person as unchecked.
        bizEnterpriseDirectory.setIsCheck(false);

        synchronized (m_objLock) {
            // 解决已选中人物"去选中"功能
            for (BizEnterpriseDirectory person : selectPersons) {
                if (BizEnterpriseDirectory.isSamePerson(person, bizEnterpriseDirectory)) {
                    // Breaking right after remove keeps the for-each loop from going on over a
                    // modified list.
                    selectPersons.remove(person);
                    break;
                }
            }
            for (BizEnterpriseDirectory person : invitedPersons) {
                if (BizEnterpriseDirectory.isSamePerson(person, bizEnterpriseDirectory)) {
                    invitedPersons.remove(person);
                    break;
                }
            }

            // The whole invitee list is pushed again, and the tree fragment is told which person
            // changed.
            avatarAdapter.updateAddedSource(invitedPersons);
            selectPersonBase.changeSelectedPersons(bizEnterpriseDirectory);
            searchPerson.updateSelectedPerson(selectPersons);

            setDisplayTitle(selectPersons);
        }
    }

    @Override
    public void onSelectOrgPerson(final List<BizEnterpriseDirectory> persons) {
        new Thread(() -> {
            synchronized (m_objLock) {
                newInvitedPersons.clear();
                selectPersons.clear();
                List<BizEnterpriseDirectory> tempSelectPersons = new ArrayList<>();
                List<BizEnterpriseDirectory> deletePerson = new ArrayList<>();
                List<BizEnterpriseDirectory> tempNewInvitedPersons = new ArrayList<>();

                // A null list leaves the selection empty but still posts a message, so the views
                // are refreshed anyway.
                if (persons != null && persons.size() >= 0) {
                    for (BizEnterpriseDirectory personA : persons) {
                        boolean isOriginalExist = false;
                        boolean isInviteExist = false;
                        for (BizEnterpriseDirectory personB : originalPersons) {
                            if (BizEnterpriseDirectory.isSamePerson(personA, personB)) {
                                isOriginalExist = true;
                                break;
                            }
                        }
                        BizEnterpriseDirectory person = null;
                        for (BizEnterpriseDirectory personC : invitedPersons) {
                            if (BizEnterpriseDirectory.isSamePerson(personA, personC)) {
                                person = personC;
                                isInviteExist = true;
                                break;
                            }
                        }
                        if (!isOriginalExist) {
                            if (!isInviteExist) {
                                if (personA.getIsCheck()) {
                                    invitedPersons.add(personA);
                                    newInvitedPersons.add(personA);
                                    tempNewInvitedPersons.add(personA);
                                }
                            } else {
                                if (!personA.getIsCheck()) {
                                    if (person != null) {
                                        deletePerson.add(person);
                                        invitedPersons.remove(person);
                                    }
                                }
                            }
                        }
                        if (personA.getIsCheck()) {
                            selectPersons.add(personA);
                            tempSelectPersons.add(personA);
                        }
                    }
                }
                // The per-call temporary lists, not the fields, go into the bundle, so the Handler
                // never reads lists that a later worker thread might be changing.
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putSerializable("delete", (Serializable) deletePerson);
                data.putSerializable("select", (Serializable) tempSelectPersons);
                data.putSerializable("newInvite", (Serializable) tempNewInvitedPersons);
                msg.setData(data);
                mSelectedOrgHandler.sendMessage(msg);
            }
        }).start();
    }

    @Override
    public void onUpdateSelectPerson(List<BizEnterpriseDirectory> persons,
                                     BizEnterpriseDirectory
                                             selectedPerson) {
        // A search pick goes through the same single-person logic, then the tree fragment is
        // synced to match.
        onSelectPerson(selectedPerson);
        selectPersonBase.changeSelectedPersons(selectedPerson);
    }

    @Override
    public void onBackPressed() {
        // Back always goes through the exit confirmation instead of closing at once.
        showUpdateDialog();
    }

    private void showUpdateDialog() {
        // An unrecognised key leaves the dialog title empty.
        String dialogTitle = "";
        if (key.equals("Key_Group_Invite")) {
            dialogTitle = "确定退出邀请好友吗？";
        } else if (key.equals("Key_Group_Create")) {
            dialogTitle = "确定退出新建讨论组吗？";
        } else if (key.equals("Key_Office_Remind_To_Contact")) {
            dialogTitle = "确定退出提醒对象选择吗？";
        }
        // A new dialog is built on every call, and mMaterialDialog points to the latest one.
        mMaterialDialog = new MaterialDialog.Builder(this)
                .title(dialogTitle)
                .contentColor(getResources().getColor(R.color.bg_black)).positiveText("确定")
                .negativeText("取消")
                .autoDismiss(false).callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        mMaterialDialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        mMaterialDialog.dismiss();
                    }
                }).build();
        mMaterialDialog.show();
    }

    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper and handles the worker threads' results there. The "select" list sets both the search
     * state and the confirm count.
     */
    private Handler mSelectedOrgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            List<BizEnterpriseDirectory> deletePerson = (List<BizEnterpriseDirectory>)
                    data.getSerializable("delete");
            List<BizEnterpriseDirectory> selectPersons = (List<BizEnterpriseDirectory>)
                    data.getSerializable("select");
            List<BizEnterpriseDirectory> newInvitedPersons = (List<BizEnterpriseDirectory>)
                    data.getSerializable("newInvite");
            searchPerson.updateSelectedPerson(selectPersons);
            avatarAdapter.addedInviteSource(newInvitedPersons, deletePerson);
            rvMember.scrollToPosition(selectPersons.size() - 1);
            setDisplayTitle(selectPersons);
        }
    };

    @Override
    public void onSelectCompanyPerson(final List<BizEnterpriseDirectory> persons) {
        new Thread(() -> {
            synchronized (m_objLock) {
                // 第一步：本地记录已选中人物列表
                List<BizEnterpriseDirectory> tempSelectPersons =
                        (ArrayList<BizEnterpriseDirectory>) ((ArrayList<BizEnterpriseDirectory>)
                                selectPersons).clone();

                // 第二步：“去选中”功能，用于计算新增列表和删除列表
                List<BizEnterpriseDirectory> deletePerson = new ArrayList<>();
                List<BizEnterpriseDirectory> tempNewInvitedPersons = new ArrayList<>();

                if (persons != null && persons.size() >= 0) {
                    for (BizEnterpriseDirectory personA : persons) {
                        boolean isOriginalExist = false;
                        boolean isInviteExist = false;
                        boolean isSelected = false;
                        for (BizEnterpriseDirectory personB : originalPersons) {
                            if (BizEnterpriseDirectory.isSamePerson(personA, personB)) {
                                isOriginalExist = true;
                                break;
                            }
                        }
                        BizEnterpriseDirectory person = null;
                        for (BizEnterpriseDirectory personC : invitedPersons) {
                            if (BizEnterpriseDirectory.isSamePerson(personA, personC)) {
                                person = personC;
                                isInviteExist = true;
                                break;
                            }
                        }

                        BizEnterpriseDirectory selected = null;
                        for (BizEnterpriseDirectory personC : selectPersons) {
                            if (BizEnterpriseDirectory.isSamePerson(personA, personC)) {
                                selected = personC;
                                isSelected = true;
                                break;
                            }
                        }

                        if (!isOriginalExist) {
                            if (!isInviteExist) {
                                if (personA.getIsCheck()) {
                                    tempNewInvitedPersons.add(personA);
                                    invitedPersons.add(personA);
                                }
                            } else {
                                if (!personA.getIsCheck() && person != null) {
                                    deletePerson.add(person);
                                    invitedPersons.remove(person);
                                }
                            }
                        }
                        // selectPersons and its copy are changed together so the field and the
                        // posted list stay the same.
                        if (personA.getIsCheck()) {
                            if (!isSelected) {
                                selectPersons.add(personA);
                                tempSelectPersons.add(personA);
                            }
                        } else if (isSelected) {
                            selectPersons.remove(selected);
                            tempSelectPersons.remove(selected);
                        }
                    }
                }
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putSerializable("delete", (Serializable) deletePerson);
                data.putSerializable("select", (Serializable) tempSelectPersons);
                data.putSerializable("newInvite", (Serializable) tempNewInvitedPersons);
                msg.setData(data);
                mSelectedOrgHandler.sendMessage(msg);
            }
        }).start();
    }
}
