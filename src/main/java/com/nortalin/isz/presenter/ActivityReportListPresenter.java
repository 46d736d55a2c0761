/*
 * Fetches a page of reports from the remote report list API, syncs each report into the local
 * LeaderReportDaoHelper store, and delivers the merged list to the view on the main thread.
 * getLeaderReport reads the access token and the last logged-in account's user and org ids, then
 * passes the response through Network.check() and Network.nullCheck() before update. update runs
 * updateReport and then loadReport on every item, so each report is written to the local store
 * before it is read back. Subscriptions go into a CompositeDisposable that release clears.
 */
package com.nortalin.isz.presenter;

import android.text.TextUtils;

import com.nortalin.isz.contract.IActivityReportListContract;
import com.nortalin.isz.network.Network;
import com.nortalin.isz.network.entity.UserReport;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import pj.mobile.app.weim.WeweAppData;
import pj.mobile.app.weim.greendao.entity.LeaderReport;
import pj.mobile.app.weim.greendao.helper.LeaderReportDaoHelper;
import pj.mobile.app.weim.tools.UserAccountSPUtils;

public class ActivityReportListPresenter implements IActivityReportListContract.Presenter {
    private IActivityReportListContract.View view;
    private LeaderReportDaoHelper reportDaoHelper;
    private RxAppCompatActivity context;
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Cached id of the last logged-in user, set in the constructor and refilled by getUserId when
     * empty; it keys every local read and write.
     */
    private String userId;

    public ActivityReportListPresenter(RxAppCompatActivity context, IActivityReportListContract.View view) {
        this.context = context;
        this.view = view;
        reportDaoHelper = LeaderReportDaoHelper.getInstance();
        userId = UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getUserId();
    }

    @Override
    public void addDisposable(Disposable disposable) {
        if (disposable != null)
            disposables.add(disposable);
    }

    @Override
    public void release() {
        disposables.clear();
    }

    @Override
    public void getLeaderReport(int pageIndex, int pageSize) {
        Consumer<List<UserReport>> next = new Consumer<List<UserReport>>() {
            @Override
            public void accept(List<UserReport> result) {
                view.onGetLeaderReport(result, "",true);
            }
        };
        Consumer<Throwable> throwable = new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                view.onGetLeaderReport(null, throwable.getMessage(),false);
            }
        };
        // The request sends the user id read fresh here, while the local store is keyed by
        // getUserId.
        String token = WeweAppData.getWeweAppData().getChatClient().getAccessToken();
        String userid = UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getUserId();
        String org = UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getOrgId();
        Disposable disposable = Network.checkNetwork(context, Network.getWeApis().getReportList(token, userid, org, pageIndex, pageSize))
                .compose(Network.check())
                .compose(Network.nullCheck())
                .flatMap(new Function<List<UserReport>, ObservableSource<List<UserReport>>>() {
                    @Override
                    public ObservableSource<List<UserReport>> apply(@NonNull List<UserReport> userReports) throws Exception {
                        return update(userReports);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(next, throwable);
        addDisposable(disposable);
    }

    /**
     * Rebuilds the list item by item. Each inner source is Observable.just, so every item passes
     * both steps at once and the output keeps the input order. An empty input gives an empty list,
     * which the view receives as a success. toList yields a Single, so toObservable turns it back
     * into an Observable for flatMap.
     */
    private Observable<List<UserReport>> update(List<UserReport> userReports) {
        return Observable.fromIterable(userReports)
                .flatMap(new Function<UserReport, ObservableSource<UserReport>>() {
                    @Override
                    public ObservableSource<UserReport> apply(@NonNull UserReport userReport) throws Exception {
                        return updateReport(userReport);
                    }
                })
                .flatMap(new Function<UserReport, ObservableSource<UserReport>>() {
                    @Override
                    public ObservableSource<UserReport> apply(@NonNull UserReport userReport) throws Exception {
                        return loadReport(userReport);
                    }
                })
                .toList()
                .toObservable();
    }

    /**
     * Looks up the stored record for this user and report id. When one exists, its last time
     * replaces the value from the server; otherwise the report stays as it came.
     */
    private Observable<UserReport> loadReport(UserReport result) {
        LeaderReport report = reportDaoHelper.findReport(getUserId(), result.getId());
        if (report != null) {
            result.setLasttime(report.getLastTime());
        }
        return Observable.just(result);
    }

    /**
     * Writes the id, name, optime, lasttime and index for this user through the DAO helper, before
     * loadReport reads the record back.
     */
    private Observable<UserReport> updateReport(UserReport userReport) {
        reportDaoHelper.updateReport(userReport.getId(), userReport.getName(), userReport.getOptime(), userReport.getLasttime(), userReport.getIndex(), getUserId());
        return Observable.just(userReport);
    }


    /**
     * Reloads the id from the saved account when the cached value is null or empty, so a login
     * finished after construction is still picked up.
     */
    private String getUserId() {
        if (TextUtils.isEmpty(userId)) {
            userId = UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getUserId();
        }
        return userId;
    }
}
