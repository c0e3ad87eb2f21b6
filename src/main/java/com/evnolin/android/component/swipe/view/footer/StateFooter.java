package com.evnolin.android.component.swipe.view.footer;

import android.view.View;

import com.evnolin.android.component.swipe.view.event.OnLoadMoreListener;

/**
 * A footer that shows one of its states: load more (a click loads), loading, all loaded or failed
 * (a click retries).
 */
public interface StateFooter {

    void showLoading();

    void showLoadMore();

    void showLoadFinish();

    void showLoadFail();

    void setLoadMoreClickListener(View.OnClickListener listener);

    void setLoadRetryClickListener(View.OnClickListener listener);

    /**
     * Told when the footer is reached, so that the next page loads.
     */
    void setOnLoadMoreListener(OnLoadMoreListener listener);
}
