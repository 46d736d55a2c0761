/*
 * Shows the detail page for one app passed in through the intent and drives a single button that
 * downloads, pauses, installs, updates or starts that app. onCreate runs initView (tabs and QR
 * dialog), then initData, which needs the AppInfo extra, asks the presenter for detail and
 * history, and subscribes to download events for the app's resume URL. The presenter answers
 * through onGetAppDetail and onGetAppHistory, which pass the data to the two tab fragments. Button
 * state is set by DownloadController from download events, then overridden by comparing the
 * installed package version with the server version, both in the event handler and again on each
 * onResume. Clicks go through the inner Presenter class, and all subscriptions are disposed in
 * onDestroy.
 */
package com.nortalin.isz.view.application;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.nortalin.isz.R;
import com.nortalin.isz.adapter.HomePagerAdapter;
import com.nortalin.isz.contract.IApplicationDetailContract;
import com.nortalin.isz.network.entity.AppDetailInfo;
import com.nortalin.isz.network.entity.AppHistoryInfo;
import com.nortalin.isz.network.entity.AppInfo;
import com.nortalin.isz.presenter.ApplicationDetailPresenter;
import com.nortalin.isz.presenter.DownloadController;
import com.nortalin.isz.tools.MaterialDialogUtils;
import com.nortalin.isz.tools.glide.GlideUtils;
import com.nortalin.isz.tools.widget.QrCodeDialog;
import com.nortalin.isz.view.RxAppCompatActivityBase;
import com.nortalin.isz.view.meeting.Activity_Meeting_List;
import com.nortalin.isz.view.report.Activity_Report_List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;

import pj.mobile.app.weim.Constant;
import pj.mobile.app.weim.WeweAppData;
import pj.mobile.app.weim.chat.ChatClient;
import pj.mobile.app.weim.tools.Utils;
import pj.mobile.app.weim.tools.rx.AppListReload;
import pj.mobile.app.weim.tools.rx.RxBus;
import pj.mobile.app.wewe.Activity_Application_DetailBinding;
import pj.mobile.base.common.DialogUtils;

import zlc.season.rxdownload2.RxDownload;
import zlc.season.rxdownload2.entity.DownloadEvent;
import zlc.season.rxdownload2.entity.DownloadStatus;

