/*
 * Drives a StateFooter footer taken from the SwipeLayout. mLoadState is 0 when ready to auto-load,
 * -1 when waiting for a tap, 1 while loading, 2 when finished and 3 after a failure. The
 * constructor wires the footer's retry, tap and scroll-to-bottom callbacks, each acting only from
 * one state, and then calls onResetState. SwipeView forwards load results here, and onLoadSuccess
 * applies them on the main thread after a 100 ms timer.
 */
package com.evnolin.android.component.swipe.view.footer;

import android.view.View;

import com.evnolin.android.component.swipe.view.SwipeLayout;
import com.evnolin.android.component.swipe.view.event.OnLoadRetryListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 带异常状态处理的Footer管理
 */
@Deprecated
public class StateFooterFlowLoadStrategy implements FooterLoadStrategy {

    private SwipeLayout mSwipeLayout;

    private boolean mAlwaysShowLoadMore;

    private int mLoadState;

    private StateFooter mStateFooter;

    private OnLoadRetryListener mLoadRetryListener;

    private boolean mIsAutoLoad;

    public StateFooterFlowLoadStrategy(SwipeLayout swipeLayout, OnLoadRetryListener listener, boolean isAutoLoad) {
        mSwipeLayout = swipeLayout;
        mLoadRetryListener = listener;
        mIsAutoLoad = isAutoLoad;

        // The footer is read from the layout, so it must already be set there before this
        // constructor runs.
        if (!(swipeLayout.getFooterView() instanceof StateFooter)) {
            throw new IllegalArgumentException("Footer view must be implements StateFooter");
        }

        mStateFooter = (StateFooter) swipeLayout.getFooterView();

        // 统一的加载失败点击重试按钮监听器
        mStateFooter.setLoadRetryClickListener(v -> {
            if (mLoadRetryListener != null) {
                // A retry is honoured only after a failure, and the state moves straight to
                // loading, so a second tap does nothing.
                if (mLoadState == 3) {
                    mStateFooter.showLoading();
                    listener.onLoadRetry();
                    mLoadState = 1;
                }
            }
        });

        // 点击加载更多监听器
        mStateFooter.setLoadMoreClickListener(v -> {
            // Tapping starts a load only in manual mode while the footer waits at -1.
            if (!isAutoLoad && mLoadState == -1) {
                mStateFooter.showLoading();
                mSwipeLayout.getLoadMoreListener().onLoadMore();
                mLoadState = 1;
            }
        });

        // Auto-load starts only from idle, so a failed or manual footer waits for its tap.
        mStateFooter.setOnLoadMoreListener(() -> {
            if (mLoadState == 0) {
                setLoadingMore(true);
            }
        });

        // Puts the footer into the starting state for the chosen mode.
        onResetState();
    }

    /**
     * 重置状态
     */
    @Override
    public void onResetState() {
        if (mIsAutoLoad) {
            // When this is called during a load (state 1), the footer keeps its current look; only
            // the state drops to 0.
            if(mLoadState != 1){
                mStateFooter.showLoading();
            }
            mLoadState = 0;
        } else {
            mStateFooter.showLoadMore();
            mLoadState = -1;
        }
        // Re-enables load more and shows the footer, undoing what a finished load switched off.
        mSwipeLayout.setLoadMoreEnabled(true);
        mSwipeLayout.getFooterView().setVisibility(View.VISIBLE);
    }

    /**
     * 加载成功
     *
     * @param isFinish 数据是否全部加载完成
     */
    @Override
    public void onLoadSuccess(boolean isFinish) {
        // 延迟100毫秒后再更新加载结果的UI
        Observable.timer(100, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(delay -> {
            // 全部加载完成
            if (isFinish) {
                mStateFooter.showLoadFinish();
                // State 2 makes the tap and auto-load callbacks ignore further events.
                mLoadState = 2;
                mSwipeLayout.setLoadMoreEnabled(false);
                // 是否需要隐藏加载更多
                if (!mAlwaysShowLoadMore) {
                    // 当targetView没有撑满屏幕时隐藏加载更多
                    if (mSwipeLayout.isTargetViewLessThanScreen()) {
                        mSwipeLayout.getFooterView().setVisibility(View.GONE);
                    } else {
                        mSwipeLayout.getFooterView().setVisibility(View.VISIBLE);
                    }
                } else {
                    mSwipeLayout.getFooterView().setVisibility(View.VISIBLE);
                }
            } else {
                onResetState();
            }

            // Runs for both outcomes, after the delayed UI update.
            mSwipeLayout.setLoadMoreReset();
        });
    }

    /**
     * 加载失败
     */
    @Override
    public void onLoadFail() {
        mStateFooter.showLoadFail();
        mLoadState = 3;
    }

    /**
     * 是否正在加载更多
     */
    @Override
    public void setLoadingMore(boolean isLoadingMore) {
        // The layout is told first, then the footer; false returns to the mode's idle state
        // through onResetState.
        mSwipeLayout.setLoadingMore(isLoadingMore);

        if (isLoadingMore) {
            mStateFooter.showLoading();
            mLoadState = 1;
        } else {
            onResetState();
        }
    }
}
