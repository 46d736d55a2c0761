/*
 * Mutable form for reporting or assigning an incident, filled through setters and read back
 * through getters. The setters check nothing, so keeping only one of the two auditor ids set is
 * left to the caller.
 */
package com.nortalin.isz.network.entity;

import java.util.List;

/**
 * Form of an incident report or assignment. Either assignAuditorId or reportedAuditorId is set;
 * appdutyinfo holds the local paths of the photos sent with it.
 */
public class InsertIncident {

    private String userId;
    private String content;
    private String incidentId;
    private String remarks;
    /**
     * Set for an assignment, leaving reportedAuditorId unset.
     */
    private String assignAuditorId;
    /**
     * Set for a report, leaving assignAuditorId unset.
     */
    private String reportedAuditorId;
    /**
     * Null until set; the list is stored as given, not copied.
     */
    private List<String> appdutyinfo;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIncidentId() {
        return incidentId;
    }

    public void setIncidentId(String incidentId) {
        this.incidentId = incidentId;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getAssignAuditorId() {
        return assignAuditorId;
    }

    public void setAssignAuditorId(String assignAuditorId) {
        this.assignAuditorId = assignAuditorId;
    }

    public String getReportedAuditorId() {
        return reportedAuditorId;
    }

    public void setReportedAuditorId(String reportedAuditorId) {
        this.reportedAuditorId = reportedAuditorId;
    }

    public List<String> getAppdutyinfo() {
        return appdutyinfo;
    }

    public void setAppdutyinfo(List<String> appdutyinfo) {
        this.appdutyinfo = appdutyinfo;
    }
}
