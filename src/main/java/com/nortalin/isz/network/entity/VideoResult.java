/*
 * Read-only record of one video source. The history flag is read through getIsHistory, not
 * isHistory.
 */
package com.nortalin.isz.network.entity;

import java.util.List;

/**
 * One video source of the surveillance lists; the first attachment is its preview picture.
 */
public class VideoResult {

    private String id;
    private String cname;
    private String url;
    private String videocategoryCode;
    private String businessTypeName;
    /**
     * Defaults to false, so a source counts as not historical unless it is set.
     */
    private boolean isHistory;
    /**
     * A caller that takes the first entry as the preview must handle a null or empty list.
     */
    private List<Attachment> attachments;

    public String getId() {
        return id;
    }

    public String getCname() {
        return cname;
    }

    public String getUrl() {
        return url;
    }

    public String getVideocategoryCode() {
        return videocategoryCode;
    }

    public String getBusinessTypeName() {
        return businessTypeName;
    }

    public boolean getIsHistory() {
        return isHistory;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }
}
