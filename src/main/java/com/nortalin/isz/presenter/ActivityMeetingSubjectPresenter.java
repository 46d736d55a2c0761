/*
 * Holds only the view and a subscription container for the meeting subject screen. addDisposable
 * collects non-null subscriptions, and release() disposes them while keeping the container usable
 * for later additions.
 */
package com.nortalin.isz.presenter;

import com.nortalin.isz.contract.IActivityMeetingSubjectContract;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class ActivityMeetingSubjectPresenter implements IActivityMeetingSubjectContract.Presenter {

    private CompositeDisposable disposables = new CompositeDisposable();
    private IActivityMeetingSubjectContract.View view;

    public ActivityMeetingSubjectPresenter(IActivityMeetingSubjectContract.View view) {
        this.view = view;
    }

    @Override
    public void addDisposable(Disposable disposable) {
        if (disposable != null) {
            this.disposables.add(disposable);
        }
    }

    @Override
    public void release() {
        this.disposables.clear();
    }
}
