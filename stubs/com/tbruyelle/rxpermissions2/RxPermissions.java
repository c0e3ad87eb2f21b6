package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;

import io.reactivex.Observable;
import io.reactivex.subjects.AsyncSubject;

/**
 * Stand-in for the RxPermissions library (not served by any registry reachable here): only what
 * the tracker calls. request() answers at once when every permission is already granted;
 * otherwise a headless fragment asks the user and emits true only when all were granted.
 */
public class RxPermissions {
  private static final String FRAGMENT_TAG = "RxPermissions";
  private static final int REQUEST_CODE = 42;

  private final Activity mActivity;

  public RxPermissions(Activity activity) {
    mActivity = activity;
  }

  public Observable<Boolean> request(final String... permissions) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || isGranted(permissions)) {
      return Observable.just(true);
    }
    FragmentManager fm = mActivity.getFragmentManager();
    RequestFragment fragment = (RequestFragment) fm.findFragmentByTag(FRAGMENT_TAG);
    if (fragment == null) {
      fragment = new RequestFragment();
      fm.beginTransaction().add(fragment, FRAGMENT_TAG).commit();
      fm.executePendingTransactions();
    }
    AsyncSubject<Boolean> result = AsyncSubject.create();
    fragment.ask(permissions, result);
    return result;
  }

  private boolean isGranted(String... permissions) {
    for (String permission : permissions) {
      if (mActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
        return false;
      }
    }
    return true;
  }

  /** Holds one pending request at a time and hands the user's answer to its subject. */
  public static class RequestFragment extends Fragment {
    private AsyncSubject<Boolean> mPending;

    void ask(String[] permissions, AsyncSubject<Boolean> result) {
      mPending = result;
      requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      if (requestCode != REQUEST_CODE || mPending == null) {
        return;
      }
      boolean granted = grantResults.length > 0;
      for (int result : grantResults) {
        granted &= result == PackageManager.PERMISSION_GRANTED;
      }
      AsyncSubject<Boolean> pending = mPending;
      mPending = null;
      pending.onNext(granted);
      pending.onComplete();
    }
  }
}
