/*
 * Orders office tasks by getUpdate_time, smaller values first; Long.compareTo avoids the overflow
 * that subtracting two longs can hit.
 */
package com.nortalin.isz.tools;

import java.util.Comparator;

import pj.mobile.app.weim.entity.BizOfficeTaskInfo;

public class DateStampComparator implements Comparator<BizOfficeTaskInfo> {
    @Override
    public int compare(BizOfficeTaskInfo o1, BizOfficeTaskInfo o2) {
        Long t1 = o1.getUpdate_time();
        Long t2 = o2.getUpdate_time();

        // 使用升序
        return t1.compareTo(t2);
    }
}