public class Activity_Application_Detail extends RxAppCompatActivityBase implements IApplicationDetailContract.View {
    /**
     * Intent extra key shared by getIntent, which writes the AppInfo, and initData, which reads it
     * back.
     */
    private static final String APP_INFO = "app_info";
    private Activity_Application_DetailBinding binding;
    /**
     * Collects every download-status subscription. onResume can add more while the screen lives,
     * and all of them are disposed together in onDestroy.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private HomePagerAdapter adapter;
    private Fragment_Application_Introduction fragmentAppIntroduction;
    private Fragment_Application_History fragmentAppHistory;
    private ChatClient chatClient;
    private AppInfo mAppInfo;
    private DownloadController mDownloadController;
    private RxDownload mRxDownload;
    private IApplicationDetailContract.Presenter applicationPresenter;
    private QrCodeDialog qrCodeDialog;
    /**
     * QR content from the last successful detail response; the menu item shows the dialog only
     * once this is non-empty.
     */
    private String qrcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before the init steps below, since each of them reaches views
        // through it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_application_detail);
        initView();
        initData();
        initAction();
    }

    private void initView() {
        binding.toolbar.setTitle("应用详情");
        setSupportActionBar(binding.toolbar);
        binding.toolbar.setNavigationOnClickListener(v -> finish());
        // Gives the layout the inner Presenter, whose onClick routes button taps to
        // DownloadController.
        binding.setPresenter(new Presenter());
        initTab();
        // Built once and reused each time the QR menu item is picked.
        qrCodeDialog = MaterialDialogUtils.buildCustomQrCodeDialog(this);
    }


    private void initTab() {
        // Titles and fragments are paired by index in the adapter, so both lists must stay in the
        // same order.
        List<Fragment> views = new ArrayList<>();
        List<String> title = new ArrayList<>();
        title.add("应用介绍");
        title.add("更新记录");

        fragmentAppIntroduction = Fragment_Application_Introduction.newInstance();
        fragmentAppHistory = Fragment_Application_History.newInstance();
        views.add(fragmentAppIntroduction);
        views.add(fragmentAppHistory);
        binding.tab.addTab(binding.tab.newTab().setText(title.get(0)));
        binding.tab.addTab(binding.tab.newTab().setText(title.get(1)));
        adapter = new HomePagerAdapter(this, getSupportFragmentManager(), title, views);
        binding.viewpager.setAdapter(adapter);
        binding.tab.setupWithViewPager(binding.viewpager);
        binding.tab.setTabsFromPagerAdapter(adapter);
        // With only two pages, a limit of 1 keeps the page that is not shown alive, so both
        // fragments can receive their updateData calls.
        binding.viewpager.setOffscreenPageLimit(1);
        binding.viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // This listener and the tab listener below keep the tab indicator and the pager in
                // step in both directions.
                binding.tab.setScrollPosition(position, 0f, true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        binding.tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                binding.viewpager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    private void initData() {
        chatClient = WeweAppData.getWeweAppData().getChatClient();
        mRxDownload = RxDownload.getInstance(this);
        // The controller turns each download event into the button's text and state; the second
        // argument is passed as null.
        mDownloadController = new DownloadController(binding.buttonUpdate, null);
        applicationPresenter = new ApplicationDetailPresenter(this, this, mRxDownload);

        // mAppInfo is read from the intent here and used by almost every later step, so the
        // activity must be started with an intent from getIntent.
        mAppInfo = (AppInfo) getIntent().getSerializableExtra(APP_INFO);
        // Detail and history are two separate requests; each result arrives in its own callback,
        // in whichever order they finish.
        applicationPresenter.getAppDetail(mAppInfo.getId());
        applicationPresenter.getAppHistory(mAppInfo.getId());
        registerDownloadStatus();

    }


    @Override
    protected void onResume() {
        super.onResume();
        if (mAppInfo != null) {
            // If the package is installed, the installed versionName is compared with the server
            // version. When it is current, the button switches to start mode and an AppListReload
            // is posted on RxBus so other screens can refresh their lists.
            if (Utils.checkApkExist(this, mAppInfo.getAppid())) {
                try {
                    PackageInfo packageInfo = getPackageManager().getPackageInfo(mAppInfo.getAppid(), 0);
                    if (Utils.isNeedUpdate(packageInfo.versionName, mAppInfo.getVersion())) {
                        binding.buttonUpdate.setText("更新");
                    } else {
                        updateStatusStartApp();
                        RxBus.getInstance().post(new AppListReload());
                    }
                } catch (PackageManager.NameNotFoundException e) {

                }
            } else {
                // Not installed: SINGLE_APP types get a yellow button and other types a green one.
                // Subscribing again adds one more subscription to disposables on each such resume.
                if (mAppInfo.getType().equals(AppDetailInfo.TYPE.SINGLE_APP.getName())) {
                    binding.buttonUpdate.setBackgroundResource(R.drawable.bg_button_yellow);
                } else {
                    binding.buttonUpdate.setBackgroundResource(R.drawable.bg_button_green);
                }
                registerDownloadStatus();
            }
        }
    }

    private void registerDownloadStatus() {
        // The URL is made from the file id plus the "!resume" suffix. startDownload, pauseDownload
        // and install build the same string, so their events reach this subscription.
        String url = String.format("http://203.0.113.10:7005/%s!resume", mAppInfo.getFileId());
        // sample keeps only the newest event in each 300 ms window, which limits button and
        // notification redraws. Work runs on the io scheduler, and results are handled on the main
        // thread because they touch views.
        Disposable disposable = mRxDownload.receiveDownloadStatus(url)
                .sample(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(downloadEvent -> {
                    int flag = downloadEvent.getFlag();
                    // Flag 9996 carries a Throwable; it is only logged here, and the event still
                    // goes on to the controller below.
                    if (flag == 9996) {
                        Throwable throwable = downloadEvent.getError();
                        zlc.season.rxdownload2.function.Utils.log(throwable);
                    }
                    // The controller sees every event first; the version checks below may then
                    // replace the state it set.
                    mDownloadController.setEvent(downloadEvent);
                    if (Utils.checkApkExist(Activity_Application_Detail.this, mAppInfo.getAppid())) {
                        PackageInfo packageInfo = null;
                        try {
                            packageInfo = getPackageManager().getPackageInfo(mAppInfo.getAppid(), 0);
                        } catch (PackageManager.NameNotFoundException e) {
                        }
                        if (packageInfo != null) {
                            // Only flags 9990 and 9995 are re-checked. For 9990 an older installed
                            // version shows the update text and a current one shows start mode;
                            // for 9995 only the current-version case changes the button.
                            switch (flag) {
                                case 9990: {
                                    if (Utils.isNeedUpdate(packageInfo.versionName, mAppInfo.getVersion())) {
                                        binding.buttonUpdate.setText("更新");
                                    } else {
                                        updateStatusStartApp();
                                    }
                                    break;
                                }
                                case 9995: {
                                    if (!Utils.isNeedUpdate(packageInfo.versionName, mAppInfo.getVersion())) {
                                        updateStatusStartApp();
                                    }
                                    break;
                                }
                            }
                        }
                    } else if (!mAppInfo.getType().equals(AppDetailInfo.TYPE.SINGLE_APP.getName())) {//如果不是单个应用,删除应用后按钮变成开启应用
                        updateStatusStartApp();
                    }
                    // Runs for every event, whatever branch was taken above; the notification is
                    // shown only for some flags.
                    updateProgress(downloadEvent);
                });
        disposables.add(disposable);
    }


    private void updateStatusStartApp() {
        // A synthetic event with flag 9998 goes through the same controller path as real events,
        // together with a green background.
        DownloadEvent event = new DownloadEvent();
        event.setFlag(9998);
        binding.buttonUpdate.setBackgroundResource(R.drawable.bg_button_green);
        mDownloadController.setEvent(event);
    }

    private void updateProgress(DownloadEvent event) {
        DownloadStatus status = event.getDownloadStatus();

        if (event.getFlag() == 9992 || event.getFlag() == 9995) {//在通知栏显示下载进度
            // The file path is the Download folder plus appid and version, the same name
            // startDownload saves under. The percent is truncated by the int cast, for example
            // 42.7 becomes 42.
            chatClient.showDownloadApkNotify(this, Constant.SystemParameters.CommonFolder.Download + "/" + mAppInfo.getAppid() + mAppInfo.getVersion(), (int) status.getPercentNumber(),
                    "http://203.0.113.10:7005/" + mAppInfo.getImage());
        }

    }

    private void initAction() {
    }


    @Override
    public void onGetAppDetail(boolean success, String msg, AppDetailInfo result) {
        if (success) {
            // An empty id or version is treated as a withdrawn app: a toast is shown and the
            // screen closes.
            if (!TextUtils.isEmpty(result.getId()) && !TextUtils.isEmpty(result.getVersion())) {
                binding.setEntity(result);
                // Exact string match: only "0MB" hides the size, so "0.0MB" would still be shown.
                if (result.getSize().equals("0MB")) {
                    binding.tvAppSize.setVisibility(View.GONE);
                } else {
                    binding.tvAppSize.setVisibility(View.VISIBLE);
                }
                qrcode = result.getQrcode();
                // The icon path from the detail is appended to the server base; the no-photo image
                // is used both while loading and on failure.
                GlideUtils.getInstance().LoadContextBitmap(this, "http://203.0.113.10:7005/" + result.getImage(), binding.appIcon, R.mipmap.icon_no_photo, R.mipmap.icon_no_photo, null);
                // The fragment field is set in initTab before any request starts, so this check is
                // only skipped if the field is gone.
                if (fragmentAppIntroduction != null)
                    fragmentAppIntroduction.updateData(result);
            } else {
                DialogUtils.showToast(this, "应用已下架");
                finish();
            }

        } else {
            DialogUtils.showToast(this, msg);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only SINGLE_APP apps with a non-blank type get the menu that holds the QR item.
        if (StringUtils.isNotBlank(mAppInfo.getType()) && mAppInfo.getType().equals(AppDetailInfo.TYPE.SINGLE_APP.getName()))
            getMenuInflater().inflate(R.menu.menu_camera, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_qr:
                if (!TextUtils.isEmpty(qrcode)) {
                    qrCodeDialog.setHtml(qrcode);
                    qrCodeDialog.show();
                }
                break;
        }
        // Returns true for every item, so the base class never sees a menu selection.
        return true;
    }

    @Override
    public void onGetAppHistory(boolean success, String msg, List<AppHistoryInfo> result) {
        if (success) {
            if (fragmentAppHistory != null)
                fragmentAppHistory.updateData(result);
        } else {
            DialogUtils.showToast(this, msg);
        }
    }

    public static Intent getIntent(Context ctx, AppInfo appInfo) {
        Intent intent = new Intent(ctx, Activity_Application_Detail.class);
        intent.putExtra(APP_INFO, appInfo);
        // CLEAR_TOP pops activities above an existing instance of this screen instead of stacking
        // a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected void onDestroy() {
        if (applicationPresenter != null) {
            // The presenter is released before the disposables are cleared and the activity is
            // torn down.
            applicationPresenter.release();
        }
        disposables.dispose();
        super.onDestroy();
    }

    /**
     * Bound into the layout in initView; its onClick is the only route from the button to the
     * download actions.
     */
    public class Presenter {

        public void onClick(View view) {

            // The controller picks which callback to run from the state it got from the last event
            // it received.
            mDownloadController.handleClick(new DownloadController.Callback() {
                @Override
                public void startDownload() {//下载
                    // The save name appid plus version is the same name install looks up and
                    // updateProgress shows in its notification.
                    applicationPresenter.startDownloadApk(String.format("http://203.0.113.10:7005/%s!resume", mAppInfo.getFileId()), mAppInfo.getAppid() + mAppInfo.getVersion());
                }

                @Override
                public void pauseDownload() {//暂停

                    applicationPresenter.pauseDownloadApk(String.format("http://203.0.113.10:7005/%s!resume", mAppInfo.getFileId()));
                }

                @Override
                public void install() {//开始安装

                    // If the downloaded file is no longer on disk, install falls back to
                    // downloading it again under the same name.
                    File file = mRxDownload.getRealFiles(mAppInfo.getAppid() + mAppInfo.getVersion(), Constant.SystemParameters.CommonFolder.Download)[0];
                    if (file.exists()) {
                        applicationPresenter.installApk(String.format("http://203.0.113.10:7005/%s!resume", mAppInfo.getFileId()));
                    } else {
                        applicationPresenter.startDownloadApk(String.format("http://203.0.113.10:7005/%s!resume", mAppInfo.getFileId()), mAppInfo.getAppid() + mAppInfo.getVersion());
                    }
                }

                @Override
                public void startApp() {

                    // SINGLE_APP types launch the separate package by its appid. Other types open
                    // an in-app screen chosen by appid, and any other id does nothing.
                    if (mAppInfo.getType().equals(AppDetailInfo.TYPE.SINGLE_APP.getName())) {
                        applicationPresenter.startApp(mAppInfo.getAppid());
                    } else {
                        switch (mAppInfo.getAppid()) {
                            case "SZECP":
                                startActivity(Activity_Emergency.getIntent(Activity_Application_Detail.this));
                                break;
                            case "HY":
                                startActivity(Activity_Meeting_List.getIntent(Activity_Application_Detail.this));
                                break;
                            case "LDKB":
                                startActivity(Activity_Report_List.getIntent(Activity_Application_Detail.this));
                                break;
                        }
                    }
                }
            });
        }

    }

}
