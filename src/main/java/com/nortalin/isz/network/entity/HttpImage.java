/*
 * Holds five strings for one image: ImageId, FileAdress, Thumbnail, FileName and Extension, each
 * stored and returned unchanged. When SelectPhoto picks a URL it reads Thumbnail first and
 * FileAdress second, so those two fields decide what it returns.
 */
package com.nortalin.isz.network.entity;

public class HttpImage {

    /**
     * Field names are capitalised and match their accessors once the get or set prefix is removed.
     */
    private String ImageId;
    private String FileAdress;
    private String Thumbnail;
    private String FileName;
    private String Extension;

    public String getImageId() {
        return ImageId;
    }

    public void setImageId(String ImageId) {
        this.ImageId = ImageId;
    }

    public String getFileAdress() {
        return FileAdress;
    }

    public void setFileAdress(String FileAdress) {
        this.FileAdress = FileAdress;
    }

    public String getThumbnail() {
        return Thumbnail;
    }

    public void setThumbnail(String Thumbnail) {
        this.Thumbnail = Thumbnail;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String FileName) {
        this.FileName = FileName;
    }

    public String getExtension() {
        return Extension;
    }

    public void setExtension(String Extension) {
        this.Extension = Extension;
    }
}
