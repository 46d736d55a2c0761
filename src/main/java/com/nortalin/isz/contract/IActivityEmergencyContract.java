/*
 * Pairs a View with a Presenter whose initMenu takes no arguments; the View gets a success flag,
 * error text and the EmergencyMenu list.
 */
package com.nortalin.isz.contract;

import com.nortalin.isz.network.entity.EmergencyMenu;

import java.util.List;

public interface IActivityEmergencyContract {
    interface View {
        void onInitMenu(boolean isSuccess, String errorMsg, List<EmergencyMenu> data);
    }

    interface Presenter extends IBaseContract.Presenter{
        void initMenu();
    }
}
