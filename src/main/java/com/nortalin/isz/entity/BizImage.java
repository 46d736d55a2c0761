package com.nortalin.isz.entity;

/**
 * A picture: a local path, or a file store id for one already uploaded, and whether it is picked.
 */
public class BizImage {

    private String imagePath;
    private boolean isSelected;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
