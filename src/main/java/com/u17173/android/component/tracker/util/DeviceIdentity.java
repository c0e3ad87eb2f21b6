/*
 * Reads device identity and screen values for tracking. Methods that need runtime permission take
 * an authorized flag and, from Android M or O upward, return the literal "unauthorized" instead of
 * calling the protected API when it is false. Missing telephony service gives "".
 */
package com.u17173.android.component.tracker.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

public class DeviceIdentity {

  @SuppressLint("HardwareIds")
  @Nullable
  public String getAndroidId(Context context) {
    return Settings.Secure.getString(context.getContentResolver(),
        Settings.Secure.ANDROID_ID);
  }

  @SuppressLint("MissingPermission")
  public String getSerialNumber(boolean authorized) {
    // On O and later the serial comes from Build.getSerial() only if authorized. Below O it is the
    // static Build.SERIAL field, whatever the flag says.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
        ? (authorized ? Build.getSerial() : "unauthorized")
        : Build.SERIAL;
  }

  /**
   * 获取设备imei
   */
  @SuppressLint({"MissingPermission", "HardwareIds"})
  public String getImei(Activity activity, boolean authorized) {
    String imei;
    // Below M the flag is ignored and the telephony service is queried directly.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && authorized == false) {
      imei = "unauthorized";
    } else {
      TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
      if (tm == null) {
        imei = "";
      } else {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          // On O and later, a device with no IMEI, such as a CDMA phone, falls back to its MEID.
          imei = tm.getImei();
          if (TextUtils.isEmpty(imei)) {
            imei = tm.getMeid();
          }
        } else {
          imei = tm.getDeviceId();
        }
        // A null result from any branch becomes "", so callers never get null.
        if (imei == null) {
          imei = "";
        }
      }
    }
    return imei;
  }

  /**
   * 移动网络运营商
   */
  public String getMobileOperator(Activity activity, boolean authorized) {
    String mo;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && authorized == false) {
      mo = "unauthorized";
    } else {
      TelephonyManager tm =
          (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
      if (tm == null) {
        mo = "";
      } else {
        // May be empty when there is no SIM. Unlike getImei, a null here is returned as is.
        mo = tm.getSimOperator();
      }
    }

    return mo;
  }

  /**
   * 制造商
   */
  public String getManufacturer() {
    return Build.MANUFACTURER;
  }

  public String getModel() {
    return Build.MODEL;
  }

  /**
   * 商标
   */
  public String getBrand() {
    return Build.BRAND;
  }

  /**
   * 设备名 getName
   */
  public String getName() {
    return Build.DEVICE;
  }

  /**
   * 获取设备屏幕分辨率 如 "1920*1080"
   */
  public String getResolution(Activity activity) {
    DisplayMetrics dm = new DisplayMetrics();
    // From API 17 the real display size is used, which includes system bars. Older versions report
    // only the app-usable area.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
    } else {
      activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
    }

    int width = dm.widthPixels;
    int height = dm.heightPixels;
    // Width comes first and follows the current orientation, so a portrait 1080-by-1920 screen
    // gives "1080*1920".
    return width + "*" + height;
  }

  /**
   * 获取屏幕密度
   */
  public String getDensity(Context context) {
    DisplayMetrics dm = context.getResources().getDisplayMetrics();
    // Float density as text, for example 3.0f becomes "3.0".
    return "" + dm.density;
  }
}
