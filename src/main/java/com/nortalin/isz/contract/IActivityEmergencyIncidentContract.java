/*
 * Declares an empty View and a Presenter that adds nothing beyond the base presenter methods.
 */
package com.nortalin.isz.contract;

public interface IActivityEmergencyIncidentContract {
    interface View {
    }

    interface Presenter extends  IBaseContract.Presenter{
    }
}
