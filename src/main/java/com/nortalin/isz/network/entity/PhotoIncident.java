/*
 * Detail of one photo incident. Only description and location can be changed after filling; the
 * other fields are read-only. attachments lists the photos, and each AttachmentsBean exposes just
 * one photo address.
 */
package com.nortalin.isz.network.entity;

import java.util.List;

/**
 * Detail of one photo incident: its text, position and address, audit status and photos.
 */
public class PhotoIncident {

    private String description;
    private String location;
    /**
     * An unset x or y reads as 0.0, the same as a real zero coordinate.
     */
    private double x;
    private double y;
    private String auditStatus;
    private List<AttachmentsBean> attachments;

    /**
     * Has a getter but no setter, so attachUrl is null unless it is filled in from outside.
     */
    public static class AttachmentsBean {

        private String attachUrl;

        public String getAttachUrl() {
            return attachUrl;
        }
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public String getAuditStatus() {
        return auditStatus;
    }

    public List<AttachmentsBean> getAttachments() {
        return attachments;
    }
}
