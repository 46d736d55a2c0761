/*
 * Loads two lists for the application screen, the app list and the slide list, and passes each
 * result or failure to the contract view. Both loaders read the access token and the last
 * logged-in account's user and org ids at the moment of the call. They then build the request, run
 * it on the IO scheduler and deliver the outcome on the Android main thread. Every subscription is
 * kept in one composite so that release() can cancel all outstanding requests together.
 */
package com.nortalin.isz.presenter;

import android.app.Activity;

import com.nortalin.isz.contract.IApplicationContract;
import com.nortalin.isz.network.Network;
import com.nortalin.isz.network.entity.AppInfo;
import com.nortalin.isz.network.entity.AppSlideInfo;
import com.trello.rxlifecycle.components.support.RxFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import pj.mobile.app.weim.WeweAppData;
import pj.mobile.app.weim.tools.UserAccountSPUtils;

public class ApplicationPresenter implements IApplicationContract.Presenter {
    private IApplicationContract.View view;
    private RxFragment context;
    /**
     * The activity, not the fragment, is what the account lookup and the network check receive.
     */
    private Activity act;
    /**
     * Collects every in-flight request so that they can be cancelled as a group.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    public ApplicationPresenter(RxFragment aContext, IApplicationContract.View view, Activity mActivity) {
        this.context = aContext;
        this.view = view;
        this.act = mActivity;
    }

    @Override
    public void getAppList() {
        final Consumer<List<AppInfo>> next = new Consumer<List<AppInfo>>() {
            @Override
            public void accept(List<AppInfo> result) throws Exception {
                // This only guards against a view that was passed as null. The field is never
                // reset in this class, so after release() the callbacks stop only because their
                // subscription has been disposed.
                if (view != null) {
                    view.onGetAppList(true, "", result);
                }
            }
        };

        final Consumer<Throwable> throwable = new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                if (view != null) {
                    // Failure reports false with the throwable's message and a null list, so the
                    // view must read the list only when the flag is true.
                    view.onGetAppList(false, e.getMessage(), null);
                }
            }
        };

        final String token = WeweAppData.getWeweAppData().getChatClient().getAccessToken();
        final String userId = UserAccountSPUtils.getInstance(act).getLastLoginUserAccount().getUserId();
        final String org = UserAccountSPUtils.getInstance(act).getLastLoginUserAccount().getOrgId();
        // The literal "1" goes to getAppList as given. subscribeOn moves the whole upstream,
        // including the request itself, onto the IO pool. observeOn makes both consumers run on
        // the main thread, where touching the view is allowed.
        Disposable disposable = Network.checkNetwork(act,
                Network.getWeApis().getAppList(token, userId, org, "1")
        ).compose(Network.check())
                .compose(Network.nullCheck())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(next, throwable);
        // Registering the disposable is what lets release() cancel this request. Without it, a
        // late response could still reach a screen that has closed.
        addDisposable(disposable);
    }

    @Override
    public void getAppSlide() {
        final Consumer<List<AppSlideInfo>> next = new Consumer<List<AppSlideInfo>>() {
            @Override
            public void accept(List<AppSlideInfo> result) throws Exception {
                if (view != null) {
                    view.onGetAppSlide(true, "", result);
                }
            }
        };

        final Consumer<Throwable> throwable = new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                if (view != null) {
                    view.onGetAppSlide(false, e.getMessage(), null);
                }
            }
        };

        final String token = WeweAppData.getWeweAppData().getChatClient().getAccessToken();
        final String userId = UserAccountSPUtils.getInstance(act).getLastLoginUserAccount().getUserId();
        final String org = UserAccountSPUtils.getInstance(act).getLastLoginUserAccount().getOrgId();
        // The slide call sends no extra argument beyond the credentials, but it follows the same
        // check, threading and delivery path as the app list.
        Disposable disposable = Network.checkNetwork(act,
                Network.getWeApis().getAppslides(token, userId, org)
        ).compose(Network.check())
                .compose(Network.nullCheck())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(next, throwable);
        addDisposable(disposable);
    }

    @Override
    public void addDisposable(Disposable disposable) {
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    @Override
    public void release() {
        // clear disposes every tracked subscription but keeps the composite open, unlike dispose,
        // so the presenter can still start new requests afterwards.
        disposables.clear();
    }
}
