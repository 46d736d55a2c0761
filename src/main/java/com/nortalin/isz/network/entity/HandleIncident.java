/*
 * Mutable form for one handling step of an incident, filled through setters and read back through
 * getters; no field is checked or given a default.
 */
package com.nortalin.isz.network.entity;

import java.util.List;

/**
 * Form of an incident handling step; statusFlag is 1 continue, 2 done or 3 transfer, and
 * appdutyinfo holds the local paths of the photos sent with it.
 */
public class HandleIncident {

    /**
     * Id of the user handling the step; this class does not fill it in.
     */
    private String userId;
    private String content;
    private String incidentId;
    private String remarks;
    /**
     * Kept as text, so a step is marked with the strings "1", "2" or "3" rather than an int.
     */
    private String statusFlag;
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

    public String getStatusFlag() {
        return statusFlag;
    }

    public void setStatusFlag(String statusFlag) {
        this.statusFlag = statusFlag;
    }

    public List<String> getAppdutyinfo() {
        return appdutyinfo;
    }

    public void setAppdutyinfo(List<String> appdutyinfo) {
        this.appdutyinfo = appdutyinfo;
    }
}
