/*
 * Pairs a View with a Presenter that requests leader reports by page and rows; the View gets the
 * UserReport list, a message and a success flag, with the flag last.
 */
package com.nortalin.isz.contract;

import com.nortalin.isz.network.entity.UserReport;

import java.util.List;

public interface IActivityReportListContract {

    interface View{
        void onGetLeaderReport(List<UserReport> reportList,String msg,boolean isSuccess);
    }

    interface Presenter extends IBaseContract.Presenter{
        void getLeaderReport(int page, int rows);
    }

}
