/*
 * Turns successive cumulative byte counts into a bytes-per-second rate by comparing each call with
 * the previous one.
 */
package com.evnolin.android.component.common.util.unit;

public class SpeedCalculator {

    /**
     * -1 means no sample yet, so the first calculateSpeed returns 0 and only records a baseline.
     */
    private long lastDownloadSize = -1;
    private long lastNotifyTime = -1;

    /**
     * 计算并返回下载速度
     */
    public long calculateSpeed(long downloadSize) {

        long speed = 0;
        if (lastNotifyTime != -1) {

            //下载流量单位：字节
            long sizeDifference = downloadSize - lastDownloadSize;

            long timeDifference = System.currentTimeMillis() - lastNotifyTime;

            //毫秒--->秒
            if (timeDifference > 0) {
                // E.g. 1000 bytes, then 5096 bytes 2000 ms later: 4096 * 1000 / 2000 = 2048. A
                // zero interval is treated as 1 ms.
                speed = sizeDifference * 1000 / timeDifference;
            } else {

                speed = sizeDifference * 1000;
            }
        }

        lastDownloadSize = downloadSize;
        lastNotifyTime = System.currentTimeMillis();

        return speed;
    }

    public String calculateAndFormatSpeed(long downloadSize) {

        long speed = calculateSpeed(downloadSize);
        return SpeedUnit.format(speed);
    }
}
