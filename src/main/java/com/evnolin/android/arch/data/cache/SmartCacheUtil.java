/*
 * Reads the SmartCache annotation from a method's annotations and decides whether a request URL
 * qualifies. The annotation must be present, and either its condition is empty or the full URL
 * text contains the condition.
 */
package com.evnolin.android.arch.data.cache;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.lang.annotation.Annotation;

import okhttp3.HttpUrl;

/**
 * SmartCache工具类
 */
public class SmartCacheUtil {
    /**
     * 获取该请求是否配备智能缓存
     */
    @Nullable
    public static SmartCache getSmartCache(Annotation[] annotations) {
        if (annotations != null) {
            for (Annotation annotation : annotations) {
                // The first SmartCache found is returned.
                if (annotation instanceof SmartCache) {
                    return (SmartCache) annotation;
                }
            }
        }
        return null;
    }

    /**
     * 判断该请求是否满足缓存条件
     */
    public static boolean needCache(Annotation[] annotations, HttpUrl url) {
        SmartCache smartCache = getSmartCache(annotations);
        return smartCache != null && (TextUtils.isEmpty(smartCache.condition())
                || url.url().toString().contains(smartCache.condition()));
    }
}
