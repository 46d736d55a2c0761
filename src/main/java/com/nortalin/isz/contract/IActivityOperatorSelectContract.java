/*
 * Pairs a View with a Presenter whose getRecentChat takes no arguments; the View gets a success
 * flag and BizRecentContacts entries from the greendao entity package.
 */
package com.nortalin.isz.contract;

import java.util.List;

import pj.mobile.app.weim.greendao.entity.BizRecentContacts;

public interface IActivityOperatorSelectContract {
    interface View {
        void onGetRecentContacts(boolean isSuccess, List<BizRecentContacts> data);
    }

    interface Presenter extends IBaseContract.Presenter{
        void getRecentChat();
    }
}
