/*
 * Describes a group by avatar id, name and member list, and can flatten the members into their
 * ids.
 */
package com.nortalin.isz.entity;

import java.util.ArrayList;
import java.util.List;

public class TempGroupInfo {

    private String avatarid;
    private String name;
    private List<TempGroupMember> users;

    public String getAvatarid() {
        return avatarid;
    }

    public void setAvatarid(String avatarid) {
        this.avatarid = avatarid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<TempGroupMember> getUsers() {
        return users;
    }

    public void setUsers(List<TempGroupMember> users) {
        this.users = users;
    }

    /**
     * Builds a new list on each call, in member order. A null member list gives an empty list, and
     * duplicate or null uids are copied as they are.
     */
    public List<String> getMemberIds() {
        List<String> ids = new ArrayList<>();
        if (getUsers() != null) {
            for (TempGroupMember user : getUsers()) {
                ids.add(user.getUid());
            }
        }
        return ids;
    }
}
