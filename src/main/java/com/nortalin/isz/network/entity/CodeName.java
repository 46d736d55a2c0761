package com.nortalin.isz.network.entity;

/**
 * A code with its name and a selected flag, for single-choice lists.
 */
public class CodeName {

    private String code;
    private String name;
    private boolean selected;

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
