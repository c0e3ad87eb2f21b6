/*
 * Checks the user-agent string that UserAgentUtil builds for product "P" on the Robolectric
 * application: product, version 1.0 and a fixed code, followed by the OS release, manufacturer and
 * model.
 */
package com.evnolin.android.component.common.util;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import com.evnolin.android.component.common.util.application.UserAgentUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {

    @Test
    public void userAgentCarriesVersionDefaultChannelAndDevice() {
        // Built from the Build fields at test time, so it matches whatever values Robolectric
        // reports.
        String expected = "P_1.0_A0010001001(android_OS_" + Build.VERSION.RELEASE + ";"
                + Build.MANUFACTURER + "_" + Build.MODEL + ")";
        assertEquals(expected, UserAgentUtil.getUserAgent(RuntimeEnvironment.getApplication(), "P"));
    }
}
