package com.evnolin.android.arch.base.mvp;

import android.support.annotation.Nullable;
import android.view.View;

import com.evnolin.android.component.swipe.view.SwipeView;

import java.util.List;

/**
 * The view side of a paged list. Implementations own the swipe layout, the load-more footer and
 * the adapter. The notify methods pass positions straight to the adapter, so they must match the
 * list most recently given to setItems, refreshList or loadMoreList.
 */
public interface SmartListView extends SmartStateView {

    /**
     * 刷新成功时更新列表
     *
     * @param datas 列表新数据
     */
    void refreshList(List<?> datas);

    /**
     * 加载更多成功时更新列表
     *
     * @param datas 列表数据
     * @param start 改变的开始index
     * @param count 改变个数
     */
    void loadMoreList(List<?> datas, int start, int count);

    /**
     * 设置刷新状态
     *
     * @param isRefreshing true：刷新中，false：结束刷新
     */
    void setRefreshing(boolean isRefreshing);

    /**
     * 设置加载更多状态
     *
     * @param isLoadingMore true：加载中，false：结束加载
     */
    void setLoadingMore(boolean isLoadingMore);

    /**
     * 设置是否可以刷新
     *
     * @param enable true：可刷新，false：取消刷新
     */
    void setRefreshEnable(boolean enable);

    /**
     * 设置是否可加载更多
     *
     * @param enable true：可加载更多，false：不可加载更多
     */
    void setLoadMoreEnable(boolean enable);

    /**
     * 加载更多失败
     */
    void onLoadMoreFail();

    /**
     * 重置加载更多状态
     */
    void onLoadMoreRest();

    /**
     * @param isFinish true：最后一页，false：还有更多
     */
    void onLoadMoreSuccess(boolean isFinish);

    /**
     * 刷新是否可用
     * @return
     */
    boolean isRefreshEnable();

    /**
     * 加载更多是否可用
     * @return
     */
    boolean isLoadMoreEnable();

    /**
     * 是否显示第一次刷新
     *
     * @return true：显示，false：不显示
     */
    public boolean showFirstRefresh();

    /**
     * 开始第一次刷新
     */
    public void startFirstRefresh();

    /**
     * Returns an unbuilt builder around childView so subclasses can add options; callers must call
     * build() themselves and keep the result.
     */
    SwipeView.Builder buildSwipeView(View childView);

    /**
     * 通知Item改变
     * @param position
     */
    void notifyItemChanged(int position);

    /**
     * 通知Item范围改变
     * @param start
     * @param count
     */
    void notifyItemRangeChanged(int start, int count);

    /**
     * 通知Item改变
     * @param position
     * @param payload
     */
    void notifyItemChanged(int position, @Nullable Object payload);

    /**
     * 通知Item范围改变
     * @param start
     * @param count
     * @param payload
     */
    void notifyItemRangeChanged(int start, int count, @Nullable Object payload);

    /**
     * 通知Item插入
     * @param position
     */
    void notifyItemInserted(int position);

    /**
     * 通知Item范围插入
     * @param start
     * @param count
     */
    void notifyItemRangeInserted(int start, int count);

    /**
     * 通知Item删除
     * @param position
     */
    void notifyItemRemoved(int position);

    /**
     * 通知Item范围删除
     * @param start
     * @param count
     */
    void notifyItemRangeRemoved(int start, int count);

    /**
     * 通知全部数据更新
     */
    void notifyDataSetChanged();

    /**
     * 设置数据
     * @param items
     */
    void setItems(List<?> items);
}
