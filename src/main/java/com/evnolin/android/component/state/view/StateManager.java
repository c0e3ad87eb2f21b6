package com.evnolin.android.component.state.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.evnolin.android.component.state.view.base.ClickStateView;
import com.evnolin.android.component.state.view.base.GlobalStateView;
import com.evnolin.android.component.state.view.base.StateView;
import com.evnolin.android.component.state.view.base.ViewStateEnum;
import com.evnolin.android.component.state.view.event.OnClickListener;
import com.evnolin.android.component.state.view.util.ViewGroupUtil;
import com.evnolin.android.component.state.view.view.ContentView;
import com.evnolin.android.component.state.view.view.DiscoverNetworkView;
import com.evnolin.android.component.state.view.view.EmptyView;
import com.evnolin.android.component.state.view.view.LoadFailView;
import com.evnolin.android.component.state.view.view.LoadingView;
import com.evnolin.android.component.state.view.view.NoNetworkView;
import com.evnolin.android.component.state.view.view.StateLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Manage special status for {@link View}
 */
public class StateManager {

    private ViewGroup mContainer;
    private Map<ViewStateEnum, StateView> mStateViewMap;

    /**
     * Every state key is put even when its view is null; setState and setListener both skip null
     * entries. The network views may be null when neither the builder nor the global configuration
     * supplied one.
     */
    private StateManager(ViewGroup container, StateView contentView,
                         StateView loadingView, StateView loadFailView,
                         StateView emptyView, StateView noNetworkView, StateView discover, OnClickListener listener) {

        this.mContainer = container;

        this.mStateViewMap = new HashMap<>();
        this.mStateViewMap.put(ViewStateEnum.CONTENT, contentView);
        this.mStateViewMap.put(ViewStateEnum.LOADING, loadingView);
        this.mStateViewMap.put(ViewStateEnum.LOAD_FAIL, loadFailView);
        this.mStateViewMap.put(ViewStateEnum.EMPTY, emptyView);
        this.mStateViewMap.put(ViewStateEnum.NO_NETWORK, noNetworkView);
        this.mStateViewMap.put(ViewStateEnum.DISCOVER_NETWORK, discover);

        // The listener is bound before the first showContent, so clickable views are wired before
        // anything becomes visible.
        setListener(listener);

        // A newly built manager always starts on the content view, with every other registered
        // state view hidden.
        showContent();
    }

    /**
     * Only ClickStateView entries receive the listener. A null listener is passed through
     * unchanged.
     */
    private void setListener(OnClickListener listener) {
        for (ViewStateEnum state : mStateViewMap.keySet()) {
            StateView view = mStateViewMap.get(state);
            if (view != null && view instanceof ClickStateView) {
                ((ClickStateView) view).setListener(listener);
            }
        }
    }

    /**
     * This constructor leaves mContainer null, so getContainer returns null until something else
     * sets it. Views are registered one at a time through setStateView.
     */
    StateManager() {
        this.mStateViewMap = new HashMap<>();
    }

    /**
     * Replaces any view already registered for this state. Putting null makes setState ignore that
     * state.
     */
    void setStateView(ViewStateEnum state, StateView stateView) {
        mStateViewMap.put(state, stateView);
    }

    /**
     * Get the internal container, this container contains all state views
     *
     * @return internal container
     */
    public ViewGroup getContainer() {
        return mContainer;
    }

    /**
     * Switches to the given state by showing its view and hiding every other registered view. If
     * the state has no view (never set, or left null by the builder), it returns at once and the
     * current visibility stays as it is. Null entries are skipped when hiding, so optional states
     * without a view are harmless.
     */
    public void setState(ViewStateEnum stateEnum) {
        if (mStateViewMap.get(stateEnum) == null) {
            return;
        }
        // The map is a HashMap, so the order of show and hide calls is not fixed.
        for (ViewStateEnum state : mStateViewMap.keySet()) {
            if (state == stateEnum) {
                mStateViewMap.get(state).show();
            } else {
                if (mStateViewMap.get(state) != null) {
                    mStateViewMap.get(state).hide();
                }
            }
        }
    }

    /**
     * Show content view
     */
    public void showContent() {
        setState(ViewStateEnum.CONTENT);
    }

    /**
     * Show Loading view
     */
    public void showLoading() {
        setState(ViewStateEnum.LOADING);
    }

    /**
     * Show load failed view
     */
    public void showLoadFail() {
        setState(ViewStateEnum.LOAD_FAIL);
    }

    /**
     * Show empty view
     */
    public void showEmpty() {
        setState(ViewStateEnum.EMPTY);
    }

    /**
     * Show no network view
     */
    public void showNoNetwork() {
        setState(ViewStateEnum.NO_NETWORK);
    }

    /**
     * Show discover network view
     */
    public void showDiscoverNetwork() {
        setState(ViewStateEnum.DISCOVER_NETWORK);
    }

