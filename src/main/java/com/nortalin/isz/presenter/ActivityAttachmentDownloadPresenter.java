/*
 * Handles attachment downloads for a screen. It asks for storage write permission, then gives the
 * download to RxDownload as a service task into the common download folder. It can also cancel and
 * delete a task by url, and open a downloaded file in an external app. Every subscription it makes
 * goes into one CompositeDisposable that release() clears, so the owner should call release() when
 * the screen is torn down.
 */
package com.nortalin.isz.presenter;

import android.Manifest;
import android.content.Intent;

import com.nortalin.isz.contract.IActivityAttachmentDownloadContract;
import com.nortalin.isz.network.entity.MeetingAttachment;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;

import pj.mobile.app.weim.Constant;
import pj.mobile.app.weim.tools.FileUtils;
import pj.mobile.base.common.DialogUtils;

import zlc.season.rxdownload2.RxDownload;

public class ActivityAttachmentDownloadPresenter implements IActivityAttachmentDownloadContract.Presenter {

    private IActivityAttachmentDownloadContract.View view;
    /**
     * Collects subscriptions from startDownload, cancelDownload and addDisposable so that one
     * release() call disposes them together.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private RxDownload mRxDownload;
    private RxAppCompatActivity mContext;

    public ActivityAttachmentDownloadPresenter(RxAppCompatActivity context, IActivityAttachmentDownloadContract.View view, RxDownload rxDownload) {
        this.mContext = context;
        this.view = view;
        this.mRxDownload = rxDownload;
    }

    @Override
    public void addDisposable(Disposable disposable) {
        // A null disposable is ignored rather than added to the container.
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    @Override
    public void release() {
        // clear() disposes everything held but leaves the container usable, so calls made after
        // release() can still register new subscriptions.
        disposables.clear();
    }

    @Override
    public void startDownload(String url, String fileName) {
        // The permission result flows straight into the download transformer. The download is only
        // handed to RxDownload after the permission step lets a value through.
        Disposable disposable = RxPermissions.getInstance(mContext)
                                                  .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                  .doOnNext(new Consumer<Boolean>() {
                                                      @Override
                                                      public void accept(@NonNull Boolean granted) throws Exception {
                                                          // Throwing here turns a denied permission into
                                                          // onError. The transformer is then skipped and the
                                                          // error consumer below receives it.
                                                          if (!granted) {
                                                              throw new RuntimeException("no permission");
                                                          }
                                                      }
                                                  })
                                                  .compose(mRxDownload.transformService(url, fileName, Constant.SystemParameters.CommonFolder.Download))
                                                  .subscribe(new Consumer<Object>() {
                                                      @Override
                                                      public void accept(@NonNull Object o) throws Exception {
                                                          // Shows a "download started" toast on each emission
                                                          // from the download transformer.
                                                          DialogUtils.showToast(mContext, "开始下载");
                                                      }
                                                  }, new Consumer<Throwable>() {
                                                      @Override
                                                      public void accept(@NonNull Throwable throwable) throws Exception {
                                                          // A denied permission or a failed start ends the
                                                          // request here without further action.
                                                      }
                                                  });
        disposables.add(disposable);
    }

    @Override
    public void cancelDownload(String url) {
        // Removes the service task for this url. The subscription is kept so that release() can
        // dispose it if it is still running.
        Disposable disposable = mRxDownload.deleteServiceDownload(url, true).subscribe();
        disposables.add(disposable);
    }

    @Override
    public void openFile(MeetingAttachment data) {
        // Downloaded files are looked up by a fixed server prefix plus the attachment id. That key
        // must match the url passed to startDownload for the file to be found.
        File[] files = mRxDownload.getRealFiles("http://203.0.113.10:7005/" + data.getId());
        // A null result means nothing is on disk for this attachment, and the method then does
        // nothing. Otherwise the first file is opened, and the attachment's original extension is
        // passed to build the intent.
        if (files != null) {
            Intent intent = FileUtils.getFileIntent(mContext, files[0].getAbsolutePath(), data.getOrigext());
            // startActivity throws when no installed app can handle the intent. That case is
            // caught, and a toast asks the user to install suitable software.
            try {
                mContext.startActivity(intent);
            } catch (Exception e) {
                DialogUtils.showToast(mContext, "无法打开文件，请下载相应软件");
            }
        }
    }
}
