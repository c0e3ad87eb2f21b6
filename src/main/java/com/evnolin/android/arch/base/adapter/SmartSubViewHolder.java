/*
 * Holder for a nested view inside a row. It keeps the nested view's context, a link back to the
 * row's SmartViewHolder, and a data item that stays null until setData is called. It does not
 * extend RecyclerView.ViewHolder.
 */
package com.evnolin.android.arch.base.adapter;

import android.content.Context;
import android.view.View;

/**
 * 子布局的 ViewHolder
 *
 */
public class SmartSubViewHolder<SubItemData> {
    private SubItemData mSubItemData;
    private Context mContext;
    private SmartViewHolder mViewHolder;

    public SmartSubViewHolder(View itemView, SmartViewHolder viewHolder) {
        mContext = itemView.getContext();
        mViewHolder = viewHolder;
    }

    public Context getContext() {
        return mContext;
    }

    public SmartViewHolder getParentViewHolder() {
        return mViewHolder;
    }

    public SubItemData getSubItemData() {
        return mSubItemData;
    }

    public void setData(SubItemData subItemData) {
        mSubItemData = subItemData;
    }
}
