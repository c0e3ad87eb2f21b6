/*
 * Calls the intent module's JS-facing methods directly on a started MainActivity: sharing, image
 * download, feedback, web cookies, sign-in and the user centre, user lookup and video playback. A
 * static MockWebServer serves as the sign-in server for the whole class. startApp points the
 * passport at it through a system property, drops the data manager, initialises the passport and
 * signs out, so each test starts signed out. Events sent to JS are recorded as "name payload"
 * strings, and callback answers go into a blocking queue. waitFor and download pump the looper or
 * block until these arrive.
 */
package com.zenlanor.hao.module.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.os.Environment;
import android.os.Looper;
import android.webkit.CookieManager;

import com.evnolin.android.component.common.util.jackson.MapperUtil;
import com.evnolin.android.component.passport.Passport;
import com.evnolin.android.component.passport.TokenManager;
import com.evnolin.android.component.passport.data.PassportDataManager;
import com.evnolin.android.component.passport.data.config.PassportPlatform;
import com.evnolin.android.component.passport.data.model.Token;
import com.evnolin.android.component.passport.page.PassportActivity;
import com.evnolin.android.component.passport.page.login.AccountLoginFragment;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.sun.net.httpserver.HttpServer;
import com.zenlanor.hao.MainActivity;
import com.zenlanor.hao.MainApplication;
import com.zenlanor.hao.NewVodPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** RCCYIntentModule's jobs, called as JS calls them on the started app. */
@RunWith(RobolectricTestRunner.class)
public class IntentModuleTest {
    /**
     * Pipe-separated fields, the fourth being the Base64 of "uid:42|alice". The login success
     * event is expected to echo it back unchanged as ppinf.
     */
    private static final String PPINF = "2|1|2|" + Base64.getEncoder().encodeToString("uid:42|alice".getBytes()) + "|1";
    /**
     * A token with three keys. The token endpoint serves it, and tests save it directly to start
     * out signed in.
     */
    private static final String TOKEN = "{\"ppinf17173\":\"" + PPINF + "\",\"pprdig17173\":\"r\",\"ppmdig17173\":\"m\"}";
    /** The sign-in server: alice (uid 42, password "secret") is its only user. */
    private static final MockWebServer PASSPORT = new MockWebServer();

