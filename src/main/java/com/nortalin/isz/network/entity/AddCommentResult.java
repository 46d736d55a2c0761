/*
 * Carries one long optime value, which stays 0 until set.
 */
package com.nortalin.isz.network.entity;

public class AddCommentResult{

    long optime;

    public long getOptime() {
        return optime;
    }

    public void setOptime(long optime) {
        this.optime = optime;
    }
}
