/*
 * Holds one duty entry: an id, contents text, a calltime, a kind name and a list of
 * TcComAttachment items. All values are stored and returned as given. The attachment list is
 * returned by reference, so changes made through the getter show up in this object.
 */
package com.nortalin.isz.network.entity;

import java.util.List;

public class DutyInfo {
    private String id;
    private String contents;
    private String calltime;
    /**
     * Null until set, so callers that iterate over it should check it first.
     */
    private List<TcComAttachment> attachment;
    private String kindflagName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public String getCalltime() {
        return calltime;
    }

    public void setCalltime(String calltime) {
        this.calltime = calltime;
    }

    public List<TcComAttachment> getAttachment() {
        return attachment;
    }

    public void setAttachment(List<TcComAttachment> attachment) {
        this.attachment = attachment;
    }

    public String getKindflagName() {
        return kindflagName;
    }

    public void setKindflagName(String kindflagName) {
        this.kindflagName = kindflagName;
    }
}
