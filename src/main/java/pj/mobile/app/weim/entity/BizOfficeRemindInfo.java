/*
 * Holds the fields of an office reminder as strings and turns them into a JSON object. The object
 * is filled through the full constructor or the setters. toJsonObject reads each field back
 * through its getter and writes it under a key equal to the field name, so a reader can look
 * values up by those same names.
 */
package pj.mobile.app.weim.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class BizOfficeRemindInfo {
    private String remind_content; // 消息内容
    private String remind_time; // 消息提醒时间
    /**
     * These fields have no format imposed here; they are stored and serialized as the raw strings
     * given.
     */
    private String remind_x;
    private String remind_y;
    private String remind_scale;
    private String remind_label;
    private String remind_contact;
    private String remind_images;
    private String remind_app;

    public BizOfficeRemindInfo() {
    }

    /**
     * Assigns each argument to the field of the same name; no value is checked or trimmed.
     */
    public BizOfficeRemindInfo(String remind_content, String remind_time, String remind_x, String remind_y, String remind_scale, String remind_label, String remind_contact, String remind_images, String remind_app) {
        this.remind_content = remind_content;
        this.remind_time = remind_time;
        this.remind_x = remind_x;
        this.remind_y = remind_y;
        this.remind_scale = remind_scale;
        this.remind_label = remind_label;
        this.remind_contact = remind_contact;
        this.remind_images = remind_images;
        this.remind_app = remind_app;
    }

    public String getRemind_content() {
        return remind_content;
    }

    public void setRemind_content(String remind_content) {
        this.remind_content = remind_content;
    }

    public String getRemind_time() {
        return remind_time;
    }

    public void setRemind_time(String remind_time) {
        this.remind_time = remind_time;
    }

    public String getRemind_x() {
        return remind_x;
    }

    public void setRemind_x(String remind_x) {
        this.remind_x = remind_x;
    }

    public String getRemind_y() {
        return remind_y;
    }

    public void setRemind_y(String remind_y) {
        this.remind_y = remind_y;
    }

    public String getRemind_scale() {
        return remind_scale;
    }

    public void setRemind_scale(String remind_scale) {
        this.remind_scale = remind_scale;
    }

    public String getRemind_label() {
        return remind_label;
    }

    public void setRemind_label(String remind_label) {
        this.remind_label = remind_label;
    }

    public String getRemind_contact() {
        return remind_contact;
    }

    public void setRemind_contact(String remind_contact) {
        this.remind_contact = remind_contact;
    }

    public String getRemind_images() {
        return remind_images;
    }

    public void setRemind_images(String remind_images) {
        this.remind_images = remind_images;
    }

    public String getRemind_app() {
        return remind_app;
    }

    public void setRemind_app(String remind_app) {
        this.remind_app = remind_app;
    }

    /**
     * With org.json, putting a null value removes the key, so a field never set is absent rather
     * than present as null; e.g. an object with only remind_content set gives a one-key result.
     */
    public JSONObject toJsonObject(){

        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("remind_content", this.getRemind_content());
            jsonObject.put("remind_time", this.getRemind_time());
            jsonObject.put("remind_x", this.getRemind_x());
            jsonObject.put("remind_y", this.getRemind_y());
            jsonObject.put("remind_scale", this.getRemind_scale());
            jsonObject.put("remind_label", this.getRemind_label());
            jsonObject.put("remind_images", this.getRemind_images());
            jsonObject.put("remind_contact", this.getRemind_contact());
            jsonObject.put("remind_app", this.getRemind_app());
        } catch (JSONException e) {
            // Every key is a fixed string and every value a String or null, so no put here meets a
            // value org.json rejects; the catch exists because JSONException is checked.
            e.printStackTrace();
        }

        return jsonObject;
    }

}
