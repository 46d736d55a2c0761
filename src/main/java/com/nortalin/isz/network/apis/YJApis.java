/*
 * Declares a second Retrofit contract for incident reporting, photo incidents and video listings.
 * Replies come wrapped in SzzyBaseEntity rather than BaseEntity. Calls identify the user by a
 * userId query parameter and send no access token. Write operations send a caller-built
 * MultipartBody as the entire request body, and list calls page with pageIndex and pageSize.
 */
package com.nortalin.isz.network.apis;

import com.nortalin.isz.network.entity.EmptyResult;
import com.nortalin.isz.network.entity.Incident;
import com.nortalin.isz.network.entity.IncidentDetail;
import com.nortalin.isz.network.entity.PhotoIncident;
import com.nortalin.isz.network.entity.PhotoIncidentList;
import com.nortalin.isz.network.entity.SzzyBaseEntity;
import com.nortalin.isz.network.entity.VideoFilter;
import com.nortalin.isz.network.entity.VideoResult;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface YJApis {

    /**
     * The MultipartBody is passed through unchanged as the request body, so the caller must set
     * its form type and add every field and file part. The raw SzzyBaseEntity return type leaves
     * the payload untyped.
     */
    @POST("incident/saveFillinAsBack")
    Observable<SzzyBaseEntity> insertIncident(@Body MultipartBody multipartBody);

    @GET("video/getDictType")
    Observable<SzzyBaseEntity<List<VideoFilter>>> getVideoType();

    /**
     * getHistoryVideoList takes the same six parameters but calls a different path. A null cname,
     * category code or businessType is dropped from the query.
     */
    @GET("video/getVideoList")
    Observable<SzzyBaseEntity<List<VideoResult>>> getVideoList(@Query("userId") String userId, @Query("pageIndex") int pageIndex,
                                                               @Query("pageSize") int pageSize,
                                                               @Query("cname") String cname, @Query("videocategoryCode") String videocategoryCode,
                                                               @Query("businessType") String businessType);

    @GET("video/getVideoHistoryList")
    Observable<SzzyBaseEntity<List<VideoResult>>> getHistoryVideoList(@Query("userId") String userId, @Query("pageIndex") int pageIndex,
                                                                      @Query("pageSize") int pageSize,
                                                                      @Query("cname") String cname, @Query("videocategoryCode") String videocategoryCode
            , @Query("businessType") String businessType);

    /**
     * Records a view with query parameters only and sends no request body.
     */
    @POST("video/saveUserVideoHistory")
    Observable<SzzyBaseEntity<List<EmptyResult>>> saveVideoHistory(@Query("userId") String userId, @Query("id") String id);

    /**
     * getIncidentAll takes the same user and paging arguments but reads a different path.
     */
    @GET("incident/getIncidentTodo")
    Observable<SzzyBaseEntity<List<Incident>>> getIncidentTodo(@Query("userId") String uid, @Query("pageIndex") int pageIndex,
                                                               @Query("pageSize") int pageSize);

    @POST("incident/handleIncident")
    Observable<SzzyBaseEntity> handleIncident(@Body MultipartBody multipartBody);

    /**
     * Detail lookups take only the record id, with no user parameter.
     */
    @GET("incident/getIncidentDetail")
    Observable<SzzyBaseEntity<IncidentDetail>> getIncidentDetail(@Query("id") String id);

    @GET("incident/getIncidentAll")
    Observable<SzzyBaseEntity<List<Incident>>> getIncidentAll(@Query("userId") String uid, @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);

    @POST("photoincident/savePhotoIncident")
    Observable<SzzyBaseEntity> savePhotoIncident(@Body MultipartBody multipartBody);

    @GET("photoincident/getPhotoIncidentList")
    Observable<SzzyBaseEntity<List<PhotoIncidentList>>> getPhotoIncidentList(@Query("userId") String uid, @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);

    @GET("photoincident/getPhotoIncidentDetail")
    Observable<SzzyBaseEntity<PhotoIncident>> getPhotoIncidentDetail(@Query("id") String id);

}
