/*
 * Searches office tasks by a typed key through the app-wide office manager and lists the results
 * with status tags. The confirm button and the swipe-to-refresh gesture both feed search. Every
 * outcome of a search passes through onRefreshComplete, which replaces the adapter's data and
 * stops the spinner. Adapter callbacks open reminder details, notice details, a contact profile or
 * a one-to-one chat, or pass a phone number to call or sendmessage, which check its format first.
 */
package com.nortalin.isz.view.office;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.nortalin.isz.R;
import com.nortalin.isz.adapter.OfficeAdapter;
import com.nortalin.isz.tools.RegularUtils;
import com.nortalin.isz.tools.divider.SpaceItemDecoration;
import com.nortalin.isz.view.ActivityBase;
import com.nortalin.isz.view.communication.Activity_Personal_Information;
import com.nortalin.isz.view.home.Activity_Home;

import java.util.List;

import pj.mobile.app.weim.WeweAppData;
import pj.mobile.app.weim.entity.BizOfficeTaskInfo;
import pj.mobile.app.weim.greendao.entity.BizEnterpriseDirectory;
import pj.mobile.app.weim.greendao.helper.RecentContactDaoHelper;
import pj.mobile.app.weim.office.OfficeDataUtils;
import pj.mobile.app.weim.office.OfficeMgr;
import pj.mobile.base.common.DialogUtils;

public class Activity_Office_Search extends ActivityBase implements View.OnClickListener {
    private OfficeMgr mOfficeMgr;

    private EditText etSearch;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private OfficeAdapter adapter;

