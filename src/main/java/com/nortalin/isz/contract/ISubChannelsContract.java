/*
 * Pairs a View with a Presenter that pages the sub-channels of one channel id and subscribes or
 * unsubscribes a sub-channel by id. The View gets a callback for each, with a flag and error text.
 */
package com.nortalin.isz.contract;

import com.nortalin.isz.network.entity.Subchannel;

import java.util.List;

public interface ISubChannelsContract {

    interface View {

        void onGetSubChannels(boolean isSuccess, String errorMsg, List<Subchannel> channels);

        void onSubscribeChannel(boolean isSuccess, String errorMsg,int position);

        void onUnsubscribeChannel(boolean isSuccess, String errorMsg,int position);

    }

    interface Presenter extends IBaseContract.Presenter {
        void getSubChannels(String channelId, int page, int rows);

        /**
         * Unlike the all-channels contract, there is no type argument; only the position is
         * passed, and it appears again in the matching View callback.
         */
        void subscribeChannel(String id,int position);

        void unsubscribeChannel(String id,int position);
    }
}
