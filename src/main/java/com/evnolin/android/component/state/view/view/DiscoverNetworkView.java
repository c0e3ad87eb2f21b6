/*
 * Page for the discover-network state; a tap on its view reports DISCOVER_NETWORK to the listener
 * passed to bindViewClickListener, which BaseClickStateView calls on the first real-view fetch.
 */
package com.evnolin.android.component.state.view.view;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;

import com.evnolin.android.component.state.view.base.BaseClickStateView;
import com.evnolin.android.component.state.view.base.ViewStateEnum;
import com.evnolin.android.component.state.view.event.OnClickListener;

/**
 * 发现新网络页面
 */
public class DiscoverNetworkView extends BaseClickStateView {
    public DiscoverNetworkView(View view) {
        super(view);
    }

    public DiscoverNetworkView(Context context, @LayoutRes int layoutId) {
        super(context, layoutId);
    }

    @Override
    public ViewStateEnum getState() {
        return ViewStateEnum.DISCOVER_NETWORK;
    }

    @Override
    public void bindViewClickListener(final OnClickListener listener) {
        // This getView() call raises the fetch count to 2, so BaseClickStateView's count-of-one
        // check does not bind again.
        getView().setOnClickListener(v -> onViewClick(listener, v));
    }

    final void onViewClick(OnClickListener listener, View v) {
        listener.onClick(getState());
    }
}
