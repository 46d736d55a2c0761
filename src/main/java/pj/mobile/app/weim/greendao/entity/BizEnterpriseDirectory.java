/*
 * Holds one colleague's directory record as a greenDAO entity and loads the person's department
 * rows lazily through an attached DaoSession. The session arrives through __setDaoSession; until
 * then getDept works only if dept was already filled, and otherwise throws. The default-dept
 * helpers all go through getDept, pick the first dept whose isdefault is 1, and turn a missing
 * dept or a null value into "". isEmpty and isSamePerson look only at uid (and username), never at
 * the other fields.
 */
package pj.mobile.app.weim.greendao.entity;

import android.text.TextUtils;
import de.greenrobot.dao.DaoException;
import java.util.List;
import pj.mobile.app.weim.greendao.dao.BizEnterpriseDirectoryDao;
import pj.mobile.app.weim.greendao.dao.BizEnterpriseDirectoryDeptDao;
import pj.mobile.app.weim.greendao.dao.DaoSession;

/**
 * Entity mapped to table "EnterpriseDirectory": a colleague of the organisation's directory, also parsed from
 * the server's JSON (with its depts).
 */
public class BizEnterpriseDirectory implements java.io.Serializable {

    private String uid;
    private String uno;
    private String username;
    private String sex;
    private String mobile;
    private String email;
    private String avatarid;
    /**
     * type and dataType are primitive ints, so a record built with the no-argument or uid-only
     * constructor holds 0 in both, and 0 in timestamp as well.
     */
    private int type;
    private String firstletter;
    private int dataType;
    private String headName;
    private boolean isCheck;
    private long timestamp;
    /**
     * ordidx is boxed, unlike the other numbers, so it stays null when not set, and unboxing it
     * without a check throws NullPointerException.
     */
    private Integer ordidx;
    private String pingyin;
    private String fullpingyin;
    private String loginname;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient BizEnterpriseDirectoryDao myDao;

    /**
     * Cached to-many list; null means not yet loaded or reset, and getDept fills it from the
     * database on its next call.
     */
    private List<BizEnterpriseDirectoryDept> dept;

    // KEEP FIELDS - put your custom fields here
    /** Selection state of pickers; not stored. */
    private boolean enabled = true;
    // KEEP FIELDS END

    public BizEnterpriseDirectory() {
    }

    /**
     * Sets only uid, which is the value getDept passes to the dept query; every other field keeps
     * its default.
     */
    public BizEnterpriseDirectory(String uid) {
        this.uid = uid;
    }

    public BizEnterpriseDirectory(String uid, String uno, String username, String sex, String mobile, String email, String avatarid, int type, String firstletter, int dataType, String headName, boolean isCheck, long timestamp, Integer ordidx, String pingyin, String fullpingyin, String loginname) {
        this.uid = uid;
        this.uno = uno;
        this.username = username;
        this.sex = sex;
        this.mobile = mobile;
        this.email = email;
        this.avatarid = avatarid;
        this.type = type;
        this.firstletter = firstletter;
        this.dataType = dataType;
        this.headName = headName;
        this.isCheck = isCheck;
        this.timestamp = timestamp;
        this.ordidx = ordidx;
        this.pingyin = pingyin;
        this.fullpingyin = fullpingyin;
        this.loginname = loginname;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getBizEnterpriseDirectoryDao() : null;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUno() {
        return uno;
    }

    public void setUno(String uno) {
        this.uno = uno;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAvatarid() {
        return avatarid;
    }

    public void setAvatarid(String avatarid) {
        this.avatarid = avatarid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFirstletter() {
        return firstletter;
    }

    public void setFirstletter(String firstletter) {
        this.firstletter = firstletter;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getHeadName() {
        return headName;
    }

    public void setHeadName(String headName) {
        this.headName = headName;
    }

    public boolean getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public Integer getOrdidx() {
        return ordidx;
    }

    public void setOrdidx(Integer ordidx) {
        this.ordidx = ordidx;
    }

    public String getPingyin() {
        return pingyin;
    }

    public void setPingyin(String pingyin) {
        this.pingyin = pingyin;
    }

    public String getFullpingyin() {
        return fullpingyin;
    }

    public void setFullpingyin(String fullpingyin) {
        this.fullpingyin = fullpingyin;
    }

    public String getLoginname() {
        return loginname;
    }

    public void setLoginname(String loginname) {
        this.loginname = loginname;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<BizEnterpriseDirectoryDept> getDept() {
        // Fast path: a non-null dept is returned without locking or querying, even if the stored
        // rows have changed since; resetDept forces a reload.
        if (dept == null) {
            // A list neither queried nor set by hand needs an attached session, so a record built
            // in memory without depts throws DaoException here.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            BizEnterpriseDirectoryDeptDao targetDao = daoSession.getBizEnterpriseDirectoryDeptDao();
            // The query runs outside the lock, so two threads may both query; the re-check below
            // keeps only the first result assigned.
            List<BizEnterpriseDirectoryDept> deptNew = targetDao._queryBizEnterpriseDirectory_PersonDepts(uid);
            synchronized (this) {
                if(dept == null) {
                    dept = deptNew;
                }
            }
        }
        return dept;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetDept() {
        dept = null;
    }

    // KEEP METHODS - put your custom methods here
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** True for the empty object the server answers when the person is unchanged. */
    public boolean isEmpty() {
        // TextUtils.isEmpty treats null and "" alike, so uid null with username "" counts as
        // empty, even when mobile or email is set.
        return TextUtils.isEmpty(uid) && TextUtils.isEmpty(username);
    }

    public static boolean isSamePerson(BizEnterpriseDirectory personA, BizEnterpriseDirectory personB) {
        // Only uid is compared, null-safely: two non-null records that both have a null uid count
        // as the same person, and a null argument gives false.
        return personA != null && personB != null && TextUtils.equals(personA.getUid(), personB.getUid());
    }

    /** The first dept marked as default (isdefault 1), or null. */
    private BizEnterpriseDirectoryDept getDefaultDept() {
        // Goes through getDept, so on a detached record with no dept list this throws DaoException
        // instead of returning null.
        List<BizEnterpriseDirectoryDept> depts = getDept();
        if (depts != null) {
            for (BizEnterpriseDirectoryDept d : depts) {
                // Any value other than 1, including the default 0, is not default; with several
                // marked 1 the earliest wins, e.g. isdefault [0, 1, 1] returns the second dept.
                if (d.getIsdefault() == 1) {
                    return d;
                }
            }
        }
        return null;
    }

    public String getDefaultDeptName() {
        BizEnterpriseDirectoryDept d = getDefaultDept();
        // A missing default dept and a null name both give "", so callers need no null check; the
        // title and company getters below follow the same rule.
        return d == null || d.getName() == null ? "" : d.getName();
    }

    public String getDefaultDeptTitle() {
        BizEnterpriseDirectoryDept d = getDefaultDept();
        return d == null || d.getTitle() == null ? "" : d.getTitle();
    }

    public String getDefaultCompany() {
        BizEnterpriseDirectoryDept d = getDefaultDept();
        return d == null || d.getCompany() == null ? "" : d.getCompany();
    }
    // KEEP METHODS END

}
