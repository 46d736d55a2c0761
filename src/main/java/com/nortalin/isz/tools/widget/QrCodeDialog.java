/*
 * MaterialDialog whose custom view holds a WebView set up to fit wide pages without scrollbars.
 * setHtml loads a string into it. init, called separately, centers the window, makes its
 * background transparent and sizes it to half the display width.
 */
package com.nortalin.isz.tools.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nortalin.isz.R;

import pj.mobile.app.wewe.Activity_QrCodeBinding;

public class QrCodeDialog extends MaterialDialog {

    private Context context;
    private Activity_QrCodeBinding binding;

    private WebView webView;
    private LayoutInflater inflater;
    private Dialog dialog;

    public QrCodeDialog(Builder builder) {
        super(builder);
        initView();
    }

    private void initView() {
        binding = DataBindingUtil.bind(getCustomView());

        WebSettings settings = binding.webView.getSettings();
        // A wide viewport with overview mode zooms out so that the page width fits the view.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        binding.webView.setVerticalScrollBarEnabled(false);
        binding.webView.setVerticalScrollbarOverlay(false);
        binding.webView.setHorizontalScrollBarEnabled(false);
        binding.webView.setHorizontalScrollbarOverlay(false);

        // The initial scale is a percentage, so pages start at 85%.
        binding.webView.setInitialScale(85);
    }

    public void setHtml(String html){
        // The string is passed to loadUrl, so it is handled as a URL.
        binding.webView.loadUrl(html);
    }

    public void init() {
        Window dialogWindow = getWindow();
        // The window manager comes from the dialog's own window.
        WindowManager m = dialogWindow.getWindowManager();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setBackgroundDrawableResource(R.color.bg_transparent);
        // 获取屏幕宽度
        Display d = m.getDefaultDisplay();
        // Example: a 1080-pixel-wide display gives 540 pixels; the cast drops any fraction.
        p.width = (int) (d.getWidth() * 0.50); // 宽度设置为屏幕的0.5
        dialogWindow.setAttributes(p);
    }
}
