/*
 * Backs a moments feed: it loads pages of moments, adds comments, sets praise and deletes moments.
 * Each action is a WeApis call built from the chat client's token and the last logged-in account.
 * Every request goes through Network.checkNetwork and the check transformers on the io scheduler,
 * reports to the view on the main thread, and is kept in one CompositeDisposable that release()
 * clears. Loaded pages also pass through convert, which reverses the comment order, splits the
 * image and praise strings into lists and resolves praiser names from the enterprise directory.
 */
package com.nortalin.isz.presenter;

import com.nortalin.isz.contract.IMomentsContract;
import com.nortalin.isz.network.Network;
import com.nortalin.isz.network.entity.AddCommentResult;
import com.nortalin.isz.network.entity.AddMomentCommentBody;
import com.nortalin.isz.network.entity.Comment;
import com.nortalin.isz.network.entity.EmptyResult;
import com.nortalin.isz.network.entity.MomentResult;
import com.nortalin.isz.network.entity.Moments;
import com.nortalin.isz.network.entity.PostRequestBodyOfChannel;
import com.trello.rxlifecycle.components.support.RxFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import pj.mobile.app.weim.WeweAppData;
import pj.mobile.app.weim.greendao.entity.BizEnterpriseDirectory;
import pj.mobile.app.weim.greendao.helper.EnterpriseDirectoryDaoHelper;
import pj.mobile.app.weim.tools.UserAccountSPUtils;

public class MomentsPresenter implements IMomentsContract.Presenter {

    private CompositeDisposable disposables = new CompositeDisposable();
    private IMomentsContract.View view;
    private RxFragment context;
    /**
     * convert uses this directory helper to turn praise user ids into names. It is taken from the
     * shared instance when the presenter is built.
     */
    private EnterpriseDirectoryDaoHelper personHelper;

    public MomentsPresenter(RxFragment context, IMomentsContract.View view) {
        this.personHelper = EnterpriseDirectoryDaoHelper.getInstance();
        this.context = context;
        this.view = view;
    }

