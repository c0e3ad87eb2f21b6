/*
 * Stores Retrofit response bodies as JSON in an OkHttp DiskLruCache, keyed by the MD5 hex of the
 * request URL, and can replay a stored body to an observer as a typed success Response. saveCache
 * writes entries. respondCacheIfExit reads them back and converts them through the call's own
 * Retrofit converter, reached by reflection. Per-page records, keyed by the top activity's class
 * name, note which URLs have already replayed and whether the shown data came from disk. Adapters
 * read and clear that flag through isCacheSourceAndUpdate, and a page's records are dropped when
 * its activity is destroyed.
 */
package com.evnolin.android.arch.data.cache;

import android.app.Activity;

import com.evnolin.android.arch.base.app.Smart;
import com.evnolin.android.arch.base.event.SmartActivityLifecycle;
import com.evnolin.android.component.common.util.jackson.MapperUtil;
import com.fasterxml.jackson.core.JsonProcessingException;

import io.reactivex.Observer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okhttp3.internal.cache.DiskLruCache;
import okhttp3.internal.http.RealResponseBody;
import okhttp3.internal.io.FileSystem;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.ByteString;
import okio.Okio;
import okio.Sink;
import okio.Source;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 智能缓存管理器
 */
public class SmartCacheManger {
    /**
     * Size cap of 52,428,800 bytes; beyond it DiskLruCache evicts the least recently used entries.
     */
    private final static int DEFAULT_MAX_SIZE = 50 * 1024 * 1024;
    /**
     * App version written into the cache journal; if it differs from what is on disk, DiskLruCache
     * discards the existing entries.
     */
    private final static int CACHE_VERSION = 1;
    //每个缓存记录一个值
    private final static int ENTRY_COUNT = 1;
    //Model
    private final static int ENTRY_MODEL = 0;

    private DiskLruCache mDiskLruCache;
    //当前页面缓存的记录，当界面销毁自动删除该界面
    private Map<String, Map<String, CacheRecode>> mCacheRecodeMap;

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile SmartCacheManger sCacheManager;

    public static SmartCacheManger getInstance() {
        if (sCacheManager == null) {
            synchronized (SmartCacheManger.class) {
                if (sCacheManager == null) {
                    sCacheManager = new SmartCacheManger();
                }
            }
        }
        return sCacheManager;
    }

    private SmartCacheManger() {
        File cacheDir = new File(Smart.getApp().getExternalCacheDir(), "data");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        mDiskLruCache = DiskLruCache.create(FileSystem.SYSTEM, cacheDir, CACHE_VERSION, ENTRY_COUNT, DEFAULT_MAX_SIZE);
        mCacheRecodeMap = new HashMap<>();
        // Registering here ties record cleanup to activity destruction for the whole lifetime of
        // the singleton.
        Smart.getApp().registerSmartActivityLifecycleListener(getCacheLifecycle());
    }

