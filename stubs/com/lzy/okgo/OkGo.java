// Stand-in for lzy OkGo (not served by any registry here): the application context and the HTTP
// client that the download-manager stand-in uses, and GET requests through OkHttp.
package com.lzy.okgo;

import android.app.Application;
import android.content.Context;

import com.lzy.okgo.request.GetRequest;

import okhttp3.OkHttpClient;

public class OkGo {
    private static Context context;
    private static final OkHttpClient client = new OkHttpClient();

    /** Called once at start-up by the application. */
    public static void init(Application app) {
        context = app;
    }

    public static Context getContext() {
        return context;
    }

    public static OkHttpClient getOkHttpClient() {
        return client;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }
}
