package com.nortalin.isz.entity;

import android.text.TextUtils;

/**
 * Reply of the version check: the newer version, what it changes and the file store id of its apk.
 */
public class BizCheckUpdate {

    private String newversion;
    private String updateinfo;
    private String fileid;

    /**
     * True when the reply names no newer version at all.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(newversion) && TextUtils.isEmpty(updateinfo) && TextUtils.isEmpty(fileid);
    }

    public String getNewversion() {
        return newversion;
    }

    public String getUpdateinfo() {
        return updateinfo;
    }

    public String getFileid() {
        return fileid;
    }
}
