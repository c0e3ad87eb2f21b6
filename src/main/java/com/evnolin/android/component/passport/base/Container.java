/*
 * Host of the passport pages, giving them its Router and its FragmentInstanceManager.
 */
package com.evnolin.android.component.passport.base;

import com.evnolin.android.component.common.util.fragment.FragmentInstanceManager;
import com.evnolin.android.component.passport.router.Router;

/**
 * 宿主容器
 */

public interface Container {

    Router getRouter();

    FragmentInstanceManager getManager();
}
