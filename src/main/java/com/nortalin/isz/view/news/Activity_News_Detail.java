/*
 * Shows a news item as a web page with its comment count and a comment box. The intent carries the
 * id, URL, title and a starting count. The presenter then fetches the news info to replace that
 * count, and a successful comment fetches it again. The submit button stays disabled while a post
 * is pending and is enabled again when the result arrives. The presenter is released on destroy.
 */
package com.nortalin.isz.view.news;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;

import com.nortalin.isz.R;
import com.nortalin.isz.contract.INewsDetailContract;
import com.nortalin.isz.network.entity.NewsInfo;
import com.nortalin.isz.presenter.NewsDetailPresenter;
import com.nortalin.isz.view.common.bridge.BriefJsModule;
import com.nortalin.isz.view.common.bridge.WebViewActivity;
import com.nortalin.isz.vm.NewsDetailViewModel;

import pj.mobile.app.wewe.Activity_News_DetailBinding;
import pj.mobile.base.common.DialogUtils;

/**
 * 资讯详情：网页正文、评论数（点开评论列表）和发表评论
 */
public class Activity_News_Detail extends WebViewActivity implements INewsDetailContract.View {
    private static final String KEY_NEWS_ID = "KEY_NEWS_ID";
    private static final String KEY_URL = "KEY_URL";
    private static final String KEY_TITLE = "KEY_TITLE";
    private static final String KEY_SUBTITLE = "KEY_SUBTITLE";
    private static final String KEY_COVER = "KEY_COVER";
    private static final String KEY_COMMENT_NUM = "KEY_COMMENT_NUM";

    private Activity_News_DetailBinding binding;
    private INewsDetailContract.Presenter presenter;
    private NewsDetailViewModel vm;
    private String newsId;

    /**
     * FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing instance of this screen in
     * the task.
     */
    public static Intent getIntent(Context ctx, String newsId, String url, String title, String subtitle, String cover, int commentNum) {
        Intent intent = new Intent(ctx, Activity_News_Detail.class);
        intent.putExtra(KEY_NEWS_ID, newsId);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_SUBTITLE, subtitle);
        intent.putExtra(KEY_COVER, cover);
        intent.putExtra(KEY_COMMENT_NUM, commentNum);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_news_detail);
        newsId = getIntent().getStringExtra(KEY_NEWS_ID);
        // initData has to run before initAction, because the listeners set there use vm and
        // presenter.
        initView();
        initData();
        initAction();
    }

    private void initView() {
        binding.toolbar.setTitle(getIntent().getStringExtra(KEY_TITLE));
        setSupportActionBar(binding.toolbar);
        binding.toolbar.setNavigationOnClickListener(v -> finish());
    }

    private void initData() {
        presenter = new NewsDetailPresenter(this, this);
        vm = new NewsDetailViewModel(presenter);
        // Shows the count from the intent, or 0 if it is absent, until the server's count arrives
        // in onGetNewsInfo.
        vm.setCommentNum(String.valueOf(getIntent().getIntExtra(KEY_COMMENT_NUM, 0)));
        binding.setVm(vm);
        setWebView(binding.webView, getIntent().getStringExtra(KEY_URL), BriefJsModule.class);
        presenter.getNewsInfo(newsId);
    }

    private void initAction() {
        binding.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Skips setComment when the view model already holds the same text, so an equal
                // value is never set twice.
                if (!s.toString().equals(vm.getComment())) {
                    vm.setComment(s.toString());
                }
            }
        });
        binding.button.setOnClickListener(v -> {
            if (vm.isBtnSubmitEnable()) {
                // Disabling the button before the request stops a second tap from posting the same
                // comment; onAddComment enables it again on success or failure. The comment is
                // sent trimmed.
                binding.button.setEnabled(false);
                presenter.addComment(newsId, vm.getComment().trim());
            } else {
                DialogUtils.showToast(this, getString(R.string.news_comment_empty));
            }
        });
        // Tapping the count opens the full comment list for this news id.
        binding.textnum.setOnClickListener(v -> startActivity(Activity_News_Comment.getIntent(this, newsId)));
    }

    /**
     * 网页通过 JS 桥取的项目 id，即资讯 id
     */
    public String getProjectId() {
        // Returns the id taken from the intent, which is null if the intent did not carry one.
        return newsId;
    }

    @Override
    public void onGetNewsInfo(boolean isSuccess, NewsInfo newsInfo, String errorMsg) {
        // A failed fetch leaves the displayed count unchanged and shows no message.
        if (isSuccess && newsInfo != null) {
            vm.setCommentNum(String.valueOf(newsInfo.getCommentnum()));
        }
    }

    @Override
    public void onAddComment(boolean isSuccess, String errorMsg) {
        binding.button.setEnabled(true);
        if (isSuccess) {
            // Clears the comment in the view model after a successful post, then fetches again so
            // the new count appears.
            vm.setComment("");
            DialogUtils.showToast(this, getString(R.string.news_comment_done));
            presenter.getNewsInfo(newsId);
        } else {
            DialogUtils.showToast(this, errorMsg);
        }
    }

    @Override
    protected void onDestroy() {
        presenter.release();
        super.onDestroy();
    }
}
