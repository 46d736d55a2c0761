package pj.mobile.app.weim.entity;

/**
 * An organisation the user belongs to; shown by its name.
 */
public class UserOrgs {

    private String orgid;
    private String orgname;

    @Override
    public String toString() {
        return orgname;
    }
}
