package com.evnolin.android.component.swipe.view.event;

/**
 * Told when the next page should be loaded.
 */
public interface OnLoadMoreListener {

    void onLoadMore();
}
