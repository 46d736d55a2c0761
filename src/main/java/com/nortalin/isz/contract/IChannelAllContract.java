/*
 * Pairs a View with a Presenter that pages all channels and can subscribe, unsubscribe or remove
 * online status for a channel id. Each action has a matching View callback with a success flag and
 * error text.
 */
package com.nortalin.isz.contract;

import com.nortalin.isz.network.entity.AllChannels;

import java.util.List;

public interface IChannelAllContract {

    interface View {
        void onGetAllChannels(boolean isSuccess, String errorMsg, List<AllChannels> data);

        void onSubscribeChannel(boolean isSuccess, String errorMsg,int type,int position);

        void onUnsubscribeChannel(boolean isSuccess, String errorMsg,int type,int position);

        void onRemoveOnlineStatus(boolean isSuccess, String errorMsg,int type,int position);
    }

    interface Presenter extends IBaseContract.Presenter {
        void getAllChannels(int page, int rows);

        /**
         * Each channel action takes a type and a position as well as the id, and the matching View
         * callback has the same two int parameters.
         */
        void subscribeChannel(String id,int type,int position);

        void unsubscribeChannel(String id,int type,int position);

        void removeOnlineStatus(String id,int type,int position);
    }
}
