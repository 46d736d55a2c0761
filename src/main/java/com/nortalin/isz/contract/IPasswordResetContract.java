/*
 * Pairs a Presenter that takes old, new and repeated passwords with a View told only whether the
 * change succeeded.
 */
package com.nortalin.isz.contract;

public interface IPasswordResetContract {
    interface View {
        void OnChangePasswd(boolean isSuccess);
    }
    interface Presenter extends IBaseContract.Presenter {
        void changePasswd(String oldPd,String newPd,String repeatPd);
    }

}
