package com.nortalin.isz.entity;

/**
 * One cell of the chosen-contacts grid: a contact (sex and avatar) or, with viewType 1, the add
 * button.
 */
public class SelectContact {

    private String sex;
    private String avaterId;
    private int viewType;

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAvaterId() {
        return avaterId;
    }

    public void setAvaterId(String avaterId) {
        this.avaterId = avaterId;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
