/*
 * Binds the LoadMore list item to one view passed in at construction. Every holder it creates
 * wraps that same view, and each bind fires the holder's load-more trigger.
 */
package com.evnolin.android.arch.base.viewbinder;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evnolin.android.arch.base.model.LoadMore;
import com.elvodex.view.style.state.StateViewHolder;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 加载更多视图绑定类
 */
public class LoadMoreViewBinder extends ItemViewBinder<LoadMore, StateViewHolder> {
    private View mLoadMoreView;

    public LoadMoreViewBinder(View loadMoreView) {
        mLoadMoreView = loadMoreView;
    }

    @NonNull
    @Override
    protected StateViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        // The stored view is reused as is and not inflated from the layout inflater, so every
        // holder this binder creates wraps the same View instance.
        return new StateViewHolder(mLoadMoreView);
    }

    @Override
    protected void onBindViewHolder(@NonNull StateViewHolder holder, @NonNull LoadMore loadMore) {
        // Binding runs each time the item is shown, so the trigger fires on every display of the
        // item, not only the first.
        holder.getSwipeLoadMoreTrigger().onLoadMore();
    }
}
