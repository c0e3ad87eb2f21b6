/*
 * Contract through which an implementer reports whether a navigation control should be shown.
 */
package com.evnolin.android.arch.smart.toolbar;

public interface SmartToolbar {
	boolean showNavigation();
}
