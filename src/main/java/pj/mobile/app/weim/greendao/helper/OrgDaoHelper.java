/*
 * Wraps the BizOrg DAO of the chat database behind a lazily created singleton, with the org Uid
 * serving as the key for load and delete. Organizations form a tree through Pid and Layer and are
 * listed in Index order. updateOrgs applies a batch of changes in which a Deleted flag chooses
 * add-or-update versus delete, and resetOrgs clears selection state on every row in one
 * transaction. reset() drops the singleton so the next getInstance() fetches the DAO again.
 */
package pj.mobile.app.weim.greendao.helper;

import android.text.TextUtils;

import java.util.List;

import pj.mobile.app.weim.greendao.GreenDaoUtils;
import pj.mobile.app.weim.greendao.dao.BizOrgDao;
import pj.mobile.app.weim.greendao.entity.BizOrg;

public class OrgDaoHelper {
    private BizOrgDao orgDao;
    private static OrgDaoHelper instance;

    private OrgDaoHelper() {
        this.orgDao = GreenDaoUtils.getInstance().getDaoSessionByDbName(GreenDaoUtils.getInstance()
                .getChatDatabaseName()).getBizOrgDao();
    }

    public static OrgDaoHelper getInstance() {
        if (null == instance) {
            instance = new OrgDaoHelper();
        }
        return (instance);
    }

    public void add(BizOrg organization) {
        if (null != organization) {
            orgDao.insert(organization);
        }
    }

    /**
     * Deletes by Uid, the same key findById() loads by; null input is ignored.
     */
    public void delete(BizOrg organization) {
        if (null != organization) {
            orgDao.deleteByKey(organization.getUid());
        }
    }

    /**
     * Writes the entity over the stored row with the same key; null is ignored.
     */
    public void update(BizOrg organization) {
        if (null != organization) {
            orgDao.update(organization);
        }
    }

    public BizOrg findById(String id) {
        // An empty id returns null without touching the database.
        return TextUtils.isEmpty(id) ? null : orgDao.load(id);
    }

    public BizOrg findFirstByLayer(int layer) {
        // Returns the org with the lowest Index on the given layer, or null when the layer has
        // none.
        List<BizOrg> orgs = findByLayer(layer);
        return orgs != null && orgs.size() > 0 ? orgs.get(0) : null;
    }

    public List<BizOrg> findByPid(String pid) {
        // An empty pid gives null rather than an empty list, so callers must check for null;
        // children are sorted by Index.
        return TextUtils.isEmpty(pid) ? null : orgDao.queryBuilder()
                .where(BizOrgDao.Properties.Pid.eq(pid))
                .orderAsc(BizOrgDao.Properties.Index)
                .list();
    }

    public List<BizOrg> findByLayer(int layer) {
        return orgDao.queryBuilder()
                .where(BizOrgDao.Properties.Layer.eq(layer))
                .orderAsc(BizOrgDao.Properties.Index)
                .list();
    }

    public BizOrg findByUid(String uid) {
        // Finds the same row as findById() but through a query on Uid, taking the first match; an
        // empty uid gives null.
        BizOrg organization = null;
        if (!TextUtils.isEmpty(uid)) {
            List<BizOrg> results = orgDao.queryBuilder()
                    .where(BizOrgDao.Properties.Uid.eq(uid))
                    .list();
            if (results != null && results.size() > 0) {
                organization = results.get(0);
            }
        }
        return organization;
    }

    public List<BizOrg> findAll() {
        return orgDao.loadAll();
    }

    public void resetOrgs() {
        // Loads every org, marks it unchecked and enabled, and writes all of them back in one
        // transaction.
        List<BizOrg> orgs = findAll();
        for (BizOrg org : orgs) {
            org.setIsChecked(false);
            org.setEnabled(true);
        }
        orgDao.updateInTx(orgs);
    }

    public List<BizOrg> findByIds(List<String> ids) {
        // A null or empty id list gives null; otherwise it returns the rows whose Uid is in the
        // list, in no set order.
        return ids == null || ids.size() == 0 ? null : orgDao
                .queryBuilder()
                .where(BizOrgDao.Properties.Uid.in(ids))
                .list();
    }

    public static void reset() {
        instance = null;
    }

    /**
     * 删除组织机构数据
     */
    public void cleanOrg() {
        // Removes every organization row.
        orgDao.deleteAll();
    }

    /**
     * 更新组织机构，deleted为0时增加或更新，为1时删除
     */
    public void updateOrgs(List<BizOrg> orgList) {
        // Null or empty input does nothing. Each element must be non-null, and Deleted values
        // other than 0 and 1 are skipped.
        if (orgList != null && orgList.size() > 0) {
            for (BizOrg org : orgList) {
                switch (org.getDeleted()) {
                    case 0:// 未删除（包括增加、更新）
                        // Existence is checked by Uid, which decides between insert and update.
                        BizOrg oldOrg = findById(org.getUid());
                        if (oldOrg == null) {
                            // Only a newly added layer-1 org gets this pid; an update writes the
                            // incoming Pid unchanged.
                            if (org.getLayer() == 1) { // 最顶层单位的pid一定是OrgTopLevel
                                org.setPid("OrgTopLevel");
                            }
                            add(org);
                        } else {
                            update(org);
                        }
                        break;
                    case 1:// 删除
                        // Deletes by Uid; a Uid with no stored row leaves the table unchanged.
                        delete(org);
                        break;
                }
            }
        }
    }
}
