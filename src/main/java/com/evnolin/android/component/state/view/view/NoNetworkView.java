/*
 * Page for the no-network state; a tap on its view sends NO_NETWORK to the listener that
 * BaseClickStateView binds on the first fetch of the real view.
 */
package com.evnolin.android.component.state.view.view;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;

import com.evnolin.android.component.state.view.base.BaseClickStateView;
import com.evnolin.android.component.state.view.base.ViewStateEnum;
import com.evnolin.android.component.state.view.event.OnClickListener;

/**
 * 无网状态页面
 */
public class NoNetworkView extends BaseClickStateView {

    public NoNetworkView(View view) {
        super(view);
    }

    public NoNetworkView(Context context, @LayoutRes int layoutId) {
        super(context, layoutId);
    }

    @Override
    public ViewStateEnum getState() {
        return ViewStateEnum.NO_NETWORK;
    }

    @Override
    public void bindViewClickListener(final OnClickListener listener) {
        // The nested getView() raises the fetch count past one, so BaseClickStateView does not
        // bind again.
        getView().setOnClickListener(view -> {
            onViewClick(listener, view);
        });
    }

    final void onViewClick(OnClickListener listener, View view) {
        listener.onClick(getState());
    }

}
