/*
 * Keeps one timestamp per action string in the BizTimeStamp table of the chat database, keyed by
 * the action, behind a lazily created singleton. Every method except findAll ignores a null or
 * empty action. For such an action, writes store nothing and lookups fall back to the caller's
 * default.
 */
package pj.mobile.app.weim.greendao.helper;

import android.text.TextUtils;

import java.util.List;

import pj.mobile.app.weim.greendao.GreenDaoUtils;
import pj.mobile.app.weim.greendao.dao.BizTimeStampDao;
import pj.mobile.app.weim.greendao.entity.BizTimeStamp;

/**
 * 时间戳数据库操作
 */

public class TimeStampDaoHelper {
    private BizTimeStampDao timeStampDao = GreenDaoUtils.getInstance().getDaoSessionByDbName(GreenDaoUtils.getInstance()
            .getChatDatabaseName()).getBizTimeStampDao();

    private static TimeStampDaoHelper instance;

    private TimeStampDaoHelper() {
    }

    public static TimeStampDaoHelper getInstance() {
        if (instance == null) {
            instance = new TimeStampDaoHelper();
        }
        return instance;
    }

    /**
     * Loads first, then updates the row for an existing action and inserts one for a new action. A
     * second call with the same action therefore overwrites the value rather than adding a row.
     */
    public void saveOrUpdate(String action, long timeStamp) {
        if (!TextUtils.isEmpty(action)) {
            BizTimeStamp exist = timeStampDao.load(action);
            if (exist != null) {
                BizTimeStamp model = new BizTimeStamp(action, timeStamp);
                timeStampDao.update(model);
            } else {
                timeStampDao.insert(new BizTimeStamp(action, timeStamp));
            }
        }
    }

    /**
     * Unlike saveOrUpdate, it issues the update without loading the row first.
     */
    public void update(String action, long timeStamp) {
        if (!TextUtils.isEmpty(action)) {
            BizTimeStamp model = new BizTimeStamp(action, timeStamp);
            timeStampDao.update(model);
        }
    }

    /**
     * Returns the stored value or else the given default. For example, findByKey("sync", 0L) gives
     * 0 when no "sync" row exists.
     */
    public long findByKey(String action, long defaultTimeStamp) {
        if (!TextUtils.isEmpty(action)) {
            BizTimeStamp loadTime = timeStampDao.load(action);
            if (loadTime != null) {
                defaultTimeStamp = loadTime.getTimeStamp();
            }
        }
        return defaultTimeStamp;
    }

    public List<BizTimeStamp> findAll() {
        return timeStampDao.loadAll();
    }

    public void deleteByKey(String action) {
        if (!TextUtils.isEmpty(action)) {
            timeStampDao.deleteByKey(action);
        }
    }

    /**
     * Drops the singleton, so the next getInstance() builds a new helper and fetches the DAO
     * again.
     */
    public static void reset() {
        instance = null;
    }
}
