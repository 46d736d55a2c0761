package com.nortalin.isz.network.entity;

/**
 * One choosable news filter code; selected is kept on this side while the filter is open.
 */
public class NewsFilterCode {

    private String id;
    private String name;
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
