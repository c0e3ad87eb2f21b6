/*
 * Converts a byte count into a short size string with 1024-based units from B to TB, keeping at
 * most two decimals.
 */
package com.evnolin.android.component.common.util.unit;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * 存储单位工具
 */
public class StorageUnit {

    /**
     * 保留小数点后两位
     *
     * @param byteSize byte 单位
     * @return 字符串（带单位，如 1.23MB）
     */
    public static String byteSizeAutoFormat(long byteSize) {

        String hrSize = null;

        double b = byteSize;
        double k = byteSize / 1024.0;
        double m = byteSize / 1024.0 / 1024.0;
        double g = byteSize / 1024.0 / 1024.0 / 1024.0;
        double t = byteSize / 1024.0 / 1024.0 / 1024.0 / 1024.0;

        // Default-locale formatting, so the decimal separator and grouping depend on the device
        // locale.
        NumberFormat dec = DecimalFormat.getInstance();
        dec.setMaximumFractionDigits(2);// 设置精确到小数点后2位

        // E.g. 1,300,000 bytes: t and g are below 1, m is about 1.2398, so the result is "1.24MB";
        // anything under 1024 stays in bytes.
        if (t >= 1) {
            hrSize = dec.format(t).concat("TB");
        } else if (g >= 1) {
            hrSize = dec.format(g).concat("GB");
        } else if (m >= 1) {
            hrSize = dec.format(m).concat("MB");
        } else if (k >= 1) {
            hrSize = dec.format(k).concat("KB");
        } else {
            hrSize = dec.format(b).concat("B");
        }
        return hrSize;
    }
}
