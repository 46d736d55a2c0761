package com.nortalin.isz.network.entity;

import java.io.Serializable;

/**
 * One leader briefing. lasttime (when this user last opened it) and index come from the local
 * store, not from the server. Serializable: the detail screen gets it in its Intent.
 */
public class UserReport implements Serializable {

    private String id;
    private String name;
    private long optime;
    private long lasttime;
    private int index = -1;

    /**
     * True when the briefing changed after this user last opened it.
     */
    public boolean isHasNewMsg() {
        return optime > lasttime;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getOptime() {
        return optime;
    }

    public long getLasttime() {
        return lasttime;
    }

    public void setLasttime(long lasttime) {
        this.lasttime = lasttime;
    }

    public int getIndex() {
        return index;
    }
}
