package com.evnolin.android.arch.data.cache;

/**
 * 使用缓存标记记录
 */
public class CacheRecode {
    //是否使用缓存，仅在开启智能缓存
    public boolean isCacheSource;
    //缓存是否已响应
    public boolean isResponded;
}
