/*
 * Reads facts about the running app from the package manager: version name, version code and
 * manifest meta-data. Each of these falls back to a caller-supplied default when the lookup fails.
 * It also inspects an uninstalled package archive on disk, returning its package name or a
 * `Resources` object built over its contents.
 */
package com.evnolin.android.component.common.util.application;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.support.annotation.NonNull;

import java.io.File;
import java.lang.reflect.Method;

public class AppInfo {

    public static String getVersionName(@NonNull Context context, String defaultVersion) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up the app's own package name should normally succeed, so this branch mainly
            // guards the checked exception.
            e.printStackTrace();
            return defaultVersion;
        }
    }

    public static int getVersionCode(@NonNull Context context, int defaultCode) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return defaultCode;
        }
    }

    public static String getMetaData(@NonNull Context context, String key, String defaultValue) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // `metaData` is null when the manifest declares no meta-data at all. The
            // NullPointerException that follows is caught below and turned into the default.
            Object value = appInfo.metaData.get(key);
            // Non-string values, such as integers or booleans, are returned through `toString`, so
            // a value of 5 comes back as "5".
            return value != null ? value.toString() : defaultValue;
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public static String getAppPackageName(@NonNull Context context, @NonNull File appFile) {
        PackageManager mPm = context.getPackageManager();
        // Parses the archive file directly, without it being installed; null for a file that is no
        // readable package archive.
        PackageInfo info = mPm.getPackageArchiveInfo(appFile.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
        return info == null ? null : info.packageName;
    }

    public static Resources getAppResources(@NonNull Context context, @NonNull File appFile) {
        try {
            // The asset manager is created by reflection, and its hidden `addAssetPath` is then
            // called with the archive path. This makes the archive's resources readable without
            // installing it.
            AssetManager assetManager = AssetManager.class.newInstance();
            Method addAssetPath = assetManager.getClass().getMethod("addAssetPath", String.class);
            addAssetPath.invoke(assetManager, appFile.getAbsolutePath());
            Resources superRes = context.getResources();
            // Reusing the caller's display metrics and configuration means resource qualifiers
            // such as density and locale resolve as they do for the host app.
            return new Resources(assetManager, superRes.getDisplayMetrics(), superRes.getConfiguration());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any reflection or creation failure yields null, so callers must check the result.
        return null;
    }
}
