package com.evnolin.android.component.swipe.view.event;

/**
 * Told when a pull (or setRefreshing(true)) starts a refresh.
 */
public interface OnRefreshListener {

    void onRefresh();
}
