/*
 * Shows one incident's detail and lets the user start a report or assign flow for it. The id comes
 * from the launching intent. The presenter loads the detail first when the options menu is
 * created, and again each time an IncidentDetailReload event arrives on RxBus, such as the one
 * Activity_Handle posts after a successful handling. onGetIncidentDetail binds the result, styles
 * the header by status flag and decides whether menu group 0 is visible. The menu item opens a
 * two-option dialog, and each option starts Activity_Report with the chosen label and the id.
 */
package com.nortalin.isz.view.application;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.gson.Gson;
import com.nortalin.isz.R;
import com.nortalin.isz.adapter.DialogChooseAdapter;
import com.nortalin.isz.adapter.IncidentDetailAdapter;
import com.nortalin.isz.contract.IIncidentContract;
import com.nortalin.isz.network.entity.DutyInfo;
import com.nortalin.isz.network.entity.IncidentDetail;
import com.nortalin.isz.network.entity.IncidentDetailReload;
import com.nortalin.isz.presenter.IncidentPresenter;
import com.nortalin.isz.tools.DialogUtils;
import com.nortalin.isz.tools.widget.CustomRecyclerViewDialogForIncident;
import com.nortalin.isz.view.RxAppCompatActivityBase;
import com.nortalin.isz.view.communication.Activity_Personal_Information;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import pj.mobile.app.weim.greendao.entity.BizEnterpriseDirectory;
import pj.mobile.app.weim.greendao.helper.EnterpriseDirectoryDaoHelper;
import pj.mobile.app.weim.tools.rx.RxBus;
import pj.mobile.app.wewe.IncidentActivityBinding;

