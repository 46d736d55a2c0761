/*
 * Serializable channel record with an id, name, image path, source text, description, four int
 * switches, subscription, enabled and online flags, a list index, and two times, lasttime and
 * updatetime. Several getters derive values: the image gains a fixed server prefix unless it
 * already has it, the source is wrapped in fixed text unless it is already wrapped, and any
 * non-zero int switch reads as true. updatetime is seeded from TimeManager's service time when the
 * object is constructed and is refilled lazily when it is zero. A new message is reported when
 * lasttime is later than updatetime.
 */
package com.nortalin.isz.network.entity;

import java.io.Serializable;

import pj.mobile.app.weim.tools.TimeManager;

public class Subchannel implements Serializable {

    /**
     * String keys for the channel's values; KEY_INDEX alone has a lower-case value that differs
     * from its constant name.
     */
    public static final String KEY_ID = "KEY_ID";
    public static final String KEY_NAME = "KEY_NAME";
    public static final String KEY_CHANNELSUB = "KEY_CHANNELSUB";
    public static final String KEY_ENABLE = "KEY_ENABLE";
    public static final String KEY_LASTTIME = "KEY_LASTTIME";
    public static final String KEY_ONLINESTAUTS = "KEY_ONLINESTAUTS";
    public static final String KEY_NEW_MSG = "KEY_NEW_MSG";
    public static final String KEY_IMAGE = "KEY_IMAGE";
    public static final String KEY_UPDATETIME = "KEY_UPDATETIME";
    public static final String KEY_INDEX = "index";

    private String id;

    /**
     * Stored as ints and paired with boolean readers further down that treat any non-zero value as
     * true.
     */
    private int searched;
    private int filtered;
    private int rotated;
    private int labed;

    public int getSearched() {
        return searched;
    }

    public int getFiltered() {
        return filtered;
    }

    public int getRotated() {
        return rotated;
    }

    public int getLabed() {
        return labed;
    }

    public void setSearched(int searched) {
        this.searched = searched;
    }

    public void setFiltered(int filtered) {
        this.filtered = filtered;
    }

    public void setRotated(int rotated) {
        this.rotated = rotated;
    }

    public void setLabed(int labed) {
        this.labed = labed;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        // Checks for the prefix first, so an image that is already a full URL comes back unchanged
        // instead of being prefixed twice; a null image throws NullPointerException at startsWith.
        if (!image.startsWith("http://203.0.113.10:7005/")) {
            return "http://203.0.113.10:7005/" + image;
        } else {
            return image;
        }

    }

    public void setImage(String image) {
        this.image = image;
    }

    private String image;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String name;

    public boolean isChannelsub() {
        return channelsub;
    }

    public void setChannelsub(boolean channelsub) {
        this.channelsub = channelsub;
    }

    private boolean channelsub;

    public String getSource() {
        // Example: a plain source X comes back wrapped, and passing that wrapped text back through
        // setSource leaves it unwrapped by a second pass. A null source throws
        // NullPointerException from startsWith.
        return source.startsWith("由") && source.endsWith("提供") ? source : "由" + source + "提供";
    }

    public void setSource(String source) {
        this.source = source;
    }

    private String source;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    private String description;
    private boolean enabled;
    private long lasttime;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public long getLasttime() {
        return lasttime;
    }

    public void setLasttime(long lasttime) {
        this.lasttime = lasttime;
    }

    /**
     * Defaults to -1 rather than 0 until setIndex is called.
     */
    private int index = -1;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    private boolean onlinestatus;

    public boolean isOnlinestatus() {
        return onlinestatus;
    }

    public void setOnlinestatus(boolean onlinestatus) {
        this.onlinestatus = onlinestatus;
    }

    /**
     * 更新时间
     */
    private long updatetime = TimeManager.getInstance().getServiceTime();

    /**
     * Lazily refills a zero value from the service time, so even after setUpdatetime(0) the next
     * read returns the current service time rather than 0.
     */
    public long getUpdatetime() {
        if (updatetime == 0) {
            resetUpdateTime();
        }
        return updatetime;
    }

    public void resetUpdateTime() {
        this.updatetime = TimeManager.getInstance().getServiceTime();
    }

    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }

    /**
     * Any non-zero int counts as true; for example, 2 and -1 both give true.
     */
    public boolean isSearched() {
        return searched != 0;
    }

    public boolean isFiltered() {
        return filtered != 0;
    }

    public boolean isRotated() {
        return rotated != 0;
    }

    public boolean isLabed() {
        return labed != 0;
    }

    /**
     * Reads the updatetime field directly rather than through getUpdatetime, so a zero value is
     * not refilled here; with updatetime 0, any positive lasttime reports a new message.
     */
    public boolean isHasNewMsg() {
        return lasttime > updatetime;
    }
}
