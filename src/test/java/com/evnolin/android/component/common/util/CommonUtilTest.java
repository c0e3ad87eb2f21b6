package com.evnolin.android.component.common.util;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import com.evnolin.android.component.common.util.application.UserAgentUtil;
import com.evnolin.android.component.common.util.unit.SpeedUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {

    @Test
    public void userAgentCarriesVersionDefaultChannelAndDevice() {
        String expected = "P_1.0_A0010001001(android_OS_" + Build.VERSION.RELEASE + ";"
                + Build.MANUFACTURER + "_" + Build.MODEL + ")";
        assertEquals(expected, UserAgentUtil.getUserAgent(RuntimeEnvironment.getApplication(), "P"));
    }

    @Test
    public void speedPicksTheLargestWholeUnit() {
        assertEquals("512B/s", SpeedUnit.format(512));
        assertEquals("1.5K/s", SpeedUnit.format(1536));
        assertEquals("2M/s", SpeedUnit.format(2L * 1024 * 1024));
    }
}
