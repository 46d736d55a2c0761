/*
 * Holds one chat message as plain fields: id, type, direction, sender id, content and reception
 * time. Each field is read and written through a getter and setter with no checks.
 */
package com.nortalin.isz.entity;

public class BizChatMessage {

    private String Id;
    private String MsgType;
    /**
     * Direction is a bare int with no range check. Every other field, including the reception
     * time, is kept as an unparsed String.
     */
    private int MsgDirection;
    private String FromId;
    private String MsgContent;
    private String ReceptionTime;

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getMsgType() {
        return MsgType;
    }

    public void setMsgType(String MsgType) {
        this.MsgType = MsgType;
    }

    public int getMsgDirection() {
        return MsgDirection;
    }

    public void setMsgDirection(int MsgDirection) {
        this.MsgDirection = MsgDirection;
    }

    public String getFromId() {
        return FromId;
    }

    public void setFromId(String FromId) {
        this.FromId = FromId;
    }

    public String getMsgContent() {
        return MsgContent;
    }

    public void setMsgContent(String MsgContent) {
        this.MsgContent = MsgContent;
    }

    public String getReceptionTime() {
        return ReceptionTime;
    }

    public void setReceptionTime(String ReceptionTime) {
        this.ReceptionTime = ReceptionTime;
    }
}
