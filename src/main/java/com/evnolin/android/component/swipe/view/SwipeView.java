/*
 * Wraps a scrollable target view in a SwipeLayout and gives callers one object for refresh and
 * load-more control over it. A Builder comes from with(), which reparents a view that already sits
 * in a layout, or from in(), which uses a SwipeLayout that already contains the target. The
 * Builder starts from GlobalSwipeView settings and accepts overrides. build() then checks that the
 * required header and footer views exist, configures the layout and picks a FooterLoadStrategy
 * from the footer style. The resulting SwipeView forwards refresh calls to the layout and
 * load-state calls to that strategy, which is null when load more was off at build time.
 */
package com.evnolin.android.component.swipe.view;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.evnolin.android.component.swipe.view.event.OnLoadMoreListener;
import com.evnolin.android.component.swipe.view.event.OnLoadRetryListener;
import com.evnolin.android.component.swipe.view.event.OnRefreshListener;
import com.evnolin.android.component.swipe.view.footer.FooterLoadStrategy;
import com.evnolin.android.component.swipe.view.footer.StateFooterFlowLoadStrategy;
import com.evnolin.android.component.swipe.view.footer.StateFooterOutLoadStrategy;
import com.evnolin.android.component.swipe.view.footer.SwipeFooterLoadStrategy;

public class SwipeView {
    private SwipeLayout mSwipeLayout;
    /**
     * Cleared by the first setRefreshing call, so the extra layout pass on the target view happens
     * once per SwipeView.
     */
    private boolean isFirstRefresh = true;
    /**
     * Null when the builder had load more disabled; every load-state method below checks for that
     * and then does nothing.
     */
    private FooterLoadStrategy mFooterLoadStrategy;

    private SwipeView(SwipeLayout swipeLayout, @Nullable FooterLoadStrategy footerLoadStrategy) {
        mSwipeLayout = swipeLayout;
        mFooterLoadStrategy = footerLoadStrategy;
    }

    /**
     * The view must already have a parent because build() puts the new SwipeLayout into that
     * parent at the view's index.
     */
    public static Builder with(@NonNull View view) {
        if (view.getParent() == null) {
            throw new IllegalArgumentException("view must have a parent");
        }
        return new Builder(view);
    }

    /**
     * The layout must contain a child with id sv_swipe_target, which becomes the target; nothing
     * is reparented.
     */
    public static Builder in(@NonNull SwipeLayout swipeLayout) {
        return new Builder(swipeLayout);
    }

    /**
     * Like in(SwipeLayout), but the target is passed directly and is expected to already sit
     * inside the layout.
     */
    public static Builder in(@NonNull SwipeLayout swipeLayout, View targetView) {
        return new Builder(swipeLayout, targetView);
    }

