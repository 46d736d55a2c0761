/*
 * Saves and reads the last logged-in account in a private SharedPreferences file, with one key per
 * BizLoginAccountInfo field taken from Constant. saveLastLoginUserAccount writes every field and
 * commits; getLastLoginUserAccount builds a new object each call, using defaults for any key not
 * yet saved. The static shared field is set by the constructor, so getInstance must run before
 * either method is used.
 */
package pj.mobile.app.weim.tools;

import android.content.Context;
import android.content.SharedPreferences;

import pj.mobile.app.weim.entity.BizLoginAccountInfo;

public class UserAccountSPUtils {

    private static SharedPreferences shared;
    private final static Object syncLock = new Object();
    private static UserAccountSPUtils instance;

    /**
     * The first call creates the instance from the given context; later calls return it and ignore
     * their context.
     */
    public static UserAccountSPUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (syncLock) {
                instance = new UserAccountSPUtils(context);
            }
        }
        return instance;
    }

    private UserAccountSPUtils(Context context) {
        // MODE_PRIVATE limits the file to this app. The file name comes from Constant.SharedName.
        shared = context.getSharedPreferences(Constant.SharedName, Context.MODE_PRIVATE);
    }

    public void saveLastLoginUserAccount(BizLoginAccountInfo account) {
        SharedPreferences.Editor editor = shared.edit();
        editor.putString(Constant.userId, account.getUserId());
        editor.putString(Constant.companyName, account.getCompanyName());
        editor.putString(Constant.userName, account.getUserName());
        editor.putInt(Constant.status, account.getStatus());
        editor.putBoolean(Constant.isRememberPwd, account.isRememberPwd());
        editor.putBoolean(Constant.isAutoLogin, account.isAutoLogin());
        editor.putString(Constant.orgId, account.getOrgId());
        editor.putString(Constant.orgName, account.getOrgName());
        editor.putString(Constant.loginName, account.getLoginName());
        editor.putString(Constant.impw, account.getImpw());
        editor.putString(Constant.password, account.getPassword());
        // commit writes synchronously before returning, so a read made right after this call sees
        // the new values; its boolean result is ignored.
        editor.commit();
    }

    public BizLoginAccountInfo getLastLoginUserAccount() {
        // A fresh object per call, so changing it does not change what is stored until it is saved
        // again.
        BizLoginAccountInfo account = new BizLoginAccountInfo();
        account.setUserId(shared.getString(Constant.userId, ""));
        account.setUserName(shared.getString(Constant.userName, ""));
        account.setOrgName(shared.getString(Constant.orgName, ""));
        account.setOrgId(shared.getString(Constant.orgId, ""));
        account.setImpw(shared.getString(Constant.impw, ""));
        account.setCompanyName(shared.getString(Constant.companyName, ""));
        // With nothing saved, both booleans read as true, strings read as empty and status reads
        // as 90.
        account.setIsAutoLogin(shared.getBoolean(Constant.isAutoLogin, true));
        account.setIsRememberPwd(shared.getBoolean(Constant.isRememberPwd, true));
        account.setLoginName(shared.getString(Constant.loginName, ""));
        account.setPassword(shared.getString(Constant.password, ""));
        account.setStatus(shared.getInt(Constant.status, 90));
        return account;
    }

    /**
     * Preference key names. Renaming one leaves data already stored under the old key unread.
     */
    public static class Constant {
        public static final String SharedName = "ISZ_Account";

        public static final String userId = "userId";
        public static final String companyName = "companyName";
        public static final String userName = "userName";
        public static final String status = "status";
        public static final String isRememberPwd = "isRememberPwd";
        public static final String isAutoLogin = "isAutoLogin";
        public static final String orgId = "orgId";
        public static final String orgName = "orgName";
        public static final String loginName = "loginName";
        public static final String password = "password";
        public static final String impw = "impw";
    }
}
