/*
 * Declares an empty View and a Presenter with no methods that does not extend the base presenter.
 */
package com.nortalin.isz.contract;

public interface IChannelDetailContract {

    interface View {

    }

    interface Presenter  {

    }
}