    /**
     * Refreshing is deferred until just before the layout's next draw, when it has been measured.
     * The listener removes itself first so it runs once, and returning true lets that frame draw.
     */
    public void startFirstRefresh() {
        mSwipeLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mSwipeLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                mSwipeLayout.setRefreshing(true);
                return true;
            }
        });
    }

    public void setRefreshing(boolean isRefreshing) {
        mSwipeLayout.setRefreshing(isRefreshing);
        // Every call requests a new layout of the SwipeLayout; only the first call also relayouts
        // the target view.
        mSwipeLayout.requestLayout();
        if (isFirstRefresh) {
            // 首次刷新时让targetView重新布局
            mSwipeLayout.getTargetView().requestLayout();
            isFirstRefresh = false;
        }
    }

    public void setLoadingMore(boolean isLoadingMore) {
        if (mFooterLoadStrategy != null) {
            mFooterLoadStrategy.setLoadingMore(isLoadingMore);
        }
    }

    /**
     * isFinish true tells the strategy that no more pages exist; false returns it to its ready
     * state.
     */
    public void onLoadSuccess(boolean isFinish) {
        if (mFooterLoadStrategy != null) {
            mFooterLoadStrategy.onLoadSuccess(isFinish);
        }
    }

    public void onLoadFail() {
        if (mFooterLoadStrategy != null) {
            mFooterLoadStrategy.onLoadFail();
        }
    }

    public void onLoadStateReset() {
        if (mFooterLoadStrategy != null) {
            mFooterLoadStrategy.onResetState();
        }
    }

    public void setRefreshEnabled(boolean refreshEnabled) {
        mSwipeLayout.setRefreshEnabled(refreshEnabled);
    }

    /**
     * Only toggles the layout flag. If the builder had load more off, no footer strategy exists
     * and the load-state methods stay no-ops.
     */
    public void setLoadMoreEnable(boolean loadMoreEnable) {
        mSwipeLayout.setLoadMoreEnabled(loadMoreEnable);
    }

    public SwipeLayout getSwipeLayout() {
        return mSwipeLayout;
    }


    public View getLoadMoreView() {
        return mSwipeLayout.getFooterView();
    }

    /**
     * @param addTargetView {@code true} if need add target view to containers
     */
    private static void attachContainer(View targetView, boolean addTargetView, ViewGroup... containers) {
        // Nests containers[0] through the last container into the slot the target held, outermost
        // first, then puts the target into the innermost one. Example with one SwipeLayout
        // container and a target at index 2 of a LinearLayout: the params are swapped, the target
        // is removed, the SwipeLayout is added at index 2, the loop is skipped, and the target is
        // added inside the SwipeLayout.
        if (targetView.getParent() == null) {
            throw new IllegalArgumentException("target view must be have a parent");
        }

        if (containers.length == 0) {
            throw new IllegalArgumentException("at least have one container");
        }

        ViewGroup parent = (ViewGroup) targetView.getParent();

        // The index is read before removal so the container takes the same position among the
        // siblings.
        int index = parent.indexOfChild(targetView);

        if (!parent.equals(containers[0])) {
            // parent不等于最外层，交换布局参数，并放到原来的位置
            swapLayoutParams(containers[0], targetView);

            parent.removeView(targetView);
            // Because the container now carries the target's original params, it fills the space
            // the target occupied.
            parent.addView(containers[0], index);
        } else {
            // 如果parent是最外层，那么只需要将目标控件从最外层中移除即可
            parent.removeView(targetView);
        }

        // 构建层级关系
        for (int i = 1; i < containers.length; i++) {
            // Inner containers take the target's current params; after a swap, these are the
            // params built for the outer container.
            containers[i].setLayoutParams(targetView.getLayoutParams());
            containers[i - 1].addView(containers[i]);
        }

        // 将目标控件放到最内层，addTargetView表示是否需要添加targetView，false表示已经包含targetView了
        if (addTargetView) {
            // When addTargetView is false, the innermost container is expected to already hold the
            // target.
            containers[containers.length - 1].addView(targetView);
        }
    }

    /**
     * 交换布局参数
     */
    private static void swapLayoutParams(ViewGroup container, View targetView) {
        // The container ends up with the target's own LayoutParams object, which suits the
        // target's parent. The target gets the container's params, or a new MATCH_PARENT
        // MarginLayoutParams, resized to its original width and height. Example: a target with
        // width MATCH_PARENT and height 200 px in a LinearLayout gives its LinearLayout params to
        // the container, and keeps MATCH_PARENT by 200 px inside it.
        ViewGroup.LayoutParams containerLayoutParams = container.getLayoutParams();
        ViewGroup.LayoutParams targetLayoutParams = targetView.getLayoutParams();

        if (containerLayoutParams == null) {
            containerLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        containerLayoutParams.width = targetLayoutParams.width;
        containerLayoutParams.height = targetLayoutParams.height;

        container.setLayoutParams(targetLayoutParams);
        targetView.setLayoutParams(containerLayoutParams);
    }

    /**
     * Collects the settings for one SwipeView. Each constructor loads the GlobalSwipeView defaults
     * first, so setters called afterwards override them.
     */
    public static class Builder {
        private SwipeLayout swipeLayout;

        private View targetView;

        /**
         * Not read from the global config, so refresh stays on unless refreshEnable(false) is
         * called; while it is on, build() requires a refresh view.
         */
        private boolean refreshEnable = true;

        /**
         * loadMoreEnable, isAutoLoadMore, the two styles and loadFinishDisplayMode are all set by
         * readGlobalConfig, which each constructor calls, so these initial values are replaced.
         */
        private boolean loadMoreEnable = false;

        private boolean isAutoLoadMore = true;

        private View refreshView;

        private View loadMoreView;

        private OnLoadMoreListener loadMoreListener;

        private OnRefreshListener refreshListener;

        private OnLoadRetryListener loadRetryListener;

        private int headerStyle = 1;

        private int footerStyle = 0;

        private int loadFinishDisplayMode;

        /**
         * True when the caller supplied a SwipeLayout that already holds the target, which makes
         * build() skip attachContainer.
         */
        private boolean mIsContainTargetView = false;

        Builder(View targetView) {
            this.targetView = targetView;
            // A new SwipeLayout with the target's context, not yet in the hierarchy; build()
            // inserts it.
            swipeLayout = new SwipeLayout(this.targetView.getContext());
            readGlobalConfig(this.targetView);
        }

        Builder(SwipeLayout swipeLayout) {
            this.swipeLayout = swipeLayout;
            // The target is looked up by id inside the supplied layout rather than passed in.
            targetView = swipeLayout.findViewById(R.id.sv_swipe_target);
            mIsContainTargetView = true;
            readGlobalConfig(targetView);
        }

        Builder(SwipeLayout swipeLayout, View targetView) {
            this.swipeLayout = swipeLayout;
            this.targetView = targetView;
            mIsContainTargetView = true;
            readGlobalConfig(this.targetView);
        }

        /**
         * 获取全局配置
         */
        private void readGlobalConfig(View targetView) {
            isAutoLoadMore = GlobalSwipeView.getInstance().isAutoLoadMore();

            loadMoreEnable = GlobalSwipeView.getInstance().isLoadMoreEnable();

            headerStyle = GlobalSwipeView.getInstance().getHeaderStyle();

            footerStyle = GlobalSwipeView.getInstance().getFooterStyle();

            loadFinishDisplayMode = GlobalSwipeView.getInstance().getLoadFinishDisplayMode();

            // -1 marks an unset global layout. Otherwise the view is inflated against the target's
            // parent without attaching, so it gets that parent's LayoutParams type.
            if (GlobalSwipeView.getInstance().getRefreshLayoutId() != -1) {
                refreshView = LayoutInflater.from(targetView.getContext()).inflate(GlobalSwipeView.getInstance().getRefreshLayoutId(), (ViewGroup) this.targetView.getParent(), false);
            }

            if (GlobalSwipeView.getInstance().getLoadMoreLayoutId() != -1) {
                loadMoreView = LayoutInflater.from(targetView.getContext()).inflate(GlobalSwipeView.getInstance().getLoadMoreLayoutId(), (ViewGroup) this.targetView.getParent(), false);
            }

        }

        @SuppressWarnings("unused")
        public Builder refreshView(View refreshView) {
            this.refreshView = refreshView;
            return this;
        }

        @SuppressWarnings("unused")
        public Builder refreshView(@LayoutRes int viewId) {
            // Inflated the same way as in readGlobalConfig, replacing any globally configured
            // header.
            this.refreshView = LayoutInflater.from(targetView.getContext()).inflate(viewId, (ViewGroup) targetView.getParent(), false);
            return this;
        }

        @SuppressWarnings("unused")
        public Builder loadMoreView(View loadMoreView) {
            this.loadMoreView = loadMoreView;
            return this;
        }

        @SuppressWarnings("unused")
        public Builder loadMoreView(@LayoutRes int viewId) {
            // Replaces any globally configured footer. With footer styles 4 and 5, the inflated
            // root must implement StateFooter.
            this.loadMoreView = LayoutInflater.from(targetView.getContext()).inflate(viewId, (ViewGroup) targetView.getParent(), false);
            return this;
        }

        @SuppressWarnings("unused")
        public Builder onRefresh(OnRefreshListener listener) {
            refreshListener = listener;
            return this;
        }

        @SuppressWarnings("unused")
        public Builder onLoadMore(OnLoadMoreListener listener) {
            this.loadMoreListener = listener;
            return this;
        }

        @SuppressWarnings("unused")
        public Builder onLoadRetry(OnLoadRetryListener listener) {
            this.loadRetryListener = listener;
            return this;
        }

        @SuppressWarnings("unused")
        public Builder refreshEnable(boolean enable) {
            refreshEnable = enable;
            return this;
        }

        @SuppressWarnings("unused")
        public Builder loadMoreEnable(boolean enable) {
            loadMoreEnable = enable;
            return this;
        }

        @SuppressWarnings("unused")
        public Builder autoLoadMore(boolean isAutoLoadMore) {
            this.isAutoLoadMore = isAutoLoadMore;
            return this;
        }

        /**
         * Header样式
         */
        @SuppressWarnings("unused")
        public Builder headerStyle(int style) {
            headerStyle = style;
            return this;
        }

        /**
         * Footer样式
         */
        @SuppressWarnings("unused")
        public Builder footerStyle(int style) {
            footerStyle = style;
            return this;
        }

        @SuppressWarnings("unused")
        public Builder loadFinishDisplayMode(int mode) {
            loadFinishDisplayMode = mode;
            return this;
        }

        public SwipeView build() {
            // A refresh header is needed only while refresh is enabled, and a footer only while
            // load more is enabled.
            if (refreshEnable && refreshView == null) {
                throw new IllegalArgumentException("You should set refresh view");
            }
            if (loadMoreEnable && loadMoreView == null) {
                throw new IllegalArgumentException("You should set footer view");
            }

            // Only builders from with() reparent the target, using the new SwipeLayout as the
            // single container.
            if (!mIsContainTargetView) {
                attachContainer(targetView, true, swipeLayout);
            }

            swipeLayout.setHeaderSwipeStyle(headerStyle);
            swipeLayout.setFooterSwipeStyle(footerStyle);

            // The strategies created below read the layout's footer and target view in their
            // constructors, so these views are set on swipeLayout before that point.
            swipeLayout.setLoadMoreFooterView(loadMoreView);
            swipeLayout.setRefreshHeaderView(refreshView);
            swipeLayout.setTargetView(targetView);
            swipeLayout.setRefreshListener(refreshListener);
            swipeLayout.setLoadMoreListener(loadMoreListener);

            swipeLayout.setRefreshEnabled(refreshEnable);
            swipeLayout.setLoadMoreEnabled(loadMoreEnable);

            SwipeView swipeView;
            if (loadMoreEnable) {
                // Styles 4 and 5 use the state footer strategies, which throw unless the footer
                // implements StateFooter; any other style uses SwipeFooterLoadStrategy.
                switch (footerStyle) {
                    case 4:
                        swipeView = new SwipeView(swipeLayout, new StateFooterFlowLoadStrategy(swipeLayout, loadRetryListener, isAutoLoadMore));
                        break;
                    case 5:
                        swipeView = new SwipeView(swipeLayout, new StateFooterOutLoadStrategy(swipeLayout, loadMoreView, isAutoLoadMore, loadFinishDisplayMode, loadRetryListener));
                        break;
                    default:
                        swipeView = new SwipeView(swipeLayout, new SwipeFooterLoadStrategy(swipeLayout, isAutoLoadMore));
                        break;
                }
            } else {
                swipeView = new SwipeView(swipeLayout, null);
            }

            return swipeView;
        }

    }
}
