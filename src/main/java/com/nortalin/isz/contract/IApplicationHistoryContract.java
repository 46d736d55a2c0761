/*
 * Declares an empty View and a Presenter that, unlike most contracts here, does not extend the
 * base presenter.
 */
package com.nortalin.isz.contract;

public interface IApplicationHistoryContract {

    interface View {
    }

    interface Presenter  {

    }
}
