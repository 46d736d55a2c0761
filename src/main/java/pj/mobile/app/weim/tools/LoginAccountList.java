/*
 * Keeps the list of remembered login accounts and the index of the last one used, and saves them
 * to a file or restores them from it. In the file, segments are joined by "LetterSegmentation":
 * the first holds the last-login index, and each later one holds an account as comma-separated
 * fields. The bytes go through Utils.encrypt before writing and Utils.decrypt after reading. add
 * and find identify accounts by user name. del and loadFile adjust m_nLastLoginUser to keep it in
 * range, while setLastLoginUser(int) does not check it.
 */
package pj.mobile.app.weim.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pj.mobile.app.weim.entity.BizLoginAccountInfo;

/////////////////////////////////////////////////////////////////////////////
// CLoginAccountArrary
// @brief 登录账号信息列表
/////////////////////////////////////////////////////////////////////////////
public class LoginAccountList {

    /**
     * An index into m_arrLoginAccount, not a user id; getLastLoginAccountInfo returns null when it
     * is out of range.
     */
    int m_nLastLoginUser = 0;//最后一个登录下标

    List<BizLoginAccountInfo> m_arrLoginAccount = new ArrayList<>();//所有登录账号信息

    /////////////////////////////////////////////////////////////////////////////
    public LoginAccountList() {

    }

    /**
     * 清空登录状态数据
     */
    public void reset() {
        // Clears both fields, unlike clear(), which keeps the index.
        m_nLastLoginUser = 0;
        m_arrLoginAccount.clear();
    }

