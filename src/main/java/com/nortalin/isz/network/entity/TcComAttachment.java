/*
 * Mutable record of six string fields for one attachment: an id, a baseId, three name variants and
 * a URL, all null until set and returned unchanged. It has the same fields and accessors as
 * Attachment but no shared supertype, so moving values between the two means copying each field.
 */
package com.nortalin.isz.network.entity;

public class TcComAttachment {
    private String id;
    private String baseId;
    private String attachName;
    private String uploadName;
    /**
     * Each name getter returns only its own field, with no fallback to attachName or uploadName
     * when this one is null.
     */
    private String originalName;
    private String attachUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBaseId() {
        return baseId;
    }

    public void setBaseId(String baseId) {
        this.baseId = baseId;
    }

    public String getAttachName() {
        return attachName;
    }

    public void setAttachName(String attachName) {
        this.attachName = attachName;
    }

    public String getUploadName() {
        return uploadName;
    }

    public void setUploadName(String uploadName) {
        this.uploadName = uploadName;
    }

    public String getAttachUrl() {
        return attachUrl;
    }

    public void setAttachUrl(String attachUrl) {
        this.attachUrl = attachUrl;
    }

    public String getOriginalName() {
        return originalName;
    }

    public void setOriginalName(String originalName) {
        this.originalName = originalName;
    }
}
