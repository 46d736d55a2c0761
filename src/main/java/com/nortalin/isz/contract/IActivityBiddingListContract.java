/*
 * Pairs a View with a Presenter that requests bidding entries by page and rows; the View gets the
 * list, a message and a success flag, with the flag last.
 */
package com.nortalin.isz.contract;

import com.nortalin.isz.network.entity.BiddingEntity;

import java.util.List;

public interface IActivityBiddingListContract {

    interface View{
        void onGetBiddingList(List<BiddingEntity> biddingList,String msg,boolean isSuccess);
    }

    interface Presenter extends IBaseContract.Presenter{
        void getBiddingList(int page, int rows);
    }

}
