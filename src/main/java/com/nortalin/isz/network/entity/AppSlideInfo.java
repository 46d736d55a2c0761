package com.nortalin.isz.network.entity;

/**
 * One picture of the app centre carousel.
 */
public class AppSlideInfo {

    private String title;
    private String cover;

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }
}
