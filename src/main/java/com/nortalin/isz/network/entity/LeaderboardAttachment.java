package com.nortalin.isz.network.entity;

/**
 * One file of a leader briefing; type, origname, origext and filesize as in MeetingAttachment, and
 * optime the upload time as text.
 */
public class LeaderboardAttachment {

    private String id;
    private String type;
    private String origname;
    private String origext;
    private String filesize;
    private String optime;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getOrigname() {
        return origname;
    }

    public String getOrigext() {
        return origext;
    }

    public String getFilesize() {
        return filesize;
    }

    public String getOptime() {
        return optime;
    }
}
