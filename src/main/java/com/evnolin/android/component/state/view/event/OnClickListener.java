package com.evnolin.android.component.state.view.event;

import com.evnolin.android.component.state.view.base.ViewStateEnum;

/**
 * Told which state page was clicked.
 */
public interface OnClickListener {

    void onClick(ViewStateEnum viewState);
}
