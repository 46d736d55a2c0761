/*
 * Holds a new photo incident that callers fill through its setters. The text, position, address
 * and photo list can be read back through getters, but fromUserid and submittime cannot. Every
 * field is null until set.
 */
package com.nortalin.isz.network.entity;

import java.util.List;

/**
 * Form of a photo incident: description, position (x, y as text) and address, and the local paths
 * of its photos.
 */
public class InsertPhotoIncident {

    private String description;
    /**
     * Kept as text, unlike the double position of PhotoIncident, so any parsing or formatting is
     * up to whoever sets it.
     */
    private String x;
    private String y;
    private String location;
    private String fromUserid;
    private String submittime;
    private List<String> appphotoincidents;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setFromUserid(String fromUserid) {
        this.fromUserid = fromUserid;
    }

    public void setSubmittime(String submittime) {
        this.submittime = submittime;
    }

    public List<String> getAppphotoincidents() {
        return appphotoincidents;
    }

    /**
     * The list is stored as given, so later changes the caller makes to it show up here.
     */
    public void setAppphotoincidents(List<String> appphotoincidents) {
        this.appphotoincidents = appphotoincidents;
    }
}
