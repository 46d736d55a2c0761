/*
 * Declares the Retrofit client contract for the main content service, covering news, channels,
 * comments, moments, meetings, briefings, app listings, feedback and uploads. Each method maps to
 * a path relative to the Retrofit instance's base URL and returns an RxJava Observable of
 * BaseEntity around the result type. Every call carries the same three query parameters,
 * AccessToken, uid and organization, ahead of its own arguments. Calls marked as JSON POSTs send
 * their payload inside a PostRequestBodyOfChannel wrapper, which the converter serializes. The
 * upload call builds a multipart request from a map of named parts.
 */
package com.nortalin.isz.network.apis;

import com.nortalin.isz.network.entity.AddCommentResult;
import com.nortalin.isz.network.entity.AddMomentCommentBody;
import com.nortalin.isz.network.entity.AllChannels;
import com.nortalin.isz.network.entity.AppDetailInfo;
import com.nortalin.isz.network.entity.AppHistoryInfo;
import com.nortalin.isz.network.entity.AppInfo;
import com.nortalin.isz.network.entity.AppSlideInfo;
import com.nortalin.isz.network.entity.BaseEntity;
import com.nortalin.isz.network.entity.ChannelDetail;
import com.nortalin.isz.network.entity.EmptyResult;
import com.nortalin.isz.network.entity.FeedbackBody;
import com.nortalin.isz.network.entity.FeedbackInfo;
import com.nortalin.isz.network.entity.LeaderboardAttachment;
import com.nortalin.isz.network.entity.MeetingDetailEntity;
import com.nortalin.isz.network.entity.MeetingListEntity;
import com.nortalin.isz.network.entity.MeetingMaterial;
import com.nortalin.isz.network.entity.MomentCreateBody;
import com.nortalin.isz.network.entity.MomentResult;
import com.nortalin.isz.network.entity.Moments;
import com.nortalin.isz.network.entity.News;
import com.nortalin.isz.network.entity.NewsComment;
import com.nortalin.isz.network.entity.NewsFilter;
import com.nortalin.isz.network.entity.NewsInfo;
import com.nortalin.isz.network.entity.OperateChannelBody;
import com.nortalin.isz.network.entity.OperateChannelResult;
import com.nortalin.isz.network.entity.PostRequestBodyOfChannel;
import com.nortalin.isz.network.entity.PostRequestBodyOfFeedback;
import com.nortalin.isz.network.entity.QueryAllChannelsBody;
import com.nortalin.isz.network.entity.QueryChannelDetailBody;
import com.nortalin.isz.network.entity.QueryChannelNewsBody;
import com.nortalin.isz.network.entity.QueryCommentBody;
import com.nortalin.isz.network.entity.QuerySubchannelBody;
import com.nortalin.isz.network.entity.QuerySubscribedChannelsBody;
import com.nortalin.isz.network.entity.SlideNews;
import com.nortalin.isz.network.entity.Subchannel;
import com.nortalin.isz.network.entity.SubscribedChannel;
import com.nortalin.isz.network.entity.UploadResult;
import com.nortalin.isz.network.entity.UserReport;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

public interface WeApis {

    //保存用户评论
    @POST("addcomment")
    @Headers("Content-Type: application/json")
    Observable<BaseEntity<EmptyResult>> addComment(@Query("AccessToken") String accessToken,
                                                   @Query("uid") String uid,
                                                   @Query("organization") String organization,
                                                   @Body PostRequestBodyOfChannel<QueryCommentBody> body);

    //用户修改密码
    @GET("changepwd")
    Observable<BaseEntity<EmptyResult>> changepwd(@Query("AccessToken") String accessToken,
                                                  @Query("uid") String uid,
                                                  @Query("organization") String organization,
                                                  @Query("oldpwd") String oldpwd,
                                                  @Query("newpwd") String newpwd,
                                                  @Query("confirmpwd") String confirmpwd);

    //创建默认频道
    @GET("createdefaultsub")
    Observable<BaseEntity<EmptyResult>> createDefaultSub(@Query("AccessToken") String accessToken,
                                                         @Query("uid") String uid,
                                                         @Query("organization") String organization);

    //创建APP意见
    @POST("createappopinion")
    Observable<BaseEntity<EmptyResult>> createFeedback(@Query("AccessToken") String accessToken,
                                                    @Query("uid") String uid,
                                                    @Query("organization") String organization,
                                                     @Body PostRequestBodyOfFeedback<FeedbackBody> body);

    //创建动态
    @Headers("Content-Type: application/json")
    @POST("createtrend")
    Observable<BaseEntity<MomentResult>> createTrend(@Query("AccessToken") String accessToken,
                                                     @Query("uid") String uid,
                                                     @Query("organization") String organization,
                                                     @Body PostRequestBodyOfChannel<MomentCreateBody> body);

    //创建动态评论、对动态点赞、取消点赞
    @Headers("Content-Type: application/json")
    @POST("createtrendcomment")
    Observable<BaseEntity<AddCommentResult>> createTrendComment(@Query("AccessToken") String accessToken,
                                                                  @Query("uid") String uid,
                                                                  @Query("organization") String organization,
                                                                  @Body PostRequestBodyOfChannel<AddMomentCommentBody> body);

