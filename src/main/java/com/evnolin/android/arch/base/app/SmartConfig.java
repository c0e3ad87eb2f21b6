/*
 * Contract for the app's three configuration stores: persistent app-wide, persistent per user, and
 * runtime. It also defines default list paging values and their keys.
 */
package com.evnolin.android.arch.base.app;

import android.os.Bundle;

/**
 * app 的配置容器
 *
 */
public interface SmartConfig {

    int DEFAULT_PAGE_NO_OFFSET = 0;
    int DEFAULT_PAGE_SIZE = 10;

    /**
     * 列表中分页参数相关的 key
     */
    String KEY_LIST_PAGE_NO_OFFSET = "list_page_no_offset";
    String KEY_LIST_PAGE_SIZE = "list_page_size";

    /**
     * app 的配置 config 对应的文件名称
     */
    String APP_CONFIG_NAME = "smart_app_config";

    Config getAppConfig();

    Config getUserConfig(String userFlag);

    Bundle getRuntimeConfig();
}
