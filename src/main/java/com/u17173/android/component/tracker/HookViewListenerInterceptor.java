package com.u17173.android.component.tracker;

/**
 * The type of the interceptors that SmartTracker.addHookViewInterceptor keeps and
 * getHookViewInterceptors hands back to its callers.
 */
public interface HookViewListenerInterceptor {
}
