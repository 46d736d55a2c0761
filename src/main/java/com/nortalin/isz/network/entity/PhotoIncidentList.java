package com.nortalin.isz.network.entity;

/**
 * One photo incident of the list; auditStatus is 未审核 or 已审核.
 */
public class PhotoIncidentList {

    private String id;
    private String description;
    private String submittime;
    private String auditStatus;

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public String getSubmittime() {
        return submittime;
    }

    public String getAuditStatus() {
        return auditStatus;
    }
}