    /**
     * 需不需要马上响应缓存{@code response}
     *
     * @param call     请求
     * @param observer 被订阅者，若存在缓存的话，调用{@code onNext}响应数据
     * @return 是否已响应缓存
     */
    public boolean respondCacheIfExit(Call call, Observer observer) {
        boolean needRespondCache = false;
        Map<String, CacheRecode> cacheRecodeMap = getPageCacheMap();
        String key = key(call.request().url());
        // A second call for the same URL on the same page does not replay again. For example, a
        // list that reloads gets the cache on the first call (true) and only the network result on
        // the next (false), with the source flag cleared so the adapter treats that data as fresh.
        if (isRespondedCache(cacheRecodeMap, key)) {
            //列表可能会触发多次该操作，不能直接删除之前获取的
            cacheRecodeMap.get(key).isCacheSource = false;
            needRespondCache = false;
        } else {
            CacheRecode cacheRecode;
            if (mCacheRecodeMap.containsKey(key)) {
                cacheRecode = cacheRecodeMap.get(key);
            } else {
                cacheRecode = new CacheRecode();
            }
            try {
                // A null snapshot means no stored entry, so nothing is emitted, but the record
                // below is still marked responded and later calls skip the disk lookup.
                DiskLruCache.Snapshot snapshot = mDiskLruCache.get(key);
                if (snapshot != null) {
                    String model = readString(snapshot.getSource(ENTRY_MODEL));
                    try {
                        // Reads the call's private serviceMethod field and invokes its toResponse,
                        // so the cached JSON is converted by the same converter a network body
                        // would use. If the field or method is absent, the exception is printed
                        // and nothing is emitted.
                        Field field = call.getClass().getDeclaredField("serviceMethod");
                        field.setAccessible(true);
                        Object serviceMethod = field.get(call);
                        Method method = serviceMethod.getClass().getDeclaredMethod("toResponse", ResponseBody.class);
                        method.setAccessible(true);
                        // Wraps the cached text as a body with no media type.
                        ResponseBody responseBody = RealResponseBody.create(null, model);
                        Object object = method.invoke(serviceMethod, responseBody);
                        Response response = Response.success(object);
                        observer.onNext(response);
                        needRespondCache = true;
                        cacheRecode.isCacheSource = true;
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Marked responded even when nothing was emitted or reading failed, so each URL is
            // tried at most once per page.
            cacheRecode.isResponded = true;
            cacheRecodeMap.put(key, cacheRecode);
        }
        return needRespondCache;
    }

    public void saveCache(Request request, Response response) {
        // Only non-null bodies are saved; the body object is serialized back to JSON text with
        // MapperUtil.
        if (response.body() != null) {
            try {
                String key = key(request.url());
                String modelStr = MapperUtil.objectMapToString(response.body());
                DiskLruCache.Editor snapshotEditor = mDiskLruCache.edit(key);
                // edit returns null while another editor holds this entry, in which case this save
                // is skipped.
                if (snapshotEditor != null) {
                    try {
                        writeString(modelStr, snapshotEditor.newSink(ENTRY_MODEL));
                        snapshotEditor.commit();
                    } catch (IOException e) {
                        // An entry that could not be written is given up, so that later saves
                        // can edit it again.
                        snapshotEditor.abort();
                        // Rethrown only so the outer catch prints it; callers of saveCache never
                        // see the exception.
                        throw e;
                    }
                }
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 将字符串写入文件，调用{@code readString}来读取即可
     *
     * @param sink  数据出口
     */
    private void writeString(String value, Sink sink) throws IOException {
        try {
            // value.getBytes() uses the platform default charset, which is UTF-8 on Android and
            // matches the UTF-8 decoding in readString.
            BufferedSink bufferedSink = Okio.buffer(sink).write(value.getBytes());
            bufferedSink.flush();
            bufferedSink.close();
        } catch (IOException e) {
            throw e;
        } finally {
            // The raw sink is closed in finally, even when the buffered write throws.
            sink.close();
        }
    }

    /**
     * 从文件中读取字符串，调用{@code writeString}来向文件里面写入对应字符串
     *
     * @param source 数据入口
     */
    private String readString(Source source) throws IOException {
        String result;
        try {
            BufferedSource bufferedSource = Okio.buffer(source);
            // Reads the whole entry as one UTF-8 string.
            result = Okio.buffer(source).readString(Charset.forName("UTF-8"));
            bufferedSource.close();
        } catch (IOException e) {
            throw e;
        } finally {
            source.close();
        }
        return result;
    }

    /**
     * 缓存url key
     */
    private String key(HttpUrl url) {
        return key(url.toString());
    }

    private String key(String key) {
        // The MD5 hex is always 32 lowercase characters, which fits DiskLruCache's key rule of
        // lowercase letters, digits, '_' and '-'. The full URL, query included, is hashed, so
        // page=1 and page=2 get separate entries.
        return ByteString.encodeUtf8(key).md5().hex();
    }

    /**
     * 该缓存是否响应过用于防止列表重复调用，导致一直响应缓存
     */
    private boolean isRespondedCache(Map<String, CacheRecode> pageCacheMap, String key) {
        return pageCacheMap.containsKey(key) && pageCacheMap.get(key).isResponded;
    }

    /**
     * @return 当前顶部界面的缓存记录，如果没有则新建
     */
    private Map<String, CacheRecode> getPageCacheMap() {
        // Keyed by class name, so two live instances of the same activity class share one record
        // map.
        String topPage = Smart.getApp().getTopActivity().getClass().getName();
        Map<String, CacheRecode> map;
        if (mCacheRecodeMap.get(topPage) == null) {
            map = new HashMap<>();
            mCacheRecodeMap.put(topPage, map);
        } else {
            map = mCacheRecodeMap.get(topPage);
        }
        return map;
    }

    /**
     * 观察当前页面的生命周期，以清除缓存记录
     */
    public SmartActivityLifecycle getCacheLifecycle() {
        return new SmartActivityLifecycle() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                super.onActivityDestroyed(activity);
                cleanCacheRecode(activity);
            }
        };
    }

    public void cleanCacheRecode(Activity activity) {
        // Removes the records of every page with this activity's class name.
        mCacheRecodeMap.remove(getPageKey(activity));
    }

    /**
     * 供adapter用于判断，是否显示缓存，并立即标记
     * 存在的情况下，该缓存已经使用
     */
    public boolean isCacheSourceAndUpdate(Activity activity, String url) {
        // Read-and-clear: after a replay it returns true once for that URL, then false until
        // another replay sets the flag again.
        boolean isCacheSource = false;
        String key = getPageKey(activity);
        Map<String, CacheRecode> pageCacheMap = mCacheRecodeMap.get(key);
        if (pageCacheMap != null) {
            CacheRecode recode = pageCacheMap.get(key(url));
            if (recode != null) {
                isCacheSource = recode.isCacheSource;
                recode.isCacheSource = false;
            }
        }
        return isCacheSource;
    }

    private String getPageKey(Activity activity){
        return activity.getClass().getName();
    }
}
