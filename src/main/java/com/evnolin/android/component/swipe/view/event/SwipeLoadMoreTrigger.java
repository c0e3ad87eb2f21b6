package com.evnolin.android.component.swipe.view.event;

/**
 * A footer that is told when the end of the content is reached.
 */
public interface SwipeLoadMoreTrigger {

    void onLoadMore();
}
