/*
 * Lists the user's groups from the local database, sorted with GroupNameComparator. The list is
 * reloaded on create, on return from another page, and after a pull-down sync through
 * GroupDataUtils whether it succeeds or fails. It is also reloaded on a "wewe.chat.Group"
 * broadcast whose action extra is the add value. Tapping a group opens its info page with the
 * group uid. The menu opens group creation with a new BizGroup whose member list holds only the
 * logged-in user id.
 */
package com.nortalin.isz.view.communication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.nortalin.isz.R;
import com.nortalin.isz.adapter.SelfGroupAdapter;
import com.nortalin.isz.tools.GroupNameComparator;
import com.nortalin.isz.tools.divider.HorizontalDividerItemDecoration;
import com.nortalin.isz.view.ActivityBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pj.mobile.app.weim.broadcast.BroadCastUtils;
import pj.mobile.app.weim.greendao.entity.BizGroup;
import pj.mobile.app.weim.greendao.helper.GroupDaoHelper;
import pj.mobile.app.weim.tools.GroupDataUtils;
import pj.mobile.app.weim.tools.UserAccountSPUtils;

/**
 * 我的群组
 */
public class Activity_Contacts_Group extends ActivityBase {
    private RecyclerView groupRecyclerView;
    private SelfGroupAdapter groupAdapter;// 适配器
    private List<BizGroup> groupList;// 群组列表

    private GroupDaoHelper groupDaoHelper;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it only reloads while this page
     * exists.
     */
    private GroupHandler groupHandler;

    /**
     * 内部类 接受通知，刷新群列表
     */
    private class GroupHandler extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only add actions reload the list; missing extras or other actions are ignored.
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    String action = bundle.getString("BundleKey_Group_Action");
                    if ("BundleKey_Group_Action_Add".equals(action)) {
                        getGroupData();
                    }
                }
            }
        }
    }

    /**
     * 创建事件
     * @param savedInstanceState 上次创建的bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_group);

        groupDaoHelper = GroupDaoHelper.getInstance();
        groupHandler = new GroupHandler();
        // Registered before the views exist; a broadcast is handled on the main thread, so it
        // cannot arrive before onCreate finishes building the adapter.
        BroadCastUtils.registerBroadcase(this, "wewe.chat.Group", groupHandler);

        this.initToolBar();
        this.initView();
        // Must follow initView, because it writes into groupAdapter.
        this.getGroupData();
    }

    /**
     * 初始化标题栏
     */
    private void initToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_group);
        toolbar.setTitle("团队和组");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    /**
     * 初始化各个组件
     */
    private void initView() {
        // 获取列表
        groupRecyclerView = (RecyclerView) findViewById(R.id.rl_selfgroup);

        groupRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        groupRecyclerView.setLayoutManager(layoutManager);
        groupRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Starts with no list; getGroupData fills or clears it.
        groupAdapter = new SelfGroupAdapter(this, null);

        // 绑定列表
        groupRecyclerView.setAdapter(groupAdapter);
        // 添加分隔线
        groupRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration
                .Builder(this).build());

        groupAdapter.setOnItemClickListener((view, data) -> {
            //传递群组的uid给其他界面
            Intent intent = new Intent(Activity_Contacts_Group.this, Activity_ChatGroup_Information.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Only the group uid is passed to the info page.
            intent.putExtra("GroupId", data.getUid());
            // Request code 2; onActivityResult ignores it and always reloads.
            startActivityForResult(intent, 2);
        });

        // 更新群组信息数据
        // 实例化swipeRefreshLayout
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        // 设置监听器:用来设置下拉时触发的事件
        swipeRefreshLayout.setOnRefreshListener(() -> {
            //更新群组
            GroupDataUtils.getInstance(Activity_Contacts_Group.this).updateSelfGroups(new GroupDataUtils.OnUpdateListener() {
                @Override
                public void onBegin() {

                }

                // Both outcomes reload from the local database and stop the spinner, so cached
                // groups show even when the sync fails.
                @Override
                public void onError(Object msg) {
                    getGroupData();
                    swipeRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onSuccess(Object msg) {
                    getGroupData();
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        });
    }

    /**
     * 初始化菜单
     * @param menu 菜单
     * @return true
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add, menu);
        return true;
    }


    /**
     * 点击菜单，跳转到创建群组页面
     * @param item 菜单项
     * @return true
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // There is no item id check: any selected menu item opens group creation.
        Intent intent = new Intent(Activity_Contacts_Group.this, Activity_Create_DiscussionGroups.class);
        // 创建群时，成员只保留登陆者

        List<String> userList = new ArrayList<String>();
        // The new group's member list starts with the logged-in user id only.
        userList.add(UserAccountSPUtils.getInstance(this).getLastLoginUserAccount().getUserId());
        BizGroup group = new BizGroup();
        group.setUserids(userList);

        intent.putExtra("BizGroup", group);
        intent.putExtra("ActionKey","Key_Group_Create");
        // Request code 1; the reload on return does not depend on it.
        startActivityForResult(intent, 1);
        return true;
    }

    /**
     * 获取群组信息
     */
    private void getGroupData() {
        groupList = new ArrayList<>();

        // The query result is sorted in place, then copied into a new groupList.
        List<BizGroup> results = groupDaoHelper.findAllGroup();
        Collections.sort(results, new GroupNameComparator());
        groupList.addAll(results);

        // An empty result clears the adapter instead of handing it an empty list.
        if (groupList.size() > 0) {
            updateRecyclerAdapter();
        } else {
            clearRecyclerAdapter();
        }
    }

    /**
     * 更新适配器
     */
    private void updateRecyclerAdapter() {
        groupAdapter.updateSource(groupList);
    }

    /**
     * 清空适配器
     */
    private void clearRecyclerAdapter() {
        groupAdapter.clearSource();
    }

    /**
     * 从其他页面返回后刷新群组列表
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request and result codes are ignored; every return reloads from the local database.
        getGroupData();
    }

    /**
     * 销毁事件
     */
    @Override
    protected void onDestroy() {
        // Unregisters before the activity is torn down so the receiver does not outlive it.
        BroadCastUtils.unRegisterBroadcase(this, groupHandler);
        super.onDestroy();
    }
}
