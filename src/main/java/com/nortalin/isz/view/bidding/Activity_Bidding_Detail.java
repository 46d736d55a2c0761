/*
 * Shows one bidding project page in a WebView, loading a fixed base address followed by the id
 * from the intent. When the page starts a download, the file name and extension are taken from the
 * Content-Disposition header. UpdateUtils then saves the file into the download directory while a
 * modal dialog shows the percentage. When the download finishes, the file is opened with an intent
 * chosen by its extension, and a toast is shown if no app can handle it.
 */
package com.nortalin.isz.view.bidding;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.nortalin.isz.R;
import com.nortalin.isz.contract.IActivityAttachmentDownloadContract;
import pj.mobile.base.update.UpdateUtils;
import com.nortalin.isz.view.RxAppCompatActivityBase;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import pj.mobile.app.weim.Constant;
import pj.mobile.app.weim.tools.FileUtils;
import pj.mobile.app.wewe.Activity_Bidding_DetailBinding;
import pj.mobile.app.wewe.DialogViewVersionProgressBinding;
import pj.mobile.base.common.DialogUtils;

/**
 * @description 招标立项详情
 */

public class Activity_Bidding_Detail extends RxAppCompatActivityBase implements IActivityAttachmentDownloadContract.View{

    private Activity_Bidding_DetailBinding binding;
    private String id, baseUrl, extentions, fileName;
    private WebView webView;
    private ProgressBar progressBar;

    /**
     * The project id travels as the "id" extra. FLAG_ACTIVITY_CLEAR_TOP reuses an existing
     * instance of this screen in the task instead of stacking another.
     */
    public static Intent getIntent(Context ctx, String id){
        Intent intent = new Intent(ctx, Activity_Bidding_Detail.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("id", id);
        return  intent;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_bidding_detail);
        id = getIntent().getStringExtra("id");
        baseUrl = "http://bidding-portal.example/proj/bidding.html?id=";
        initView();
        initData();
    }

    protected void initView() {
        setSupportActionBar(binding.toolbar);
        binding.toolbar.setNavigationOnClickListener(view -> finish());
        webView = binding.webview;
        webView.loadUrl(baseUrl+id);
        progressBar = binding.progressbar;
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes each visit fetch the page again, skipping any cached copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            // File name and extension come from the Content-Disposition header
            try {
                // The header is URL-decoded first, so encoded names come out readable. Everything
                // after "filename=" up to the end of the text is taken, and any quotes are
                // removed. For example, attachment; filename="plan.PDF" gives the name plan.PDF
                // and the extension .pdf.
                String text = contentDisposition == null ? "" : URLDecoder.decode(contentDisposition, "UTF-8");
                int start = text.indexOf("filename=");
                // baseName keeps only the last path segment, so the saved file always lands
                // directly inside savePath.
                fileName = baseName(start < 0 ? "" : text.substring(start+9, text.length()).replace("\"", ""));
                int dot = fileName.lastIndexOf(".");
                // The extension keeps its leading dot and is lower-cased, which is the form passed
                // to FileUtils.getFileIntent later. It is empty when the name has no dot.
                extentions = dot >= 0 ? fileName.substring(dot, fileName.length()).toLowerCase() : "";
            } catch (UnsupportedEncodingException e) {
                // If decoding fails, the name becomes a millisecond timestamp followed by whatever
                // extension value is currently held.
                fileName = System.currentTimeMillis() + extentions;
            }

            String savePath = Constant.getFileDownload();
            // An empty download path means there is no storage to write to, so a toast is shown
            // and no download starts.
            if (TextUtils.isEmpty(savePath)){
                DialogUtils.showToast(this, "请插入sd卡后下载…");
            } else {
                File parent = new File(savePath);
                if (!parent.exists())
                    parent.mkdirs();
                updateUtils.downloadFile(url, savePath, fileName, listener);
            }
        });
        updateUtils = UpdateUtils.getInstance();
        initCheckDialog();
        initProgressDialog();
    }
    
    /**
     * Strips any directory part from a name. For example, "../docs/a.doc" becomes "a.doc". An
     * empty name, ".", or ".." becomes a millisecond timestamp instead.
     */
    private static String baseName(String name) {
        String base = new File(name).getName();
        if (base.isEmpty() || ".".equals(base) || "..".equals(base))
            return String.valueOf(System.currentTimeMillis());
        return base;
    }

    DialogViewVersionProgressBinding bindingProgress;

    /**
     * 初始化下载进度dialog
     */
    private AlertDialog progressDialog;
    /**
     * The dialog cannot be cancelled by the user. It closes only from onSuccess or onError, and
     * its bar runs from 0 to 100 to match the progress values it receives.
     */
    private void initProgressDialog(){
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_view_version_progress, null);
        bindingProgress = DataBindingUtil.bind(view);
        bindingProgress.progress.setMax(100);
        AlertDialog.Builder progressBuilder = new AlertDialog.Builder(this);
        progressBuilder.setView(view);
        progressBuilder.setCancelable(false);
        progressDialog = progressBuilder.create();
    }

    UpdateUtils.OnDownloadListener listener;
    private void initCheckDialog(){
        // UpdateUtils calls these methods to report progress. onStart shows the dialog, onLoading
        // moves the bar, and onSuccess or onError closes the dialog.
        listener = new UpdateUtils.OnDownloadListener() {
            @Override
            public void onSuccess(String path) {
                progressDialog.dismiss();
                if (path != null){
                    // The intent is built from the saved path and the lower-cased extension.
                    // Starting it is wrapped in a try block so that a device with no app for that
                    // file type shows a toast instead of crashing.
                    Intent intent = FileUtils.getFileIntent(Activity_Bidding_Detail.this, path, extentions);
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        DialogUtils.showToast(Activity_Bidding_Detail.this, "无法打开文件，请下载相应软件");
                    }
                }
            }

            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onLoading(int progress, String filesize, String timeRemaining) {
                bindingProgress.progress.setProgress(progress);
            }

            @Override
            public void onError(Exception msg) {
                progressDialog.dismiss();
                DialogUtils.showToast(Activity_Bidding_Detail.this, "下载失败");
            }
        };
    }

    protected void initData() {
    }

    private UpdateUtils updateUtils;
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {}

        @Override
        public void onPageFinished(WebView view, String url) {}

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The default result lets the WebView load the new address itself instead of handing
            // it to another app.
            return super.shouldOverrideUrlLoading(view, url);
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Confirming the alert and returning true means no alert dialog appears, and the page
            // script continues at once.
            result.confirm();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

        }
    };
}
