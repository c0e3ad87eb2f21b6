package com.evnolin.android.component.state.view.base;

/**
 * The states a page can show; StateManager keeps one StateView for each.
 */
public enum ViewStateEnum {
    CONTENT, LOADING, LOAD_FAIL, EMPTY, NO_NETWORK, DISCOVER_NETWORK
}
