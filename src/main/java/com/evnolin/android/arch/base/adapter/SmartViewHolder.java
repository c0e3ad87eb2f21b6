/*
 * RecyclerView row holder that keeps its item view's context and one bound data item. The item is
 * set by setData, read back by getItemData, and is null until setData runs.
 */
package com.evnolin.android.arch.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 外层 ViewHolder
 *
 */
public class SmartViewHolder<ItemData> extends RecyclerView.ViewHolder {
    private ItemData mItemData;
    private Context mContext;

    public SmartViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
    }

    public Context getContext() {
        return mContext;
    }

    public ItemData getItemData() {
        return mItemData;
    }

    public void setData(ItemData itemData) {
        mItemData = itemData;
    }
}
