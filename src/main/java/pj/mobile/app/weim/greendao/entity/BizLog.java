/*
 * Holds one stored log line as a plain entity with no DAO session, relations or logic beyond its
 * accessors.
 */
package pj.mobile.app.weim.greendao.entity;

/**
 * Entity mapped to table "Log": one line of the app's own log.
 */
public class BizLog {

    /**
     * Boxed, so it is null for a line built with the no-argument constructor.
     */
    private Long id;
    private String user;
    /**
     * A java.util.Date held by reference: getTime returns this same object, so changing it
     * afterwards changes this entry's time too.
     */
    private java.util.Date time;
    private String content;
    private String remark;

    public BizLog() {
    }

    public BizLog(Long id) {
        this.id = id;
    }

    public BizLog(Long id, String user, java.util.Date time, String content, String remark) {
        this.id = id;
        this.user = user;
        this.time = time;
        this.content = content;
        this.remark = remark;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public java.util.Date getTime() {
        return time;
    }

    public void setTime(java.util.Date time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

}
