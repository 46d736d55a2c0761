/*
 * Persistable read-state record linking a user id to a target id under a tag, with a creation time
 * kept as text and a read flag. Three constructors cover an empty row, a row with only its key,
 * and a complete row. Every field has a plain getter and setter with no checks.
 */
package pj.mobile.app.weim.entity;

/**
 * Entity mapped to table "USER_READ_TAG": whether a user has read a news item or briefing.
 */
public class UserReadTag {

    /**
     * Boxed Long, so it can be null, which is what the no-argument constructor leaves it as.
     */
    private Long id;
    private String userId;
    private String targetId;
    private String tag;
    /**
     * Stored as text; this class neither parses nor validates its format.
     */
    private String createTime;
    /**
     * False until set, both after the empty and the id-only constructor.
     */
    private boolean haveRead;

    public UserReadTag() {
    }

    public UserReadTag(Long id) {
        this.id = id;
    }

    public UserReadTag(Long id, String userId, String targetId, String tag, String createTime, boolean haveRead) {
        this.id = id;
        this.userId = userId;
        this.targetId = targetId;
        this.tag = tag;
        this.createTime = createTime;
        this.haveRead = haveRead;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public boolean getHaveRead() {
        return haveRead;
    }

    public void setHaveRead(boolean haveRead) {
        this.haveRead = haveRead;
    }

}
