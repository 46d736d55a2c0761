package pj.mobile.app.weim.entity;

/**
 * Body of the login reply: the session token (expires_in in seconds, as text), the user and the chat password.
 */
public class BizLoginResult {

    private String accessToken;
    private String expires_in;
    private String uid;
    private String impw;
    private String loginname;
    private String orgname;

    public String getAccessToken() {
        return accessToken;
    }

    public String getExpires_in() {
        return expires_in;
    }

    public String getUid() {
        return uid;
    }

    public String getImpw() {
        return impw;
    }

    public String getLoginname() {
        return loginname;
    }

    public String getOrgname() {
        return orgname;
    }
}
