/*
 * Turns Android runtime permission requests into JS promises. requestPermissions stores the
 * caller's Promise in a static map under a fresh request code and asks the current Activity for a
 * single permission. onRequestPermissionsResult must then be given the Activity's result callback;
 * it looks up that code, settles the promise and drops the entry. versionCodesGreaterM says
 * whether runtime permissions apply, which needs both the device SDK and the app's target SDK at M
 * or above. The counter and map are static, so every caller shares them.
 */
package com.zenlanor.hao.module.device;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;

import java.util.HashMap;

public class RequestPermissions {

  public static boolean versionCodesGreaterM(ReactContext reactContext) {
    // Stays 0 if the package lookup fails, which makes the method return false.
    int sdkInt = 0;
    try {
      PackageInfo info = reactContext
        .getPackageManager()
        .getPackageInfo(reactContext.getPackageName(), 0);
      sdkInt = info.applicationInfo.targetSdkVersion;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (sdkInt >= Build.VERSION_CODES.M);
  }

  private static int PERMISSION_REQUEST_CODE = 37;
  private static final HashMap<Integer, Promise> permissionsPromises = new HashMap<>();

  public static void requestPermissions(ReactContext reactContext,
    String permission, Promise promise) {

    // Each request takes the next code, the first one being 38, so pending promises never
    // overwrite each other in the map.
    PERMISSION_REQUEST_CODE = PERMISSION_REQUEST_CODE + 1;
    permissionsPromises.put(PERMISSION_REQUEST_CODE, promise);

    ActivityCompat.requestPermissions(reactContext.getCurrentActivity(),
      new String[] { permission }, PERMISSION_REQUEST_CODE);
  }

  public static void onRequestPermissionsResult(int requestCode,
    String[] permissions, int[] grantResults) {
    // Codes that are not in the map, such as results for requests made elsewhere, are ignored.
    if (permissionsPromises.containsKey(requestCode)) {
      Promise permissionsPromise = permissionsPromises.get(requestCode);

      // Only the first result is read, because each request asks for one permission; an empty
      // array means the request was cancelled, and it falls through to the reject branch.
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        permissionsPromise.resolve(true);
      } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
        permissionsPromise.resolve(false);
      } else {
        permissionsPromise.reject(
                "permissions - unknown error",
                grantResults.length > 0 ? String.valueOf(grantResults[0]) : "Request was cancelled");
      }

      // Removing the entry after settling keeps the map from growing and stops a promise from
      // being settled twice.
      permissionsPromises.remove(requestCode);
    }
  }
}
