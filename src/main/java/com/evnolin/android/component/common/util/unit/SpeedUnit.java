/*
 * Formats a bytes-per-second value with the largest 1024-based unit whose scaled value is at least
 * 1, keeping up to two decimals.
 */
package com.evnolin.android.component.common.util.unit;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * 根据下载大小自动选择恰当的流量单位
 */
public class SpeedUnit {

    public static String format(long perSecondDownloadSize) {

        String hrSize = null;

        double b = perSecondDownloadSize;
        double k = perSecondDownloadSize / 1024.0;
        double m = perSecondDownloadSize / 1024.0 / 1024.0;
        double g = perSecondDownloadSize / 1024.0 / 1024.0 / 1024.0;
        double t = perSecondDownloadSize / 1024.0 / 1024.0 / 1024.0 / 1024.0;

        // Uses the default locale's number format, so separators and grouping follow the device,
        // e.g. 1,023B/s in English locales.
        NumberFormat dec = DecimalFormat.getInstance();
        dec.setMaximumFractionDigits(2);// 设置精确到小数点后2位

        // Checked largest first; e.g. 1536 gives k = 1.5 and "1.5K/s", while zero or negative
        // values fall through to B/s.
        if (t >= 1) {
            hrSize = dec.format(t).concat("T/s");
        } else if (g >= 1) {
            hrSize = dec.format(g).concat("G/s");
        } else if (m >= 1) {
            hrSize = dec.format(m).concat("M/s");
        } else if (k >= 1) {
            hrSize = dec.format(k).concat("K/s");
        } else {
            hrSize = dec.format(b).concat("B/s");
        }
        return hrSize;
    }
}
