package com.evnolin.android.component.state.view.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The container that holds the content and the state views on top of each other. It has its own
 * LayoutParams from the start, since ViewGroupUtil.swapLayoutParams reads them.
 */
public class StateLayout extends FrameLayout {

    public StateLayout(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
