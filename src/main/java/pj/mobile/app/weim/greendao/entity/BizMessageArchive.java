/*
 * Holds one archived chat message row as a greenDAO entity: nine persisted columns set through the
 * constructors or setters, plus a DAO session attached by __setDaoSession. The JSON in body is
 * turned into a BizMessageContent on first request and cached until a reset. Code that changes
 * body must call a reset before reading the content again. copy builds a new, detached instance
 * from the persisted columns only.
 */
package pj.mobile.app.weim.greendao.entity;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.Date;

import pj.mobile.app.weim.entity.chat.BizMessageContent;
import pj.mobile.app.weim.greendao.dao.BizMessageArchiveDao;
import pj.mobile.app.weim.greendao.dao.DaoSession;

public class BizMessageArchive {
    private String localId;
    private Long messageId;
    private String fromJID;
    private String toJID;
    private Date sentDate;
    private String type;
    private String body;
    private Integer msgState;
    private String localFilePath;
    /**
     * Both session fields are transient, so Java serialization and Gson skip them; myDao is only
     * ever derived from daoSession in __setDaoSession.
     */
    private transient BizMessageArchiveDao myDao;
    private transient DaoSession daoSession;
    /**
     * Cache for the parsed body. setBody does not clear it, so it can go stale until
     * resetMessageContent or resetMessageContents runs.
     */
    private BizMessageContent messageContent;
    public BizMessageArchive() {
    }

    public BizMessageArchive(String id) {
        this.localId = id;
    }

    /**
     * Fills every persisted column in one call; the cached content and the session stay unset.
     */
    public BizMessageArchive(String localId, Long messageId, String fromJID, String toJID, Date sentDate, String type, String body, Integer msgState, String localFilePath) {
        this.localId = localId;
        this.messageId = messageId;
        this.fromJID = fromJID;
        this.toJID = toJID;
        this.sentDate = sentDate;
        this.type = type;
        this.body = body;
        this.msgState = msgState;
        this.localFilePath = localFilePath;
    }

    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session clears both fields together, which detaches the entity.
        myDao = daoSession != null ? daoSession.getBizMessageArchiveDao() : null;
    }

    public String getLocalId() {
        return this.localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public Long getMessageId() {
        return this.messageId;
    }

    public void setMessageId(Long messageId) {
        this.messageId = messageId;
    }

    public String getFromJID() {
        return this.fromJID;
    }

    public void setFromJID(String fromJID) {
        this.fromJID = fromJID;
    }

    public String getToJID() {
        return this.toJID;
    }

    public void setToJID(String toJID) {
        this.toJID = toJID;
    }

    public Date getSentDate() {
        return this.sentDate;
    }

    public void setSentDate(Date sentDate) {
        this.sentDate = sentDate;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBody() {
        return this.body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public Integer getMsgState() {
        return this.msgState;
    }

    public void setMsgState(Integer msgState) {
        this.msgState = msgState;
    }

    public String getLocalFilePath() {
        return this.localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public BizMessageContent getMessageContent() {
        if (messageContent == null) {
            // An empty or null body leaves the cache null, so null is returned and parsing is
            // tried again on the next call.
            if (!TextUtils.isEmpty(getBody())) {
                // A fresh Gson parses the body whenever the cache is empty; malformed JSON makes
                // fromJson throw, and nothing is cached.
                messageContent = new Gson().fromJson(getBody(), BizMessageContent.class);
            }
            return messageContent;
        }
        return messageContent;
    }

    public void resetMessageContent() {
        messageContent = null;
    }
    /**
     * Same effect as resetMessageContent: the next getMessageContent parses body again.
     */
    public void resetMessageContents() {
        messageContent = null;
    }

    /**
     * copy 对象
     */
    public static BizMessageArchive copy(BizMessageArchive old) {
        // Only the nine persisted columns are carried over. The cached content and the DAO session
        // stay null, so the copy parses its own body on demand. The Date and String references are
        // shared with the original, not cloned.
        BizMessageArchive message = new BizMessageArchive();
        message.setLocalId(old.getLocalId());
        message.setMessageId(old.getMessageId());
        message.setFromJID(old.getFromJID());
        message.setToJID(old.getToJID());
        message.setSentDate(old.getSentDate());
        message.setType(old.getType());
        message.setBody(old.getBody());
        message.setMsgState(old.getMsgState());
        message.setLocalFilePath(old.getLocalFilePath());
        return message;
    }
}
