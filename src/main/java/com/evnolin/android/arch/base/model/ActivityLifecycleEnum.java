/*
 * Activity lifecycle stages, plus UNKNOWN for a state not among them.
 */
package com.evnolin.android.arch.base.model;

/**
 * Activity生命周期枚举
 */

public enum  ActivityLifecycleEnum {
    CREATED,
    STARTED,
    RESUMED,
    PAUSED,
    STOPED,
    DESTROYED,
    UNKNOWN
}
