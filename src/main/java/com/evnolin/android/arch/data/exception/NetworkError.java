/*
 * Turns a RetrofitException into its kind plus a user-facing message from string resources.
 * Network and HTTP failures get their own texts, the HTTP text being formatted with the status
 * code, and any other kind falls back to the unknown-error text.
 */
package com.evnolin.android.arch.data.exception;

import com.evnolin.android.arch.base.app.Smart;
import com.evnolin.android.arch.data.R;

/**
 * 网络错误
 */
public class NetworkError {
    private RetrofitException.Kind kind;
    private String desc;

    public static NetworkError convertToNetworkError(RetrofitException error) {
        String desc;
        switch (error.getKind()) {
            case NETWORK:
                desc = Smart.getApp().getString(R.string.smart_network_error);
                break;
            case HTTP:
                // The status code fills the resource's placeholder; a 404 response yields the HTTP
                // error text carrying 404.
                desc = Smart.getApp().getString(R.string.smart_http_error, error.getResponse().code());
                break;
            default:
                desc = Smart.getApp().getString(R.string.smart_unknown_error);
        }
        return new NetworkError(error.getKind(), desc);
    }

    public NetworkError(RetrofitException.Kind kind, String desc) {
        this.kind = kind;
        this.desc = desc;
    }

    public RetrofitException.Kind getKind() {
        return kind;
    }

    public String getDesc() {
        return desc;
    }
}
