/*
 * Pairs a View with a Presenter that pages to-do incidents; the View gets a flag, a message, the
 * Incident list and a list of id strings.
 */
package com.nortalin.isz.contract;

import com.nortalin.isz.network.entity.Incident;

import java.util.List;

public interface ITodoIncidentContract {

    interface View {
        void onGetIncidentList(boolean isSuccess, String msg, List<Incident> data,List<String> ids);
    }

    interface Presenter extends IBaseContract.Presenter{
        void getTodoIncidentList(int page, int rows);
    }

}
