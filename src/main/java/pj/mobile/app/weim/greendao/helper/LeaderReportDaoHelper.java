/*
 * Stores per-user report entries in the chat database, one row per user and report id, each with a
 * name, operation time, last time and ordering index. updateReport creates or refreshes a row and
 * picks the index itself when given -1; updateLastTime changes only the last time of an existing
 * row. Rows are written with insertOrReplace, so a found row is saved over itself.
 */
package pj.mobile.app.weim.greendao.helper;

import java.util.List;

import pj.mobile.app.weim.greendao.GreenDaoUtils;
import pj.mobile.app.weim.greendao.dao.LeaderReportDao;
import pj.mobile.app.weim.greendao.entity.LeaderReport;

public class LeaderReportDaoHelper {

    private static LeaderReportDaoHelper instance;
    private LeaderReportDao dao;

    private LeaderReportDaoHelper() {
        dao = GreenDaoUtils.getInstance().getDaoSessionByDbName(GreenDaoUtils.getInstance().getChatDatabaseName()).getLeaderReportDao();
    }

    public static LeaderReportDaoHelper getInstance() {
        if (instance == null) {
            instance = new LeaderReportDaoHelper();
        }
        return instance;
    }


    /**
     * 更新或添加Leaderreport
     * @param id        报表主键id
     * @param name      包标名
     * @param optime    报表操作时间
     * @param lastTime  最后时间
     * @param index     报表序
     * @param userId    当前登录用户uid
     */
    public void updateReport(String id,String name,long optime,long lastTime,int index,String userId){
        // An index of -1 means choose automatically: a new row gets one more than the user's
        // highest index, and a found row keeps its own. A found row also keeps its stored last
        // time; the lastTime argument is used only for new rows.
        LeaderReport find = findReport(userId,id);
        if (find==null){
            find = new LeaderReport();
            if (index==-1){
                index=getReportIndex(userId);
            }
            find.setLastTime(lastTime);
        }else {
            if (index==-1){
                index=find.getIndex();
            }
            find.setLastTime(find.getLastTime());
        }

        find.setUserId(userId);
        find.setReportId(id);
        find.setName(name);
        find.setOpTime(optime);
        find.setIndex(index);
        dao.insertOrReplace(find);
    }

    /**
     * 更新最后时间
     * @param userId
     * @param id
     * @param lastTime
     */
    public void updateLastTime(String userId,String id , long lastTime){
        LeaderReport find = findReport(userId,id);
        // Requires a row for this user and report to exist already.
        find.setLastTime(lastTime);
        dao.insertOrReplace(find);
    }


    /**
     * 查找Leaderreport
     * @return
     */
    public LeaderReport findReport(String userId,String reportId){
        List<LeaderReport> list = dao.queryBuilder().where(LeaderReportDao.Properties.UserId.eq(userId),LeaderReportDao.Properties.ReportId.eq(reportId)).list();
        // Returns the first match, or null when there is none.
        return list==null||list.size()<=0?null:list.get(0);
    }


    private int getReportIndex(String userId){
        int index=0;
        // Sorted by index descending, so the first row holds the highest; with indexes 1, 2 and 5
        // the result is 6, and a user with no rows gets 1.
        List<LeaderReport> reports = dao.queryBuilder()
                .where(LeaderReportDao.Properties.UserId.eq(userId))
                .orderDesc(LeaderReportDao.Properties.Index)
                .list();
        if (reports==null||reports.size()==0){
            index++;
        }else {
            index=reports.get(0).getIndex()+1;
        }
        return index;
    }


}
