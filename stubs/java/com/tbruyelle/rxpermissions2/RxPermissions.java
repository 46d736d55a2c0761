package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Stands in for RxPermissions (rxpermissions2): asks for runtime permissions and emits whether
 * all of them are granted. Permissions already held give true at once; otherwise the Activity
 * asks the user through a headless fragment and the answer is emitted when it arrives. A context
 * that is not an Activity cannot ask, so it gives false.
 */
public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final Context context;

    private RxPermissions(Context context) {
        this.context = context;
    }

    public static RxPermissions getInstance(Context context) {
        return new RxPermissions(context);
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.defer(() -> {
            if (isGranted(context, permissions)) {
                return Observable.just(true);
            }
            if (!(context instanceof Activity)) {
                return Observable.just(false);
            }
            PermissionRequestFragment fragment = new PermissionRequestFragment();
            fragment.permissions = permissions;
            ((Activity) context).getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            return fragment.result;
        });
    }

    static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for the permissions once it is added, then emits the answer and removes itself.
     */
    public static class PermissionRequestFragment extends Fragment {
        private static final int REQUEST_CODE = 42;
        String[] permissions;
        final PublishSubject<Boolean> result = PublishSubject.create();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                // Recreated by the system without a pending request.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            boolean granted = grantResults.length == permissions.length;
            for (int grantResult : grantResults) {
                granted &= grantResult == PackageManager.PERMISSION_GRANTED;
            }
            result.onNext(granted);
            result.onComplete();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
