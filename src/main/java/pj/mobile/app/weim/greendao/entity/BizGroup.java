package pj.mobile.app.weim.greendao.entity;

import de.greenrobot.dao.DaoException;
import java.util.List;
import pj.mobile.app.weim.greendao.dao.BizEnterpriseDirectoryDao;
import pj.mobile.app.weim.greendao.dao.BizGroupDao;
import pj.mobile.app.weim.greendao.dao.BizGroupMemberIdDao;
import pj.mobile.app.weim.greendao.dao.DaoSession;

/**
 * Entity mapped to table "Group": a discussion group, also parsed from the server's JSON.
 */
public class BizGroup implements java.io.Serializable {

    private String uid;
    private String name;
    private String avatarid;
    private String headName;
    private int dataType;
    private long timestamp;
    private int type;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient BizGroupDao myDao;

    private List<BizGroupMemberId> memberIds;

    // KEEP FIELDS - put your custom fields here
    /** Filled by the screens from the directory; not stored. */
    private List<BizEnterpriseDirectory> members;
    private List<String> userids;
    // KEEP FIELDS END

    public BizGroup() {
    }

    public BizGroup(String uid) {
        this.uid = uid;
    }

    public BizGroup(String uid, String name, String avatarid, String headName, int dataType, long timestamp, int type) {
        this.uid = uid;
        this.name = name;
        this.avatarid = avatarid;
        this.headName = headName;
        this.dataType = dataType;
        this.timestamp = timestamp;
        this.type = type;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getBizGroupDao() : null;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarid() {
        return avatarid;
    }

    public void setAvatarid(String avatarid) {
        this.avatarid = avatarid;
    }

    public String getHeadName() {
        return headName;
    }

    public void setHeadName(String headName) {
        this.headName = headName;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<BizGroupMemberId> getMemberIds() {
        if (memberIds == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            BizGroupMemberIdDao targetDao = daoSession.getBizGroupMemberIdDao();
            List<BizGroupMemberId> memberIdsNew = targetDao._queryBizGroup_MemberIds(uid);
            synchronized (this) {
                if(memberIds == null) {
                    memberIds = memberIdsNew;
                }
            }
        }
        return memberIds;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMemberIds() {
        memberIds = null;
    }

    // KEEP METHODS - put your custom methods here
    public List<BizEnterpriseDirectory> getMembers() {
        return members;
    }

    public void setMembers(List<BizEnterpriseDirectory> members) {
        this.members = members;
    }

    public List<String> getUserids() {
        return userids;
    }

    public void setUserids(List<String> userids) {
        this.userids = userids;
    }

    /** Names of the stored members found in the directory, joined by ","; groups are searched by them. */
    public String getMemberNames() {
        StringBuilder names = new StringBuilder();
        BizEnterpriseDirectoryDao personDao = daoSession.getBizEnterpriseDirectoryDao();
        for (BizGroupMemberId memberId : getMemberIds()) {
            BizEnterpriseDirectory person = personDao.load(memberId.getMemberId());
            if (person != null) {
                if (names.length() > 0) {
                    names.append(",");
                }
                names.append(person.getUsername());
            }
        }
        return names.toString();
    }
    // KEEP METHODS END

}
