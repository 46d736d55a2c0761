/*
 * Retrofit declaration of the news endpoints. Each call returns an RxJava Observable whose payload
 * is wrapped in SzzyBaseEntity. Every argument travels as a URL query parameter, and list calls
 * page with pageindex and pagesize.
 */
package com.nortalin.isz.network.apis;

import com.nortalin.isz.network.entity.News;
import com.nortalin.isz.network.entity.NewsComment;
import com.nortalin.isz.network.entity.NewsDetail;
import com.nortalin.isz.network.entity.SlideNews;
import com.nortalin.isz.network.entity.SzzyBaseEntity;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface Apis {

    @GET("news/getdetail")
    Observable<SzzyBaseEntity<NewsDetail>> getNewsDetail(@Query("userid") String userId, @Query("newsid") String newsId);

    @GET("news/getlist")
    Observable<SzzyBaseEntity<List<News>>> getNews(@Query("categoryid") String categoryId, @Query("includesub") String includeSub, @Query("pageindex") int pageIndex, @Query("pagesize") int pageSize);

    @GET("news/getslides")
    Observable<SzzyBaseEntity<List<SlideNews>>> getSlides(@Query("categoryid") String categoryId, @Query("pageindex") int pageIndex, @Query("pagesize") int pageSize);

    /**
     * getdatetime is passed through as a plain string.
     */
    @GET("news/commentsbynewsid")
    Observable<SzzyBaseEntity<List<NewsComment>>> getCommentListByNewsId(@Query("newsid") String newsId, @Query("pageindex") int pageIndex, @Query("pagesize") int pageSize, @Query("getdatetime") String getDateTime);

    /**
     * Even on this POST, the user id, news id and comment text go in the query string rather than
     * a request body. The response wrapper has no typed payload.
     */
    @POST("news/addcomment")
    Observable<SzzyBaseEntity> addComment(@Query("userid") String userId, @Query("newsid") String newsId, @Query("comment") String comment);
}
