package com.nortalin.isz.network.entity;

/**
 * The chosen video filter values, comma-separated, empty when none is chosen.
 */
public class VideoFilterResult {

    private String businessType;
    private String category;

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
