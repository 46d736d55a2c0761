package com.nortalin.isz.network.entity;

import java.util.List;

/**
 * Detail of one meeting: its numbers of files and linked news, and its subjects.
 */
public class MeetingDetailEntity {

    private long meetingdate;
    private int attachcount;
    private int newscount;
    private List<IssuelistBean> issuelist;

    public long getMeetingdate() {
        return meetingdate;
    }

    public int getAttachcount() {
        return attachcount;
    }

    public int getNewscount() {
        return newscount;
    }

    public List<IssuelistBean> getIssuelist() {
        return issuelist;
    }
}
