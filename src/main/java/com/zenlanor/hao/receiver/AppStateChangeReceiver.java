/*
 * Asks AppPackageManager to update installed app info on each package broadcast it receives. The
 * one exception is a removal that is part of an app replace.
 */
package com.zenlanor.hao.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenlanor.hao.module.appmanager.AppPackageManager;
import com.zenlanor.hao.utils.LogUtil;

public class AppStateChangeReceiver extends BroadcastReceiver {
    private static final String TAG = "AppStateChangeReceiver";

    public AppStateChangeReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Boolean isReplaceAction = (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED) &&
                intent.getBooleanExtra(Intent.EXTRA_REPLACING, false));

        // A removal flagged with EXTRA_REPLACING is skipped; any other action logs its name and
        // triggers the update.
        if (isReplaceAction == false) {
            LogUtil.d(TAG, intent.getAction());
            AppPackageManager.getInstance().updateInstallAppInfo();
        }
    }
}
