package com.nortalin.isz.network.entity;

import java.util.List;

/**
 * The user's subscribed channels and whether the channel service is online.
 */
public class SubscribedChannel {

    private boolean onlineStatus;
    private List<Subchannel> list;

    public boolean isOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(boolean onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public List<Subchannel> getList() {
        return list;
    }

    public void setList(List<Subchannel> list) {
        this.list = list;
    }
}
