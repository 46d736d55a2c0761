/*
 * Declares an empty View and a Presenter that only inherits the base presenter methods.
 */
package com.nortalin.isz.contract;

public interface IActivityMeetingSubjectContract {
    interface View {
    }

    interface Presenter extends  IBaseContract.Presenter{
    }
}
