/*
 * Page for the loading state: it reports LOADING and, extending BaseStateView directly, takes no
 * tap listener; showing, hiding and stub inflation come from the base class.
 */
package com.evnolin.android.component.state.view.view;

import android.content.Context;
import android.view.View;

import com.evnolin.android.component.state.view.base.BaseStateView;
import com.evnolin.android.component.state.view.base.ViewStateEnum;

/**
 * 加载中页面
 */
public class LoadingView extends BaseStateView {

    public LoadingView(View view) {
        super(view);
    }

    public LoadingView(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public ViewStateEnum getState() {
        return ViewStateEnum.LOADING;
    }
}
