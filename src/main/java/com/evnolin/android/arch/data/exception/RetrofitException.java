/*
 * Gathers every request failure into one unchecked exception tagged with a Kind. convert sorts an
 * arbitrary Throwable, and httpError builds one from an unsuccessful response, which getResponse
 * then exposes.
 */
package com.evnolin.android.arch.data.exception;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.IOException;

import retrofit2.Response;

/**
 * 网络请求失败：由 Retrofit2Creater 的 RxJava 适配器把请求的各种错误统一成此异常
 */
public class RetrofitException extends RuntimeException {
    public enum Kind {
        /** 连接、读写失败等 IO 错误 */
        NETWORK,
        /** 服务器返回非 2xx */
        HTTP,
        /** 其它错误，如解析失败 */
        UNEXPECTED
    }

    private final Kind kind;
    /**
     * Set only for the HTTP kind; null for NETWORK and UNEXPECTED.
     */
    private final Response<?> response;

    private RetrofitException(String message, Throwable cause, Kind kind, Response<?> response) {
        super(message, cause);
        this.kind = kind;
        this.response = response;
    }

    public static RetrofitException convert(Throwable throwable) {
        // Returned as is, so an httpError thrown inside the adapter keeps kind HTTP and its
        // response.
        if (throwable instanceof RetrofitException) {
            return (RetrofitException) throwable;
        }
        // 解析失败的 Jackson 异常也是 IOException，但不是网络错误
        if (throwable instanceof IOException && !(throwable instanceof JsonProcessingException)) {
            return new RetrofitException(throwable.getMessage(), throwable, Kind.NETWORK, null);
        }
        return new RetrofitException(throwable.getMessage(), throwable, Kind.UNEXPECTED, null);
    }

    public static RetrofitException httpError(Response<?> response) {
        // For a 404 the message reads like "404 Not Found", and there is no cause.
        return new RetrofitException(response.code() + " " + response.message(), null, Kind.HTTP, response);
    }

    public Kind getKind() {
        return kind;
    }

    public Response<?> getResponse() {
        return response;
    }
}