    /**
     * FLAG_ACTIVITY_CLEAR_TOP makes Android reuse an instance already in the task and clear the
     * activities above it, instead of stacking a second search screen.
     */
    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, Activity_Office_Search.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_office_search);
        // The order matters. initData must run first so mOfficeMgr exists before any listener can
        // start a search. initAction must follow initView because it attaches callbacks to the
        // adapter that initView creates.
        initData();
        initView();
        initAction();
    }

    private void initView() {
        etSearch = (EditText) findViewById(R.id.et_search);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelOffset(R.dimen.margin_s)));

        // The adapter starts with no source; its rows arrive only through onRefreshComplete after
        // a search.
        adapter = new OfficeAdapter(this, null);
        adapter.setShowStatusTag(true);
        recyclerView.setAdapter(adapter);

        findViewById(R.id.btn_search_back).setOnClickListener(this);
        findViewById(R.id.btn_search_confirm).setOnClickListener(this);
        // Pulling down re-runs the search with the current text. An empty field gives the key "",
        // which search turns into an immediate clear that also stops the spinner the gesture
        // started.
        refreshLayout.setOnRefreshListener(() -> {
            search(TextUtils.isEmpty(etSearch.getText()) ? "" : String.valueOf(etSearch.getText()));
        });
    }

    private void initData() {
        // The manager comes from shared application data and is initialised with this activity
        // before use.
        mOfficeMgr = WeweAppData.getWeweAppData().getOfficeClient();
        mOfficeMgr.init(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search_back:
                finish();
                break;
            case R.id.btn_search_confirm:
                // Uses the same text-to-key conversion as the refresh gesture, so the button and
                // the swipe behave alike.
                search(TextUtils.isEmpty(etSearch.getText()) ? "" : String.valueOf(etSearch.getText()));
                break;
        }
    }

    /**
     * An empty key never reaches the manager: it passes a null source and turns refreshing off. A
     * non-empty key shows the spinner, which is cleared in onSuccess or onError.
     */
    private void search(String key) {
        if (TextUtils.isEmpty(key)) {
            onRefreshComplete(null);
        } else {
            refreshLayout.setRefreshing(true);
            mOfficeMgr.searchOfficeTasks(key, new OfficeDataUtils.OnUpdateListener() {
                @Override
                public void onBegin() {
                }

                @Override
                public void onError(Object o) {
                    onRefreshComplete(null);
                    DialogUtils.showToast(Activity_Office_Search.this, "搜索失败！");
                }

                @Override
                public void onSuccess(Object o) {
                    // A null result is handled like an empty key: the source becomes null and
                    // refreshing stops.
                    if (o == null) {
                        onRefreshComplete(null);
                    } else {
                        // This cast checks only the List itself, not its elements. The manager
                        // must deliver BizOfficeTaskInfo items, or a failure shows up later in the
                        // adapter.
                        List<BizOfficeTaskInfo> officeTaskList = (List<BizOfficeTaskInfo>) o;
                        onRefreshComplete(officeTaskList);
                    }
                }
            });
        }
    }

    /**
     * Turns refreshing off on every path, including errors and empty keys, so the spinner is never
     * left running.
     */
    private void onRefreshComplete(List<BizOfficeTaskInfo> source) {
        adapter.updateSource(source);
        refreshLayout.setRefreshing(false);
    }

    private void initAction() {
        adapter.setOnRemindClickListener(new OfficeAdapter.OnRemindClickListener() {
            @Override
            public void onRemindDetail(int position, BizOfficeTaskInfo officeTaskInfo) {
                Intent intent = new Intent(Activity_Office_Search.this, Activity_Office_Remind_Details.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Hands over only the task's id and content as extras, not the whole task object.
                intent.putExtra("key_remind_id", officeTaskInfo.getId());
                intent.putExtra("key_remind_content", officeTaskInfo.getContent());
                startActivity(intent);
            }

            @Override
            public void personDetail(BizEnterpriseDirectory person) {
                Intent intent = new Intent();
                intent.setClass(Activity_Office_Search.this, Activity_Personal_Information.class);
                // The contact is serialised to JSON with Gson. ActionKey records that the profile
                // was opened from a contact view.
                intent.putExtra("BizEnterpriseDirectory", new Gson().toJson(person));
                intent.putExtra("ActionKey", "Key_Contact_From_View");
                startActivity(intent);
            }

            @Override
            public void startChat(BizEnterpriseDirectory person) {
                Intent intent = new Intent();
                // Opens the home screen in one-to-one chat mode for this person. It passes their
                // unread count from the recent-contacts store, looked up by uid. This screen then
                // finishes, so Back does not return to the search results.
                intent.setClass(Activity_Office_Search.this, Activity_Home.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("Flag_HomeToChat", "Flag_HomeToChat");
                intent.putExtra("LoginCompleteKey", true);
                intent.putExtra("BundleKey_IsGroupChat", false);
                intent.putExtra("BundleKey_SingleChat", person);
                intent.putExtra("BundleKey_UnReadCount",
                        RecentContactDaoHelper.getInstance().getUnReadCount(person.getUid()));
                startActivity(intent);
                finish();
            }

            @Override
            public void sms(String phone) {
                sendmessage(phone);
            }

            @Override
            public void phone(String phone) {
                call(phone);
            }
        });
        adapter.setOnNoticeClickListener((position, officeTaskInfo) -> {
            Intent intent = new Intent(this, Activity_Office_Inform.class);
            intent.putExtra("key_office_task", new Gson().toJson(officeTaskInfo));
            startActivity(intent);
        });
    }


    /**
     * An empty number or one matching neither the mobile nor the landline format gets a toast and
     * never triggers a permission request. Only a valid number asks for CALL_PHONE. Once granted,
     * ACTION_CALL dials directly instead of opening the dialer.
     */
    public void call(String mobile) {
        if (!TextUtils.isEmpty(mobile)) {
            if (RegularUtils.isMobile(String.valueOf(mobile)) || RegularUtils.isPhone(String.valueOf(mobile))) {
                checkPermissions(Manifest.permission.CALL_PHONE, new OnCheckPermissionsListener() {
                    @Override
                    public void onGranted(String[] permissions) {
                        // 直接拨打：<uses-permission android:name="android.permission.CALL_PHONE" />
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri
                                .parse("tel:" + mobile));
                        startActivity(intent);
                    }

                    @Override
                    public void onDenied(boolean alwaysDenied, String[] deniedPermissions) {
                        DialogUtils.showToast(Activity_Office_Search.this, "请开启打电话权限！");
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
     * Accepts mobile-format numbers only; landlines are rejected here, unlike in call(). It needs
     * no permission, because it only opens a messaging app.
     */
    public void sendmessage(String mobile) {
        if (!TextUtils.isEmpty(mobile)) {
            if (RegularUtils.isMobile(String.valueOf(mobile))) {
                Uri uri = Uri.parse("smsto:" + mobile);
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

}
