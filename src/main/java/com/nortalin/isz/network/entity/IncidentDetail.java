/*
 * Detailed view of one incident: the summary fields also found in Incident, plus a category name,
 * two audit names and a list of DutyInfo entries. Unlike Incident, it has no derived date or time
 * getters and defines no status constants, so statusFlag here is a plain int read straight back.
 * Every setter stores its argument unchanged and every getter returns the stored value.
 */
package com.nortalin.isz.network.entity;

import java.util.List;

public class IncidentDetail {

    private String id;
    private String fieldDescription;
    private String writeName;
    private String updateDate;
    private String statusFlagName;
    private String categoryCodeName;
    /**
     * Returned by reference without copying, so edits made through the getter affect this object;
     * the list is null until set.
     */
    private List<DutyInfo> dutyinfoFillinList;
    /**
     * reportAuditName and assignAuditName are separate strings; setting one leaves the other
     * untouched.
     */
    private String reportAuditName;
    private String assignAuditName;
    /**
     * Defaults to 0 when never set; no range is enforced on this value.
     */
    private int statusFlag;

    public int getStatusFlag() {
        return statusFlag;
    }

    public void setStatusFlag(int statusFlag) {
        this.statusFlag = statusFlag;
    }

    public String getAssignAuditName() {
        return assignAuditName;
    }

    public void setAssignAuditName(String assignAuditName) {
        this.assignAuditName = assignAuditName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFieldDescription() {
        return fieldDescription;
    }

    public void setFieldDescription(String fieldDescription) {
        this.fieldDescription = fieldDescription;
    }

    public String getWriteName() {
        return writeName;
    }

    public void setWriteName(String writeName) {
        this.writeName = writeName;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getStatusFlagName() {
        return statusFlagName;
    }

    public void setStatusFlagName(String statusFlagName) {
        this.statusFlagName = statusFlagName;
    }

    public String getReportAuditName() {
        return reportAuditName;
    }

    public void setReportAuditName(String reportAuditName) {
        this.reportAuditName = reportAuditName;
    }

    public List<DutyInfo> getDutyinfoFillinList() {
        return dutyinfoFillinList;
    }

    public void setDutyinfoFillinList(List<DutyInfo> dutyinfoFillinList) {
        this.dutyinfoFillinList = dutyinfoFillinList;
    }

    public String getCategoryCodeName() {
        return categoryCodeName;
    }

    public void setCategoryCodeName(String categoryCodeName) {
        this.categoryCodeName = categoryCodeName;
    }
}
