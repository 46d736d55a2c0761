package pj.mobile.app.weim.entity;

import java.util.List;

/**
 * A discussion group from the server; type -1 means the group could not be read. Each user carries
 * a change type: 0 joined or changed, 1 left.
 */
public class BizGroupInfo {

    private String name;
    private String avatarid;
    private int type;
    private List<BizUser> users;

    public String getName() {
        return name;
    }

    public String getAvatarid() {
        return avatarid;
    }

    public int getType() {
        return type;
    }

    public List<BizUser> getUsers() {
        return users;
    }

    public static class BizUser {
        public String uid;
        public String username;
        public String avatarid;
        public int type;
    }
}
