/*
 * Holds a bindable comment draft and a comment count for display. Setting either one raises
 * property ids 6 and 7, and submission is enabled only when the trimmed comment is non-empty.
 */
package com.nortalin.isz.vm;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.text.TextUtils;

import com.nortalin.isz.contract.INewsDetailContract;

public class NewsDetailViewModel extends BaseObservable {
    private INewsDetailContract.Presenter presenter;
    private String comment = "";
    private String commentNum = "";

    public NewsDetailViewModel(INewsDetailContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Bindable
    public String getCommentNum() {
        return commentNum;
    }

    @Bindable
    public void setCommentNum(String commentNum) {
        // A count of "0" is stored as an empty string, so "0" becomes "" while "12" stays "12"; a
        // null argument throws from equals.
        this.commentNum = commentNum.equals("0") ? "" : commentNum;
        notifyItems();
    }

    public INewsDetailContract.Presenter getPresenter() {
        return presenter;
    }

    public void setPresenter(INewsDetailContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Bindable
    public String getComment() {
        return comment;
    }

    @Bindable
    public void setComment(String comment) {
        this.comment = comment;
        notifyItems();
    }

    private void notifyItems() {
        notifyPropertyChanged(6);
        notifyPropertyChanged(7);
    }

    @Bindable
    public boolean isBtnSubmitEnable() {
        return !TextUtils.isEmpty(comment.trim());
    }
}
