/*
 * Holds the bindable comment text of a feedback form and derives from it whether the submit button
 * is enabled; each setComment call raises property id 6 through notifyItems.
 */
package com.nortalin.isz.vm;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.text.TextUtils;

import com.nortalin.isz.contract.IFeedbackContract;

public class FeedbackViewModel extends BaseObservable {
    private IFeedbackContract.Presenter presenter;
    private String comment = "";

    public FeedbackViewModel(IFeedbackContract.Presenter presenter) {
        this.presenter = presenter;
    }

    public IFeedbackContract.Presenter getPresenter() {
        return presenter;
    }

    public void setPresenter(IFeedbackContract.Presenter presenter) {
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
    }

    /**
     * Trims before checking, so a comment of only spaces such as "   " counts as empty and keeps
     * submission disabled; a null comment would throw from trim().
     */
    @Bindable
    public boolean isBtnSubmitEnable() {
        return !TextUtils.isEmpty(comment.trim());
    }
}
