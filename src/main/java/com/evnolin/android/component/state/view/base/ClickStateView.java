package com.evnolin.android.component.state.view.base;

import com.evnolin.android.component.state.view.event.OnClickListener;

/**
 * A state page that reports clicks to an {@link OnClickListener}.
 */
public interface ClickStateView extends StateView {

    void setListener(OnClickListener listener);

    void bindViewClickListener(OnClickListener listener);
}
