/*
 * A list footer that shows one of four state children (load more, loading, finished, failed),
 * found by id after inflation. Each show method first hides all four, then reveals one, and
 * enables only the load-more and failure views, the two that take clicks. Load-more triggers are
 * passed on to the listener set through setOnLoadMoreListener. Show methods and click setters need
 * onFinishInflate to have run first.
 */
package com.elvodex.view.style.state;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.evnolin.android.component.swipe.view.event.OnLoadMoreListener;
import com.evnolin.android.component.swipe.view.event.SwipeLoadMoreTrigger;
import com.evnolin.android.component.swipe.view.footer.StateFooter;

public class StateFooterView extends FrameLayout implements SwipeLoadMoreTrigger, StateFooter {
    public static final String TAG = "StateLoadMoreView";

    private OnLoadMoreListener mOnLoadMoreListener;

    private View vLoadMore;
    private View vLoading;
    private View vLoadFinish;
    private View vLoadFail;

    public StateFooterView(@NonNull Context context) {
        super(context);
    }

    public StateFooterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StateFooterView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public StateFooterView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // All four ids must be in the inflated layout, since goneAllStateView uses each view
        // without a null check.
        vLoadMore = findViewById(R.id.loadMore);
        vLoading = findViewById(R.id.loading);
        vLoadFinish = findViewById(R.id.loadFinish);
        vLoadFail = findViewById(R.id.loadFail);

        // Starts with every state hidden, so nothing shows until a show method is called.
        goneAllStateView();
    }

    @Override
    public void onLoadMore() {
        // With no listener set, the trigger is dropped.
        if (mOnLoadMoreListener != null) {
            mOnLoadMoreListener.onLoadMore();
        }
    }

    /**
     * INVISIBLE rather than GONE keeps each hidden view's space, so the footer's size stays the
     * same between states; disabling stops a hidden view from taking a tap.
     */
    private void goneAllStateView() {
        vLoading.setVisibility(INVISIBLE);
        vLoadMore.setVisibility(INVISIBLE);
        vLoadMore.setEnabled(false);
        vLoadFinish.setVisibility(INVISIBLE);
        vLoadFail.setVisibility(INVISIBLE);
        vLoadFail.setEnabled(false);
    }

    @Override
    public void showLoading() {
        goneAllStateView();
        vLoading.setVisibility(VISIBLE);
    }

    @Override
    public void showLoadFinish() {
        goneAllStateView();
        vLoadFinish.setVisibility(VISIBLE);
    }

    @Override
    public void showLoadFail() {
        goneAllStateView();
        vLoadFail.setVisibility(VISIBLE);
        // Enabled only here, so the retry listener fires only while the failure view is shown.
        vLoadFail.setEnabled(true);
    }

    @Override
    public void showLoadMore() {
        goneAllStateView();
        vLoadMore.setVisibility(VISIBLE);
        vLoadMore.setEnabled(true);
    }

    @Override
    public void setLoadMoreClickListener(View.OnClickListener listener) {
        // Clicks take effect only while showLoadMore has the view enabled.
        vLoadMore.setOnClickListener(listener);
    }

    @Override
    public void setLoadRetryClickListener(View.OnClickListener listener) {
        vLoadFail.setOnClickListener(listener);
    }

    @Override
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }
}
