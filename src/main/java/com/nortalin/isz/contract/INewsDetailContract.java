/*
 * Pairs a View with a Presenter that loads one news item by id and adds a comment; each View
 * callback has a flag and error text.
 */
package com.nortalin.isz.contract;

import com.nortalin.isz.network.entity.NewsInfo;

public interface INewsDetailContract {

    interface View{
        void onGetNewsInfo(boolean isSuccess, NewsInfo newsInfo,String errorMsg);

        void onAddComment(boolean isSuccess,String errorMsg);
    }

    interface Presenter extends IBaseContract.Presenter{
        void getNewsInfo(String newsId);

        void addComment(String id,String userId);
    }

}
