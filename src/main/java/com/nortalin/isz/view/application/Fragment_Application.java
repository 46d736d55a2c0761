/*
 * Shows the application catalogue, with a slide banner above the app list, and opens the chosen
 * app according to its type. A refresh asks the presenter for the slides and the app list as two
 * separate requests. Their results arrive independently through onGetAppSlide and onGetAppList. An
 * AppListReload event on RxBus also triggers a reload, and that subscription is held in
 * disposables until onDestroy. A tap either launches an installed app that is up to date, opens
 * its detail screen, opens a built-in screen or opens a web view. After the type branch,
 * onItemClick always records a statistics event.
 */
package com.nortalin.isz.view.application;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortalin.isz.R;
import com.nortalin.isz.adapter.ApplicationAdapter;
import com.nortalin.isz.contract.IApplicationContract;
import com.nortalin.isz.network.entity.AppDetailInfo;
import com.nortalin.isz.network.entity.AppInfo;
import com.nortalin.isz.network.entity.AppSlideInfo;
import com.nortalin.isz.presenter.ApplicationPresenter;
import com.nortalin.isz.view.FragmentBase;
import com.nortalin.isz.view.bidding.Activity_Bidding_List;
import com.nortalin.isz.view.custom.LoadMoreSwipeRefreshLayout;
import com.nortalin.isz.view.meeting.Activity_Meeting_List;
import com.nortalin.isz.view.report.Activity_Report_List;
import com.tencent.stat.StatService;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Properties;

import pj.mobile.app.weim.entity.BizLoginAccountInfo;
import pj.mobile.app.weim.greendao.helper.EnterpriseDirectoryDaoHelper;
import pj.mobile.app.weim.tools.UserAccountSPUtils;
import pj.mobile.app.weim.tools.Utils;
import pj.mobile.app.weim.tools.rx.AppListReload;
import pj.mobile.app.weim.tools.rx.RxBus;
import pj.mobile.app.wewe.Fragment_ApplicationBinding;
import pj.mobile.base.common.DialogUtils;

public class Fragment_Application extends FragmentBase implements IApplicationContract.View, ApplicationAdapter.OnItemClickListener {
    private Fragment_ApplicationBinding binding;
    private ApplicationAdapter adapter;
    private IApplicationContract.Presenter presenter;
    private Activity mActivity;
    /**
     * Paging state for onGetDataComplete; only one page is ever requested here.
     */
    private int index = 1;
    private int size = 10;
    /**
     * Holds the RxBus subscription so that onDestroy can end it.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    public static Fragment_Application newInstance() {
        Fragment_Application fragment = new Fragment_Application();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.bind(inflater.inflate(R.layout.fragment_application, container, false));
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void setUpView(View view) {
        super.setUpView(view);
        initView();
    }

    @Override
    protected void setUpData() {
        super.setUpData();
        initData();
    }

    @Override
    protected void setUpAction() {
        super.setUpAction();
        initAction();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    private void initView() {
        adapter = new ApplicationAdapter(getActivity(), null, null);
        adapter.setOnItemClickListener(this);
        binding.refreshLayout.setAdapter(adapter);
        // Load-more is never enabled in this fragment, and onLoadMore below does nothing.
        binding.refreshLayout.setCanLoadMore(false);
        binding.refreshLayout.setOnSwipeListener(new LoadMoreSwipeRefreshLayout.OnSwipeListener() {
            @Override
            public void onRefresh() {
                // Slides and apps are requested separately, so either list can update while the
                // other is still loading or has failed.
                presenter.getAppSlide();
                presenter.getAppList();
            }

            @Override
            public void onLoadMore() {
            }
        });
    }

    private void initData() {
        // Created before reload so the refresh callback has a presenter to call.
        presenter = new ApplicationPresenter(this, this, mActivity);
        binding.refreshLayout.reload();
    }

    private void initAction() {
        // Each AppListReload event posted anywhere on the bus reloads this list until onDestroy
        // clears the subscription.
        Disposable disposable = RxBus.getInstance().toObservable(AppListReload.class)
                .subscribe(r -> binding.refreshLayout.reload());
        disposables.add(disposable);

    }

    /**
     * Both branches leave load-more off, so even a full page of 10 apps does not open paging.
     * While refreshing, the list is replaced; otherwise items are appended. On failure only the
     * indicators are stopped.
     */
    private void onGetDataComplete(boolean success, List<AppInfo> items) {
        if (success) {
            if (items.size() < size) {
                binding.refreshLayout.setCanLoadMore(false);
            } else {
                index++;
                binding.refreshLayout.setCanLoadMore(false);
            }
            if (binding.refreshLayout.isRefreshing()) {
                adapter.updateSource(items);
            } else {
                adapter.addData(items);
            }
        }
        binding.refreshLayout.onRefreshComplete();
        binding.refreshLayout.onLoadComplete();
    }