    //删除动态
    @GET("deltrend")
    Observable<BaseEntity<EmptyResult>> delTrend(@Query("AccessToken") String accessToken,
                                                 @Query("uid") String uid,
                                                 @Query("organization") String organization,
                                                 @Query("trendid") String trendId);

    //获取APP指定Id详细信息
    @GET("getappdetailbyid")
    Observable<BaseEntity<AppDetailInfo>> getAppDetailById(@Query("AccessToken") String accessToken,
                                                           @Query("uid") String uid,
                                                           @Query("organization") String organization,
                                                           @Query("platformtype") String platformtype,
                                                           @Query("appid") String appid,
                                                           @Query("width") String width,
                                                           @Query("height") String height);
    //获取指定APPid历史列表
    @GET("getapphistorybyid")
    Observable<BaseEntity<List<AppHistoryInfo>>> getAppHistoryById(@Query("AccessToken") String accessToken,
                                                            @Query("uid") String uid,
                                                            @Query("organization") String organization,
                                                            @Query("platformtype") String platformtype,
                                                            @Query("appid") String appid);

    //获取可用的APP列表
    @GET("getapplist")
    Observable<BaseEntity<List<AppInfo>>> getAppList(@Query("AccessToken") String accessToken,
                                                     @Query("uid") String uid,
                                                     @Query("organization") String organization,
                                                     @Query("platformtype") String platformtype);
    //获取APP中轮播图
    @GET("getappslides")
    Observable<BaseEntity<List<AppSlideInfo>>> getAppslides(@Query("AccessToken") String accessToken,
                                                     @Query("uid") String uid,
                                                     @Query("organization") String organization);
    //获取频道详情
    @Headers("Content-Type: application/json")
    @POST("channeldetailbyid")
    Observable<BaseEntity<ChannelDetail>> getChannelDetail(@Query("AccessToken") String accessToken,
                                                        @Query("uid") String uid,
                                                        @Query("organization") String organization,
                                                        @Body PostRequestBodyOfChannel<QueryChannelDetailBody> body);

    //获取指定新闻的全部评论
    @GET("commentsbynewsid")
    Observable<BaseEntity<List<NewsComment>>> getCommentListByNewsId(@Query("AccessToken") String accessToken,
                                                                     @Query("uid") String uid,
                                                                     @Query("organization") String organization,
                                                                     @Query("newsid") String newsid,
                                                                     @Query("pageindex") int pageindex,
                                                                     @Query("pagesize") int pagesize,
                                                                     @Query("getdatetime") String getdatetime);

    //获取APP意见反馈列表
    @GET("getappopinions")
    Observable<BaseEntity<List<FeedbackInfo>>> getFeedbackList(@Query("AccessToken") String accessToken,
                                                               @Query("uid") String uid,
                                                               @Query("organization") String organization);
    //获取首页轮播图
    @GET("gethomecarouselslides ")
    Observable<BaseEntity<List<SlideNews>>> getHomeSlides(@Query("AccessToken") String accessToken,
                                                       @Query("uid") String uid,
                                                       @Query("organization") String organization,
                                                       @Query("pageindex") int pageindex,
                                                       @Query("pagesize") int pagesize);

    //根据issueId获取有关联的信息资源列表
    @GET("getissuedatabyid")
    Observable<BaseEntity<MeetingMaterial>> getIssueDataById(@Query("AccessToken") String accessToken,
                                                                 @Query("uid") String uid,
                                                                 @Query("organization") String organization,
                                                                 @Query("issueid") String issueid);

    //根据简报Id获取简报详情
    @GET("getleadershipdetail")
    Observable<BaseEntity<List<LeaderboardAttachment>>> getLeaderboardDetailById(@Query("AccessToken") String accessToken,
                                                                             @Query("uid") String uid,
                                                                             @Query("organization") String organization,
                                                                             @Query("id") String id,
                                                                             @Query("page") int page,
                                                                             @Query("pagesize") int pagesize);

    //根据会议Id获取关联的会议资源列表
    @GET("getmeetingdatabyid")
    Observable<BaseEntity<MeetingMaterial>> getMeetingDataById(@Query("AccessToken") String accessToken,
                                                                          @Query("uid") String uid,
                                                                          @Query("organization") String organization,
                                                                          @Query("meetingid") String meetingid);

    //根据meetingId获取会议详细内容
    @GET("getmeetingdetailbyid")
    Observable<BaseEntity<MeetingDetailEntity>> getMeetingdetailById(@Query("AccessToken") String accessToken,
                                                                          @Query("uid") String uid,
                                                                          @Query("organization") String organization,
                                                                          @Query("meetingid") String meetingid);

    //获取会议列表
    @GET("getmeetinglist")
    Observable<BaseEntity<List<MeetingListEntity>>> getMeetinglist(@Query("AccessToken") String accessToken,
                                                                         @Query("uid") String uid,
                                                                         @Query("organization") String organization,
                                                                         @Query("page") int page,
                                                                         @Query("pagesize") int pagesize);

