/*
 * Tracks the three fields oldPwd, newPwd and confirmPwd of a reset form. From them it derives the
 * save-button state and one emptiness flag per field. Every setter goes through notifyItems, so a
 * change to any single field raises the same three notifications.
 */
package com.nortalin.isz.vm;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.text.TextUtils;

import com.nortalin.isz.contract.IPasswordResetContract;

/**
 * 功能：密码重置界面
 */
public class PasswordResetViewModel extends BaseObservable {
    private IPasswordResetContract.Presenter presenter;
    private String oldPwd = "";
    private String newPwd = "";
    private String confirmPwd = "";

    public PasswordResetViewModel(IPasswordResetContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Bindable
    public String getOldPwd() {
        return oldPwd;
    }

    @Bindable
    public void setOldPwd(String oldPwd) {
        this.oldPwd = oldPwd;
        notifyItems();
    }

    @Bindable
    public String getNewPwd() {
        return newPwd;
    }

    @Bindable
    public void setNewPwd(String newPwd) {
        this.newPwd = newPwd;
        notifyItems();
    }

    @Bindable
    public String getConfirmPwd() {
        return confirmPwd;
    }

    @Bindable
    public void setConfirmPwd(String confirmPwd) {
        this.confirmPwd = confirmPwd;
        notifyItems();
    }

    /**
     * Raises ids 19, 17 and 8 on every field change, no matter which field was set.
     */
    private void notifyItems() {
        notifyPropertyChanged(19);
        notifyPropertyChanged(17);
        notifyPropertyChanged(8);
    }

    @Bindable
    public boolean isBtnSaveEnable() {
        // True only when all three fields are non-empty. Nothing is trimmed here, so a field
        // holding just " " counts as filled, unlike the comment checks elsewhere.
        return !TextUtils.isEmpty(oldPwd) && !TextUtils.isEmpty(newPwd) && !TextUtils.isEmpty(confirmPwd);
    }

    @Bindable
    public boolean isOldPwdEmpty() {
        return TextUtils.isEmpty(oldPwd);
    }

    @Bindable
    public boolean isNewPwdEmpty() {
        return TextUtils.isEmpty(newPwd);
    }

    @Bindable
    public boolean isConfirmPwdEmpty() {
        return TextUtils.isEmpty(confirmPwd);
    }

}
