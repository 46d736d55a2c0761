/*
 * Describes a channel with four boolean switches, an id, name, description, image path, source and
 * subscription flag. Two getters return derived display values rather than raw fields: the image
 * path gains a fixed server prefix and the source is wrapped in fixed text. The setters always
 * store their raw input.
 */
package com.nortalin.isz.network.entity;

import android.text.TextUtils;

public class ChannelDetail {
    private boolean searched;
    private boolean filtered;
    private boolean rotated;
    private boolean labed;

    public boolean isSearched() {
        return searched;
    }

    public void setSearched(boolean searched) {
        this.searched = searched;
    }

    public boolean isFiltered() {
        return filtered;
    }

    public void setFiltered(boolean filtered) {
        this.filtered = filtered;
    }

    public boolean isRotated() {
        return rotated;
    }

    public void setRotated(boolean rotated) {
        this.rotated = rotated;
    }

    public boolean isLabed() {
        return labed;
    }

    public void setLabed(boolean labed) {
        this.labed = labed;
    }

    private String id;
    private String image;
    private String source;
    private String name;
    /**
     * Defaults to false until setChannelsub is called.
     */
    private boolean channelsub;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * A null or empty image is returned unchanged; any other value is prefixed on every read, so a
     * value that already holds the full prefix gets it a second time.
     */
    public String getImage() {
        if (!TextUtils.isEmpty(image)) {
            return "http://203.0.113.10:7005/" + image;
        } else {
            return image;
        }
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSource() {
        // Wraps the stored source on every call; with a null source, string concatenation places
        // the text null between the prefix and the suffix.
        return "由" + source + "提供";
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChannelsub() {
        return channelsub;
    }

    public void setChannelsub(boolean channelsub) {
        this.channelsub = channelsub;
    }

    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