    //获取动态列表
    @GET("gettrendlist")
    Observable<BaseEntity<List<Moments>>> getMomentsList(@Query("AccessToken") String accessToken,
                                                         @Query("uid") String uid,
                                                         @Query("organization") String organization,
                                                         @Query("pageindex") int pageindex,
                                                         @Query("pagesize") int pagesize);

    //获取新闻过滤列表
    @GET("getnewsfilter")
    Observable<BaseEntity<List<NewsFilter>>> getNewsFilter(@Query("AccessToken") String accessToken,
                                                           @Query("uid") String uid,
                                                           @Query("organization") String organization,
                                                           @Query("newsid") String newsid);

    //获取新闻详情
    @GET("getnewsinfo")
    Observable<BaseEntity<NewsInfo>> getNewsInfo(@Query("AccessToken") String accessToken,
                                                 @Query("uid") String uid,
                                                 @Query("organization") String organization,
                                                 @Query("newsid") String newsid);

    //获取指定频道下的新闻列表
    @Headers("Content-Type: application/json")
    @POST("getlist")
    Observable<BaseEntity<List<News>>> getNewsList(@Query("AccessToken") String accessToken,
                                                 @Query("uid") String uid,
                                                 @Query("organization") String organization,
                                                 @Body PostRequestBodyOfChannel<QueryChannelNewsBody> body);

    //获取指定动态id下用户点赞列表
    @GET("getpraiseoption")
    Observable<BaseEntity<MomentResult>> getPraiseOption(@Query("AccessToken") String accessToken,
                                                 @Query("uid") String uid,
                                                 @Query("organization") String organization,
                                                 @Query("trendid") String trendid,
                                                 @Query("type") String type);

    //获取简报列表
    @GET("getleadershiplist")
    Observable<BaseEntity<List<UserReport>>> getReportList(@Query("AccessToken") String accessToken,
                                                           @Query("uid") String uid,
                                                           @Query("organization") String organization,
                                                           @Query("page") int page,
                                                           @Query("pagesize") int pagesize);
    //获取指定类型轮播图
    @GET("getslides")
    Observable<BaseEntity<List<SlideNews>>> getSlides(@Query("AccessToken") String accessToken,
                                                      @Query("uid") String uid,
                                                      @Query("organization") String organization,
                                                      @Query("categoryid") String categoryid,
                                                      @Query("pageindex") int pageindex,
                                                       @Query("pagesize") int pagesize);

    //标记用户频道已读
    @Headers("Content-Type: application/json")
    @POST("newsoption")
    Observable<BaseEntity<OperateChannelResult>> markChannelRead(@Query("AccessToken") String accessToken,
                                                               @Query("uid") String uid,
                                                               @Query("organization") String organization,
                                                               @Body PostRequestBodyOfChannel<OperateChannelBody> body);

    //获取全部频道信息列表
    @Headers("Content-Type: application/json")
    @POST("querychannelinfo")
    Observable<BaseEntity<List<AllChannels>>> queryAllChannels(@Query("AccessToken") String accessToken,
                                             @Query("uid") String uid,
                                             @Query("organization") String organization,
                                             @Body PostRequestBodyOfChannel<QueryAllChannelsBody> body);

    //获取指定频道下子频道列表
    @Headers("Content-Type: application/json")
    @POST("channelinfobyid")
    Observable<BaseEntity<List<Subchannel>>> querySubchannels(@Query("AccessToken") String accessToken,
                                                              @Query("uid") String uid,
                                                              @Query("organization") String organization,
                                                              @Body PostRequestBodyOfChannel<QuerySubchannelBody> body);

    //获取订阅信息
    @Headers("Content-Type: application/json")
    @POST("querychannelinfo")
    Observable<BaseEntity<SubscribedChannel>> querySubscribedChannels(@Query("AccessToken") String accessToken,
                                                                       @Query("uid") String uid,
                                                                       @Query("organization") String organization,
                                                                       @Body PostRequestBodyOfChannel<QuerySubscribedChannelsBody> body);

    //用户取消订阅指定频道
    @Headers("Content-Type: application/json")
    @POST("newsoption")
    Observable<BaseEntity<OperateChannelResult>> unsubscribeChannel(@Query("AccessToken") String accessToken,
                                                                     @Query("uid") String uid,
                                                                     @Query("organization") String organization,
                                                                     @Body PostRequestBodyOfChannel<OperateChannelBody> body);

    //用户订阅指定频道
    @Headers("Content-Type: application/json")
    @POST("newsoption")
    Observable<BaseEntity<OperateChannelResult>> subscribeChannel(@Query("AccessToken") String accessToken,
                                                                      @Query("uid") String uid,
                                                                      @Query("organization") String organization,
                                                                      @Body PostRequestBodyOfChannel<OperateChannelBody> body);

    //用户上传文件
    @Multipart
    @POST("upload")
    Observable<BaseEntity<UploadResult>> uploadFile(@Query("AccessToken") String accessToken,
                                                    @Query("uid") String uid,
                                                    @Query("organization") String organization,
                                                    @PartMap Map<String, RequestBody> params);
}
