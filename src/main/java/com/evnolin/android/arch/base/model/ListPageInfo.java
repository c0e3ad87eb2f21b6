/*
 * Tracks list paging with a zero-based page counter, a page size and an offset added to the
 * counter whenever a page number is sent out. The no-arg constructor reads size and offset from
 * runtime config, falling back to defaults. resetPageNo starts over, addPageNo advances, and
 * isFinish decides from a total count whether the current page is the last.
 */
package com.evnolin.android.arch.base.model;

import com.evnolin.android.arch.base.app.Smart;
import com.evnolin.android.arch.base.app.SmartConfig;

/**
 * 分页信息
 */
public class ListPageInfo {

    /**
     * pageSize
     */
    @Deprecated
    public int pageSize;

    /**
     * pageNoOffset
     */
    private int pageNoOffset;

    /**
     * pageNo
     */
    @Deprecated
    public int pageNo;

    /**
     * 加载完成
     */
    public boolean isLoadFinish;

    public ListPageInfo() {
        // 从配置文件获取每页条数
        pageSize = Smart.getApp().getConfig().getRuntimeConfig().getInt(SmartConfig.KEY_LIST_PAGE_SIZE, SmartConfig.DEFAULT_PAGE_SIZE);
        pageNoOffset = Smart.getApp().getConfig().getRuntimeConfig().getInt(SmartConfig.KEY_LIST_PAGE_NO_OFFSET, SmartConfig.DEFAULT_PAGE_NO_OFFSET);
    }

    public ListPageInfo(int pageSize, int pageNoOffset) {
        this.pageSize = pageSize;
        this.pageNoOffset = pageNoOffset;
    }

    /**
     * 页码+1
     */
    public void addPageNo() {
        pageNo++;
    }

    /**
     * 重置页码
     */
    public void resetPageNo() {
        pageNo = 0;
        isLoadFinish = false;
    }

    /**
     * 是否加载完毕
     * @return true：完毕，false：未完毕
     */
    public boolean isFinish(long totalCount) {
        // Example: pageSize 10 and pageNo 1 cover 20 rows, so a totalCount of 20 counts as
        // finished and 21 does not.
        isLoadFinish = (pageSize * (pageNo + 1)) >= totalCount;
        return isLoadFinish;
    }

    /**
     * pageSize
     * @return
     */
    public int getPageSize() {
        return pageSize;
    }

    /**
     * 分页字段的pageNo
     * @return
     */
    public int getPageNo() {
        // pageNo stays zero-based internally; with offset 1, internal page 0 is reported as page
        // 1.
        return pageNo + pageNoOffset;
    }

    /**
     * 是否第一页
     * @return true：第一页，false：非第一页
     */
    public boolean isFirstPage() {
        return pageNo == 0;
    }

    /**
     * 当前页开始的第一条的位置
     * @return
     */
    public int getCurrentPagePosition() {
        return pageNo * pageSize;
    }

    /**
     * 加载完毕
     */
    @Deprecated
    public void loadFinish() {
        isLoadFinish = true;
    }

    /**
     * 是否加载完毕
     */
    @Deprecated
    public boolean isLoadFinish() {
        return isLoadFinish;
    }
}
