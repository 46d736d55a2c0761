package com.nortalin.isz.network.entity;

import java.io.Serializable;

/**
 * One app of the app centre. appid is the package name of a single app, the screen code of a
 * native one or the address of an H5 one; type is one of the AppDetailInfo.TYPE names.
 */
public class AppInfo implements Serializable {

    private String id;
    private String appid;
    private String name;
    private String type;
    private String nodule;
    private String version;
    private String image;
    private String fileId;

    public String getId() {
        return id;
    }

    public String getAppid() {
        return appid;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getNodule() {
        return nodule;
    }

    public String getVersion() {
        return version;
    }

    public String getImage() {
        return image;
    }

    public String getFileId() {
        return fileId;
    }
}
