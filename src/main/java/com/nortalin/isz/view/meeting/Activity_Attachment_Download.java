/*
 * Shows one meeting attachment's name, size and type icon, and drives its download through a
 * presenter and a button controller. The view step reads the attachment from the intent, and the
 * data step then uses its id to build the download URL and subscribe to status events. Sampled
 * status events reach the controller on the main thread and update the button. A click on that
 * button goes back through the controller, which picks a callback that calls the presenter.
 * onDestroy disposes the subscription and then releases the presenter.
 */
package com.nortalin.isz.view.meeting;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;

import com.nortalin.isz.R;
import com.nortalin.isz.contract.IActivityAttachmentDownloadContract;
import com.nortalin.isz.network.entity.MeetingAttachment;
import com.nortalin.isz.presenter.ActivityAttachmentDownloadPresenter;
import com.nortalin.isz.presenter.AttachmentDownloadController;
import com.nortalin.isz.view.RxAppCompatActivityBase;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import pj.mobile.app.weim.tools.Utils;
import pj.mobile.app.wewe.Activity_Attachment_DownloadBinding;

import zlc.season.rxdownload2.RxDownload;

public class Activity_Attachment_Download extends RxAppCompatActivityBase
        implements IActivityAttachmentDownloadContract.View {
    /**
     * Extra key under which getIntent stores the serializable attachment and initView reads it
     * back.
     */
    private static final String KEY_ATTACHMENT = "key_attachment";
    private Activity_Attachment_DownloadBinding binding;
    private AttachmentDownloadController mDownloadController;
    private RxDownload mRxDownload;
    private MeetingAttachment mAttachment;
    private IActivityAttachmentDownloadContract.Presenter presenter;
    /**
     * Collects the status subscription so onDestroy can dispose it with a single clear, and no
     * event then reaches the controller of a destroyed screen.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    public static Intent getIntent(Context ctx, MeetingAttachment attachment) {

        Intent intent = new Intent(ctx, Activity_Attachment_Download.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(KEY_ATTACHMENT, attachment);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order is required: initView needs the binding and sets mAttachment, and initData
        // builds its status URL from mAttachment.
        initDataBinding();
        initView();
        initData();
        initAction();
    }

    protected void initDataBinding() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_attachment_download);
    }

    protected void initView() {
        binding.toolbar.setTitle("文件预览");
        setSupportActionBar(binding.toolbar);
        binding.toolbar.setNavigationOnClickListener(v -> finish());
        binding.setPresenter(new Presenter());
        // The extra must be present: a null attachment fails with a NullPointerException on the
        // next line.
        mAttachment = (MeetingAttachment) getIntent().getSerializableExtra(KEY_ATTACHMENT);
        binding.tvFilename.setText(mAttachment.getOrigname());
        binding.tvSize.setText(Utils.getFileSize(Long.valueOf(mAttachment.getFilesize())));

        // Type "P" always gets the image icon, whatever the extension; otherwise the lower-cased
        // extension, dot included, picks the icon, so ".PPTX" becomes ".pptx" and shows the ppt
        // icon, and any unlisted extension falls back to the word icon.
        int resId = R.drawable.icon_preview_word;
        if (mAttachment.getType().equals("P")) {
            resId = R.drawable.icon_preview_file_image;
        } else {
            switch (mAttachment.getOrigext().toLowerCase()) {
                case ".pdf":
                    resId = R.drawable.icon_preview_pdf;
                    break;
                case ".ppt":
                case ".pptx":
                    resId = R.drawable.icon_preview_ppt;
                    break;
                case ".doc":
                case ".docx":
                    resId = R.drawable.icon_preview_word;
                    break;
                case ".xls":
                case ".xlsx":
                    resId = R.drawable.icon_preview_xlsx;
                    break;
                default:
                    resId = R.drawable.icon_preview_word;
            }
        }
        binding.imgType.setImageResource(resId);
    }

    protected void initData() {
        mRxDownload = RxDownload.getInstance(this);
        presenter = new ActivityAttachmentDownloadPresenter(this, this, mRxDownload);
        // The controller owns the state of buttonUpdate; both status events and clicks pass
        // through it.
        mDownloadController = new AttachmentDownloadController(binding.buttonUpdate, null);
        // Runs after the controller exists, because every status event is forwarded to it.
        registerDownloadStatus();
    }

    private void registerDownloadStatus() {
        // The URL must match the one that startDownload and cancelDownload pass, so that status
        // events belong to this attachment; sample keeps only the latest event in each 300 ms
        // window to limit redraws.
        Disposable disposable = mRxDownload.receiveDownloadStatus("http://203.0.113.10:7005/" + mAttachment.getId())
                .sample(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(downloadEvent -> {
                    // 9996: download failed
                    if (downloadEvent.getFlag() == 9996) {
                        Throwable throwable = downloadEvent.getError();
                        zlc.season.rxdownload2.function.Utils.log(throwable);
                    }
                    // Every event, failed ones included, reaches the controller, so the button
                    // also reflects failures.
                    mDownloadController.setEvent(downloadEvent);
                });
        disposables.add(disposable);
    }

    protected void initAction() {

    }

    @Override
    protected void onDestroy() {
        // Disposes the subscription before the presenter is released.
        disposables.clear();
        presenter.release();
        super.onDestroy();
    }

    /**
     * Set on the binding in initView so the layout can call onClick.
     */
    public class Presenter {
        public void onClick(View view) {
            // The controller chooses which callback runs from its current state; the pause
            // callback does nothing.
            mDownloadController.handleClick(new AttachmentDownloadController.Callback() {
                @Override
                public void startDownload() {
                    presenter.startDownload("http://203.0.113.10:7005/" + mAttachment.getId(), mAttachment.getOrigname());
                }

                @Override
                public void pauseDownload() {

                }

                @Override
                public void cancelDownload() {
                    presenter.cancelDownload("http://203.0.113.10:7005/" + mAttachment.getId());
                }

                @Override
                public void openFile() {
                    presenter.openFile(mAttachment);
                }
            });
        }
    }
}
