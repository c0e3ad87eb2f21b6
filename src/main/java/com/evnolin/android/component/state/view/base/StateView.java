package com.evnolin.android.component.state.view.base;

import android.view.View;

/**
 * One state page that StateManager shows or hides.
 */
public interface StateView {

    void show();

    void hide();

    View getView();

    ViewStateEnum getState();
}
