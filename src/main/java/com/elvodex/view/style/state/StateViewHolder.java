/*
 * Holds a list item view that must itself implement SwipeLoadMoreTrigger, and keeps it cast for
 * getSwipeLoadMoreTrigger.
 */
package com.elvodex.view.style.state;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evnolin.android.component.swipe.view.event.SwipeLoadMoreTrigger;

public class StateViewHolder extends RecyclerView.ViewHolder {
    private SwipeLoadMoreTrigger mSwipeLoadMoreTrigger;

    public StateViewHolder(View itemView) {
        super(itemView);
        if (itemView instanceof SwipeLoadMoreTrigger) {
            mSwipeLoadMoreTrigger = (SwipeLoadMoreTrigger) itemView;
        } else {
            // Rejecting other views here means the getter never returns null.
            throw new IllegalArgumentException("State view must be implement SwipeLoadMoreTrigger");
        }
    }

    public SwipeLoadMoreTrigger getSwipeLoadMoreTrigger() {
        return mSwipeLoadMoreTrigger;
    }
}
