package pj.mobile.app.weim.greendao.entity;

/**
 * Entity mapped to table "VOICE_STATUS_FLAG": whether a user has played a voice message.
 */
public class VoiceStatusFlag {

    private Long id;
    private String userId;
    private String msgId;
    private String voiceId;
    private boolean unread;

    public VoiceStatusFlag() {
    }

    public VoiceStatusFlag(Long id) {
        this.id = id;
    }

    public VoiceStatusFlag(Long id, String userId, String msgId, String voiceId, boolean unread) {
        this.id = id;
        this.userId = userId;
        this.msgId = msgId;
        this.voiceId = voiceId;
        this.unread = unread;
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

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getVoiceId() {
        return voiceId;
    }

    public void setVoiceId(String voiceId) {
        this.voiceId = voiceId;
    }

    public boolean getUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

}
