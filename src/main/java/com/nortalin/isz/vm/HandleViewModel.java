/*
 * Collects the form state for handling an incident (content, report text, incident id and chosen
 * submit type) and turns it into a HandleIncident request through getHandleIncident. Only content
 * and report notify bindings: setting either raises property ids 10 and 25, while incidentId and
 * submitType change silently. Set submitType before building the request, because it decides the
 * status flag. The context given at construction is kept to look up the user id.
 */
package com.nortalin.isz.vm;

import android.content.Context;
import android.databinding.BaseObservable;
import android.databinding.Bindable;

import com.nortalin.isz.contract.IActivityHandleContract;
import com.nortalin.isz.network.entity.HandleIncident;

import java.util.List;

import pj.mobile.app.weim.tools.UserAccountSPUtils;

public class HandleViewModel extends BaseObservable {
    private IActivityHandleContract.Presenter presenter;

    private String content = "";
    private String report = "";
    private String incidentId = "";

    private String submitType = "";
    private Context context;

    public HandleViewModel(IActivityHandleContract.Presenter presenter, Context context) {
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

    /**
     * Copies the current fields into a new HandleIncident: report is sent as remarks, pics go
     * straight to setAppdutyinfo, and the user id is the login name of UserAccountSPUtils' last
     * login account, looked up with the stored context.
     */
    public HandleIncident getHandleIncident(List<String> pics) {
        HandleIncident handleIncident = new HandleIncident();
        handleIncident.setUserId(UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getLoginName());
        handleIncident.setContent(content);
        handleIncident.setIncidentId(incidentId);
        handleIncident.setRemarks(report);
        handleIncident.setAppdutyinfo(pics);

        String statusFlag = "";
        // Maps submitType to a status flag: "处理完成" gives "2", "继续处置" gives "1" and "事件转移" gives
        // "3". Any other text leaves the flag as "", and a null submitType throws
        // NullPointerException from the String switch.
        switch (submitType) {
            case "处理完成":
                statusFlag = "2";
                break;
            case "继续处置":
                statusFlag = "1";
                break;
            case "事件转移":
                statusFlag = "3";
                break;
        }

        handleIncident.setStatusFlag(statusFlag);
        return handleIncident;
    }

}
