/*
 * Stand-in for RxPermissions 0.9 (not served): request() answers true at once when all is already
 * granted; otherwise a headless fragment asks the system and answers when the user's answer comes
 * back, true only if all were granted. The system asks one set at a time, so a request made while
 * it asks waits its turn; a permission already being asked shares that answer.
 */
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.AsyncSubject;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final Activity mActivity;

    private RxPermissions(Activity activity) {
        mActivity = activity;
    }

    public static RxPermissions getInstance(Activity activity) {
        return new RxPermissions(activity);
    }

    public Observable<Boolean> request(String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (mActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return Observable.just(true);
        }
        FragmentManager manager = mActivity.getFragmentManager();
        AskFragment asker = (AskFragment) manager.findFragmentByTag(TAG);
        if (asker == null) {
            asker = new AskFragment();
            manager.beginTransaction().add(asker, TAG).commitNowAllowingStateLoss();
        }
        return asker.ask(missing);
    }

    /** Asks the system for one set of permissions at a time and hands each its answer. */
    public static class AskFragment extends Fragment {
        private final Map<String, AsyncSubject<Boolean>> mAnswers = new HashMap<>();
        private final Queue<String[]> mWaiting = new ArrayDeque<>();
        private String[] mAsking;

        Observable<Boolean> ask(List<String> permissions) {
            List<Observable<Boolean>> answers = new ArrayList<>();
            List<String> toAsk = new ArrayList<>();
            for (String permission : permissions) {
                AsyncSubject<Boolean> answer = mAnswers.get(permission);
                if (answer == null) {
                    answer = AsyncSubject.create();
                    mAnswers.put(permission, answer);
                    toAsk.add(permission);
                }
                answers.add(answer);
            }
            if (!toAsk.isEmpty()) {
                mWaiting.add(toAsk.toArray(new String[0]));
                askNext();
            }
            return Observable.merge(answers).all(new Func1<Boolean, Boolean>() {
                @Override
                public Boolean call(Boolean granted) {
                    return granted;
                }
            });
        }

        private void askNext() {
            if (mAsking == null && !mWaiting.isEmpty()) {
                mAsking = mWaiting.poll();
                requestPermissions(mAsking, 42);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            List<String> answered = permissions == null ? new ArrayList<String>() : Arrays.asList(permissions);
            for (String permission : mAsking) {
                int at = answered.indexOf(permission);
                AsyncSubject<Boolean> answer = mAnswers.remove(permission);
                answer.onNext(at >= 0 && grantResults != null && at < grantResults.length && grantResults[at] == PackageManager.PERMISSION_GRANTED);
                answer.onCompleted();
            }
            mAsking = null;
            askNext();
        }
    }
}
