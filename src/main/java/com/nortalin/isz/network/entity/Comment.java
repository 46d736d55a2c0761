package com.nortalin.isz.network.entity;

/**
 * One comment on a moment: author puid, text pcomment and time poptime.
 */
public class Comment {

    private String puid;
    private String pcomment;
    private long poptime;

    public String getPuid() {
        return puid;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public String getPcomment() {
        return pcomment;
    }

    public void setPcomment(String pcomment) {
        this.pcomment = pcomment;
    }

    public long getPoptime() {
        return poptime;
    }

    public void setPoptime(long poptime) {
        this.poptime = poptime;
    }
}