    @Override
    public void onItemClick(View view, AppInfo entity) {
        // Branches on the type string matched against the enum names. An item whose type matches
        // none of them opens nothing but is still tracked.
        if (entity.getType().equals(AppDetailInfo.TYPE.SINGLE_APP.getName())) {
            // Checks by package name (appid) whether the app is installed.
            if (Utils.checkApkExist(getActivity(), entity.getAppid())) {
                PackageInfo packageInfo;
                try {
                    packageInfo = getActivity().getPackageManager().getPackageInfo(entity.getAppid(), 0);
                    // Compares the installed versionName with the catalogue version. If an update
                    // is needed, the detail screen opens instead of the app.
                    boolean isNeedUpdate = Utils.isNeedUpdate(packageInfo.versionName, entity.getVersion());
                    if (isNeedUpdate) {
                        startActivity(Activity_Application_Detail.getIntent(getActivity(), entity));
                    } else {
                        Intent LaunchIntent = getActivity().getPackageManager().getLaunchIntentForPackage(entity.getAppid());
                        getActivity().startActivity(LaunchIntent);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    startActivity(Activity_Application_Detail.getIntent(getActivity(), entity));
                }
            } else {
                startActivity(Activity_Application_Detail.getIntent(getActivity(), entity));
            }
        } else if (entity.getType().equals(AppDetailInfo.TYPE.NATIVE_APP.getName())) {
            // Maps fixed app IDs to built-in screens. An unknown ID does nothing.
            switch (entity.getAppid()) {
                case "SZECP":
                    startActivity(Activity_Emergency.getIntent(getActivity()));
                    break;
                case "HY":
                    startActivity(Activity_Meeting_List.getIntent(getActivity()));
                    break;
                case "LDKB":
                    startActivity(Activity_Report_List.getIntent(getActivity()));
                    break;
                case "JTZTB":
                    startActivity(Activity_Bidding_List.getIntent(getActivity()));
                    break;
                default:
                    break;
            }
        } else if (entity.getType().equals(AppDetailInfo.TYPE.H5_APP.getName())) {
            // For web apps the appid is passed straight to the web view screen.
            startActivity(Activity_WebView.getIntent(getActivity(), entity.getAppid()));
        }
        // Runs after every branch, so each tap is recorded even when nothing was opened.
        setStatTrackEvent(entity);
    }

    /**
     * Sends a custom StatService event named event_to_inapp. It carries the user ID of the last
     * login account, that user's name from the enterprise directory, and the app's ID and name.
     */
    private void setStatTrackEvent(AppInfo entity) {
        BizLoginAccountInfo loginAccountInfo = UserAccountSPUtils.getInstance(getActivity()).getLastLoginUserAccount();
        Properties prop = new Properties();
        prop.setProperty("useruid", loginAccountInfo.getUserId());
        prop.setProperty("username", EnterpriseDirectoryDaoHelper.getInstance().findById(loginAccountInfo.getUserId()).getUsername());
        prop.setProperty("appid", entity.getAppid());
        prop.setProperty("appname", entity.getName());
        StatService.trackCustomKVEvent(getActivity(), "event_to_inapp", prop);
    }

    @Override
    public void onAppDetailClick(View view, AppInfo entity) {
        // Every type except web apps has a detail screen.
        if (!entity.getType().equals(AppDetailInfo.TYPE.H5_APP.getName())) {
            startActivity(Activity_Application_Detail.getIntent(getActivity(), entity));
        }
    }

    @Override
    public void onGetAppList(boolean success, String error, List<AppInfo> apps) {
        // Errors from the app list are not shown to the user; only slide errors produce a toast.
        onGetDataComplete(success, apps);
    }

    @Override
    public void onGetAppSlide(boolean success, String error, List<AppSlideInfo> apps) {
        if (success) {
            adapter.updateSlideNews(apps);
        } else {
            DialogUtils.showToast(getActivity(), error);
        }
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.release();
        }
        // Cleared before super.onDestroy so that later AppListReload events cannot reload a
        // destroyed view.
        disposables.clear();
        super.onDestroy();
    }
}
