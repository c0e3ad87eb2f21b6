package com.evnolin.android.component.logger;

/**
 * Auto-generated file.
 */
public final class R {
    public static final class string {
        public static final int app_name = 0x7f080050;
    }
}
