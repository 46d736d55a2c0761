package com.nortalin.isz.entity;

/**
 * One member of a temporary group.
 */
public class TempGroupMember {

    private String uid;

    public String getUid() {
        return uid;
    }
}
