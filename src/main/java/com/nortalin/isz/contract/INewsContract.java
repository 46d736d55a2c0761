/*
 * Pairs a View with a Presenter that loads slides and news for a sub-channel and builds a filter
 * menu for a channel. The Presenter also marks an item read and removes online status, subscribes
 * or unsubscribes by channel id.
 */
package com.nortalin.isz.contract;

import com.nortalin.isz.network.entity.News;
import com.nortalin.isz.network.entity.NewsFilter;
import com.nortalin.isz.network.entity.SlideNews;

import java.util.List;

public interface INewsContract {

    interface View {

        void onGetSlideNews(boolean isSuccess, List<SlideNews> slideNews);
        void onGetNews(boolean isSuccess, List<News> newsList);

        /**
         * Unlike every other callback in this View, this one has no success flag and takes only
         * the filter list.
         */
        void onGetNewsFilterList(List<NewsFilter> newsFilterList);

        void onRemoveOnlineStatus(boolean isSuccess, String message);

        void onSubscribeChannel(boolean isSuccess, String message);

        void onUnsubscribeChannel(boolean isSuccess, String message);

    }

    interface Presenter extends IBaseContract.Presenter {
        void getSlideNews(String subChannelId);

        /**
         * getNews takes paging together with userId and filterType strings, while the subscription
         * methods here take only an id, with no type or position.
         */
        void getNews(String subChannelId, int page, int rows, String userId, String filterType);

        void initSelectionMenu(String channelId);

        void setRead(String id);

        void removeOnlineStatus(String channelId);

        void unsubscribeChannel(String id);

        void subscribeChannel(String id);
    }

}
