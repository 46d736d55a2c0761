/*
 * Pairs a View with a Presenter that pages comments for a news id and adds a comment. The View
 * gets only success flags, plus the comments for the fetch, and no error text.
 */
package com.nortalin.isz.contract;

import com.nortalin.isz.network.entity.NewsComment;

import java.util.List;

public interface INewsCommentContract {

    interface View{
        void onGetNewsComment(boolean isSuccess,List<NewsComment> comments);

        void onAddComment(boolean isSuccess);
    }

    interface Presenter extends IBaseContract.Presenter{
        void getNewsCommentList(String id, int page, int rows,String userId);

        void addComment(String id,String userId);
    }
}
