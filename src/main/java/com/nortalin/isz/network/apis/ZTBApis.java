package com.nortalin.isz.network.apis;

import com.nortalin.isz.network.entity.BaseEntity;
import com.nortalin.isz.network.entity.BiddingEntity;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 招投标接口
 */
public interface ZTBApis {

    // 获取招投标列表
    @GET("Bid/GetBidList")
    Observable<BaseEntity<List<BiddingEntity>>> getBiddingList(@Query("PageSize") int pagesize,
                                                               @Query("PageNo") int pagenum);

}