    static {
        // Routes by encoded path alone. Only the profile endpoint looks at a query parameter, and
        // it answers status -1 with null data for any uid other than 42. Unknown paths get 404.
        PASSPORT.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                switch (request.getRequestUrl().encodedPath()) {
                    case "/appapi/dynamic/apistatus":
                        return result(1, "{}");
                    case "/appapi/default/getsessionid":
                        return result(1, "{\"sid\":\"sid-1\"}");
                    case "/sso/gettoken":
                        return result(1, TOKEN);
                    case "/appapi/login/authtoken":
                        return result(1, "{\"userInfo\":{\"uid\":\"42\"}}");
                    case "/appapi/user/profile":
                        return "42".equals(request.getRequestUrl().queryParameter("uid"))
                                ? result(1, "{\"uid\":\"42\",\"username\":\"alice\",\"nickname\":\"Alice\"}")
                                : result(-1, "null");
                    default:
                        return new MockResponse().setResponseCode(404);
                }
            }
        });
        // Started once, when the class loads. A static initialiser cannot throw a checked
        // exception, so a failure to start is rethrown as IllegalStateException.
        try {
            PASSPORT.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Each entry is the args array passed to a module callback.
     */
    private final BlockingQueue<Object[]> mAnswers = new LinkedBlockingQueue<>();
    private final List<String> mEvents = Collections.synchronizedList(new ArrayList<>());
    private MainActivity mActivity;
    private IntentModule mModule;
    private HttpServer mServer;

    @Before
    public void startApp() {
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tracker's phone-state request at start is not one of this module's activities.
        shadowOf(mActivity).clearNextStartedActivities();
        ReactInstanceManager instance = ((MainApplication) RuntimeEnvironment.getApplication())
                .getReactNativeHost().getReactInstanceManager();
        // Stores the payload through the map's toString, so assertions compare whole strings, key
        // order included.
        instance.getCurrentReactContext().setJSHandler((proxy, method, args) -> mEvents.add(args[0] + " " + args[1]));
        mModule = (IntentModule) instance.getNativeModules().get("RCCYIntentModule");
        // The app's passport, set up afresh against the sign-in server here, signed out.
        System.setProperty("passport.baseUrl", PASSPORT.url("/").toString());
        PassportDataManager.sDataManager = null;
        Passport.getInstance().initPassport(RuntimeEnvironment.getApplication(), "hao", "hao-passport", PassportPlatform.RELEASE);
        // Signing out here means a token saved by an earlier test cannot leave this test signed
        // in.
        Passport.getInstance().logout();
    }

    @After
    public void stopServer() {
        // mServer is created only by the image download test.
        System.clearProperty("passport.baseUrl");
        if (mServer != null) {
            mServer.stop(0);
        }
    }

    @Test
    public void sharesLinkWithThumbnailToEachPlatform() {
        // The thumbnail is given as a URL, as an empty string and as null, to cover the fallback.
        mModule.qqShare("Game", "Play it", "http://localhost/g", "http://localhost/g.png");
        mModule.qzoneShare("Game", "Play it", "http://localhost/g", "");
        mModule.wxShareToFriend("Game", "Play it", "http://localhost/g", null);
        mModule.wxShareToTimeLine("Game", "Play it", "http://localhost/g", null);
        mModule.sinaShare("Game", "Play it", "http://localhost/g", null);
        List<String> shared = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ShareAction")) {
            // "share to " is nine characters, so the space found from index 9 on ends the target
            // name, and the substring is "share to " plus that name.
            shared.add(item.msg.substring(0, item.msg.indexOf(' ', 9)));
        }
        assertEquals(List.of("share to QQ", "share to QZONE", "share to WEIXIN", "share to WEIXIN_CIRCLE", "share to SINA"), shared);
        assertTrue(ShadowLog.getLogsForTag("ShareAction").get(0).msg.endsWith(
                "title=Game, description=Play it, link=http://localhost/g, thumbnail=http://localhost/g.png"));
        // The second call passed an empty thumbnail and is expected to log the launcher icon
        // mipmap in its place.
        assertTrue(ShadowLog.getLogsForTag("ShareAction").get(1).msg.endsWith("thumbnail=mipmap/ic_launcher"));
    }

    @Test
    public void downloadsImageUnderPictures() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        // JDK HttpServer on loopback. Port 0 lets the system pick a free port.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            hits.incrementAndGet();
            byte[] body = {1, 2, 3, 4};
            String path = exchange.getRequestURI().getPath();
            // "missing" is not found; "cut" promises more bytes than it sends.
            exchange.sendResponseHeaders(path.contains("missing") ? 404 : 200, path.contains("cut") ? 100 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        mServer.start();
        String url = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/img/cover.png?size=2";
        // Expected location: the public Pictures folder, then the dir argument, then the last path
        // segment of the URL with the query dropped.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "hao/cover.png");

        ReadableMap answer = download(url, "hao");
        assertEquals(1, answer.getInt("result"));
        assertEquals(saved.getPath(), answer.getString("path"));
        assertEquals(4, saved.length());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));

        // A second download of the same URL answers result 1 with no path, and the hit count stays
        // at 1, so the file already saved is not fetched again.
        answer = download(url, "hao");
        assertEquals(1, answer.getInt("result"));
        assertFalse(answer.hasKey("path"));
        assertEquals(1, hits.get());

        // A URL ending in a slash has no file name, and "../Download" climbs out of Pictures. Both
        // are rejected with an error message before any request, so hits is still 1.
        answer = download("http://127.0.0.1:" + mServer.getAddress().getPort() + "/img/", "hao");
        assertEquals(0, answer.getInt("result"));
        assertEquals("错误的图片下载地址！", answer.getString("message"));
        answer = download(url, "../Download");
        assertEquals(0, answer.getInt("result"));
        assertEquals("错误的保存目录！", answer.getString("message"));
        assertEquals(1, hits.get());

        // A not-found answer or a cut-off body saves nothing, and a later call downloads again.
        String base = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/img/";
        // The 404 and each of the two cut-off downloads make a request and save nothing. hits goes
        // 1 + 1 + 2 = 4, which shows the failed cut file was not treated as already downloaded.
        assertEquals(0, download(base + "missing.png", "hao").getInt("result"));
        assertFalse(new File(saved.getParentFile(), "missing.png").exists());
        assertEquals(0, download(base + "cut.png", "hao").getInt("result"));
        assertEquals(0, download(base + "cut.png", "hao").getInt("result"));
        assertFalse(new File(saved.getParentFile(), "cut.png").exists());
        assertEquals(4, hits.get());
    }

    @Test
    public void feedbackReachesNoService() throws Exception {
        mModule.openFeedbackActivity();
        // With no feedback service reachable, the unread count is answered as 0 and one
        // FeedbackAPI log line is written.
        mModule.getFeedbackUnreadCount(values -> mAnswers.add(values));
        assertEquals(0, mAnswers.poll(5, TimeUnit.SECONDS)[0]);
        assertEquals(1, ShadowLog.getLogsForTag("FeedbackAPI").size());
    }

    @Test
    public void setsEachNonEmptyCookieAndPassportExitClearsThem() throws Exception {
        WritableArray cookies = Arguments.createArray();
        cookies.pushString("a=1");
        // The empty string is skipped, so the cookie header reads "a=1; b=2".
        cookies.pushString("");
        cookies.pushString("b=2");
        mModule.setWebViewCookie("http://localhost/page", cookies);
        assertEquals("a=1; b=2", CookieManager.getInstance().getCookie("http://localhost/page"));

        // blockingFirst waits until the token is stored, so passportExit has a signed-in state to
        // clear.
        TokenManager.getInstance().saveToken(MapperUtil.stringMapToObject(TOKEN, Token.class)).blockingFirst();
        mModule.passportExit();
        assertNull(CookieManager.getInstance().getCookie("http://localhost/page"));
        // After exit, the page's cookies are gone and no local token is left.
        TokenManager.getInstance().getLocalToken().test().assertNoValues();
    }

    @Test
    public void passportLoginReportsFailureThenTheSignedInUser() {
        mModule.startPassportLogin();
        // The passport page is finished without signing in, which is expected to send
        // onLoginFailed with result -1.
        openPassport().finish();
        waitFor(() -> mEvents.size() == 1);
        assertEquals("onLoginFailed {result=-1, origin=login, message=登录失败}", mEvents.get(0));

        mModule.startPassportLogin();
        PassportActivity login = openPassport();
        // The account page is a child fragment created after setup, so the test waits until it
        // exists.
        waitFor(() -> page(login) != null);
        ((EditText) page(login).findViewById(com.evnolin.android.component.passport.R.id.account)).setText("alice");
        ((EditText) page(login).findViewById(com.evnolin.android.component.passport.R.id.password)).setText("secret");
        page(login).findViewById(com.evnolin.android.component.passport.R.id.login).performClick();
        waitFor(() -> mEvents.size() == 2);
        // The avatar URL is checked only through what comes before it and its ending, so its host
        // part is left unchecked.
        assertTrue(mEvents.get(1), mEvents.get(1).startsWith("onLoginSuccess {ppinf=" + PPINF
                + ", ppmdig=m, pprdig=r, result=1, origin=login, message=登陆成功, username=alice, uid=42, avatarUrl="));
        assertTrue(mEvents.get(1), mEvents.get(1).endsWith("/42/normal.jpg?cache=null, nickname=Alice}"));
    }

    @Test
    public void userCenterReportsEntryAndBack() throws Exception {
        TokenManager.getInstance().saveToken(MapperUtil.stringMapToObject(TOKEN, Token.class)).blockingFirst();
        mModule.startPassportUserCenter();
        PassportActivity center = openPassport();
        waitFor(() -> mEvents.size() == 1);
        // Entering the user centre sends result 2. Tapping the toolbar's left icon to go back
        // sends result 3.
        assertEquals("passportUserCenter {result=2, message=用户中心认证成功}", mEvents.get(0));
        center.findViewById(com.evnolin.android.component.passport.R.id.toolbar_left_icon).performClick();
        waitFor(() -> mEvents.size() == 2);
        assertEquals("passportUserCenter {result=3, message=关闭用户中心：}", mEvents.get(1));
    }

    @Test
    public void getUserInfoAnswersTheUserOrFalse() {
        mModule.getUserInfo("42", values -> mAnswers.add(values));
        waitFor(() -> !mAnswers.isEmpty());
        // For uid 42 the callback gets a map whose toString must match this pattern. For uid 7 the
        // profile call fails and the callback gets false.
        assertTrue(mAnswers.peek()[0].toString(), mAnswers.poll()[0].toString().matches(
                "\\{result=1, type=login, message=登陆成功, username=alice, uid=42, avatarUrl=.*/42/normal\\.jpg\\?cache=null, nickname=Alice}"));
        mModule.getUserInfo("7", values -> mAnswers.add(values));
        waitFor(() -> !mAnswers.isEmpty());
        assertEquals(false, mAnswers.poll()[0]);
    }

    @Test
    public void opensVideoActivityAtProgress() {
        // The progress value is passed as a float extra. An empty title throws
        // JSApplicationIllegalArgumentException and starts no activity.
        mModule.openVideoActivity("trailer", "http://127.0.0.1/v.mp4", 12.5f);
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(NewVodPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(12.5f, intent.getFloatExtra("progress", 0), 0);
        try {
            mModule.openVideoActivity("", "http://127.0.0.1/v.mp4", 0f);
            throw new AssertionError("no error for an empty title");
        } catch (JSApplicationIllegalArgumentException e) {
            assertEquals("Could not open the activity : title && url is empty", e.getMessage());
        }
        assertNull(shadowOf(mActivity).getNextStartedActivity());
    }

    private PassportActivity openPassport() {
        // Takes the intent the module started, checks that it targets PassportActivity, and builds
        // the activity from that same intent so it gets the module's extras.
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(PassportActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PassportActivity.class, intent).setup().get();
    }

    /** The account login page among the login tabs. */
    private static View page(PassportActivity activity) {
        // Searches two levels, the child fragments of each top-level fragment. It returns null
        // until the login page exists, so callers wait on it with waitFor.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                if (child instanceof AccountLoginFragment) {
                    return child.getView();
                }
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds, while requests run on their own threads. */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // The deadline is checked before each round, so a condition that never holds fails as
            // "timed out" after about 10 s.
            assertFalse("timed out", System.currentTimeMillis() > end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static MockResponse result(int status, String data) {
        // Wraps data in the sign-in server's envelope: a numeric status, an empty msg, and data
        // inserted as raw JSON.
        return new MockResponse().setBody("{\"status\":" + status + ",\"msg\":\"\",\"data\":" + data + "}");
    }

    private ReadableMap download(String url, String dir) throws InterruptedException {
        // The callback is expected to pass null first and the answer map second. poll waits up to
        // 10 s for it.
        mModule.downloadImage(url, dir, values -> mAnswers.add(values));
        Object[] values = mAnswers.poll(10, TimeUnit.SECONDS);
        assertNull(values[0]);
        return (ReadableMap) values[1];
    }
}
