package pj.mobile.app.weim.entity;

/**
 * An office task (a notice or a reminder, by type); content is the JSON of a BizOfficeNoticeInfo or
 * a BizOfficeRemindInfo. update_time is in epoch milliseconds.
 */
public class BizOfficeTaskInfo {

    private String id;
    private String type;
    private String platform;
    private String content;
    private String from;
    private boolean read;
    private long update_time;
    private boolean remind;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public String getPlatform() {
        return platform;
    }

    public String getContent() {
        return content;
    }

    public String getFrom() {
        return from;
    }

    public boolean getRead() {
        return read;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public boolean isRemind() {
        return remind;
    }

    public void setRemind(boolean remind) {
        this.remind = remind;
    }
}
