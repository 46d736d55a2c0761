package com.nortalin.isz.network.entity;

import java.io.Serializable;

/**
 * One subject of a meeting with its numbers of files and linked news. Serializable: the subject
 * screen gets the list in its Intent.
 */
public class IssuelistBean implements Serializable {

    private String id;
    private String name;
    private int attachcount;
    private int newscount;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getAttachcount() {
        return attachcount;
    }

    public int getNewscount() {
        return newscount;
    }
}
