package com.evnolin.android.component.common.util;

public final class R {
}
