/*
 * Drives a news channel screen: it loads the top slides and paged news lists for a category, loads
 * filter menu entries, and subscribes to, unsubscribes from or marks a channel read on the server.
 * Every request is built from the current access token and the last logged-in user's id and org
 * id. Each one runs on the io scheduler, reports to the view on the Android main thread, and puts
 * its subscription into one shared CompositeDisposable that release() clears. Fetched news pages
 * are also recorded in a local read-tag store through UserReadTagHelper; cache() reads that store
 * to set each item's read flag, and setRead() updates it.
 */
package com.nortalin.isz.presenter;

import android.text.TextUtils;

import com.nortalin.isz.contract.INewsContract;
import com.nortalin.isz.network.Network;
import com.nortalin.isz.network.entity.News;
import com.nortalin.isz.network.entity.NewsFilter;
import com.nortalin.isz.network.entity.OperateChannelBody;
import com.nortalin.isz.network.entity.PostRequestBodyOfChannel;
import com.nortalin.isz.network.entity.QueryChannelNewsBody;
import com.nortalin.isz.network.entity.SlideNews;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import pj.mobile.app.weim.WeweAppData;
import pj.mobile.app.weim.greendao.helper.UserReadTagHelper;
import pj.mobile.app.weim.tools.UserAccountSPUtils;

public class NewsPresenter implements INewsContract.Presenter {
    private RxAppCompatActivity context;
    private INewsContract.View view;
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Local store of read tags, created once per presenter; it is used on the io thread inside
     * cache() and on the caller's thread in setRead().
     */
    private UserReadTagHelper tagHelper ;

    public NewsPresenter(RxAppCompatActivity context, INewsContract.View view){
        this.context = context;
        this.view = view;
        this.tagHelper = new UserReadTagHelper();
    }

    /**
     * 获取某个频道下顶部区域的3条资讯
     * @param categoryId
     */
    @Override
    public void getSlideNews(String categoryId) {

        Consumer<List<SlideNews>> next = (result) -> {
            if(view != null) view.onGetSlideNews(true, result);
        };

        Consumer<Throwable> throwable = (ee) ->{
            // The error's message is dropped; the view only learns that loading failed, with a
            // null list.
            if(view != null) view.onGetSlideNews(false, null);
        };

        String token = WeweAppData.getWeweAppData().getChatClient().getAccessToken();
        String userId = UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getUserId();
        String org = UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getOrgId();
        // Always asks for page 1 with 3 items of the given category.
        Disposable disposable = Network.checkNetwork(context, Network.getWeApis().getSlides(token, userId, org, categoryId, 1, 3))
                .compose(Network.check())
                .subscribeOn(Schedulers.io())
                .flatMap((slideNewses -> {
                    // This flatMap comes after subscribeOn, so it runs on the io thread; a null
                    // list is turned into an error, which reaches the throwable consumer rather
                    // than next.
                    if(slideNewses == null) return Observable.error(new Throwable("新闻获取失败"));
                    return Observable.just(slideNewses);
                }))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(next, throwable);
        addDisposable(disposable);
    }

    /**
     * 获取频道下列表新闻
     * @param categoryId
     * @param index
     * @param size
     * @param filter
     * @param key
     */
    @Override
    public void getNews(String categoryId, int index, int size, String filter, String key) {
        Consumer<List<News>> next = (result) -> {
            if(view != null) view.onGetNews(true, result);
        };

        Consumer<Throwable> throwable = (ee) ->{
            if(view != null) view.onGetNews(false, null);
        };

        String token = WeweAppData.getWeweAppData().getChatClient().getAccessToken();
        String userId = UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getUserId();
        String org = UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getOrgId();

        PostRequestBodyOfChannel<QueryChannelNewsBody> body = new PostRequestBodyOfChannel<>();
        QueryChannelNewsBody c = new QueryChannelNewsBody();
        c.setCategoryid(categoryId);
        c.setPageindex(index);
        c.setPagesize(size);
        // includesub is always sent as an empty string, while filter and key are passed through as
        // given.
        c.setIncludesub("");
        c.setKey(key);
        c.setFilter(filter);
        body.setData(c);

        Disposable disposable = Network.checkNetwork(context, Network.getWeApis().getNewsList(token, userId, org, body))
                .compose(Network.check())
                .subscribeOn(Schedulers.io())
                .flatMap((slideNewses -> {
                    // Runs on the io thread, so cache() and its local store work happen before the
                    // list is handed to the main thread.
                    if(slideNewses == null) return Observable.error(new Throwable("新闻获取失败"));
                    return Observable.just(cache(slideNewses));
                }))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(next, throwable);
        addDisposable(disposable);
    }

    /**
     * Records the ids of a fetched page for the current user, then sets each item's read flag from
     * the tag store. It returns the same list object, changed in place. The ids are saved before
     * the lookups, so items seen for the first time are already stored when isRead is asked about
     * them. For an empty page, saveNews receives an empty id list and the empty list is returned.
     */
    private List<News> cache(List<News> newses){
        String userId = UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getUserId();
        List<String> ids = new ArrayList<>();
        for(News n : newses) {
            ids.add(n.getNewsid());
        }
        tagHelper.saveNews(userId, ids);

        for(News news : newses){
            news.setRead(tagHelper.isRead(userId, news.getNewsid(), UserReadTagHelper.Tags.NEWS));
        }
        return newses;
    }

    /**
     * Marks one news item as read in the local tag store for the current user; no network call is
     * made, and the work runs on the caller's thread.
     */
    @Override
    public void setRead(String newsId) {
        String userId = UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getUserId();
        tagHelper.updateTag(userId, newsId);
    }

