/*
 * Holds one saved login account and serialises it in toString into a single text record, so that
 * several accounts can be stored one after another. The order of values in toString defines that
 * record format: user name, password, org id, org name, login name, status, remember-password
 * flag, auto-login flag, user id, company name and impw. Each flag is written as 1 or 0.
 */
package pj.mobile.app.weim.entity;

/**
 * A saved account. toString gives the record that LoginAccountList writes and reads back: eleven
 * comma-separated values (empty user id and company name as a space), ended by the separator.
 */
public class BizLoginAccountInfo {

    private String userName;
    private String password;
    private String orgId;
    private String orgName;
    private String loginName;
    private int status;
    private boolean rememberPwd;
    private boolean autoLogin;
    private String userId;
    private String companyName;
    private String impw;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isRememberPwd() {
        return rememberPwd;
    }

    /**
     * The two flag setters carry an "Is" prefix that their getters, isRememberPwd and isAutoLogin,
     * do not.
     */
    public void setIsRememberPwd(boolean rememberPwd) {
        this.rememberPwd = rememberPwd;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setIsAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getImpw() {
        return impw;
    }

    public void setImpw(String impw) {
        this.impw = impw;
    }

    @Override
    public String toString() {
        // Values are concatenated as they are, so a null field prints as "null", and a comma
        // inside a value adds an extra field for a reader that splits on commas. Example:
        // rememberPwd true and autoLogin false produce ",1,0," between status and the user id.
        return userName + "," + password + "," + orgId + "," + orgName + "," + loginName + ","
                + status + "," + (rememberPwd ? 1 : 0) + "," + (autoLogin ? 1 : 0) + ","
                + (isEmpty(userId) ? " " : userId) + "," + (isEmpty(companyName) ? " " : companyName) + ","
                + impw + "LetterSegmentation";
    }

    /**
     * Treats null and empty text alike, so either one becomes the single-space placeholder in
     * toString.
     */
    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
