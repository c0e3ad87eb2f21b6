/*
 * Turns a vertical drag on the target into one signed pixel offset, mOffset, and lays the header,
 * target and footer out from it. Touches go from onInterceptTouchEvent, which takes over the
 * gesture once startDragging sees a drag, to onTouchEvent, which sets the offset to half the
 * finger travel. On release, the offset either starts a refresh or a load-more or springs back to
 * 0. While mRefreshing or mLoadingMore is set no new drag starts, so callers must end each run
 * with setRefreshing(false) or setLoadMoreReset(). A scroll listener, registered while attached,
 * lets a footer of style 4 start loading when the target reaches its end.
 */
package com.evnolin.android.component.swipe.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.evnolin.android.component.swipe.view.event.OnLoadMoreListener;
import com.evnolin.android.component.swipe.view.event.OnRefreshListener;
import com.evnolin.android.component.swipe.view.event.SwipeLoadMoreTrigger;

/**
 * Holds a refresh header, the target (id sv_swipe_target) and a load-more footer. Pulling the
 * target down past the header's height starts a refresh; pulling it up at its end past the
 * footer's height, or (footer style 4) scrolling to its end, starts a load-more.
 * <p>
 * Swipe styles: 0 classic, 1 above (the header or footer slides over the target, which stays),
 * 2 blew, 3 scale (the target moves with the header or footer). Footer style 4 keeps the footer
 * below the target; footer style 5 leaves the footer to the list, which shows it as its last item.
 */
public class SwipeLayout extends ViewGroup {
    /**
     * The only style value the layout tests against: a header or footer of any other style moves
     * the target along with the offset.
     */
    private static final int STYLE_ABOVE = 1;
    private static final int STYLE_STATE_FOOTER = 4;
    private static final int STYLE_LIST_FOOTER = 5;
    /**
     * The offset is half the finger travel: a 100 px drag gives a 50 px offset.
     */
    private static final float DRAG_RATIO = 0.5f;
    /**
     * Used as the trigger distance when the header or footer is missing or not yet measured; at
     * density 2 it is 128 px.
     */
    private static final int DEFAULT_TRIGGER_DP = 64;

    private View mHeaderView;
    private View mTargetView;
    private View mFooterView;

    /**
     * Refresh by drag is on and load-more is off until a setter changes them.
     */
    private int mHeaderStyle = STYLE_ABOVE;
    private int mFooterStyle = STYLE_STATE_FOOTER;

    private boolean mRefreshEnabled = true;
    private boolean mLoadMoreEnabled;
    private boolean mRefreshing;
    private boolean mLoadingMore;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;

    private final int mTouchSlop;
    private final int mDefaultTrigger;
    /**
     * The Y of the last ACTION_DOWN; every move is measured from it, not from the previous move.
     */
    private float mDownY;
    private boolean mDragging;
    /**
     * Above 0 the header is pulled down by this many pixels, below 0 the footer is pulled up.
     */
    private int mOffset;

    /**
     * Kept in a field so that the same listener instance is removed on detach as was added on
     * attach.
     */
    private final ViewTreeObserver.OnScrollChangedListener mScrollListener = this::onTargetScrolled;

