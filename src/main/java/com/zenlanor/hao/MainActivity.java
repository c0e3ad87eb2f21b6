/*
 * Hosts the React Native screen and ties three native parts to its lifecycle. On create, it hands
 * itself to AppPackageManager. It forwards every permission result to RequestPermissions, and it
 * destroys the package manager before the activity goes.
 */
package com.zenlanor.hao;

import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.zenlanor.hao.module.appmanager.AppPackageManager;
import com.zenlanor.hao.module.device.RequestPermissions;

/**
 * The launcher: the activity that hosts React Native.
 */
public class MainActivity extends ReactActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, so the activity is fully created when the manager gets it.
        AppPackageManager.getInstance().setActivity(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // RequestPermissions also receives the requests that DeviceModule starts with a promise,
        // so it sees the answer here.
        RequestPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // Called before super.onDestroy, while the activity is still valid.
        AppPackageManager.getInstance().destroy();
        super.onDestroy();
    }
}
