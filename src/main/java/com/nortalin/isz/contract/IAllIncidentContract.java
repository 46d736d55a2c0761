/*
 * Pairs a View with a Presenter that requests all incidents by page and rows; the View gets a
 * flag, a message, the Incident list and a second list of strings.
 */
package com.nortalin.isz.contract;

import com.nortalin.isz.network.entity.Incident;

import java.util.List;

public interface IAllIncidentContract {

    interface View{
        void onGetIncidentList(boolean isSuccess, String msg, List<Incident> data,List<String> aps);
    }

    interface Presenter extends IBaseContract.Presenter{
        void getAllIncidentList(int page, int rows);
    }

}
