/*
 * Sends a password change for the last logged-in user and reports only success or failure to the
 * view on the Android main thread; the subscription is kept in a CompositeDisposable that
 * release() clears.
 */
package com.nortalin.isz.presenter;

import com.nortalin.isz.contract.IPasswordResetContract;
import com.nortalin.isz.network.Network;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import pj.mobile.app.weim.WeweAppData;
import pj.mobile.app.weim.tools.Md5Utils;
import pj.mobile.app.weim.tools.UserAccountSPUtils;

public class PasswordResetPresenter implements IPasswordResetContract.Presenter {
    private RxAppCompatActivity context;
    private IPasswordResetContract.View view;
    private CompositeDisposable disposables = new CompositeDisposable();

    public PasswordResetPresenter(RxAppCompatActivity context, IPasswordResetContract.View view){
        this.context = context;
        this.view = view;
    }

    /**
     * 修改密码接口
     * @param oldPwd
     * @param newPwd
     * @param confirmPwd
     */
    @Override
    public void changePasswd(String oldPwd, String newPwd, String confirmPwd) {
        // Any value that passes the checks counts as success; the emitted Boolean itself is not
        // read.
        Consumer<Boolean> next  = (result)->{
            if(view != null){
                view.OnChangePasswd(true);
            }
        };

        // The error's message is dropped, so the view cannot show why the change failed.
        Consumer<Throwable> error  = (e)->{
            if(view != null){
                view.OnChangePasswd(false);
            }
        };

        // All three passwords are passed through Md5Utils.GetMD5Code before being sent, and this
        // method does not compare newPwd with confirmPwd; no Network.checkNetwork wrapper is used
        // on this path.
        Disposable disposable = Network.getWeApis()
                .changepwd(WeweAppData.getWeweAppData().getChatClient().getAccessToken(),
                        UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getUserId(),
                        UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getOrgId(),
                        Md5Utils.GetMD5Code(oldPwd),
                        Md5Utils.GetMD5Code(newPwd),
                        Md5Utils.GetMD5Code(confirmPwd))
                .compose(Network.check())
                .compose(Network.nullableCheck())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(next, error);

        addDisposable(disposable);

    }

    /**
     * 加入订阅
     * @param disposable
     */
    @Override
    public void addDisposable(Disposable disposable) {
        if(disposable != null) disposables.add(disposable);
    }

    /**
     * 清除资源
     */
    @Override
    public void release() {
        // Disposes any password change request that is still pending, so its callbacks no longer
        // reach the view.
        disposables.clear();
    }
}
