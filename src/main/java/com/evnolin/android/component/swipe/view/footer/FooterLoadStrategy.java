package com.evnolin.android.component.swipe.view.footer;

/**
 * How a footer follows the load-more state of a list.
 */
public interface FooterLoadStrategy {

    void onResetState();

    /**
     * @param isFinish true when every page is loaded
     */
    void onLoadSuccess(boolean isFinish);

    void onLoadFail();

    void setLoadingMore(boolean isLoadingMore);
}
