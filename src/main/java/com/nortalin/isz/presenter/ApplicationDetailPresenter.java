/*
 * Drives an app detail screen: it loads an app's details and version history from the We API,
 * downloads the app's APK through RxDownload, installs the downloaded file, and launches an
 * installed app. The two queries send the access token plus the last logged-in account's user and
 * org ids, pass the response through Network.check() and Network.nullCheck(), and call the view on
 * the main thread. Starting and pausing a download use the RxDownload instance given to the
 * constructor, and installApk reads back the files that instance holds for the same url. All
 * subscriptions sit in one CompositeDisposable that release clears.
 */
package com.nortalin.isz.presenter;

import android.Manifest;
import android.content.Intent;
import android.os.Build;

import com.nortalin.isz.contract.IApplicationDetailContract;
import com.nortalin.isz.network.Network;
import com.nortalin.isz.network.entity.AppDetailInfo;
import com.nortalin.isz.network.entity.AppHistoryInfo;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import pj.mobile.app.weim.Constant;
import pj.mobile.app.weim.WeweAppData;
import pj.mobile.app.weim.tools.CommonUtil;
import pj.mobile.app.weim.tools.UserAccountSPUtils;
import pj.mobile.base.common.DialogUtils;

import zlc.season.rxdownload2.RxDownload;

public class ApplicationDetailPresenter implements IApplicationDetailContract.Presenter {
    private IApplicationDetailContract.View view;
    private RxAppCompatActivity context;
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Supplied by the caller so that start, pause and install all address the same download
     * records by url.
     */
    private RxDownload mRxDownload;

    public ApplicationDetailPresenter(RxAppCompatActivity context, IApplicationDetailContract.View view, RxDownload rxDownload) {
        this.context = context;
        this.view = view;
        this.mRxDownload = rxDownload;
    }

    @Override
    public void getAppDetail(String appId) {
        Consumer<AppDetailInfo> next = new Consumer<AppDetailInfo>() {
            @Override
            public void accept(AppDetailInfo result) {
                if (view != null) {
                    view.onGetAppDetail(true, "", result);
                }
            }
        };
        Consumer<Throwable> throwable = new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                if (view != null)
                    view.onGetAppDetail(false, throwable.getMessage(), null);
            }
        };
        String token = WeweAppData.getWeweAppData().getChatClient().getAccessToken();
        String userId = UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getUserId();
        String org = UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getOrgId();
        // The fixed "1", "500" and "500" arguments are sent unchanged on every call.
        Disposable disposable = Network.checkNetwork(context, Network.getWeApis().getAppDetailById(token, userId, org, "1", appId, "500", "500"))
                .compose(Network.check())
                .compose(Network.nullCheck())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(next, throwable);
        addDisposable(disposable);
    }

    @Override
    public void getAppHistory(String appId) {
        Consumer<List<AppHistoryInfo>> next = new Consumer<List<AppHistoryInfo>>() {
            @Override
            public void accept(List<AppHistoryInfo> result) {
                if (view != null) {
                    view.onGetAppHistory(true, "", result);
                }
            }
        };
        Consumer<Throwable> throwable = new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                if (view != null)
                    view.onGetAppHistory(false, throwable.getMessage(), null);
            }
        };
        String token = WeweAppData.getWeweAppData().getChatClient().getAccessToken();
        String userId = UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getUserId();
        String org = UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getOrgId();
        Disposable disposable = Network.checkNetwork(context, Network.getWeApis().getAppHistoryById(token, userId, org, "1", appId))
                .compose(Network.check())
                .compose(Network.nullCheck())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(next, throwable);
        addDisposable(disposable);
    }

    @Override
    public void startDownloadApk(String url, String apiName) {
        // Asks for storage write permission first. Only a granted result reaches transformService,
        // which starts downloading url under apiName into the common download folder.
        Disposable disposable = RxPermissions.getInstance(context)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .doOnNext(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) {
                        if (!granted) {//RxJava 将权限错误转化为异常
                            throw new RuntimeException("no permission");
                        }
                    }
                }).compose(mRxDownload.<Boolean>transformService(url, apiName, Constant.SystemParameters.CommonFolder.Download))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        DialogUtils.showToast(context, "下载开始");
                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        DialogUtils.showToast(context, throwable.getMessage());
                    }
                });
        // Added directly rather than through addDisposable; release clears it along with the rest.
        disposables.add(disposable);
    }

    @Override
    public void pauseDownloadApk(String url) {
        // Pauses the service download for the same url; the subscription is kept so release can
        // dispose it.
        Disposable disposable = mRxDownload.pauseServiceDownload(url).subscribe();
        disposables.add(disposable);
    }

    @Override
    public void installApk(String url) {
        // getRealFiles looks up the downloaded files for url. When it returns null nothing
        // happens; otherwise the first entry is taken as the APK.
        File[] files = mRxDownload.getRealFiles(url);
        if (files != null) {
            Intent appIntent;
            // From Android N (API 24) on, the install intent is built by CommonUtil.installN with
            // the context; older versions use CommonUtil.installApk with the path alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                appIntent = CommonUtil.installN(context, files[0].getAbsolutePath());
            } else {
                appIntent = CommonUtil.installApk(files[0].getAbsolutePath());
            }
            // No activity is started when the helper returns no intent.
            if (appIntent != null) {
                context.startActivity(appIntent);
            }
        }
    }


    @Override
    public void startApp(String packageName) {
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher entry, and in that case nothing starts.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    @Override
    public void addDisposable(Disposable disposable) {
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    @Override
    public void release() {
        disposables.clear();
    }
}
