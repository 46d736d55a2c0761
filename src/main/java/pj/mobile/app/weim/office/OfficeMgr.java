/*
 * Thin facade over the OfficeDataUtils singleton for office tasks, reminders, notices and task
 * history. init stores a Context. Each request method passes that Context to
 * OfficeDataUtils.getInstance and forwards its own arguments plus the listener, so results come
 * back only through the OnUpdateListener and never as return values. init must run before any
 * other call, or a null Context is handed on.
 */
package pj.mobile.app.weim.office;

import android.content.Context;

import pj.mobile.app.weim.entity.BizOfficeRemindInfo;

public class OfficeMgr {
    /**
     * Set only by init and shared by every forwarding call below.
     */
    private Context context;

    public void init(Context context) {
        this.context = context;
    }

    /**
     * @param pageSize 每一页的数据个数
     * @param pageIndex 需要获取 的页码
     * @param listener
     */
    public void getOfficeTaskList(String pageIndex,String pageSize , OfficeDataUtils.OnUpdateListener listener){
        // The arguments go on as pageIndex then pageSize, which matches this method's own
        // signature rather than the order of the doc tags above.
        OfficeDataUtils.getInstance(context).getOfficeTaskList(pageIndex,pageSize,listener);
    }

    public void operationRemind(String type ,String id , String reminderId , String endTime , BizOfficeRemindInfo bizRemind , OfficeDataUtils.OnUpdateListener listener){
        // OfficeDataUtils takes the listener first here, so the argument order differs from this
        // method's own.
        OfficeDataUtils.getInstance(context).operationRemind(listener,type,id,reminderId,endTime,bizRemind);
    }

    public void getHistoryTaskList(String type, long startDate, long endDate, String sendOrReceive, String pageIndex, String pageSize, OfficeDataUtils.OnUpdateListener listener){
            OfficeDataUtils.getInstance(context).getHistoryTaskList(type,startDate,endDate,sendOrReceive,pageIndex,pageSize,listener);
    }

    /**
     *  修改待办任务为已阅
     * @param ids
     * @param categoryIds
     * @param listener
     */
    public void setOfficeTaskRead(String ids, String categoryIds, OfficeDataUtils.OnUpdateListener listener){
        OfficeDataUtils.getInstance(context).setOfficeTaskRead(ids, categoryIds,listener);
    }

    public void searchOfficeTasks(String keyword, OfficeDataUtils.OnUpdateListener listener){
        OfficeDataUtils.getInstance(context).searchOfficeTasks(keyword,listener);
    }

    public void getOfficeTaskDetail(String msgid, String categoryIds, OfficeDataUtils.OnUpdateListener listener){
        OfficeDataUtils.getInstance(context).getOfficeTaskDetail(msgid,categoryIds,listener);
    }

    public void getNoticeDetail(String ids, OfficeDataUtils.OnUpdateListener listener){
        OfficeDataUtils.getInstance(context).getNoticeDetail(ids,listener);
    }

    public void getRemindDetail(String ids, OfficeDataUtils.OnUpdateListener listener){
        OfficeDataUtils.getInstance(context).getRemindDetail(ids,listener);
    }
}
