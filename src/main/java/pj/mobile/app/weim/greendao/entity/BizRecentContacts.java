/*
 * Holds one entry of the conversation list as a plain entity with accessors only, no DAO session
 * and no logic; each setter stores its value as given, and nothing here keeps the fields
 * consistent with one another, for example lastDate after firstDate.
 */
package pj.mobile.app.weim.greendao.entity;

/**
 * Entity mapped to table "RecentContacts": one conversation of the chat list, keyed by the other party.
 */
public class BizRecentContacts {

    /**
     * ownerJID and withJID are free strings; no format check is made on either.
     */
    private String ownerJID;
    private String withJID;
    /**
     * Dates are held by reference: getLastDate and getFirstDate return the stored objects, so
     * mutating a returned Date changes this record.
     */
    private java.util.Date lastDate;
    private java.util.Date firstDate;
    private String direction;
    /**
     * Boxed, null while no message id has been set.
     */
    private Long lastMessageID;
    private String type;
    private String source;
    private String lastBody;
    /**
     * unReadCount, ordinal and sendStatus are Integer, not int, so they start null; arithmetic
     * such as unReadCount + 1 on a new record throws NullPointerException unless it checks first.
     */
    private Integer unReadCount;
    private Integer ordinal;
    /**
     * A null draft and a "" draft are distinct values here; the class does not turn one into the
     * other.
     */
    private String draft;
    private Integer sendStatus;

    public BizRecentContacts() {
    }

    /**
     * Sets only withJID; every other field, ownerJID included, stays null.
     */
    public BizRecentContacts(String withJID) {
        this.withJID = withJID;
    }

    public BizRecentContacts(String ownerJID, String withJID, java.util.Date lastDate, java.util.Date firstDate, String direction, Long lastMessageID, String type, String source, String lastBody, Integer unReadCount, Integer ordinal, String draft, Integer sendStatus) {
        this.ownerJID = ownerJID;
        this.withJID = withJID;
        this.lastDate = lastDate;
        this.firstDate = firstDate;
        this.direction = direction;
        this.lastMessageID = lastMessageID;
        this.type = type;
        this.source = source;
        this.lastBody = lastBody;
        this.unReadCount = unReadCount;
        this.ordinal = ordinal;
        this.draft = draft;
        this.sendStatus = sendStatus;
    }

    public String getOwnerJID() {
        return ownerJID;
    }

    public void setOwnerJID(String ownerJID) {
        this.ownerJID = ownerJID;
    }

    public String getWithJID() {
        return withJID;
    }

    public void setWithJID(String withJID) {
        this.withJID = withJID;
    }

    public java.util.Date getLastDate() {
        return lastDate;
    }

    public void setLastDate(java.util.Date lastDate) {
        this.lastDate = lastDate;
    }

    public java.util.Date getFirstDate() {
        return firstDate;
    }

    public void setFirstDate(java.util.Date firstDate) {
        this.firstDate = firstDate;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public Long getLastMessageID() {
        return lastMessageID;
    }

    public void setLastMessageID(Long lastMessageID) {
        this.lastMessageID = lastMessageID;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getLastBody() {
        return lastBody;
    }

    public void setLastBody(String lastBody) {
        this.lastBody = lastBody;
    }

    public Integer getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(Integer unReadCount) {
        this.unReadCount = unReadCount;
    }

    public Integer getOrdinal() {
        return ordinal;
    }

    public void setOrdinal(Integer ordinal) {
        this.ordinal = ordinal;
    }

    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public Integer getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(Integer sendStatus) {
        this.sendStatus = sendStatus;
    }

}