    public SwipeLayout(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The cast truncates: at density 1.5 this gives 96 px.
        mDefaultTrigger = (int) (DEFAULT_TRIGGER_DP * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The tree observer reports scrolls anywhere in the window, not only in the target, so
        // onTargetScrolled checks the target itself each time.
        getViewTreeObserver().addOnScrollChangedListener(mScrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mScrollListener);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The layout takes the size its parent offers; children do not affect it.
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int innerWidth = width - getPaddingLeft() - getPaddingRight();
        int innerHeight = height - getPaddingTop() - getPaddingBottom();

        // Every child gets exactly the inner width; only heights differ.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY);
        // A header or footer that is set but not a child, such as a style 5 footer, is neither
        // measured nor laid out.
        if (isAttached(mHeaderView)) {
            mHeaderView.measure(childWidthSpec, wrapHeight(mHeaderView, innerHeight));
        }
        int footerHeight = 0;
        if (isAttached(mFooterView)) {
            mFooterView.measure(childWidthSpec, wrapHeight(mFooterView, innerHeight));
            // Only a visible style 4 footer takes height from the target, so the two share the
            // space: with 800 px inside and a 60 px footer, the target gets 740 px.
            if (mFooterStyle == STYLE_STATE_FOOTER && mFooterView.getVisibility() != GONE) {
                footerHeight = mFooterView.getMeasuredHeight();
            }
        }
        if (isAttached(mTargetView)) {
            // The max keeps the height at 0 when the footer is taller than the space.
            mTargetView.measure(childWidthSpec,
                    MeasureSpec.makeMeasureSpec(Math.max(0, innerHeight - footerHeight), MeasureSpec.EXACTLY));
        }
    }

    private static int wrapHeight(View child, int maxHeight) {
        LayoutParams lp = child.getLayoutParams();
        // MATCH_PARENT and WRAP_CONTENT are negative, so both fall through to an AT_MOST spec of
        // the inner height; only a fixed height is passed exactly.
        if (lp != null && lp.height >= 0) {
            return MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        }
        return MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        // pulled is the header part of the offset and pushed the footer part; at most one of them
        // is above 0.
        int pulled = Math.max(mOffset, 0);
        int pushed = Math.max(-mOffset, 0);

        int targetTop = top;
        // && binds tighter than ||, so the target shifts by the offset only when the side being
        // pulled does not use the above style.
        if (mOffset > 0 && mHeaderStyle != STYLE_ABOVE || mOffset < 0 && mFooterStyle != STYLE_ABOVE) {
            targetTop += mOffset;
        }
        int targetBottom = targetTop;
        if (isAttached(mTargetView)) {
            targetBottom = targetTop + mTargetView.getMeasuredHeight();
            mTargetView.layout(left, targetTop, left + mTargetView.getMeasuredWidth(), targetBottom);
        }
        if (isAttached(mHeaderView)) {
            // The header's bottom edge sits at the top plus the pulled distance, so at offset 0 it
            // lies just above the visible area; with a 120 px header and offset 60 it spans top-60
            // to top+60.
            int headerBottom = top + pulled;
            mHeaderView.layout(left, headerBottom - mHeaderView.getMeasuredHeight(),
                    left + mHeaderView.getMeasuredWidth(), headerBottom);
        }
        if (isAttached(mFooterView)) {
            // A style 4 footer sits right under the target. Any other footer starts at the bottom
            // edge, out of view, and rises by the pushed distance, so at an offset of minus its
            // height it is fully shown.
            int footerTop = mFooterStyle == STYLE_STATE_FOOTER ? targetBottom
                    : getMeasuredHeight() - getPaddingBottom() - pushed;
            mFooterView.layout(left, footerTop, left + mFooterView.getMeasuredWidth(),
                    footerTop + mFooterView.getMeasuredHeight());
        }
    }

    private boolean isAttached(View view) {
        // A view that is stored but has another parent or none counts as absent.
        return view != null && view.getParent() == this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With no target nothing is ever intercepted, so children get every touch.
        if (!isEnabled() || mTargetView == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragging(ev.getY() - mDownY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        // Returning true takes the rest of the gesture from the child, which the framework then
        // sends a cancel, and later events come to onTouchEvent.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                // Returning true asks for the rest of the gesture; when neither pull is possible
                // the DOWN is declined.
                return mRefreshEnabled || canPullUp();
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - mDownY;
                startDragging(dy);
                if (mDragging) {
                    // Each move recomputes the offset from the DOWN point. Example: header 100 px,
                    // drag 500 px gives 250, capped at 2 * 100 = 200.
                    int offset = (int) (dy * DRAG_RATIO);
                    if (offset > 0) {
                        offset = Math.min(offset, 2 * refreshTrigger());
                    } else {
                        // Upward offsets stay at 0 when no pull-up is possible, and are capped at
                        // twice the footer height.
                        offset = canPullUp() ? Math.max(offset, -2 * loadMoreTrigger()) : 0;
                    }
                    setOffset(offset);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releases are handled only for a drag that began; a tap ends here and is
                // consumed.
                if (mDragging) {
                    mDragging = false;
                    // A pull past the trigger leaves the header held at its trigger height; a
                    // shorter pull, such as 80 px against a 100 px header, springs back to 0.
                    if (mOffset >= refreshTrigger()) {
                        setRefreshing(true);
                    } else if (-mOffset >= loadMoreTrigger()) {
                        // A pull-up past the footer height starts a load-more that notifies both
                        // the footer and the listener.
                        setLoadingMore(true, true);
                    } else {
                        setOffset(0);
                    }
                }
                return true;
        }
        // Other actions, such as extra pointers, go to the standard View handling.
        return super.onTouchEvent(ev);
    }

    /**
     * A drag begins past the touch slop: down while the target is at its top, up while it is at
     * its end. Nothing is dragged during a refresh or a load-more.
     */
    private void startDragging(float dy) {
        // A started drag is never re-evaluated, and none starts while a refresh or load-more runs.
        if (mDragging || mRefreshing || mLoadingMore) {
            return;
        }
        // A downward drag needs refresh on, a header set and the target unable to scroll up any
        // further.
        if (dy > mTouchSlop && mRefreshEnabled && mHeaderView != null && !canScroll(mTargetView, -1)) {
            mDragging = true;
        } else if (dy < -mTouchSlop && canPullUp()) {
            mDragging = true;
        }
    }

    private boolean canPullUp() {
        // The footer must be a child, so a style 5 footer never allows a pull-up.
        return mLoadMoreEnabled && isAttached(mFooterView) && mTargetView != null
                && !canScroll(mTargetView, 1);
    }

    /**
     * The target may be a container (such as a state layout) around the view that scrolls.
     */
    private static boolean canScroll(View view, int direction) {
        // Checks the view itself first, then each visible child depth first, and stops at the
        // first one that can scroll; invisible and gone children are skipped.
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE && canScroll(child, direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    private int refreshTrigger() {
        // The measured height is 0 before the first measure, so the default trigger is used until
        // then.
        return mHeaderView != null && mHeaderView.getMeasuredHeight() > 0 ? mHeaderView.getMeasuredHeight() : mDefaultTrigger;
    }

    private int loadMoreTrigger() {
        // Same rule as refreshTrigger, for the footer.
        return mFooterView != null && mFooterView.getMeasuredHeight() > 0 ? mFooterView.getMeasuredHeight() : mDefaultTrigger;
    }

    private void setOffset(int offset) {
        // Layout does all the moving, so an unchanged offset needs no new pass; the offset jumps
        // without animation.
        if (mOffset != offset) {
            mOffset = offset;
            requestLayout();
        }
    }

    /**
     * With footer style 4 the footer is told when the target is scrolled to its end.
     */
    private void onTargetScrolled() {
        // Only the footer is told; mLoadingMore is not set here, so the check on it holds off
        // repeats only once something calls setLoadingMore(true).
        if (mFooterStyle == STYLE_STATE_FOOTER && mFooterView instanceof SwipeLoadMoreTrigger
                && mLoadMoreEnabled && !mLoadingMore && !mRefreshing
                && mTargetView != null && !canScroll(mTargetView, 1)
                && mFooterView.getVisibility() == VISIBLE) {
            ((SwipeLoadMoreTrigger) mFooterView).onLoadMore();
        }
    }

    /**
     * Shows or hides the refresh header; turning it on tells the refresh listener.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            // A repeated true is ignored, so the listener is told once for each refresh.
            if (!mRefreshing) {
                mRefreshing = true;
                setOffset(refreshTrigger());
                if (mRefreshListener != null) {
                    mRefreshListener.onRefresh();
                }
            }
        } else {
            mRefreshing = false;
            // Only a header-side offset is reset, so a footer pulled up stays in place.
            if (mOffset > 0) {
                setOffset(0);
            }
        }
    }

    public boolean isRefreshStatus() {
        return mRefreshing;
    }

    public void setLoadingMore(boolean loadingMore) {
        // Starts without telling the footer or the listener, for callers that start the load
        // themselves.
        setLoadingMore(loadingMore, false);
    }

    /**
     * @param notify whether the footer (when it is a {@link SwipeLoadMoreTrigger}) and the
     *               load-more listener are told that a load-more starts
     */
    public void setLoadingMore(boolean loadingMore, boolean notify) {
        if (loadingMore) {
            if (!mLoadingMore) {
                mLoadingMore = true;
                // A style 4 footer is already shown below the target, and a style 5 footer is not
                // a child, so only other styles are pulled up into view.
                if (mFooterStyle != STYLE_STATE_FOOTER && isAttached(mFooterView)) {
                    setOffset(-loadMoreTrigger());
                }
                if (notify) {
                    // The footer is told before the listener.
                    if (mFooterView instanceof SwipeLoadMoreTrigger) {
                        ((SwipeLoadMoreTrigger) mFooterView).onLoadMore();
                    }
                    if (mLoadMoreListener != null) {
                        mLoadMoreListener.onLoadMore();
                    }
                }
            }
        } else {
            setLoadMoreReset();
        }
    }

    public boolean isLoadingMore() {
        return mLoadingMore;
    }

    /**
     * Ends a load-more: the footer goes back and the next one can start.
     */
    public void setLoadMoreReset() {
        mLoadingMore = false;
        // Only a footer-side offset is reset, so a header held during a refresh stays.
        if (mOffset < 0) {
            setOffset(0);
        }
    }

    public void setRefreshEnabled(boolean refreshEnabled) {
        // Read when a drag starts and on DOWN; a refresh that is already running continues.
        mRefreshEnabled = refreshEnabled;
    }

    public boolean isRefreshEnabled() {
        return mRefreshEnabled;
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        // Read by canPullUp and onTargetScrolled.
        mLoadMoreEnabled = loadMoreEnabled;
    }

    public boolean isLoadMoreEnabled() {
        return mLoadMoreEnabled;
    }

    public View getTargetView() {
        return mTargetView;
    }

    /**
     * The target is added unless it is in this layout already.
     */
    public void setTargetView(View targetView) {
        mTargetView = targetView;
        // Inserted at index 0 so that the header and footer, added later, are drawn over it. A
        // target that already has another parent is stored but not attached, so measure and layout
        // skip it.
        if (targetView != null && targetView.getParent() == null) {
            addView(targetView, 0);
        }
    }

    public View getFooterView() {
        return mFooterView;
    }

    /**
     * With footer style 5 the footer stays out of this layout: the list shows it.
     */
    public void setLoadMoreFooterView(View footerView) {
        // The footer style is read at this call, so set the style first: a footer given before
        // style 5 is set stays a child.
        swapChild(mFooterView, footerView, mFooterStyle != STYLE_LIST_FOOTER);
        mFooterView = footerView;
    }

    public void setRefreshHeaderView(View headerView) {
        swapChild(mHeaderView, headerView, true);
        mHeaderView = headerView;
    }

    private void swapChild(View old, View view, boolean attach) {
        // The old view is removed only when it is this layout's child; the new one is added only
        // when it has no parent, and is appended on top.
        if (isAttached(old)) {
            removeView(old);
        }
        if (view != null && attach && view.getParent() == null) {
            addView(view);
        }
    }

    public void setHeaderSwipeStyle(int style) {
        // Layout reads the styles, so a new pass is requested for the change to show at once.
        mHeaderStyle = style;
        requestLayout();
    }

    public void setFooterSwipeStyle(int style) {
        mFooterStyle = style;
        // Measure reads the footer style too, to decide whether the target makes room for the
        // footer.
        requestLayout();
    }

    public int getFooterStyle() {
        return mFooterStyle;
    }

    public void setRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public OnLoadMoreListener getLoadMoreListener() {
        return mLoadMoreListener;
    }

    /**
     * True when the target's content does not fill it, so it cannot scroll either way.
     */
    public boolean isTargetViewLessThanScreen() {
        // canScroll calls the target directly, so a target must be set before calling this.
        return !canScroll(mTargetView, -1) && !canScroll(mTargetView, 1);
    }
}
