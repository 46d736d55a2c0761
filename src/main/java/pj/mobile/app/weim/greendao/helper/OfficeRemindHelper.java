/*
 * Wraps the BizOfficeRemind DAO of the chat database behind a lazily created singleton and manages
 * schedule reminders identified by RemindId rather than by their Id. Lookups take the row with the
 * highest Id for a RemindId, and updateOfficeRemind deletes that row and inserts the new entity,
 * so an update is a delete plus an insert.
 */
package pj.mobile.app.weim.greendao.helper;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

import pj.mobile.app.weim.greendao.GreenDaoUtils;
import pj.mobile.app.weim.greendao.dao.BizOfficeRemindDao;
import pj.mobile.app.weim.greendao.entity.BizOfficeRemind;

public class OfficeRemindHelper {

    private BizOfficeRemindDao officeRemindDao;
    private static OfficeRemindHelper instance;

    /**
     * The constructor is public, so separate instances with their own DAO reference can exist
     * beside the shared one; this class has no reset(), so the shared instance keeps its DAO once
     * built.
     */
    public OfficeRemindHelper() {
        this.officeRemindDao = GreenDaoUtils.getInstance().getDaoSessionByDbName(GreenDaoUtils.getInstance()
                .getChatDatabaseName()).getBizOfficeRemindDao();
    }

    public static OfficeRemindHelper getInstance() {
        if (null == instance) {
            instance = new OfficeRemindHelper();
        }
        return instance;
    }

    public void insertOfficeRemind(BizOfficeRemind officeRemind) {
        officeRemindDao.insert(officeRemind);
    }

    public void updateOfficeRemind(BizOfficeRemind officeRemind) {
        // Only the newest row with the same RemindId is removed, so older duplicates survive; the
        // new entity is inserted whether or not a match existed.
        BizOfficeRemind bizOfficeRemind = findRemindEvent(officeRemind);
        if (null != bizOfficeRemind)
            officeRemindDao.delete(bizOfficeRemind);
        officeRemindDao.insert(officeRemind);
    }

    public void deleteRemindEvent(BizOfficeRemind remindEvent) {
        // A reminder with no stored match is ignored.
        BizOfficeRemind remind = findRemindEvent(remindEvent);
        if (null != remind)
            officeRemindDao.delete(remind);
    }

    public BizOfficeRemind findRemindEvent(BizOfficeRemind remindEvent) {
        QueryBuilder<BizOfficeRemind> qb = officeRemindDao.queryBuilder();
        // Sorting by Id descending with limit(1) returns the most recently inserted row and keeps
        // unique() from throwing on duplicates; null when none match. remindEvent must not be
        // null.
        BizOfficeRemind officeRemind = qb
                .where(BizOfficeRemindDao.Properties.RemindId.eq(remindEvent.getRemindId()))
                .orderDesc(BizOfficeRemindDao.Properties.Id)
                .limit(1)
                .unique();
        return officeRemind;
    }

    public BizOfficeRemind findRemindEvent(String remindId) {
        QueryBuilder<BizOfficeRemind> qb = officeRemindDao.queryBuilder();
        BizOfficeRemind officeRemind = qb
                .where(BizOfficeRemindDao.Properties.RemindId.eq(remindId))
                .orderDesc(BizOfficeRemindDao.Properties.Id)
                .limit(1)
                .unique();
        return officeRemind;
    }

    public List<BizOfficeRemind> findAllOfficeRemindByUid(String Uid) {
        // 查询出此id下的所有未到提醒时间的日程提醒
        QueryBuilder<BizOfficeRemind> qb = officeRemindDao.queryBuilder();
        // Compares RemindTime against the device clock in milliseconds, strictly greater, so a
        // reminder due exactly now is excluded; no order is applied to the result.
        List<BizOfficeRemind> list = qb
                .where(BizOfficeRemindDao.Properties.Uid.eq(Uid), BizOfficeRemindDao.Properties.RemindTime.gt(System.currentTimeMillis()))
                .list();
        return list;
    }

}
