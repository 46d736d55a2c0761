/*
 * Builds the emergency menu from two parallel string arrays in resources, pairing codes and names
 * by position into EmergencyMenu items. The list goes to the view through onInitMenu(success,
 * message, list). buildMenu() runs when initMenu() is called, on the calling thread, and the
 * finished list is wrapped in Observable.just. So subscribeOn(io) does not move the resource
 * reads; only delivery to the main thread goes through the schedulers.
 */
package com.nortalin.isz.presenter;

import android.content.Context;
import android.content.res.Resources;

import com.nortalin.isz.R;
import com.nortalin.isz.contract.IActivityEmergencyContract;
import com.nortalin.isz.network.entity.EmergencyMenu;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ActivityEmergencyPresenter implements IActivityEmergencyContract.Presenter {

    private IActivityEmergencyContract.View view;
    private CompositeDisposable disposables = new CompositeDisposable();
    private Context context;

    public ActivityEmergencyPresenter(Context context, IActivityEmergencyContract.View view) {
        this.view = view;
        this.context = context;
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

    /**
     * Items keep the order of the resource arrays, and the Observable emits the whole list once
     * and then completes.
     */
    private Observable<List<EmergencyMenu>> buildMenu() {
        List<String> menuCodes = getMenuCode();
        List<String> menuNames = getMenuName();
        List<EmergencyMenu> result = new ArrayList<>();
        // The loop runs over the codes array, so the names array must be at least as long. For
        // example, 5 codes and 5 names give 5 items, with item 2 built from code[2] and name[2].
        // Fewer names make get(i) throw inside initMenu itself, before anything is subscribed.
        for (int i = 0; i < menuCodes.size(); i++) {
            result.add(new EmergencyMenu(menuCodes.get(i), menuNames.get(i)));
        }

        List<Integer>     menuIntCode = new ArrayList<>();
        Collections.sort(menuIntCode, Integer::compareTo);
        return Observable.just(result);
    }

    private List<String> getMenuCode() {
        Resources resources = context.getResources();
        // Arrays.asList returns a fixed-size list backed by the resource array.
        return Arrays.asList(resources.getStringArray(R.array.emergency_menu_code));
    }

    private List<String> getMenuName() {
        Resources resources = context.getResources();
        return Arrays.asList(resources.getStringArray(R.array.emergency_menu_name));
    }

    @Override
    public void initMenu() {
        Consumer<List<EmergencyMenu>> consumer = new Consumer<List<EmergencyMenu>>() {
            @Override
            public void accept(@NonNull List<EmergencyMenu> menuList) throws Exception {
                // The view is checked for null on both paths, so a presenter whose view was
                // cleared drops the result quietly.
                if (view != null) {
                    view.onInitMenu(true, "", menuList);
                }
            }
        };
        Consumer<Throwable> error = new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                // On error the view gets false, the throwable's message and a null list.
                if (view != null) {
                    view.onInitMenu(false, throwable.getMessage(), null);
                }
            }
        };

        // The subscription is registered so that release() stops delivery to the main thread if
        // the screen goes away first.
        Disposable disposable = buildMenu().subscribeOn(Schedulers.io())
                                           .observeOn(AndroidSchedulers.mainThread())
                                           .subscribe(consumer, error);
        addDisposable(disposable);
    }
}
