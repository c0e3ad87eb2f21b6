/*
 * Robolectric tests of the data layer, using a Retrofit client built by Retrofit2Creater against a
 * MockWebServer that is started fresh before each test and shut down after it. They check how
 * failures map to NetworkError kinds and messages, which headers AuthInterceptor adds, and that
 * app and user Config stores persist values until cleaned. They also check that a SmartCache call
 * replays its cached result once on a new activity. The cache test first waits for the app's async
 * init.
 */
package com.evnolin.android.arch.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.evnolin.android.arch.base.app.Config;
import com.evnolin.android.arch.base.app.Smart;
import com.evnolin.android.arch.base.app.SmartConfig;
import com.evnolin.android.arch.base.app.SpConfigImpl;
import com.evnolin.android.arch.data.cache.SmartCache;
import com.evnolin.android.arch.data.exception.NetworkError;
import com.evnolin.android.arch.data.exception.RetrofitException;
import com.evnolin.android.arch.data.interceptor.AuthInterceptor;
import com.evnolin.android.component.common.util.application.AppInfo;
import com.evnolin.android.component.common.util.application.UserAgentUtil;

import io.reactivex.Observable;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import retrofit2.http.GET;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    /**
     * Paths resolve against the server's root URL; cachedList carries SmartCache and is the only
     * call the cache test makes.
     */
    interface Api {
        @GET("text")
        Observable<String> text();

        @GET("map")
        Observable<Map<String, Integer>> map();

        @SmartCache
        @GET("list")
        Observable<Map<String, Integer>> cachedList();
    }

    private MockWebServer server;
    private Api api;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // Built again for each test against that test's server root, with logging on and all three
        // TimeoutConfig values set to 2000.
        api = new Retrofit2Creater.Builder(server.url("/").toString()).isLogEnable(true)
                .timeoutConfig(new Retrofit2Creater.TimeoutConfig(2000L, 2000L, 2000L)).build(Api.class);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static RetrofitException failure(Observable<?> observable) {
        // Takes the first error the TestObserver holds when test() returns, so the call must have
        // failed by then; if no error was recorded, get(0) throws and the test fails.
        return (RetrofitException) observable.test().errors().get(0);
    }

    @Test
    public void failuresBecomeNetworkErrors() throws Exception {
        // A 500 status becomes the HTTP kind, and its description carries the code in parentheses.
        server.enqueue(new MockResponse().setResponseCode(500));
        NetworkError http = NetworkError.convertToNetworkError(failure(api.text()));
        assertEquals(RetrofitException.Kind.HTTP, http.getKind());
        assertEquals("服务器错误（500）", http.getDesc());

        // A 200 whose body is not JSON fails while being converted to a Map, and that failure
        // becomes UNEXPECTED.
        server.enqueue(new MockResponse().setBody("not json"));
        NetworkError parse = NetworkError.convertToNetworkError(failure(api.map()));
        assertEquals(RetrofitException.Kind.UNEXPECTED, parse.getKind());
        assertEquals("未知错误", parse.getDesc());

        // With the server stopped the connection cannot be made, and that failure becomes NETWORK.
        server.shutdown();
        NetworkError network = NetworkError.convertToNetworkError(failure(api.text()));
        assertEquals(RetrofitException.Kind.NETWORK, network.getKind());
        assertEquals("网络异常，请检查网络", network.getDesc());
    }

    @Test
    public void authInterceptorAddsGatewayHeaders() throws Exception {
        // A second client that carries the AuthInterceptor, built with three constructor
        // arguments; the asserts below read the headers it added to the one request.
        Api authApi = new Retrofit2Creater.Builder(server.url("/").toString())
                .addInterceptor(new AuthInterceptor("device-1", "P", "A0010001001")).build(Api.class);
        server.enqueue(new MockResponse().setBody("ok"));
        assertEquals("ok", authApi.text().blockingFirst());

        // Blocks until the single request made by text() has been recorded.
        RecordedRequest request = server.takeRequest();
        // The expected value is the UserAgentUtil string for product "P", which the CommonUtilTest
        // case spells out; it must appear both as header i and as User-Agent.
        String userAgent = UserAgentUtil.getUserAgent(Smart.getApp(), "P");
        assertEquals(userAgent, request.getHeader("i"));
        assertEquals(userAgent, request.getHeader("User-Agent"));
        assertEquals(AppInfo.getVersionName(Smart.getApp(), ""), request.getHeader("v"));
        assertEquals("application/json", request.getHeader("Accept"));
        // For c and k only the shape is checked: non-empty and on one line; a missing header would
        // throw NullPointerException here.
        assertFalse(request.getHeader("c").isEmpty() || request.getHeader("c").contains("\n"));
        assertFalse(request.getHeader("k").isEmpty() || request.getHeader("k").contains("\n"));
    }

    @Test
    public void appAndUserStoresKeepValuesUntilCleaned() {
        // The app config comes from the running Smart app, while user configs are looked up by
        // user id.
        SmartConfig config = Smart.getApp().getConfig();
        Config app = config.getAppConfig();
        app.saveString("name", "hao");
        app.saveInt("count", 3);
        app.saveLong("time", 1234567890123L);
        app.saveObject("object", Collections.singletonMap("a", 1));
        app.saveObjects("list", Arrays.asList("x", "y"));
        config.getUserConfig("user-1").saveInt("count", 7);

        // Each value is read back through the same Config and through a new SpConfigImpl opened on
        // the app config name, which shows the values are kept under that name and not only in one
        // instance.
        for (Config store : Arrays.asList(app, new SpConfigImpl(SmartConfig.APP_CONFIG_NAME))) {
            assertEquals("hao", store.readString("name", null));
            assertEquals(3, store.readInt("count", 0));
            assertEquals(1234567890123L, store.readLong("time", 0));
            assertEquals(Collections.singletonMap("a", 1), store.readObject("object", Map.class));
            assertEquals(Arrays.asList("x", "y"), store.readObjects("list", String.class));
        }
        assertEquals(7, config.getUserConfig("user-1").readInt("count", 0));
        // A new SpConfigImpl named by the plain user id sees the user's value, so user stores are
        // named by the id itself.
        assertEquals(7, new SpConfigImpl("user-1").readInt("count", 0));

        // After clean the key is gone, so the read falls back to its default "none".
        app.clean();
        assertEquals("none", app.readString("name", "none"));
    }

    @Test
    public void smartCacheAnswersFromCacheOnAFreshPage() throws Exception {
        // The cache path relies on the app's async init having run; see awaitAppInit.
        awaitAppInit();
        // Three bodies are served in order, one per cachedList call below.
        server.enqueue(new MockResponse().setBody("{\"v\":1}"));
        server.enqueue(new MockResponse().setBody("{\"v\":2}"));
        server.enqueue(new MockResponse().setBody("{\"v\":3}"));

        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        // On the first page there is no cache yet, so only the network value {v:1} is emitted;
        // toList gathers every emission until completion.
        assertEquals(Collections.singletonList(Collections.singletonMap("v", 1)), api.cachedList().toList().blockingGet());
        // Destroying the first activity before building a second one makes the next call the first
        // on a fresh page.
        first.pause().stop().destroy();

        Robolectric.buildActivity(Activity.class).setup();
        List<Map<String, Integer>> second = api.cachedList().toList().blockingGet();
        // On the fresh page the cached {v:1} comes first, then the network's {v:2}.
        assertEquals(Arrays.asList(Collections.singletonMap("v", 1), Collections.singletonMap("v", 2)), second);
        // 同一页面再次请求（如列表刷新）只走网络
        assertEquals(Collections.singletonList(Collections.singletonMap("v", 3)), api.cachedList().toList().blockingGet());
    }

    /**
     * Waits for the app's async init, which registers its screen-off receiver on an io thread.
     */
    private static void awaitAppInit() throws InterruptedException {
        // Polls every 20 ms for at most 500 rounds, about ten seconds, stopping as soon as any
        // receiver is registered.
        for (int i = 0; i < 500 && shadowOf(Smart.getApp()).getRegisteredReceivers().isEmpty(); i++) {
            Thread.sleep(20);
        }
        // Fails if no receiver appeared within that wait.
        assertTrue(!shadowOf(Smart.getApp()).getRegisteredReceivers().isEmpty());
    }
}
