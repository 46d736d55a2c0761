package com.nortalin.isz.network.entity;

import java.io.Serializable;

/**
 * One file of the file store linked to a meeting or a briefing. type is P (photo), D (document) or
 * F (other); filesize is the size in bytes as text. Serializable: the download screen gets it in its Intent.
 */
public class MeetingAttachment implements Serializable {

    private String id;
    private String type;
    private String origname;
    private String origext;
    private String filesize;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOrigname() {
        return origname;
    }

    public void setOrigname(String origname) {
        this.origname = origname;
    }

    public String getOrigext() {
        return origext;
    }

    public void setOrigext(String origext) {
        this.origext = origext;
    }

    public String getFilesize() {
        return filesize;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }
}
