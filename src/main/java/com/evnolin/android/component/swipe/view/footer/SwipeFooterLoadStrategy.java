/*
 * Tracks load-more state for the plain swipe footer and forwards each change to the footer view
 * when that view also implements FooterLoadStrategy. In auto mode it listens to the target's
 * scrolling and starts a load once the target can no longer scroll down. mLoadState uses 0 for
 * ready, -1 for manual, 1 for loading and 2 for finished. The layout's load-more flag is
 * re-enabled on every reset and cleared when all data has loaded.
 */
package com.evnolin.android.component.swipe.view.footer;

import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;

import com.evnolin.android.component.swipe.view.SwipeLayout;

public class SwipeFooterLoadStrategy implements FooterLoadStrategy {

    private SwipeLayout mSwipeLayout;

    private int mLoadState;

    private boolean mIsAutoLoad;


    public SwipeFooterLoadStrategy(SwipeLayout swipeLayout, boolean isAutoLoad) {
        mSwipeLayout = swipeLayout;
        mIsAutoLoad = isAutoLoad;

        if (isAutoLoad) {
            // The scroll listener is attached only in auto mode, so the layout's target view must
            // be set before this constructor runs.
            setScrollListener(swipeLayout.getTargetView());
        }

        onResetState();
    }

    /**
     * 重置状态
     */
    @Override
    public void onResetState() {
        mSwipeLayout.setLoadMoreEnabled(true);

        if (mIsAutoLoad) {
            mLoadState = 0;
        } else {
            mLoadState = -1;
        }

        // A footer view that implements FooterLoadStrategy receives the same call, which keeps its
        // display in step with this state.
        if (mSwipeLayout.getFooterView() instanceof FooterLoadStrategy) {
            FooterLoadStrategy footerLoadStrategy = (FooterLoadStrategy) mSwipeLayout.getFooterView();
            footerLoadStrategy.onResetState();
        }
    }

    /**
     * 加载成功
     *
     * @param isFinish 数据是否全部加载完成
     */
    @Override
    public void onLoadSuccess(boolean isFinish) {
        // Loading is cleared on the layout before either outcome is applied.
        mSwipeLayout.setLoadingMore(false);
        if (isFinish) {
            mLoadState = 2;
            // 数据加载完成，不支持加载更多
            mSwipeLayout.setLoadMoreEnabled(false);
        } else {
            onResetState();
            // Runs only when more data remains; a finished load leaves load more disabled instead.
            mSwipeLayout.setLoadMoreReset();
        }
        if (mSwipeLayout.getFooterView() instanceof FooterLoadStrategy) {
            FooterLoadStrategy footerLoadStrategy = (FooterLoadStrategy) mSwipeLayout.getFooterView();
            footerLoadStrategy.onLoadSuccess(isFinish);
        }
    }

    /**
     * 加载失败
     */
    @Override
    public void onLoadFail() {
        mLoadState = 3;
        mSwipeLayout.setLoadingMore(false);
        // This replaces state 3 with 0 or -1 straight away, so after a failure the next scroll to
        // the bottom can start another load.
        onResetState();
        if (mSwipeLayout.getFooterView() instanceof FooterLoadStrategy) {
            FooterLoadStrategy footerLoadStrategy = (FooterLoadStrategy) mSwipeLayout.getFooterView();
            footerLoadStrategy.onLoadFail();
        }
    }

    /**
     * 是否正在加载更多
     */
    @Override
    public void setLoadingMore(boolean isLoadingMore) {
        mSwipeLayout.setLoadingMore(isLoadingMore);
        if (isLoadingMore) {
            mLoadState = 1;
        } else {
            onResetState();
        }
    }

    private void setScrollListener(View targetView) {
        // 针对6.0以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23 any View reports scroll changes. Below that, only RecyclerView and
            // AbsListView targets are supported, and any other view throws.
            targetView.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> handlerLoadMore(targetView));
        }
        // RecyclerView
        else if (targetView instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) targetView;
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    handlerLoadMore(targetView);
                }
            });
        }
        // ListView
        else if (targetView instanceof AbsListView) {
            AbsListView listView = (AbsListView) targetView;
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    handlerLoadMore(targetView);
                }
            });
        } else {
            throw new IllegalArgumentException("this target view not support auto load more mode below 23 SDK");
        }
    }

    /**
     * auto load more
     */
    private void handlerLoadMore(View targetView) {
        // if targetView can't scroll down, it has reached the bottom
        if (!canScrollDown(targetView) && mSwipeLayout.isLoadMoreEnabled() && !mSwipeLayout.isLoadingMore() && mLoadState == 0) {
            // State 1 is set before notifying the layout, so later scroll callbacks in the same
            // gesture fail the state check.
            mLoadState = 1;
            mSwipeLayout.setLoadingMore(true, true);
        }
    }

    private boolean canScrollDown(View targetView) {
        // Direction 1 asks whether content remains below. False means the end is visible or the
        // view cannot scroll at all, as when the content fits on screen.
        return ViewCompat.canScrollVertically(targetView, 1);
    }
}
