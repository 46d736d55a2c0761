package pj.mobile.app.weim.greendao.helper;

import android.database.Cursor;
import android.text.TextUtils;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

import pj.mobile.app.weim.greendao.GreenDaoUtils;
import pj.mobile.app.weim.greendao.dao.BizRecentContactsDao;
import pj.mobile.app.weim.greendao.dao.DaoSession;
import pj.mobile.app.weim.greendao.entity.BizRecentContacts;

/**
 * 最近聊天记录数据库操作
 */
public class RecentContactDaoHelper {
    /**
     * One instance per process; reset() clears it so the next getInstance() opens the DAO against
     * whatever chat database name is current at that time.
     */
    private static RecentContactDaoHelper instance;
    private BizRecentContactsDao recentContactsDao;

    private RecentContactDaoHelper() {
        DaoSession daoSession = GreenDaoUtils.getInstance()
                .getDaoSessionByDbName(GreenDaoUtils.getInstance().getChatDatabaseName());
        if (daoSession != null) {
            // Clears the session's cached entities so that later loads read rows from the database
            // instead of returning objects cached by a previous session.
            daoSession.clear();
            recentContactsDao = daoSession.getBizRecentContactsDao();
        }
    }

    public static RecentContactDaoHelper getInstance() {
        if (instance == null) {
            instance = new RecentContactDaoHelper();
        }
        return instance;
    }

    public void saveOrUpdate(BizRecentContacts contact) {
        if (contact != null) {
            // Rows are keyed by withJID, so load() finds the stored row for this contact or
            // returns null.
            BizRecentContacts exist = recentContactsDao.load(contact.getWithJID());
            if (exist == null) {
                recentContactsDao.insertOrReplace(contact);
            } else {
                // 本地发送状态为2时，保留本地的发送状态和草稿
                if (exist.getSendStatus() == 2) {
                    // The incoming contact object itself is changed, so the caller sees the kept
                    // status and draft afterwards.
                    contact.setSendStatus(exist.getSendStatus());
                    contact.setDraft(exist.getDraft());
                }
                update(contact);
            }
        }
    }

    public void update(BizRecentContacts contact) {
        if (contact != null) {
            recentContactsDao.update(contact);
        }
    }

    public BizRecentContacts updateStatus(String withJID, int sendStatus, String draft) {
        BizRecentContacts model = null;
        if (!TextUtils.isEmpty(withJID)) {
            // The status and draft are written only if the row already exists; a null return means
            // nothing was changed.
            model = recentContactsDao.load(withJID);
            if (model != null) {
                model.setSendStatus(sendStatus);
                model.setDraft(draft);
                update(model);
            }
        }

        return model;
    }

    public BizRecentContacts findById(String withJID) {
        if (TextUtils.isEmpty(withJID)) {
            return null;
        }
        return recentContactsDao.load(withJID);
    }

    /**
     * Unlike findById, this runs a query and does not reject an empty id. It returns the first
     * match or null.
     */
    public BizRecentContacts findByWithId(String withJId) {
        QueryBuilder<BizRecentContacts> builder = recentContactsDao.queryBuilder();
        builder.where(BizRecentContactsDao.Properties.WithJID.eq(withJId));
        List<BizRecentContacts> bizRecentContacts = builder.list();

        if (bizRecentContacts != null && bizRecentContacts.size() != 0) {
            return bizRecentContacts.get(0);
        } else {
            return null;
        }
    }

    public List<BizRecentContacts> findAll() {
        QueryBuilder<BizRecentContacts> builder = recentContactsDao.queryBuilder();
        // Newest first by LastDate; getLatestMsg relies on this order.
        return builder.orderDesc(BizRecentContactsDao.Properties.LastDate).list();
    }

    /**
     * Returns the most recent contact whose direction is "from", or null when none exists.
     */
    public BizRecentContacts getLatestMsg() {
        List<BizRecentContacts> contacts = findAll();
        if (contacts != null && contacts.size() > 0) {
            for (BizRecentContacts contact : contacts) {
                if (contact.getDirection().equals("from")) {
                    return contact;
                }
            }
        }
        return null;
    }

    public void deleteByWithId(String withJId) {
        if (!TextUtils.isEmpty(withJId)) {
            QueryBuilder<BizRecentContacts> builder = recentContactsDao.queryBuilder();
            builder.where(BizRecentContactsDao.Properties.WithJID.eq(withJId));
            // Entities already loaded into the session stay cached after the rows are deleted.
            builder.buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    public void deleteAll() {
        QueryBuilder<BizRecentContacts> builder = recentContactsDao.queryBuilder();
        builder.buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void cleanUnReadCountById(String withJId) {
        if (!TextUtils.isEmpty(withJId)) {
            // update() ignores null, so an unknown id changes nothing.
            BizRecentContacts model = findByWithId(withJId);
            if (model != null) {
                model.setUnReadCount(0);
            }
            update(model);
        }
    }

    public int getUnReadCount() {
        int recentCount = 0;
        try {
            String nameCount = BizRecentContactsDao.Properties.UnReadCount.columnName;
            // Sums the unread counts of all rows. For example, rows with 2, 0 and 5 give 7. Any
            // exception is logged and 0 is returned.
            Cursor cursor = recentContactsDao.getDatabase().rawQuery("SELECT sum(" + nameCount +
                    ") FROM RecentContacts", new String[]{});
            if (cursor.getCount() == 1) {
                cursor.moveToNext();
                recentCount = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return recentCount;
    }

    public int getUnReadCount(String withId) {
        if (!TextUtils.isEmpty(withId)) {
            BizRecentContacts model = findByWithId(withId);
            if (model != null) {
                return model.getUnReadCount();
            }
        }
        return 0;
    }

    public static void reset() {
        instance = null;
    }

    public List<BizRecentContacts> getRecentContactListWithType(String tagChat) {
        QueryBuilder<BizRecentContacts> queryBuilder = recentContactsDao.queryBuilder();
        // Results have no explicit order.
        queryBuilder.where(BizRecentContactsDao.Properties.Type.eq(tagChat));
        return queryBuilder.list();
    }
}
