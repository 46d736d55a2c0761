/*
 * Keeps a single bindable action label, set to "下载" (download) through setAction in the
 * constructor so that even the starting value raises property id 1.
 */
package com.nortalin.isz.vm;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

import com.nortalin.isz.contract.IApplicationIntroductionContract;

/**
 * 功能：应用简介
 */
public class ApplicationIntroductionViewModel extends BaseObservable {
    private IApplicationIntroductionContract.Presenter presenter;

    private String action = "";

    public ApplicationIntroductionViewModel(IApplicationIntroductionContract.Presenter presenter) {
        this.presenter = presenter;
        setAction("下载");
    }

    @Bindable
    public String getAction() {
        return action;
    }

    @Bindable
    public void setAction(String action) {
        this.action = action;
        notifyPropertyChanged(1);
    }
}
