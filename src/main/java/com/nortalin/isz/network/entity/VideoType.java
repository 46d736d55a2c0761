package com.nortalin.isz.network.entity;

/**
 * One dictionary entry of the video filter. type is tw_warntype (business type) or video (category);
 * selected is kept on this side while the filter is open.
 */
public class VideoType {

    private String label;
    private String value;
    private String type;
    private boolean selected;

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public String getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