    /////////////////////////////////////////////////////////////////////////////
    // loadFile
    // 加载文件
    /////////////////////////////////////////////////////////////////////////////
    public boolean loadFile(String strFileName) {
        boolean bSucc = false;
        // An empty name, a missing file or a zero-length file returns false without calling reset,
        // so the current list is kept.
        if (!Utils.isEmptyStr(strFileName)) {
            File file = new File(strFileName);
            if (file.exists()) {
                // The length is cast to int, and the whole file is read into a single buffer.
                int nFileLen = (int) file.length();
                if (nFileLen > 0) {
                    // From here on the old list is gone; a later parse error returns false with
                    // whatever records were added before it.
                    reset();
                    try {
                        byte bytData[] = new byte[nFileLen];
                        try (FileInputStream in = new FileInputStream(file)) {
                            in.read(bytData);
                        }
                        // The return value is not used; the decoded text is read back from the
                        // same array.
                        Utils.decrypt(bytData);
                        String strLine = new String(bytData, "UTF-8");
                        if (strLine != null) {
                            // Example: the text "1LetterSegmentation<rec>LetterSegmentation<rec>"
                            // splits into ["1", rec, rec], which gives index 1 and two accounts.
                            String strLines[] = strLine.split("LetterSegmentation");
                            if (strLines.length > 0) {
                                // A non-numeric first segment throws NumberFormatException, which
                                // is caught below, so loading fails with an empty list.
                                m_nLastLoginUser = Integer.parseInt(strLines[0]);
                                for (int i = 1; i < strLines.length; i++) {
                                    String text[] = strLines[i].split(",");
                                    // Records that do not split into exactly 11 fields are
                                    // skipped. String.split drops trailing empty strings, so a
                                    // record whose last fields are empty also comes up short of
                                    // 11.
                                    if (text.length == 11) {
                                        BizLoginAccountInfo account = new BizLoginAccountInfo();
                                        account.setUserName(text[0]);
                                        account.setPassword(text[1]);
                                        account.setOrgId(text[2]);
                                        account.setOrgName(text[3]);
                                        account.setLoginName(text[4]);
                                        account.setStatus(Integer.parseInt(text[5]));
                                        // Flags are stored as integers, and any non-zero value
                                        // reads as true.
                                        account.setIsRememberPwd((Integer.parseInt(text[6]) == 0) ? false : true);
                                        account.setIsAutoLogin((Integer.parseInt(text[7]) == 0) ? false : true);
                                        // A single space stands for an empty user id or company
                                        // name.
                                        account.setUserId(text[8].equals(" ") ? "" : text[8]);
                                        account.setCompanyName(text[9].equals(" ") ? "" : text[9]);
                                        account.setImpw(text[10]);
                                        m_arrLoginAccount.add(account);
                                    }
                                }
                                // Example: index 3 with two valid records falls back to 0. With no
                                // valid records the index becomes 0 against an empty list, and
                                // loading still reports success.
                                if (m_nLastLoginUser < 0 || m_nLastLoginUser >= m_arrLoginAccount.size()) {
                                    m_nLastLoginUser = 0;   // 最后登录用户ID非法则改为第一个账户
                                }
                                bSucc = true;
                            }
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bSucc;
    }

    /////////////////////////////////////////////////////////////////////////////
    // saveFile
    // 保存文件
    /////////////////////////////////////////////////////////////////////////////
    public boolean saveFile(String strFileName) {
        boolean bSucc = false;
        if (!Utils.isEmptyStr(strFileName)) {
            int nCount = m_arrLoginAccount.size();
            // With no accounts nothing is written and false is returned, so an existing file keeps
            // its old content.
            if (nCount > 0) {
                // strFileName must contain '/', because the directory part is everything before
                // the last slash; missing directories are created.
                String strPath = strFileName.substring(0, strFileName.lastIndexOf("/"));
                File dir = new File(strPath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // No separator is added between accounts, so for loadFile to read them back, each
                // account's toString must end with one and hold 11 comma-separated fields.
                String strText = String.valueOf(m_nLastLoginUser) + "LetterSegmentation";
                for (int i = 0; i < nCount; i++) {
                    BizLoginAccountInfo account = m_arrLoginAccount.get(i);
                    if (account != null) {
                        strText += account.toString();
                    }
                }
                // getBytes uses the platform default charset while loadFile decodes as UTF-8; the
                // two agree where the default is UTF-8, as on Android.
                byte bytData[] = strText.getBytes();
                // The array itself is written afterwards, so encrypt must leave its result in it.
                Utils.encrypt(bytData);
                try {
                    try (FileOutputStream os = new FileOutputStream(strFileName)) {
                        os.write(bytData);
                    }
                    bSucc = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bSucc;
    }

    /////////////////////////////////////////////////////////////////////////////
    // add
    // @brief 添加登录账号信息
    // @return index of newly added account on success, -1 on failure
    /////////////////////////////////////////////////////////////////////////////
    public int add(String strUser, String strPwd, int nStatus, boolean bRememberPwd, boolean bAutoLogin) {
        int nPos = -1;
        if (!Utils.isEmptyStr(strUser)) {
            // An existing user name is updated in place, so add never creates a duplicate name.
            // The returned index is either the existing one or the new last index.
            nPos = find(strUser);
            if (nPos != -1) {
                // Only the password, status and the two flags change; the org, user id and other
                // fields set earlier are kept.
                BizLoginAccountInfo account = getAccountInfo(nPos);
                account.setPassword(strPwd);
                account.setStatus(nStatus);
                account.setIsRememberPwd(bRememberPwd);
                account.setIsAutoLogin(bAutoLogin);
            } else {
                BizLoginAccountInfo account = new BizLoginAccountInfo();
                account.setUserName(strUser);
                account.setPassword(strPwd);
                account.setStatus(nStatus);
                account.setIsRememberPwd(bRememberPwd);
                account.setIsAutoLogin(bAutoLogin);
                m_arrLoginAccount.add(account);
                nPos = m_arrLoginAccount.size() - 1;
            }
        }
        return nPos;
    }

    /////////////////////////////////////////////////////////////////////////////
    // add
    // @brief 添加登录账号信息
    // @return index of newly added account on success, -1 on failure
    /////////////////////////////////////////////////////////////////////////////
    public int add(String strUser, String strPwd, int nStatus, String loginName, boolean bRememberPwd, boolean bAutoLogin, String uid, String companyName, String orgId, String orgName, String impw) {
        int nPos = -1;
        if (!Utils.isEmptyStr(strUser)) {
            nPos = find(strUser);
            if (nPos != -1) {
                // Every field except the user name is overwritten with the values passed in.
                BizLoginAccountInfo account = getAccountInfo(nPos);
                account.setPassword(strPwd);
                account.setStatus(nStatus);
                account.setIsRememberPwd(bRememberPwd);
                account.setIsAutoLogin(bAutoLogin);
                account.setUserId(uid);
                account.setCompanyName(companyName);
                account.setOrgId(orgId);
                account.setOrgName(orgName);
                account.setLoginName(loginName);
                account.setImpw(impw);
            } else {
                BizLoginAccountInfo account = new BizLoginAccountInfo();
                account.setUserName(strUser);
                account.setPassword(strPwd);
                account.setStatus(nStatus);
                account.setIsRememberPwd(bRememberPwd);
                account.setIsAutoLogin(bAutoLogin);
                account.setUserId(uid);
                account.setCompanyName(companyName);
                account.setOrgId(orgId);
                account.setOrgName(orgName);
                account.setLoginName(loginName);
                account.setImpw(impw);
                m_arrLoginAccount.add(account);
                nPos = m_arrLoginAccount.size() - 1;
            }
        }
        return nPos;
    }

    /////////////////////////////////////////////////////////////////////////////
    // del
    // @brief 删除登录账号信息
    // @return TRUE if success, otherwise FALSE returned.
    /////////////////////////////////////////////////////////////////////////////
    public boolean del(int nIndex) {
        boolean bSucc = false;
        if (nIndex >= 0 && nIndex < m_arrLoginAccount.size()) {
            m_arrLoginAccount.remove(nIndex);
            // Removing an entry before the last-login one shifts the index down by one, so it
            // still names the same account. Removing that account itself falls back to index 0.
            // Example: [A,B,C] with index 2, del(0) gives [B,C] with index 1, which is still C.
            if (nIndex < m_nLastLoginUser) {
                m_nLastLoginUser--;
            } else if (nIndex == m_nLastLoginUser) {
                m_nLastLoginUser = 0;
            }
            bSucc = true;
        }
        return bSucc;
    }

    /////////////////////////////////////////////////////////////////////////////
    // modify
    // @brief 修改登录账号信息
    // @return
    /////////////////////////////////////////////////////////////////////////////
    public boolean modify(int nIndex, String strUser, String strPwd, int nStatus, boolean bRememberPwd, boolean bAutoLogin) {
        boolean bSucc = false;
        // There is no check that strUser is unused, so renaming can give two entries the same
        // name; find and setLastLoginUser(String) then pick the lower index.
        if (nIndex >= 0 && nIndex < m_arrLoginAccount.size() && !Utils.isEmptyStr(strUser)) {
            BizLoginAccountInfo account = m_arrLoginAccount.get(nIndex);
            if (account != null) {
                account.setUserName(strUser);
                account.setPassword(strPwd);
                account.setStatus(nStatus);
                account.setIsRememberPwd(bRememberPwd);
                account.setIsAutoLogin(bAutoLogin);
                bSucc = true;
            }
        }
        return bSucc;
    }

    /////////////////////////////////////////////////////////////////////////////
    // clear
    // @brief 清空登录账号列表
    /////////////////////////////////////////////////////////////////////////////
    public void clear() {
        // Only the list is emptied and m_nLastLoginUser keeps its value, so
        // getLastLoginAccountInfo returns null until enough accounts exist again or reset is
        // called.
        m_arrLoginAccount.clear();
    }

    /////////////////////////////////////////////////////////////////////////////
    // GetCount
    // @brief .获取登录账号个数
    // @return
    /////////////////////////////////////////////////////////////////////////////
    public int getCount() {
        return m_arrLoginAccount.size();
    }

    /////////////////////////////////////////////////////////////////////////////
    // getAccountInfo
    // @brief .获取登录账号信息
    // @return
    /////////////////////////////////////////////////////////////////////////////
    public BizLoginAccountInfo getAccountInfo(int nIndex) {
        BizLoginAccountInfo account = null;
        if (nIndex >= 0 && nIndex < m_arrLoginAccount.size()) {
            account = m_arrLoginAccount.get(nIndex);
        }
        return account;
    }

    /////////////////////////////////////////////////////////////////////////////
    // find
    // @brief 根据用户名查找登录账号信息
    // @return the index of the found account, -1 returned if no such account
    /////////////////////////////////////////////////////////////////////////////
    public int find(String strUser) {
        if (!Utils.isEmptyStr(strUser)) {
            for (int i = 0; i < m_arrLoginAccount.size(); i++) {
                BizLoginAccountInfo account = m_arrLoginAccount.get(i);
                // An exact, case-sensitive match on user name; the first match wins.
                if (account != null && account.getUserName().equals(strUser)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /////////////////////////////////////////////////////////////////////////////
    // GetLastLoginUser
    // @brief .获取.上次登录账号下标
    // @return 上次登录账号下标
    /////////////////////////////////////////////////////////////////////////////
    public int getLastLoginUser() {
        return m_nLastLoginUser;
    }

    public BizLoginAccountInfo getLastLoginAccountInfo() {
        return getAccountInfo(m_nLastLoginUser);
    }

    /////////////////////////////////////////////////////////////////////////////
    // SetLastLoginUser
    // @brief 设置上次登录账号的位置
    // @return
    /////////////////////////////////////////////////////////////////////////////
    public void setLastLoginUser(int nPos) {
        // There is no range check here; an out-of-range index makes getLastLoginAccountInfo return
        // null.
        m_nLastLoginUser = nPos;
    }

    /////////////////////////////////////////////////////////////////////////////
    // SetLastLoginUser
    // @brief 设置上次登录账号的用户名
    // @return
    /////////////////////////////////////////////////////////////////////////////
    public void setLastLoginUser(String strUser) {
        // An empty or unknown name leaves the index unchanged.
        if (!Utils.isEmptyStr(strUser)) {
            for (int i = 0; i < m_arrLoginAccount.size(); i++) {
                BizLoginAccountInfo account = m_arrLoginAccount.get(i);
                if (account != null && account.getUserName().equals(strUser)) {
                    m_nLastLoginUser = i;
                    return;
                }
            }
        }
    }
}
