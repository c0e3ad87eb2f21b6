/*
 * Page for the load-failure state; a tap on its view sends LOAD_FAIL to the listener that
 * BaseClickStateView binds on the first fetch of the real view.
 */
package com.evnolin.android.component.state.view.view;

import android.content.Context;
import android.view.View;

import com.evnolin.android.component.state.view.base.BaseClickStateView;
import com.evnolin.android.component.state.view.base.ViewStateEnum;
import com.evnolin.android.component.state.view.event.OnClickListener;

/**
 * 加载失败页面
 */
public class LoadFailView extends BaseClickStateView {

    public LoadFailView(View view) {
        super(view);
    }

    public LoadFailView(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public ViewStateEnum getState() {
        return ViewStateEnum.LOAD_FAIL;
    }

    @Override
    public void bindViewClickListener(final OnClickListener listener) {
        // The nested getView() raises the fetch count past one, so the binding is not repeated.
        getView().setOnClickListener(view -> {
            onViewClick(listener, view);
        });
    }

    final void onViewClick(OnClickListener listener, View view) {
        listener.onClick(getState());
    }

}