    @Override
    public void getMomentsList(int pageIndex, int pageSize) {
        Consumer<List<Moments>> consumer = moments -> {
            if (view != null) {
                view.onGetMomentsList(true, "", moments);
            }
        };
        Consumer<Throwable> throwableConsumer = throwable -> {
            if (view != null) {
                view.onGetMomentsList(false, throwable.getMessage(), null);
            }
        };
        String access_token = WeweAppData.getWeweAppData().getChatClient().getAccessToken();
        // This method and the ones below use context.getActivity() as the Android context. It
        // returns null while the fragment is detached, so these calls expect an attached fragment.
        String userId = UserAccountSPUtils.getInstance(context.getActivity()).getLastLoginUserAccount().getUserId();
        String orgId = UserAccountSPUtils.getInstance(context.getActivity()).getLastLoginUserAccount().getOrgId();
        // concatMap passes the single checked list to convert and waits for its one emission, so
        // the view receives the list already prepared. Because convert sits before observeOn, the
        // directory lookups happen before the switch to the main thread.
        Disposable disposable = Network.checkNetwork(context.getActivity(), Network.getWeApis().getMomentsList(access_token, userId, orgId, pageIndex, pageSize))
                .compose(Network.check())
                .compose(Network.nullCheck())
                .concatMap(this::convert)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, throwableConsumer);
        addDisposable(disposable);
    }

    @Override
    public void addComment(String comment, String id) {
        Consumer<AddCommentResult> consumer = addCommentResult -> {
            if (view != null) {
                view.onAddComment(true, "", addCommentResult);
            }
        };
        Consumer<Throwable> throwableConsumer = throwable -> {
            if (view != null) {
                view.onAddComment(false, throwable.getMessage(), null);
            }
        };
        String access_token = WeweAppData.getWeweAppData().getChatClient().getAccessToken();
        String userId = UserAccountSPUtils.getInstance(context.getActivity()).getLastLoginUserAccount().getUserId();
        String orgId = UserAccountSPUtils.getInstance(context.getActivity()).getLastLoginUserAccount().getOrgId();
        // The comment text and the moment id go into an AddMomentCommentBody, which is wrapped as
        // the data of a channel post body.
        PostRequestBodyOfChannel<AddMomentCommentBody> body = new PostRequestBodyOfChannel<>();
        AddMomentCommentBody commentBody = new AddMomentCommentBody();
        commentBody.setComment(comment);
        commentBody.setTrendid(id);
        body.setData(commentBody);
        Disposable disposable = Network.checkNetwork(context.getActivity(), Network.getWeApis().createTrendComment(access_token, userId, orgId, body))
                .compose(Network.check())
                .compose(Network.nullCheck())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, throwableConsumer);
        addDisposable(disposable);

    }

    @Override
    public void setPraise(String id, String isparise, Moments mo, int adapterPos) {
        // mo and adapterPos are passed back unchanged on both success and failure, so the view can
        // update the right row. isparise is forwarded to getPraiseOption as given.
        Consumer<MomentResult> consumer = result -> {
            if (view != null) {
                view.onPraiseComplete(true, "", result, mo, adapterPos);
            }
        };
        Consumer<Throwable> throwableConsumer = throwable -> {
            if (view != null) {
                view.onPraiseComplete(false, throwable.getMessage(), null, mo, adapterPos);
            }
        };
        String access_token = WeweAppData.getWeweAppData().getChatClient().getAccessToken();
        String userId = UserAccountSPUtils.getInstance(context.getActivity()).getLastLoginUserAccount().getUserId();
        String orgId = UserAccountSPUtils.getInstance(context.getActivity()).getLastLoginUserAccount().getOrgId();
        Disposable disposable = Network.checkNetwork(context.getActivity(), Network.getWeApis().getPraiseOption(access_token, userId, orgId, id, isparise))
                .compose(Network.check())
                .compose(Network.nullCheck())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, throwableConsumer);
        addDisposable(disposable);
    }

    @Override
    public void delMoment(String id) {
        Consumer<EmptyResult> consumer = emptyResult -> {
            if (view != null) {
                // On success the view gets the deleted id back. On failure it gets an empty id and
                // the error message.
                view.onDelMoment(true, "", id);
            }
        };
        Consumer<Throwable> throwableConsumer = throwable -> {
            if (view != null) {
                view.onDelMoment(false, throwable.getMessage(), "");
            }
        };
        String access_token = WeweAppData.getWeweAppData().getChatClient().getAccessToken();
        String userId = UserAccountSPUtils.getInstance(context.getActivity()).getLastLoginUserAccount().getUserId();
        String orgId = UserAccountSPUtils.getInstance(context.getActivity()).getLastLoginUserAccount().getOrgId();
        Disposable disposable = Network.checkNetwork(context.getActivity(), Network.getWeApis().delTrend(access_token, userId, orgId, id))
                .compose(Network.check())
                .compose(Network.nullCheck())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, throwableConsumer);
        addDisposable(disposable);
    }

    /**
     * Changes each Moments object in place and re-emits the same list. For each moment the
     * comments are reversed, and the comma-separated image string becomes imgUrls. The
     * comma-separated praise ids become praiseUids, from which the praise flag and the praiser
     * names are derived.
     */
    private Observable<List<Moments>> convert(List<Moments> moments) {
        return Observable.just(moments).flatMap(mms -> {
            String currentUid = UserAccountSPUtils.getInstance(context.getActivity()).getLastLoginUserAccount().getUserId();
            for (Moments mo : mms) {
                List<Comment> coms = mo.getCommentlist();
                // Collections.reverse changes the fetched list itself, so the same list object is
                // stored back in reversed order.
                Collections.reverse(coms);
                mo.setCommentlist(coms);
                //设置图片数据
                if (StringUtils.isEmpty(mo.getImage())) {
                    mo.setImgUrls(new ArrayList<>());
                } else {
                    // Arrays.asList gives a fixed-size list backed by the split array. For
                    // example, "a.jpg,b.jpg" becomes two entries; StringUtils.isEmpty also sends a
                    // null image string down the empty branch.
                    mo.setImgUrls(Arrays.asList(mo.getImage().split(",")));
                }

                List<String> uids = new ArrayList<>();
                //设置点赞数据
                if (StringUtils.isEmpty(mo.getPraiseuid())) {
                    uids = new ArrayList<>();
                } else {
                    uids = Arrays.asList(mo.getPraiseuid().split(","));
                    // The ids are copied into an ArrayList because Arrays.asList is fixed-size, so
                    // the stored praiseUids list can have elements added or removed.
                    uids = new ArrayList<>(uids);
                }

                // With no praise ids, neither the praise flag nor praiseUserName is set here (the name stays empty).
                if (uids.size() != 0) {
                    StringBuffer sb = new StringBuffer();
                    for (String d : uids) {
                        // An id with no directory entry adds no name, but it is still compared
                        // with the current user and kept in praiseUids.
                        BizEnterpriseDirectory person = personHelper.findById(d);
                        if (person != null) {
                            sb.append(person.getUsername() + "，");
                        }
                        if (d.equals(currentUid)) {
                            // The flag is only ever set to true here and never cleared. If the
                            // current user is not among the ids, the moment keeps whatever value
                            // it already had.
                            mo.setPraise(true);
                        }
                    }
                    // Every name is followed by a full-width comma, so only the trailing one is
                    // removed. Example: for ids "u1,u2" where only u1 is found, with username A,
                    // the buffer holds "A，" and then "A". If neither id is found, the buffer stays
                    // empty, lastIndexOf returns -1 and the name becomes an empty string.
                    int lastSeparator = sb.lastIndexOf("，");
                    if (lastSeparator >= 0) {
                        sb.deleteCharAt(lastSeparator);
                    }
                    mo.setPraiseUserName(sb.toString());
                }
                // This runs for every moment, so praiseUids is always a non-null list, empty when
                // the praise string is null or empty.
                mo.setPraiseUids(uids);
            }
            return Observable.just(mms);
        });
    }

    @Override
    public void addDisposable(Disposable disposable) {
        if (disposable != null) {
            this.disposables.add(disposable);
        }
    }

    @Override
    public void release() {
        this.disposables.clear();
    }
}
