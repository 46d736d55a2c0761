/*
 * Exposes a notice's title and content through getters only; the class itself never assigns either
 * field.
 */
package pj.mobile.app.weim.entity;

/**
 * Notice payload of an office task.
 */
public class BizOfficeNoticeInfo {

    private String notice_title;
    private String notice_content;

    public String getNotice_title() {
        return notice_title;
    }

    public String getNotice_content() {
        return notice_content;
    }
}
