package com.evnolin.android.arch.base.mvp;

/**
 * Like SmartListView, but it shows a single data object instead of a paged list. It keeps the
 * refresh and load-more switches but has no adapter notification methods.
 */
public interface SmartSwipeView extends SmartStateView {

    /**
     * 显示列表数据
     *
     * @param data 列表数据
     */
    void showData(Object data);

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
     * 刷新是否可用
     *
     * @return True：可用；False：不可用
     */
    boolean isRefreshEnable();

    /**
     * 加载更多是否可用
     *
     * @return True：可用；False：不可用
     */
    boolean isLoadMoreEnable();

}
