/*
 * Pairs a local file path with an HttpImage for one selectable photo, plus an int view type. A
 * non-empty local path always takes priority. Otherwise the image's thumbnail is used, then its
 * file address.
 */
package com.nortalin.isz.network.entity;

import android.text.TextUtils;

public class SelectPhoto {

    private String localUrl;
    private HttpImage httpUrl;

    private int viewType;

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public HttpImage getHttpImage() {
        return httpUrl;
    }

    public void setHttpImage(HttpImage httpUrl) {
        this.httpUrl = httpUrl;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * True whenever the local path is null or empty, even if no HttpImage has been set either.
     */
    public boolean isHttpUrl(){
       return TextUtils.isEmpty(localUrl);
    }
    /**
     * Example: with an empty local path, an empty thumbnail and a set file address, this returns
     * the file address. When localUrl is empty this reads httpUrl directly, so an HttpImage must
     * have been set first.
     */
    public String getAvailableUrl(){
        if (!TextUtils.isEmpty(localUrl)){
            return localUrl;
        }else if(!TextUtils.isEmpty(httpUrl.getThumbnail())){
            return httpUrl.getThumbnail();
        }else if (!TextUtils.isEmpty(httpUrl.getFileAdress())){
            return httpUrl.getFileAdress();
        }else {
            return "";
        }
    }
    /**
     * Returns empty text when no HttpImage is set, otherwise the thumbnail as stored, which may
     * itself be null.
     */
    public String getThumbnail(){
       return httpUrl==null?"":httpUrl.getThumbnail();
    }
    public String getFileAdress(){
        return httpUrl==null?"":httpUrl.getFileAdress();
    }
}
