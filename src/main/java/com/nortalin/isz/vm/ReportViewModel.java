/*
 * Collects the form state for reporting or assigning an incident (content, report text, operator,
 * incident id and submit type) and turns it into an InsertIncident request through
 * getInsertIncident. Only content and report notify bindings: setting either raises property ids
 * 10 and 25, while the other fields change without notification. The context passed at
 * construction is used only to look up the user id when the request is built.
 */
package com.nortalin.isz.vm;

import android.content.Context;
import android.databinding.BaseObservable;
import android.databinding.Bindable;

import com.nortalin.isz.contract.IActivityReportContract;
import com.nortalin.isz.network.entity.InsertIncident;

import java.util.List;

import pj.mobile.app.weim.tools.UserAccountSPUtils;

public class ReportViewModel extends BaseObservable {
    private IActivityReportContract.Presenter presenter;

    private String content = "";
    private String report = "";
    private String operator = "";
    private String incidentId = "";

    private String submitType = "";
    private Context context;

    public ReportViewModel(IActivityReportContract.Presenter presenter, Context context) {
        this.presenter = presenter;
        this.context = context;
    }

    public String getSubmitType() {
        return submitType;
    }

    public void setSubmitType(String submitType) {
        this.submitType = submitType;
    }

    @Bindable
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
        notifyItems();
    }

    @Bindable
    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
        notifyItems();
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getIncidentId() {
        return incidentId;
    }

    public void setIncidentId(String incidentId) {
        this.incidentId = incidentId;
    }

    private void notifyItems() {
        notifyPropertyChanged(10);
        notifyPropertyChanged(25);
    }

    public InsertIncident getInsertIncident(List<String> pics) {
        InsertIncident insertIncident = new InsertIncident();
        // The user id is the login name of UserAccountSPUtils' last login account, looked up with
        // the stored context; report is sent as remarks.
        insertIncident.setUserId(UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getLoginName());
        insertIncident.setContent(content);
        insertIncident.setIncidentId(incidentId);
        insertIncident.setRemarks(report);

        // Routes operator by submitType: "指派" (assign) puts it in the assign auditor id, and "上报"
        // (report) puts it in the reported auditor id. Any other value sends neither, and a null
        // submitType throws NullPointerException from the switch.
        switch (submitType) {
            case "指派":
                insertIncident.setAssignAuditorId(operator);
                break;
            case "上报":
                insertIncident.setReportedAuditorId(operator);
                break;
        }

        insertIncident.setAppdutyinfo(pics);
        return insertIncident;
    }
}
