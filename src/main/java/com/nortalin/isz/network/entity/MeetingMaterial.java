package com.nortalin.isz.network.entity;

import java.util.List;

/**
 * The material of a meeting or of one subject: its text, linked news and attachments.
 */
public class MeetingMaterial {

    private String name;
    private String content;
    private List<MeetingNews> newslist;
    private List<MeetingAttachment> attachlist;

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public List<MeetingNews> getNewslist() {
        return newslist;
    }

    public List<MeetingAttachment> getAttachlist() {
        return attachlist;
    }
}
