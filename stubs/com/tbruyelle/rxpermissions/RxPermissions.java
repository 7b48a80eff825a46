// Replacement for RxPermissions (not served by any registry): asks for runtime permissions through
// a headless fragment and emits the user's answer.
package com.tbruyelle.rxpermissions;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import rx.Observable;
import rx.subjects.PublishSubject;

public class RxPermissions {

    private static final String TAG = "RxPermissions";

    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    /** Emits true when every permission is granted, asking the user for those that aren't. */
    public Observable<Boolean> request(final String... permissions) {
        // With no permissions, this loop never runs and request gives true. The RxPermissions
        // library instead throws IllegalArgumentException when asked for none.
        boolean granted = true;
        for (String permission : permissions) {
            granted &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) return Observable.just(true);
        return Observable.defer(() -> {
            PermissionsFragment fragment = fragment();
            PublishSubject<Boolean> answer = PublishSubject.create();
            fragment.answers.put(fragment.nextCode, answer);
            fragment.requestPermissions(permissions, fragment.nextCode++);
            return answer.take(1);
        });
    }

    private PermissionsFragment fragment() {
        FragmentManager manager = activity.getSupportFragmentManager();
        PermissionsFragment fragment = (PermissionsFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionsFragment();
            manager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        return fragment;
    }

    public static class PermissionsFragment extends Fragment {
        final android.util.SparseArray<PublishSubject<Boolean>> answers = new android.util.SparseArray<>();
        int nextCode = 1;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            PublishSubject<Boolean> answer = answers.get(requestCode);
            if (answer == null) return;
            answers.remove(requestCode);
            boolean granted = grantResults.length == permissions.length;
            for (int result : grantResults) granted &= result == PackageManager.PERMISSION_GRANTED;
            answer.onNext(granted);
            answer.onCompleted();
        }
    }
}
