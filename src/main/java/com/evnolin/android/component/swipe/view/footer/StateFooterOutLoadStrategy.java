/*
 * Manages a StateFooter footer that is passed in directly. mLoadState uses -1 for waiting for a
 * tap, 0 for ready to auto-load, 1 for loading, 2 for finished and 3 for failed. The footer
 * callbacks set up in the constructor start loads or retries from the matching state, calling the
 * layout's load-more listener or the retry listener. On a finished load, the footer is restyled
 * just before the target view's next draw according to loadFinishDisplayMode. Its height is
 * remembered so that onResetState can restore it.
 */
package com.evnolin.android.component.swipe.view.footer;

import android.view.View;
import android.view.ViewTreeObserver;

import com.evnolin.android.component.swipe.view.SwipeLayout;
import com.evnolin.android.component.swipe.view.event.OnLoadRetryListener;

/**
 * 带异常状态处理的Footer管理
 */
public class StateFooterOutLoadStrategy implements FooterLoadStrategy {

    private SwipeLayout mSwipeLayout;

    private int mLoadState;

    private StateFooter mStateFooter;

    private OnLoadRetryListener mLoadRetryListener;

    private boolean mIsAutoLoad;

    private int loadFinishDisplayMode;

    private View mLoadMoreView;

    /**
     * Largest footer height seen by setFinishState, in pixels. It stays 0 until then and is used
     * to undo the zero height that finish modes 1 and 2 set.
     */
    private int mLoadMoreHeight;


    public StateFooterOutLoadStrategy(SwipeLayout swipeLayout, View loadMoreView, boolean isAutoLoad, int loadFinishDisplayMode, OnLoadRetryListener retryListener) {
        if (!(loadMoreView instanceof StateFooter)) {
            throw new IllegalArgumentException("State view must be implement StateFooter");
        }
        mStateFooter = (StateFooter) loadMoreView;
        mSwipeLayout = swipeLayout;
        mLoadMoreView = loadMoreView;
        mIsAutoLoad = isAutoLoad;
        this.loadFinishDisplayMode = loadFinishDisplayMode;
        mLoadRetryListener = retryListener;

        mStateFooter.setLoadMoreClickListener(v -> {
            if (!isAutoLoad && mLoadState == -1) {
                // The state is set to 1 before calling out, so a repeated tap during the listener
                // call is ignored.
                mLoadState = 1;
                mStateFooter.showLoading();
                mSwipeLayout.getLoadMoreListener().onLoadMore();
            }
        });

        // 统一的加载失败点击重试按钮监听器
        mStateFooter.setLoadRetryClickListener(v -> {
            if (mLoadRetryListener != null) {
                if (mLoadState == 3) {
                    mLoadState = 1;
                    mStateFooter.showLoading();
                    retryListener.onLoadRetry();
                }
            }
        });

        // 滑动到底部自动加载更多监听器
        mStateFooter.setOnLoadMoreListener(() -> {
            if (mLoadState == 0) {
                // No auto-load starts while a refresh is in progress; the state stays 0, so a
                // later scroll event can try again.
                if (!mSwipeLayout.isRefreshStatus()) {
                    setLoadingMore(true);
                    if (mSwipeLayout.getLoadMoreListener() != null) {
                        mSwipeLayout.getLoadMoreListener().onLoadMore();
                    }
                }
            }
        });

        onResetState();
    }

    /**
     * 重置状态
     */
    @Override
    public void onResetState() {
        if (mIsAutoLoad) {
            mLoadState = 0;
            mStateFooter.showLoading();
        } else {
            mLoadState = -1;
            mStateFooter.showLoadMore();
        }
        // Brings back a footer that a finished load hid.
        if (mLoadMoreHeight > 0) {
            // Example: a 48 px footer collapsed to height 0 by mode 2 gets its 48 px back here.
            mLoadMoreView.getLayoutParams().height = mLoadMoreHeight;
        }
        mLoadMoreView.setVisibility(View.VISIBLE);
    }

    /**
     * 加载成功
     *
     * @param isFinish 数据是否全部加载完成
     */
    @Override
    public void onLoadSuccess(boolean isFinish) {
        if (isFinish) {
            mLoadState = 2;

            // Waiting for the next pre-draw lets the target view lay out with the new data first,
            // so the scroll checks in setFinishState see the final content.
            mSwipeLayout.getTargetView().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    mSwipeLayout.getTargetView().getViewTreeObserver().removeOnPreDrawListener(this);

                    // Cancelling this frame means the footer's new visibility and height show up
                    // in the following one.
                    setFinishState();
                    // 返回false取消本次绘制
                    return false;
                }
            });
        } else {
            onResetState();
        }
    }

    private void setFinishState() {
        mStateFooter.showLoadFinish();
        // Prefers the measured height and falls back to a positive fixed layout height;
        // MATCH_PARENT and WRAP_CONTENT are negative and are skipped. The stored value only ever
        // grows.
        if (mLoadMoreView.getHeight() > 0) {
            if (mLoadMoreHeight < mLoadMoreView.getHeight()) {
                mLoadMoreHeight = mLoadMoreView.getHeight();
            }
        } else if (mLoadMoreView.getLayoutParams().height > 0
                && (mLoadMoreHeight < mLoadMoreView.getLayoutParams().height)) {
            mLoadMoreHeight = mLoadMoreView.getLayoutParams().height;
        }

        // Mode 1 hides and collapses the footer only when the content fits without scrolling in
        // either direction. Mode 2 always collapses it. Any other value keeps it visible showing
        // the finish state.
        switch (loadFinishDisplayMode) {
            case 1:
                // 判断targetView是否填满屏幕
                if (!mSwipeLayout.getTargetView().canScrollVertically(-1)
                        && !mSwipeLayout.getTargetView().canScrollVertically(1)) {
                    mLoadMoreView.setVisibility(View.INVISIBLE);
                    mLoadMoreView.getLayoutParams().height = 0;
                } else {
                    mLoadMoreView.setVisibility(View.VISIBLE);
                    mLoadMoreView.getLayoutParams().height = mLoadMoreHeight;
                }
                break;
            case 2:
                mLoadMoreView.setVisibility(View.GONE);
                mLoadMoreView.getLayoutParams().height = 0;
                break;
            default:
                // 完全加载完成，永远显示完全加载完成
                mLoadMoreView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 加载失败
     */
    @Override
    public void onLoadFail() {
        mLoadState = 3;
        mStateFooter.showLoadFail();
    }

    /**
     * 是否正在加载更多
     */
    @Override
    public void setLoadingMore(boolean isLoadingMore) {
        // Unlike the other strategies, this does not call the layout's setLoadingMore; it changes
        // only the footer and the state.
        if (isLoadingMore) {
            mLoadState = 1;
            mStateFooter.showLoading();
        } else {
            onResetState();
        }
    }
}
