/*
 * Checks and requests two fixed groups of dangerous permissions: phone state plus external
 * storage, and camera. A group check reports granted only when every permission in it is granted.
 * A request delegates to the support library, which delivers results to the activity's permission
 * callback with the same request code.
 */
package com.evnolin.android.component.common.util.device;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtil {

    private static final String[] INIT_PERMISSION = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private static final String[] CAMERA_PERMISSION = {
            Manifest.permission.CAMERA
    };

    public static boolean checkInitPermission(Application app) {
        for (String permission : INIT_PERMISSION) {
            // Stops at the first missing permission, so one denial makes the whole group false.
            if (!checkPermission(permission, app)) {
                return false;
            }
        }
        return true;
    }

    public static boolean checkCameraPermission(Application app) {
        for (String permission : CAMERA_PERMISSION) {
            if (!checkPermission(permission, app)) {
                return false;
            }
        }
        return true;
    }

    public static boolean checkPermission(String PERMISSION, Application app) {
        boolean permissionAvailable = true;
        // Before Android M, permissions are granted at install time, so this always reports true
        // there without querying.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//判断系统版本
            int grantResult = ContextCompat.checkSelfPermission(app, PERMISSION);
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                permissionAvailable = false;
            }
        }
        return permissionAvailable;
    }

    public static void requestInitPermissions(int REQUEST_CODE, Activity act) {
        requestPermissions(REQUEST_CODE, act, INIT_PERMISSION);
    }

    public static void requestCameraPermissions(int REQUEST_CODE, Activity act) {
        requestPermissions(REQUEST_CODE, act, CAMERA_PERMISSION);
    }

    public static void requestPermissions(int REQUEST_CODE, Activity act, String[] PERMISSION) {
        // The request code is what lets the activity match the callback result to this call. The
        // static array is handed over directly.
        ActivityCompat.requestPermissions(act, PERMISSION, REQUEST_CODE);
    }
}
