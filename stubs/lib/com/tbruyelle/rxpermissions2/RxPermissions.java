/*
 * Stand-in for RxPermissions (not served by any registry), over the real RxJava 2 and AndroidX's
 * activity results. request asks the system for what is not granted yet and emits, once the user
 * has answered, whether every permission is granted.
 */
package com.tbruyelle.rxpermissions2;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;
import io.reactivex.subjects.AsyncSubject;

public class RxPermissions {
    private final ActivityResultLauncher<String[]> launcher;
    private AsyncSubject<Boolean> answer;

    public RxPermissions(FragmentActivity activity) {
        launcher = activity.registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), granted -> {
            answer.onNext(!granted.containsValue(false));
            answer.onComplete();
        });
    }

    public Observable<Boolean> request(String... permissions) {
        return Observable.defer(() -> {
            answer = AsyncSubject.create();
            launcher.launch(permissions);
            return answer;
        });
    }
}
