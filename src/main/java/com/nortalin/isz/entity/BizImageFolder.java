package com.nortalin.isz.entity;

/**
 * A folder of pictures on the device: its path, name, first picture and number of pictures, and
 * the memory card it is on (the list is grouped by card).
 */
public class BizImageFolder {

    private String folderPath;
    private String folderName;
    private String firstImagePath;
    private int imageCount;
    private String memoryCard;

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public String getMemoryCard() {
        return memoryCard;
    }

    public void setMemoryCard(String memoryCard) {
        this.memoryCard = memoryCard;
    }
}
