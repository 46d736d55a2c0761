/*
 * Orders BizOfficeTaskInfo records by update time, oldest first. Both update times must be
 * non-null, because Long.compareTo is called on them.
 */
package pj.mobile.app.weim.tools;

import java.util.Comparator;

import pj.mobile.app.weim.entity.BizOfficeTaskInfo;

/**
 * 按更新时间排序
 */
public class DateStampComparator implements Comparator<BizOfficeTaskInfo> {

    @Override
    public int compare(BizOfficeTaskInfo o1, BizOfficeTaskInfo o2) {
        Long update_time1 = o1.getUpdate_time();
        Long update_time2 = o2.getUpdate_time();
        return update_time1.compareTo(update_time2);
    }
}
