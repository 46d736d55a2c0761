/*
 * Shows one incident's details, selected by the id passed through getIntent, and lets the user
 * pick a handling action for it. onCreate binds the layout, reads the id, builds the detail list
 * and a three-option choose dialog, creates the presenter and subscribes to reload events on
 * RxBus. The first detail request is sent from onCreateOptionsMenu, and the presenter answers
 * through onGetIncidentDetail. That callback fills the binding, colours the header by status flag,
 * and shows the menu group only for flags other than 3 and 4. Picking an option in the dialog
 * starts Activity_Handle with the id and the chosen label.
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

/**
 * Serves as the incident presenter's view and as the detail adapter's click listener. The id, the
 * latest detail and the menu are state shared between these callbacks.
 */
public class Activity_Incident_Todo extends RxAppCompatActivityBase implements
        IIncidentContract.View, IncidentDetailAdapter.OnItemClickListener{

    /**
     * Extra key under which getIntent stores the incident id and initView reads it back.
     */
    private static final String KEY_ID = "key_id";

    private IncidentActivityBinding binding;
    private IncidentDetailAdapter adapter;
    private CustomRecyclerViewDialogForIncident chooseDialog;
    private DialogChooseAdapter chooseAdapter;

    private CompositeDisposable disposables = new CompositeDisposable();

    private IIncidentContract.Presenter presenter;
    private EnterpriseDirectoryDaoHelper personHelper;

    /**
     * Latest successful result, kept so openPersonCard can resolve the operator later; stays null
     * until the first success.
     */
    private IncidentDetail incidentDetail;

    private String id;
    /**
     * Set in onCreateOptionsMenu and used by onGetIncidentDetail to toggle group 0, so a result
     * must not arrive before the menu has been created.
     */
    private Menu mMenu;

    /**
     * Builds the launch intent. FLAG_ACTIVITY_CLEAR_TOP closes activities above an instance
     * already in the task rather than adding another copy. A null id is stored as is and later
     * handed to the presenter unchanged.
     */
    public static Intent getIntent(Context ctx, String id) {
        Intent intent = new Intent(ctx, Activity_Incident_Todo.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(KEY_ID, id);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: views exist only after the binding is set, and initView reads the id that
        // onCreateOptionsMenu and initAction both use.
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
        binding.toolbar.setNavigationOnClickListener(v -> finish());

        // Read here, before initAction subscribes and before the options menu sends the first
        // request that uses it.
        id = getIntent().getStringExtra(KEY_ID);

        // Starts with no source; onGetIncidentDetail fills it through updateSource.
        adapter = new IncidentDetailAdapter(this, null);
        binding.refreshLayout.setHasFixedSize(true);
        binding.refreshLayout.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        binding.refreshLayout.setItemAnimator(new DefaultItemAnimator());
        binding.refreshLayout.setAdapter(adapter);
        adapter.setOnItemClickListener(this);


        // These three labels are shown in the dialog, and the chosen one is also the title passed
        // to Activity_Handle. Renaming a label therefore changes that screen's title too.
        List<String> list = new ArrayList<>();
        list.add("事件转移");
        list.add("继续处置");
        list.add("处理完成");
        chooseAdapter = new DialogChooseAdapter(this, list);
        chooseDialog = initDialog("请选择处置方式：", R.layout.dialog_choose_list_incident, chooseAdapter);
        // Maps the tapped label to a title. A label matching none of the cases would leave the
        // title empty but still open Activity_Handle.
        chooseAdapter.setOnItemClickListener((view, entity) -> {
            String title = "";
            switch (entity) {
                case "事件转移":
                    title = "事件转移";
                    break;
                case "继续处置":
                    title = "继续处置";
                    break;
                case "处理完成":
                    title = "处理完成";
                    break;
            }
            startActivity(Activity_Handle.getIntent(this, id, title));
            chooseDialog.dismiss();
        });
    }

    private CustomRecyclerViewDialogForIncident initDialog(String title, int resId, RecyclerView.Adapter chooseAdapter) {
        return DialogUtils.buildCustomRecyclerViewIncidentDialog(this, title, resId, chooseAdapter);
    }

    protected void initData() {
        personHelper = EnterpriseDirectoryDaoHelper.getInstance();

        // Created after initView, so the presenter exists before initAction subscribes and before
        // the menu triggers the first request.
        presenter = new IncidentPresenter(this, this);
    }

    protected void initAction() {
        // Every IncidentDetailReload event posted on RxBus re-requests the same id. The
        // subscription is kept in disposables and ended in onDestroy, so no reload reaches a
        // destroyed screen.
        Disposable disposable = RxBus.getInstance().toObservable(IncidentDetailReload.class)
                .subscribe(event -> presenter.getIncidentDetail(id));
        disposables.add(disposable);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_incident_todo, menu);
        // Group 0 stays hidden until onGetIncidentDetail decides on it, so the handling action
        // cannot be used before a detail has loaded.
        menu.setGroupVisible(0, false);
        // Kept so onGetIncidentDetail can switch group 0 once the result arrives; the detail is
        // requested only now, so the menu exists when it does.
        mMenu = menu;
        presenter.getIncidentDetail(id);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only incident_handle is handled here: it opens the dialog built in initView. Every item,
        // handled or not, is still passed on to the superclass.
        switch (item.getItemId()) {
            case R.id.incident_handle:
                chooseDialog.show();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released and the RxBus subscription disposed together, so neither a
        // pending request nor a reload event calls back into this activity.
        if (presenter != null) {
            presenter.release();
        }
        disposables.dispose();
    }

    @Override
    public void onItemClick(View view, DutyInfo entity) {
    }

    @Override
    public void onGetIncidentDetail(IncidentDetail result, boolean success, String error) {
        if (success) {
            incidentDetail = result;
            binding.setEntity(result);
            initHeader(result);

            // Transferred or completed incidents can no longer be handled
            switch (result.getStatusFlag()) {
                case 3:
                case 4:
                    mMenu.setGroupVisible(0, false);
                    break;
                default:
                    mMenu.setGroupVisible(0, true);
                    break;
            }

            adapter.updateSource(result);
        } else {
            mMenu.setGroupVisible(0, false);
        }
    }

    /**
     * Badge and divider colours follow the flag. Flags 0 to 2 share the red style, 3 uses the
     * transfer colour and 4 the complete colour. Any other flag leaves the previous styling in
     * place.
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

            // A non-blank report auditor takes precedence over an assigned one. The login name is
            // resolved to a display name through the local directory, and a fixed name is shown
            // when no entry matches. With neither name set, the operator row is hidden.
            if (StringUtils.isNotBlank(entity.getReportAuditName())) {
                binding.llOperator.setVisibility(View.VISIBLE);
                binding.tvOperator.setText("当前已上报给：");
                BizEnterpriseDirectory person = personHelper.findByLoginName(entity.getReportAuditName());
                if (person != null) {
                    binding.tvOperatorName.setText(person.getUsername());
                } else {
                    binding.tvOperatorName.setText("亨利菠萝");
                }
            } else if (StringUtils.isNotBlank(entity.getAssignAuditName())) {
                binding.llOperator.setVisibility(View.VISIBLE);
                binding.tvOperator.setText("当前已指派给：");
                BizEnterpriseDirectory person = personHelper.findByLoginName(entity.getAssignAuditName());
                if (person != null) {
                    binding.tvOperatorName.setText(person.getUsername());
                } else {
                    binding.tvOperatorName.setText("亨利菠萝");
                }
            } else {
                binding.llOperator.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens the contact card of the person initHeader shows, using the same report-before-assign
     * preference. The directory entry is sent as JSON under BizEnterpriseDirectory, with ActionKey
     * set to Key_Contact_From_View. Nothing happens before a detail has loaded or when the login
     * name is not in the directory.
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
                intent.putExtra("BizEnterpriseDirectory", new Gson().toJson(person));
                intent.putExtra("ActionKey", "Key_Contact_From_View");
                startActivity(intent);
            }
        }
    }
}
