/*
 * Holds one app-wide set of refresh and load-more settings as plain fields read and written
 * through getters and setters, with no checks on the values. Both layout ids start at -1,
 * automatic and enabled load-more start false, and the header style, footer style and load-finish
 * display mode start at 1, 4 and 1.
 */
package com.evnolin.android.component.swipe.view;

public class GlobalSwipeView {

    /**
     * Created eagerly with the class, so getInstance() always returns this one object.
     */
    private static final GlobalSwipeView ourInstance = new GlobalSwipeView();

    private int mRefreshLayoutId = -1;
    private int mLoadMoreLayoutId = -1;
    private boolean mIsAutoLoadMore = false;
    private boolean mLoadMoreEnable = false;
    private int headerStyle = 1;
    private int footerStyle = 4;
    private int loadFinishDisplayMode = 1;

    public static GlobalSwipeView getInstance() {
        return ourInstance;
    }

    /**
     * Private, so getInstance() is the only way to reach the settings.
     */
    private GlobalSwipeView() {
    }

    public int getRefreshLayoutId() {
        return mRefreshLayoutId;
    }

    public void setRefreshLayoutId(int refreshLayoutId) {
        mRefreshLayoutId = refreshLayoutId;
    }

    public int getLoadMoreLayoutId() {
        return mLoadMoreLayoutId;
    }

    public void setLoadMoreLayoutId(int loadMoreLayoutId) {
        mLoadMoreLayoutId = loadMoreLayoutId;
    }

    public boolean isAutoLoadMore() {
        return mIsAutoLoadMore;
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        mIsAutoLoadMore = autoLoadMore;
    }

    public int getHeaderStyle() {
        return headerStyle;
    }

    public void setHeaderStyle(int headerStyle) {
        this.headerStyle = headerStyle;
    }

    public int getFooterStyle() {
        return footerStyle;
    }

    public void setFooterStyle(int footerStyle) {
        this.footerStyle = footerStyle;
    }

    public boolean isLoadMoreEnable() {
        return mLoadMoreEnable;
    }

    public void setLoadMoreEnable(boolean loadMoreEnable) {
        mLoadMoreEnable = loadMoreEnable;
    }

    public int getLoadFinishDisplayMode() {
        return loadFinishDisplayMode;
    }

    public void setLoadFinishDisplayMode(int loadFinishDisplayMode) {
        this.loadFinishDisplayMode = loadFinishDisplayMode;
    }
}
