package com.nortalin.isz.network.entity;

/**
 * One meeting of the meeting list; meetingdate is a time stamp in milliseconds.
 */
public class MeetingListEntity {

    private String id;
    private String name;
    private String place;
    private long meetingdate;
    private int issuecount;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPlace() {
        return place;
    }

    public long getMeetingdate() {
        return meetingdate;
    }

    public int getIssuecount() {
        return issuecount;
    }
}