    /**
     * Show discover network view
     */
    public void discoverNetwork() {
        // Does the same as showDiscoverNetwork.
        setState(ViewStateEnum.DISCOVER_NETWORK);
    }

    /**
     * Use the StateView to wrap a view within Activity.
     *
     * @param activity which need to be wrapped
     * @return builder
     */
    public static Builder with(Activity activity) {
        // 先取出原来的 Content，然后重新写进去
        ViewGroup group = ViewGroupUtil.getActivityViewGroup(activity);
        // Only the first child of the activity's view group is wrapped.
        View contentView = group.getChildAt(0);

        StateLayout stateLayout = new StateLayout(activity);

        ViewGroupUtil.attachContainer(contentView, true, stateLayout);
        return new Builder(stateLayout);
    }

    /**
     * Use the StateView to wrap a view within android.support.v4.app.Fragment
     *
     * @param fragment which need to be wrapped
     * @return builder
     */
    public static Builder with(Fragment fragment) {
        // Only fragments declared in a layout are wrapped. Otherwise, or when no parent group is
        // found, this returns null, so callers must check the result.
        if (fragment.isInLayout()) {
            ViewGroup group = ViewGroupUtil.getFragmentV4ViewGroup(fragment);
            if (group != null) {
                int index = group.indexOfChild(fragment.getView());
                View contentView = group.getChildAt(index);
                StateLayout stateLayout = new StateLayout(fragment.getActivity());
                ViewGroupUtil.attachContainer(contentView, true, stateLayout);
                return new Builder(stateLayout);
            }
        }
        return null;
    }

    /**
     * Use the StateView to wrap a view within {@link android.app.Fragment}
     *
     * @param fragment which need to be wrapped
     * @return builder
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static Builder with(android.app.Fragment fragment) {
        if (fragment.isInLayout()) {
            ViewGroup group = ViewGroupUtil.getFragmentViewGroup(fragment);
            if (group != null) {
                int index = group.indexOfChild(fragment.getView());
                View contentView = group.getChildAt(index);
                StateLayout stateLayout = new StateLayout(fragment.getActivity());
                ViewGroupUtil.attachContainer(contentView, true, stateLayout);
                return new Builder(stateLayout);
            }
        }
        return null;
    }

    /**
     * Use the StateView to wrap a View
     *
     * @param view which need to be wrapped
     * @return builder
     */
    public static Builder with(View view) {
        StateLayout stateLayout = new StateLayout(view.getContext());
        // A view that already has a parent is wrapped in place. A detached view goes through the
        // overload without the flag.
        if (view.getParent() != null) {
            ViewGroupUtil.attachContainer(view, true, stateLayout);
        } else {
            ViewGroupUtil.attachContainer(view, stateLayout);
        }
        return new Builder(stateLayout);
    }

    /**
     * Use the StateView to wrap a {@link FrameLayout}
     *
     * @param stateView which need to be wrapped
     * @return builder
     */
    public static Builder in(FrameLayout stateView) {
        // The given layout itself becomes the container. Its existing children are taken as the
        // content in the Builder constructor.
        return new Builder(stateView);
    }

    /**
     * Use the StateView to wrap a {@link RelativeLayout}
     *
     * @param stateView which need to be wrapped
     * @return builder
     */
    public static Builder in(RelativeLayout stateView) {
        return new Builder(stateView);
    }

    public static class Builder {
        Context mContext;
        ViewGroup mContainer;

        StateView mLoadingView;
        StateView mLoadFailView;
        StateView mEmptyView;
        StateView mNoNetworkView;
        StateView mDiscoverNetworkView;
        ContentView mContentView;

        OnClickListener mListener;

        /**
         * The context is always taken from the container, so every view this builder inflates uses
         * the container's context.
         */
        Builder(@NonNull ViewGroup container) {
            this.mContext = container.getContext();
            this.mContainer = container;

            this.mContentView = new ContentView();
            for (int i = 0; i < mContainer.getChildCount(); i++) {
                this.mContentView.addView(mContainer.getChildAt(i));
            }
        }

        /**
         * Setting up the loading view.
         *
         * @param loading View, can be null, but can't be null of the builder, or NullPointException
         * @return Builder
         */
        public Builder loading(@Nullable StateView loading) {
            this.mLoadingView = loading;
            return this;
        }

        /**
         * Setting up the loading view from the layout resource file.
         *
         * @param layoutId of the loading view
         * @return Builder
         */
        public Builder loading(@LayoutRes int layoutId) {
            this.mLoadingView = new LoadingView(mContext, layoutId);
            return this;
        }

        /**
         * Setting up the load fail view.
         *
         * @param loadFail view, can be null, but can't be null of the builder, or NullPointException
         * @return Builder
         */
        public Builder loadFail(@NonNull StateView loadFail) {
            this.mLoadFailView = loadFail;
            return this;
        }

        /**
         * Setting up the load fail view from the layout resource file
         *
         * @param layoutId of the load fail view
         * @return Builder
         */
        public Builder loadFail(@LayoutRes int layoutId) {
            this.mLoadFailView = new LoadFailView(mContext, layoutId);
            return this;
        }

