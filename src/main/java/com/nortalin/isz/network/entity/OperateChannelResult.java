package com.nortalin.isz.network.entity;

/**
 * Reply to a channel operation (subscribe, unsubscribe, mark read): the channel it applied to.
 */
public class OperateChannelResult {

    private String newsid;

    public String getNewsid() {
        return newsid;
    }
}
