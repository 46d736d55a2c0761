/*
 * Pairs a View with a Presenter that loads subscribed channels and slides, initialises default or
 * full channel lists, updates a sub-channel's read time and saves channels locally. Most Presenter
 * requests have a View callback.
 */
package com.nortalin.isz.contract;

import com.nortalin.isz.network.entity.SlideNews;
import com.nortalin.isz.network.entity.Subchannel;
import com.nortalin.isz.network.entity.SubscribedChannel;

import java.util.List;

public interface ISubscribedChannelsContract {

    interface View {
        void onGetSubscribedChannels(boolean isSuccess, String errorMsg, SubscribedChannel data);

        void onLoadChannels(boolean isSuccess, String errorMsg,List<Subchannel> data);

        void onGetSlides(boolean isSuccess,  List<SlideNews> data);

        /**
         * This callback takes no arguments, so it carries no success flag, message or data.
         */
        void onGetDefaultChannels();

        void onSaveChannelToLocal(boolean isSuccess, String errorMsg);

    }

    interface Presenter extends IBaseContract.Presenter {
        void getSubscribedChannels();

        void getSlides();

        void initDefaultChannels();

        void initChannels();

        /**
         * The read time is a long, and no View callback matches this request.
         */
        void updateChannelTime(String subChannelId, long readTime);

        void saveChannelToLocal(List<Subchannel> data);
    }
}
