/*
 * Holds only the view and a subscription container for the emergency incident screen.
 * addDisposable collects non-null subscriptions, and release() disposes them while keeping the
 * container usable for later additions.
 */
package com.nortalin.isz.presenter;

import com.nortalin.isz.contract.IActivityEmergencyIncidentContract;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class ActivityEmergencyIncidentPresenter implements IActivityEmergencyIncidentContract.Presenter {
    private IActivityEmergencyIncidentContract.View view;
    private CompositeDisposable disposables = new CompositeDisposable();


    public ActivityEmergencyIncidentPresenter(IActivityEmergencyIncidentContract.View view) {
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
