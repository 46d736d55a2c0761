/*
 * The password-change screen. Three fields are copied into PasswordResetViewModel on every edit.
 * save either sends the three values to presenter.changePasswd or marks empty fields with errors.
 * The presenter replies through OnChangePasswd: success shows a toast, records a StatService event
 * with the user's id and name, and finishes; failure shows a toast. onDestroy posts MenuReload on
 * RxBus however the screen closes.
 */
package com.nortalin.isz.view.me;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.nortalin.isz.R;
import com.nortalin.isz.contract.IPasswordResetContract;
import com.nortalin.isz.presenter.PasswordResetPresenter;
import com.nortalin.isz.view.RxAppCompatActivityBase;
import com.nortalin.isz.vm.PasswordResetViewModel;
import com.tencent.stat.StatService;

import java.util.Properties;

import pj.mobile.app.weim.entity.BizLoginAccountInfo;
import pj.mobile.app.weim.greendao.helper.EnterpriseDirectoryDaoHelper;
import pj.mobile.app.weim.tools.UserAccountSPUtils;
import pj.mobile.app.weim.tools.rx.MenuReload;
import pj.mobile.app.weim.tools.rx.RxBus;
import pj.mobile.app.wewe.Activity_Reset_PasswordBinding;
import pj.mobile.base.common.DialogUtils;

//修改密码页面
public class Activity_Password_Reset extends RxAppCompatActivityBase implements IPasswordResetContract.View {

    private Activity_Reset_PasswordBinding binding;
    private IPasswordResetContract.Presenter presenter;
    private PasswordResetViewModel viewModel;

    public static Intent getIntent(Context ctx) {
        Intent intent = new Intent(ctx, Activity_Password_Reset.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_reset_password);
        initView();
        // initData runs before initAction so viewModel is set before any text event reaches the
        // subscriptions.
        initData();
        initAction();
    }

    private void initAction() {
        // Each subscription is tied to the lifecycle and pushes the field's full text into the
        // view model after every change.
        RxTextView.afterTextChangeEvents(binding.etOldPwd)
                .compose(bindToLifecycle())
                .subscribe(event -> viewModel.setOldPwd(binding.etOldPwd.getText().toString()));
        RxTextView.afterTextChangeEvents(binding.etNewPwd)
                .compose(bindToLifecycle())
                .subscribe(event -> viewModel.setNewPwd(String.valueOf(binding.etNewPwd.getText())));
        RxTextView.afterTextChangeEvents(binding.etConfirmPwd)
                .compose(bindToLifecycle())
                .subscribe(event -> viewModel.setConfirmPwd(String.valueOf(binding.etConfirmPwd.getText())));
    }

    private void initView() {
        binding.toolbar.setTitle("修改密码");
        setSupportActionBar(binding.toolbar);
        binding.toolbar.setNavigationOnClickListener(v -> finish());
    }

    private void initData() {
        presenter = new PasswordResetPresenter(this, this);
        viewModel = new PasswordResetViewModel(presenter);
    }

    @Override
    protected void onDestroy() {
        // Posted on every destroy, whether after a successful change, back navigation or a failed
        // attempt, before the base class tears down.
        RxBus.getInstance().post(new MenuReload());
        super.onDestroy();
    }

    @Override
    public void OnChangePasswd(boolean success) {
        if (success) {
            DialogUtils.showToast(this, "密码修改成功");
            setStatTrackEvent();
            finish();
        } else DialogUtils.showToast(this, "密码修改失败");
    }

    private void setStatTrackEvent() {
        // The user id comes from the last stored login account and is used to look up the username
        // in the local directory.
        BizLoginAccountInfo loginAccountInfo = UserAccountSPUtils.getInstance(this).getLastLoginUserAccount();
        Properties prop = new Properties();
        prop.setProperty("useruid", loginAccountInfo.getUserId());
        prop.setProperty("username",EnterpriseDirectoryDaoHelper.getInstance().findById(loginAccountInfo.getUserId()).getUsername());
        // Records the custom key-value event "event_to_changepwd" with the useruid and username
        // properties.
        StatService.trackCustomKVEvent(this, "event_to_changepwd", prop);
    }

    public void save(View view) {
        // The view model decides whether the form may be sent; the three values go to the
        // presenter unchanged.
        if (viewModel.isBtnSaveEnable()) {
            presenter.changePasswd(viewModel.getOldPwd(), viewModel.getNewPwd(), viewModel.getConfirmPwd());
        } else {
            // The checks run one after another, not as else-if, so each empty field gets its own
            // error at once. For example, with only the old password filled in, errors appear on
            // the new and confirm fields. If none is empty, no error is set here.
            if (viewModel.isOldPwdEmpty()) binding.etOldPwd.setError("请填写原密码");
            if (viewModel.isNewPwdEmpty()) binding.etNewPwd.setError("请填写新密码");
            if (viewModel.isConfirmPwdEmpty()) binding.etConfirmPwd.setError("请再次输入新密码");
        }
    }
}
