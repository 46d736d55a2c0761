/*
 * Defines the base presenter that every extending contract inherits; it takes RxJava Disposable
 * objects through addDisposable and exposes release.
 */
package com.nortalin.isz.contract;

import io.reactivex.disposables.Disposable;

/**
 * 说明：p层应该
 * 不要直接持有activity的临时引用，避免页面退出后依然需要访问DB等其他IO资源时出现崩溃。
 * 尽量避免直接持有activity的上下文对象。
 */

public interface IBaseContract {
    interface Presenter {
        void addDisposable(Disposable d);

        void release();
    }
}
