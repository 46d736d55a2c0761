package com.nortalin.isz.network.entity;

import java.util.List;

/**
 * One group of the video filter (a dictionary type) and its entries.
 */
public class VideoFilter {

    private String name;
    private List<VideoType> dictList;

    public String getName() {
        return name;
    }

    public List<VideoType> getDictList() {
        return dictList;
    }
}
