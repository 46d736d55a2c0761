/*
 * Read-only view of one notice, exposing sender, title, content, update time and attachment list
 * through getters only. Nothing in the class assigns a field, so each getter returns whatever the
 * object was filled with, or null or 0.
 */
package pj.mobile.app.weim.entity;

import java.util.List;

/**
 * A notice with its attachments; update_time is in epoch milliseconds.
 */
public class NoticeDetail {

    private String id;
    private String from;
    private String notice_title;
    private String notice_content;
    private long update_time;
    private List<AttachListBean> attach_list;

    public String getId() {
        return id;
    }

    public String getFrom() {
        return from;
    }

    public String getNotice_title() {
        return notice_title;
    }

    public String getNotice_content() {
        return notice_content;
    }

    public long getUpdate_time() {
        return update_time;
    }

    /**
     * Returns the stored list itself rather than a copy, so callers share it; null if never
     * filled.
     */
    public List<AttachListBean> getAttach_list() {
        return attach_list;
    }
}
