package com.nortalin.isz.network.entity;

/**
 * Reply to a file upload: the id under which the file store keeps the file.
 */
public class UploadResult {

    private String fileid;

    public String getFileid() {
        return fileid;
    }
}
