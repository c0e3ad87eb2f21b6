/*
 * Builds Retrofit service proxies whose methods return RxJava2 Observables. Builder gathers a base
 * URL, interceptors, a logging switch and timeouts, and build wires them into a new OkHttpClient
 * and Retrofit together with a lenient Jackson mapper and the Observable adapter. The adapter
 * wraps each Call in a CallObservable. On subscription that clones the call and runs it
 * synchronously, may emit a cached body first, then emits the network body and completes. A
 * failure reaches onError as a RetrofitException, and disposing cancels the running call.
 */
package com.evnolin.android.arch.data;

import com.evnolin.android.arch.data.cache.SmartCacheManger;
import com.evnolin.android.arch.data.cache.SmartCacheUtil;
import com.evnolin.android.arch.data.exception.RetrofitException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.subjects.PublishSubject;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 创建 Retrofit 接口：OkHttp（拦截器、日志、超时）、Jackson 与纯文本转换、RxJava2 的 Observable 返回。
 * 请求失败统一成 {@link RetrofitException}；带 {@link com.evnolin.android.arch.data.cache.SmartCache} 的方法
 * 先响应缓存，再响应网络数据并存入缓存。
 */
public class Retrofit2Creater {

    /**
     * Only applied when passed to the builder; without it OkHttp's own default timeouts hold.
     */
    public static class TimeoutConfig {
        private final long connect;
        private final long read;
        private final long write;

        /**
         * 单位均为毫秒
         */
        public TimeoutConfig(long connect, long read, long write) {
            this.connect = connect;
            this.read = read;
            this.write = write;
        }
    }

    public static class Builder {
        private final String baseUrl;
        /**
         * Kept in the order added, which is the order OkHttp runs application interceptors in.
         */
        private final List<Interceptor> interceptors = new ArrayList<>();
        private boolean logEnable;
        private TimeoutConfig timeoutConfig;

        public Builder(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public Builder isLogEnable(boolean logEnable) {
            this.logEnable = logEnable;
            return this;
        }

        public Builder timeoutConfig(TimeoutConfig timeoutConfig) {
            this.timeoutConfig = timeoutConfig;
            return this;
        }

        /**
         * Every call makes a new OkHttpClient and Retrofit, so services built separately share no
         * client.
         */
        public <T> T build(Class<T> service) {
            OkHttpClient.Builder client = new OkHttpClient.Builder();
            for (Interceptor interceptor : interceptors) {
                client.addInterceptor(interceptor);
            }
            if (logEnable) {
                // Added after the caller's interceptors, so the log shows the request as those
                // interceptors left it.
                client.addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY));
            }
            if (timeoutConfig != null) {
                client.connectTimeout(timeoutConfig.connect, TimeUnit.MILLISECONDS)
                        .readTimeout(timeoutConfig.read, TimeUnit.MILLISECONDS)
                        .writeTimeout(timeoutConfig.write, TimeUnit.MILLISECONDS);
            }
            // JSON fields with no matching property are skipped instead of failing the parse.
            ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            // Converters are tried in order: the scalars factory takes String and primitive body
            // types as plain text and declines the rest, which fall through to Jackson.
            return new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client.build())
                    .addCallAdapterFactory(new ObservableAdapterFactory())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(JacksonConverterFactory.create(mapper))
                    .build()
                    .create(service);
        }
    }

    /**
     * 把接口方法的 {@code Observable<T>} 返回值接到请求上
     */
    private static class ObservableAdapterFactory extends CallAdapter.Factory {
        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            // Returning null lets Retrofit look for another adapter, such as its built-in one for
            // Call.
            if (getRawType(returnType) != Observable.class) {
                return null;
            }
            // The return type must be parameterized: Observable<User> gives User as the body type,
            // while a raw Observable is not a ParameterizedType.
            Type bodyType = getParameterUpperBound(0, (ParameterizedType) returnType);
            return new CallAdapter<Object, Observable<Object>>() {
                @Override
                public Type responseType() {
                    return bodyType;
                }

                @Override
                public Observable<Object> adapt(Call<Object> call) {
                    // The method's annotations travel with the call so each subscription can check
                    // for the cache annotation.
                    return new CallObservable<>(call, annotations);
                }
            };
        }
    }

    /**
     * 订阅时同步执行请求，发出响应体；需要智能缓存时先发出缓存的响应体
     */
    private static class CallObservable<T> extends Observable<T> {
        private final Call<T> originalCall;
        private final Annotation[] annotations;

        CallObservable(Call<T> originalCall, Annotation[] annotations) {
            this.originalCall = originalCall;
            this.annotations = annotations;
        }

        @Override
        protected void subscribeActual(Observer<? super T> observer) {
            // A Call runs only once, so each subscription works on its own clone and the
            // Observable can be subscribed again.
            Call<T> call = originalCall.clone();
            // onSubscribe comes before any emission, and disposing from then on cancels the cloned
            // call.
            Disposable disposable = Disposables.fromAction(call::cancel);
            observer.onSubscribe(disposable);
            try {
                boolean needCache = SmartCacheUtil.needCache(annotations, call.request().url());
                if (needCache) {
                    PublishSubject<Response<T>> cached = PublishSubject.create();
                    // Subscribed before the cache lookup because a PublishSubject does not replay,
                    // so a cached response sent before this line would be lost.
                    cached.subscribe(response -> observer.onNext(response.body()));
                    SmartCacheManger.getInstance().respondCacheIfExit(call, cached);
                }
                // Blocks the subscribing thread; the caller's subscribeOn chooses which thread
                // that is.
                Response<T> response = call.execute();
                if (!response.isSuccessful()) {
                    // Thrown so the catch below routes it to onError; convert passes it through
                    // unchanged with kind HTTP.
                    throw RetrofitException.httpError(response);
                }
                if (needCache) {
                    // The cache is written only after a successful response, and before the body
                    // is emitted.
                    SmartCacheManger.getInstance().saveCache(call.request(), response);
                }
                if (!disposable.isDisposed()) {
                    observer.onNext(response.body());
                }
            } catch (Throwable t) {
                if (!disposable.isDisposed()) {
                    observer.onError(RetrofitException.convert(t));
                }
                // Returns so onComplete never follows onError.
                return;
            }
            if (!disposable.isDisposed()) {
                observer.onComplete();
            }
        }
    }
}