        /**
         * Setting up the empty view.
         *
         * @param empty view, can be null, but can't be null of the builder, or NullPointException
         * @return Builder
         */
        public Builder empty(@NonNull StateView empty) {
            this.mEmptyView = empty;
            return this;
        }

        /**
         * Setting up the empty view from the setting view of the layout resource file
         *
         * @param layoutId of the empty view
         * @return Builder
         */
        public Builder empty(@LayoutRes int layoutId) {
            this.mEmptyView = new EmptyView(mContext, layoutId);
            return this;
        }

        /**
         * Setting up the no network view.
         *
         * @param noNetwork view, can be null, but can't be null of the builder, or NullPointException
         * @return Builder
         */
        public Builder noNetwork(@NonNull StateView noNetwork) {
            this.mNoNetworkView = noNetwork;
            return this;
        }

        /**
         * Setting up the no network view from the layout resource file.
         *
         * @param layoutId of the no network view
         * @return Builder
         */
        public Builder noNetwork(@LayoutRes int layoutId) {
            this.mNoNetworkView = new NoNetworkView(mContext, layoutId);
            return this;
        }

        /**
         * Setting up the discover network view.
         *
         * @param discoverNetwork view, can be null, but can't be null of the builder, or NullPointException
         * @return Builder
         */
        public Builder discoverNetwork(@NonNull StateView discoverNetwork) {
            this.mDiscoverNetworkView = discoverNetwork;
            return this;
        }

        /**
         * Setting up the discover  network view from the layout resource file.
         *
         * @param layoutId of the discover network view
         * @return Builder
         */
        public Builder discoverNetwork(@LayoutRes int layoutId) {
            this.mDiscoverNetworkView = new DiscoverNetworkView(mContext, layoutId);
            return this;
        }

        /**
         * 配置点击事件
         */
        public Builder onClickListener(@Nullable OnClickListener listener) {
            this.mListener = listener;
            return this;
        }

        public StateManager build() {
            StateManager stateManager = null;
            // Without a container, build returns null and no views are added.
            if (mContainer != null) {
                if (mContext == null) {
                    throw new IllegalArgumentException("Content must not be null");
                }
                // Use the global configuration if not configured.
                if (mLoadingView == null) {
                    mLoadingView = GlobalStateView.getInstance().getStateView(mContext, ViewStateEnum.LOADING);
                    if (mLoadingView == null) {
                        mLoadingView = new LoadingView(mContext, R.layout.sv_loading);
                    }
                }
                if (mLoadFailView == null) {
                    mLoadFailView = GlobalStateView.getInstance().getStateView(mContext, ViewStateEnum.LOAD_FAIL);
                    if (mLoadFailView == null) {
                        // The bundled load fail view sends clicks on its retry button to the
                        // listener, together with its own state.
                        mLoadFailView = new LoadFailView(mContext, R.layout.sv_load_fail) {
                            @Override
                            public void bindViewClickListener(OnClickListener listener) {
                                getView().findViewById(R.id.retry)
                                        .setOnClickListener(v -> listener.onClick(getState()));
                            }
                        };
                    }
                }
                if (mEmptyView == null) {
                    mEmptyView = GlobalStateView.getInstance().getStateView(mContext, ViewStateEnum.EMPTY);
                    if (mEmptyView == null) {
                        mEmptyView = new EmptyView(mContext, R.layout.sv_empty);
                    }
                }
                // The network views have no bundled fallback. They stay null unless set here or
                // globally, which is why they are only added when present.
                if (mNoNetworkView == null) {
                    mNoNetworkView = GlobalStateView.getInstance().getStateView(mContext, ViewStateEnum.NO_NETWORK);
                }
                if (mDiscoverNetworkView == null) {
                    mDiscoverNetworkView = GlobalStateView.getInstance().getStateView(mContext, ViewStateEnum.DISCOVER_NETWORK);
                }
                // MATCH_PARENT makes each state view fill the whole container, so the one that is
                // shown covers the content area.
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // Later children draw above earlier ones. The order here sets the stacking of load
                // fail, empty, loading, and then the network views.
                mContainer.addView(mLoadFailView.getView(), params);
                mContainer.addView(mEmptyView.getView(), params);
                mContainer.addView(mLoadingView.getView(), params);
                if (mNoNetworkView != null) {
                    mContainer.addView(mNoNetworkView.getView(), params);
                }
                if (mDiscoverNetworkView != null) {
                    mContainer.addView(mDiscoverNetworkView.getView(), params);
                }
                // The content view is not added again here. Its children were collected from the
                // container when the builder was created.
                stateManager = new StateManager(mContainer, mContentView,
                        mLoadingView, mLoadFailView, mEmptyView, mNoNetworkView, mDiscoverNetworkView, mListener);
            }
            return stateManager;
        }
    }

}
