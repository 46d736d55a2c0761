/*
 * Holds one stored office reminder as a plain entity with accessors only; it keeps no DAO session
 * and computes nothing.
 */
package pj.mobile.app.weim.greendao.entity;

/**
 * Entity mapped to table "OfficeRemind": an office reminder with its alarm time (epoch milliseconds).
 * The row id keys the alarm.
 */
public class BizOfficeRemind {

    /**
     * Boxed id, null until assigned; the short constructors leave every other field null as well.
     */
    private Long id;
    private String uid;
    private String remindId;
    private String content;
    /**
     * Boxed Long, so it may be null; unboxing it into a long to set an alarm throws
     * NullPointerException when unset.
     */
    private Long remindTime;

    public BizOfficeRemind() {
    }

    public BizOfficeRemind(Long id) {
        this.id = id;
    }

    /**
     * Takes all five values in order; nothing compares remindTime with the current time, so a time
     * already past is kept as given.
     */
    public BizOfficeRemind(Long id, String uid, String remindId, String content, Long remindTime) {
        this.id = id;
        this.uid = uid;
        this.remindId = remindId;
        this.content = content;
        this.remindTime = remindTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRemindId() {
        return remindId;
    }

    public void setRemindId(String remindId) {
        this.remindId = remindId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(Long remindTime) {
        this.remindTime = remindTime;
    }

}