public class Activity_Incident extends RxAppCompatActivityBase implements IIncidentContract.View,
        IncidentDetailAdapter.OnItemClickListener {
    /**
     * Private, so only getIntent in this class puts the id into the launch intent.
     */
    private static final String KEY_ID = "key_id";
    private IncidentActivityBinding binding;
    private IIncidentContract.Presenter presenter;
    private EnterpriseDirectoryDaoHelper personHelper;
    /**
     * Starts with a null source and is filled by updateSource after each successful load.
     */
    private IncidentDetailAdapter adapter;
    private DialogChooseAdapter chooseAdapter;
    private CustomRecyclerViewDialogForIncident chooseDialog;
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Read once in initView and reused by every detail request and by the report/assign intent.
     */
    private String id;
    /**
     * Kept so that onGetIncidentDetail can show or hide group 0 after each load.
     */
    private Menu mMenu;
    /**
     * Last successfully loaded detail, read by openPersonCard. It is null until the first success,
     * so the person card does nothing before then.
     */
    private IncidentDetail incidentDetail;

    public static Intent getIntent(Context ctx, String id) {
        Intent intent = new Intent(ctx, Activity_Incident.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(KEY_ID, id);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView stores id before onCreateOptionsMenu uses it to request the detail.
        initDataBinding();
        initView();
        initData();
        initAction();
    }

    protected void initDataBinding() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_incident);
    }

    protected void initView() {
        binding.toolbar.setTitle("事件详情");
        setSupportActionBar(binding.toolbar);
        binding.toolbar.setNavigationOnClickListener(view -> finish());
        id = getIntent().getStringExtra(KEY_ID);
        adapter = new IncidentDetailAdapter(this, null);
        binding.refreshLayout.setHasFixedSize(true);
        binding.refreshLayout.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                false));
        binding.refreshLayout.setItemAnimator(new DefaultItemAnimator());
        binding.refreshLayout.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        List<String> list = new ArrayList<>();
        list.add("上报");
        list.add("指派");
        chooseAdapter = new DialogChooseAdapter(this, list);
        chooseDialog = initDialog("请选择处理方式：", R.layout.dialog_choose_list_incident, chooseAdapter);
        // The title equals the tapped label for the two known options; any other label would leave
        // it empty. The dialog is dismissed after Activity_Report is launched.
        chooseAdapter.setOnItemClickListener((view, entity) -> {
            String title = "";
            switch (entity) {
                case "上报":
                    title = "上报";
                    break;
                case "指派":
                    title = "指派";
                    break;
            }
            startActivity(Activity_Report.getIntent(this, title, id));
            chooseDialog.dismiss();
        });
    }

    private CustomRecyclerViewDialogForIncident initDialog(String title, int resId, RecyclerView.Adapter
            chooseAdapter) {
        // Delegates to DialogUtils with the given title, layout resource and adapter.
        return DialogUtils.buildCustomRecyclerViewIncidentDialog(this, title, resId, chooseAdapter);
    }

    protected void initData() {
        // Directory lookup that turns auditor login names into person entries for the header and
        // the person card.
        personHelper = EnterpriseDirectoryDaoHelper.getInstance();
        presenter = new IncidentPresenter(this, this);
    }

    protected void initAction() {
        // Each reload event re-requests the same id. The subscription is kept in disposables and
        // disposed of in onDestroy.
        Disposable disposable = RxBus.getInstance().toObservable(IncidentDetailReload.class).subscribe(event -> {
            presenter.getIncidentDetail(id);
        });
        disposables.add(disposable);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_incident_all, menu);
        // Group 0 stays hidden until a successful detail turns it on.
        menu.setGroupVisible(0, false);
        mMenu = menu;
        // The detail is requested once the menu exists, so onGetIncidentDetail always finds it.
        presenter.getIncidentDetail(id);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Only incident_report is handled here; every item still falls through to the base
            // implementation.
            case R.id.incident_report:
                chooseDialog.show();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
        }
        disposables.dispose();
    }

    /**
     * Clicks on detail list items are accepted but do nothing.
     */
    @Override
    public void onItemClick(View view, DutyInfo entity) {

    }

    @Override
    public void onGetIncidentDetail(IncidentDetail result, boolean success, String error) {
        if (success) {
            incidentDetail = result;
            binding.setEntity(result);
            initHeader(result);
            // The group is shown only when neither auditor name is set and the status is not 3 or
            // 4. Example: status 2 with both names blank shows it; status 2 with a report auditor,
            // or any status of 3 or 4, hides it. A failed request also hides it.
            if (StringUtils.isBlank(result.getAssignAuditName()) && StringUtils.isBlank(result
                    .getReportAuditName()) && result.getStatusFlag() != 4 && result.getStatusFlag() != 3) {
                mMenu.setGroupVisible(0, true);
            } else {
                mMenu.setGroupVisible(0, false);
            }
            adapter.updateSource(result);
        } else {
            mMenu.setGroupVisible(0, false);
        }
    }

    /**
     * Statuses 0, 1 and 2 share the red styling, 3 is blue and 4 is green; any other value leaves
     * the previous styling unchanged. The report auditor wins over the assign auditor. If the
     * login name is not found in the directory, the operator name text is left as it was. The
     * category line is hidden when the category name is blank.
     */
    private void initHeader(IncidentDetail entity) {
        if (entity != null) {
            switch (entity.getStatusFlag()) {
                case 0:
                    binding.tvStatus.setBackgroundResource(R.drawable.bg_incident_status_red);
                    binding.tvStatus.setTextColor(getResources().getColor(R.color.incident_handle));
                    binding.horizontalDivider.setBackgroundResource(R.color.incident_handle);
                    break;
                case 1:
                    binding.tvStatus.setBackgroundResource(R.drawable.bg_incident_status_red);
                    binding.tvStatus.setTextColor(getResources().getColor(R.color.incident_handle));
                    binding.horizontalDivider.setBackgroundResource(R.color.incident_handle);
                    break;
                case 2:
                    binding.tvStatus.setBackgroundResource(R.drawable.bg_incident_status_red);
                    binding.tvStatus.setTextColor(getResources().getColor(R.color.incident_handle));
                    binding.horizontalDivider.setBackgroundResource(R.color.incident_handle);
                    break;
                case 3:
                    binding.tvStatus.setBackgroundResource(R.drawable.bg_incident_status_blue);
                    binding.tvStatus.setTextColor(getResources().getColor(R.color.incident_transfer));
                    binding.horizontalDivider.setBackgroundResource(R.color.incident_transfer);
                    break;
                case 4:
                    binding.tvStatus.setBackgroundResource(R.drawable.bg_incident_status_green);
                    binding.tvStatus.setTextColor(getResources().getColor(R.color.incident_complete));
                    binding.horizontalDivider.setBackgroundResource(R.color.incident_complete);
                    break;
            }

            if (StringUtils.isNotBlank(entity.getReportAuditName())) {
                binding.llOperator.setVisibility(View.VISIBLE);
                binding.tvOperator.setText("当前已上报给：");
                BizEnterpriseDirectory person = personHelper.findByLoginName(entity.getReportAuditName());
                if (person != null) {
                    binding.tvOperatorName.setText(person.getUsername());
                }
            } else if (StringUtils.isNotBlank(entity.getAssignAuditName())) {
                binding.llOperator.setVisibility(View.VISIBLE);
                binding.tvOperator.setText("当前已指派给：");
                BizEnterpriseDirectory person = personHelper.findByLoginName(entity.getAssignAuditName());
                if (person != null) {
                    binding.tvOperatorName.setText(person.getUsername());
                }
            } else {
                binding.llOperator.setVisibility(View.GONE);
            }
            if (StringUtils.isBlank(entity.getCategoryCodeName())) {
                binding.tvCategory.setVisibility(View.GONE);
            } else {
                binding.tvCategory.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Uses the same order as initHeader, report auditor first and then assign auditor. The
     * directory entry is passed to the personal information screen as JSON, with an action key.
     * Nothing happens when no detail is loaded, neither name is set, or the lookup finds nobody.
     */
    public void openPersonCard(View view) {
        if (incidentDetail != null) {
            BizEnterpriseDirectory person = null;
            if (StringUtils.isNotBlank(incidentDetail.getReportAuditName())) {
                person = personHelper.findByLoginName(incidentDetail.getReportAuditName());
            } else if (StringUtils.isNotBlank(incidentDetail.getAssignAuditName())) {
                person = personHelper.findByLoginName(incidentDetail.getAssignAuditName());
            }
            if (person != null) {
                Intent intent = new Intent();
                intent.setClass(this, Activity_Personal_Information.class);
                intent.putExtra("BizEnterpriseDirectory",
                        new Gson().toJson(person));
                intent.putExtra("ActionKey", "Key_Contact_From_View");
                startActivity(intent);
            }
        }
    }
}
