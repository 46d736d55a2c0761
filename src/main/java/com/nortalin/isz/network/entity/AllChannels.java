package com.nortalin.isz.network.entity;

import java.util.List;

/**
 * One top channel of the full channel list with its first sub-channels.
 */
public class AllChannels {

    private String id;
    private String name;
    private String description;
    private List<Subchannel> list;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public List<Subchannel> getList() {
        return list;
    }
}
