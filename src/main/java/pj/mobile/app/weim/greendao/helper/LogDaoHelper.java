/*
 * Appends rows to the chat database's log table and can empty it, through one lazily created
 * instance whose DAO is bound at construction; reset drops that instance so the next call binds
 * anew.
 */
package pj.mobile.app.weim.greendao.helper;

import java.util.Date;

import pj.mobile.app.weim.greendao.GreenDaoUtils;
import pj.mobile.app.weim.greendao.dao.BizLogDao;
import pj.mobile.app.weim.greendao.entity.BizLog;

/**
 * Log
 */
public class LogDaoHelper {

    private static LogDaoHelper instance;
    private BizLogDao logDao;

    private LogDaoHelper() {
        logDao = GreenDaoUtils.getInstance().getDaoSessionByDbName(GreenDaoUtils.getInstance().getChatDatabaseName()).getBizLogDao();
    }

    public static LogDaoHelper getInstance() {
        if (instance == null) {
            instance = new LogDaoHelper();
        }
        return instance;
    }

    public void addLog(String user, Date time, String content, String remark){
        BizLog log = new BizLog();
        log.setUser(user);
        log.setTime(time);
        log.setContent(content);
        log.setRemark(remark);
        // Each call inserts a new row with the given fields.
        logDao.insert(log);
    }

    public void clean(){
        // Removes every log row, whatever its user.
        logDao.deleteAll();
    }

    public static void reset(){
        instance=null;
    }

}
