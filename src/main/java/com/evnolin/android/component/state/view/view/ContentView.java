/*
 * Treats the page's original views as one state: show and hide change every one of them together.
 * Hiding uses INVISIBLE, so the views keep their layout space while another state is shown.
 * getView stands in for the group with its first view.
 */
package com.evnolin.android.component.state.view.view;

import android.view.View;

import com.evnolin.android.component.state.view.base.StateView;
import com.evnolin.android.component.state.view.base.ViewStateEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * The page's own content: the views that the container held before the state views were added.
 */
public class ContentView implements StateView {
    private final List<View> mViews = new ArrayList<>();

    public ContentView() {
    }

    public void addView(View view) {
        // No duplicate check: adding the same view twice only toggles it twice.
        mViews.add(view);
    }

    @Override
    public void show() {
        for (View view : mViews) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hide() {
        for (View view : mViews) {
            // INVISIBLE rather than GONE keeps each view's space, so the layout does not reflow
            // between states.
            view.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public View getView() {
        // Returns null until a view has been added.
        return mViews.isEmpty() ? null : mViews.get(0);
    }

    @Override
    public ViewStateEnum getState() {
        return ViewStateEnum.CONTENT;
    }
}