    /**
     * 获取筛选功能条件菜单
     * @param newsId
     */
    @Override
    public void initSelectionMenu(String newsId) {
        Consumer<List<NewsFilter>> next = (result) -> {
            if(view != null && result != null) view.onGetNewsFilterList(result);
        };

        // Failures are swallowed here, so the view is never told that loading the filter menu
        // failed.
        Consumer<Throwable> throwable = (ee) ->{
            if(view != null){
            }
        };

        String token = WeweAppData.getWeweAppData().getChatClient().getAccessToken();
        String userId = UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getUserId();
        String org = UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getOrgId();
        Disposable disposable = Network.checkNetwork(context, Network.getWeApis().getNewsFilter(token, userId, org, newsId))
                .compose(Network.check())
                .subscribeOn(Schedulers.io())
                .flatMap((newsFilterList -> {
                    if(newsFilterList == null) return Observable.error(new Throwable("新闻获取失败"));
                    return Observable.just(newsFilterList);
                }))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(next, throwable);
        addDisposable(disposable);
    }

    /**
     * 订阅频道
     * @param channelId
     */
    @Override
    public void subscribeChannel(String channelId) {
        Consumer<Boolean> next = (result) ->{
            if(view != null) view.onSubscribeChannel(result, "");
        };

        Consumer<Throwable> throwable = (ee) ->{
            // The view receives the Throwable's message, which may be null.
            if(view != null) view.onSubscribeChannel(false, ee.getMessage());
        };

        String token = WeweAppData.getWeweAppData().getChatClient().getAccessToken();
        String userId = UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getUserId();
        String org = UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getOrgId();

        PostRequestBodyOfChannel<OperateChannelBody> body = new PostRequestBodyOfChannel<>();
        OperateChannelBody c = new OperateChannelBody();
        // The channel id travels in the body's newsid field; newstype 1 with optype "ins" marks
        // this operation, and unsubscribeChannel sends the same body with "del" instead.
        c.setNewsid(channelId);
        c.setNewstype(1);
        c.setOptype("ins");
        body.setData(c);

        // Success means the response exists and carries a non-empty newsid; a response with an
        // empty newsid reports false through next, not through the error path. The flatMap sits
        // before subscribeOn, but subscribeOn still moves the whole upstream subscription onto the
        // io thread.
        Disposable disposable = Network.checkNetwork(context, Network.getWeApis().subscribeChannel(token, userId, org, body))
                .compose(Network.check())
                .flatMap((result -> Observable.just(result != null && !TextUtils.isEmpty(result.getNewsid()))))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(next, throwable);
        addDisposable(disposable);
    }

    /**
     * 取消订阅新闻频道
     * @param channelId
     */
    @Override
    public void unsubscribeChannel(String channelId) {
        Consumer<Boolean> next = (result) ->{
            if(view != null) view.onUnsubscribeChannel(result, "");
        };

        Consumer<Throwable> throwable = (ee) ->{
            if(view != null) view.onUnsubscribeChannel(false, ee.getMessage());
        };

        String token = WeweAppData.getWeweAppData().getChatClient().getAccessToken();
        String userId = UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getUserId();
        String org = UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getOrgId();

        PostRequestBodyOfChannel<OperateChannelBody> body = new PostRequestBodyOfChannel<>();
        OperateChannelBody c = new OperateChannelBody();
        c.setNewsid(channelId);
        c.setNewstype(1);
        c.setOptype("del");
        body.setData(c);

        Disposable disposable = Network.checkNetwork(context, Network.getWeApis().unsubscribeChannel(token, userId, org, body))
                .compose(Network.check())
                .flatMap((result -> Observable.just(result != null && !TextUtils.isEmpty(result.getNewsid()))))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(next, throwable);
        addDisposable(disposable);
    }

    /**
     * 标记频道已读
     * @param channelId
     */
    @Override
    public void removeOnlineStatus(String channelId) {
        Consumer<Boolean> next = (result) -> {
            if(view != null) view.onRemoveOnlineStatus(result, "");
        };

        Consumer<Throwable> throwable = (ee) ->{
            if(view != null) view.onRemoveOnlineStatus(false, ee.getMessage());
        };

        String token = WeweAppData.getWeweAppData().getChatClient().getAccessToken();
        String userId = UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getUserId();
        String org = UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getOrgId();

        PostRequestBodyOfChannel<OperateChannelBody> body = new PostRequestBodyOfChannel<>();
        OperateChannelBody c = new OperateChannelBody();
        c.setNewsid(channelId);
        // markChannelRead gets newstype 2 with optype "ins"; the channel id again goes in newsid,
        // and success is judged the same way as in subscribeChannel.
        c.setNewstype(2);
        c.setOptype("ins");
        body.setData(c);

        Disposable disposable = Network.checkNetwork(context, Network.getWeApis().markChannelRead(token, userId, org, body))
                .compose(Network.check())
                .flatMap((result -> Observable.just(result != null && !TextUtils.isEmpty(result.getNewsid()))))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(next, throwable);
        addDisposable(disposable);
    }

    /**
     * 订阅
     * @param disposable
     */
    @Override
    public void addDisposable(Disposable disposable) {
        if(disposable != null) disposables.add(disposable);
    }

    /**
     * 释放资源
     */
    @Override
    public void release() {
        // Disposing stops pending callbacks, yet the composite can still accept new requests
        // afterwards.
        disposables.clear();
    }
}
