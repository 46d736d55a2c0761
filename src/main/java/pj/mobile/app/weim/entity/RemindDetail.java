/*
 * Read-only view of one reminder, exposing sender, content, time, contact and image ids through
 * getters; the class never assigns a field, so each getter returns what the object was filled
 * with, or null.
 */
package pj.mobile.app.weim.entity;

/**
 * A reminder; remind_time is epoch milliseconds as text, remind_images file ids joined by ";".
 */
public class RemindDetail {

    private String id;
    private String from;
    private String remind_content;
    private String remind_time;
    private String remind_contact;
    private String remind_images;

    public String getId() {
        return id;
    }

    public String getFrom() {
        return from;
    }

    public String getRemind_content() {
        return remind_content;
    }

    /**
     * Returned as raw text; any conversion to a number or date is left to the caller.
     */
    public String getRemind_time() {
        return remind_time;
    }

    public String getRemind_contact() {
        return remind_contact;
    }

    public String getRemind_images() {
        return remind_images;
    }
}
