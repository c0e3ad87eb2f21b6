/*
 * RxJava transformers that move work between the io scheduler and the Android main thread.
 * applySchedulers subscribes upstream on io and delivers items on the main thread.
 */
package com.evnolin.android.arch.base.page;

import android.support.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * 转换器帮助类
 */
public class SmartTransformer {
    /**
     * 调度器转化器
     * @param <T>
     * @return
     */
    public static <T> ObservableTransformer<T, T> applySchedulers() {
        return observable -> observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> ObservableTransformer<T, T> subscribeOnIo() {
        // Each item is re-emitted from its own just(t) subscribed on io, so downstream steps run
        // on an io thread; flatMap merges these, so item order may change.
        return observable -> observable.flatMap(new Function() {
            @Override
            public ObservableSource apply(@NonNull Object t) throws Exception {
                return Observable.just(t)
                        .subscribeOn(Schedulers.io());
            }
        });
    }

    public static <T> ObservableTransformer<T, T> subscribeOnAndroidMain() {
        // Makes the same per-item hop, onto the main thread.
        return observable -> observable.flatMap(new Function() {
            @Override
            public ObservableSource apply(@NonNull Object t) throws Exception {
                return Observable.just(t)
                        .subscribeOn(AndroidSchedulers.mainThread());
            }
        });
    }
}
