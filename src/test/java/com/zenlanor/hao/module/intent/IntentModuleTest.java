package com.zenlanor.hao.module.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.webkit.CookieManager;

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
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** RCCYIntentModule's jobs, called as JS calls them on the started app. */
@RunWith(RobolectricTestRunner.class)
public class IntentModuleTest {
    private final BlockingQueue<Object[]> mAnswers = new LinkedBlockingQueue<>();
    private final List<String> mEvents = new ArrayList<>();
    private MainActivity mActivity;
    private IntentModule mModule;
    private HttpServer mServer;

    @Before
    public void startApp() {
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReactInstanceManager instance = ((MainApplication) RuntimeEnvironment.getApplication())
                .getReactNativeHost().getReactInstanceManager();
        instance.getCurrentReactContext().setJSHandler((proxy, method, args) -> mEvents.add(args[0] + " " + args[1]));
        mModule = (IntentModule) instance.getNativeModules().get("RCCYIntentModule");
    }

    @After
    public void stopServer() {
        if (mServer != null) {
            mServer.stop(0);
        }
    }

    @Test
    public void sharesLinkWithThumbnailToEachPlatform() {
        mModule.qqShare("Game", "Play it", "http://localhost/g", "http://localhost/g.png");
        mModule.qzoneShare("Game", "Play it", "http://localhost/g", "");
        mModule.wxShareToFriend("Game", "Play it", "http://localhost/g", null);
        mModule.wxShareToTimeLine("Game", "Play it", "http://localhost/g", null);
        mModule.sinaShare("Game", "Play it", "http://localhost/g", null);
        List<String> shared = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ShareAction")) {
            shared.add(item.msg.substring(0, item.msg.indexOf(' ', 9)));
        }
        assertEquals(List.of("share to QQ", "share to QZONE", "share to WEIXIN", "share to WEIXIN_CIRCLE", "share to SINA"), shared);
        assertTrue(ShadowLog.getLogsForTag("ShareAction").get(0).msg.endsWith(
                "title=Game, description=Play it, link=http://localhost/g, thumbnail=http://localhost/g.png"));
        assertTrue(ShadowLog.getLogsForTag("ShareAction").get(1).msg.endsWith("thumbnail=mipmap/ic_launcher"));
    }

    @Test
    public void downloadsImageUnderPictures() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            hits.incrementAndGet();
            byte[] body = {1, 2, 3, 4};
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        mServer.start();
        String url = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/img/cover.png?size=2";
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "hao/cover.png");

        ReadableMap answer = download(url, "hao");
        assertEquals(1, answer.getInt("result"));
        assertEquals(saved.getPath(), answer.getString("path"));
        assertEquals(4, saved.length());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));

        answer = download(url, "hao");
        assertEquals(1, answer.getInt("result"));
        assertFalse(answer.hasKey("path"));
        assertEquals(1, hits.get());

        answer = download("http://127.0.0.1:" + mServer.getAddress().getPort() + "/img/", "hao");
        assertEquals(0, answer.getInt("result"));
        assertEquals("错误的图片下载地址！", answer.getString("message"));
        answer = download(url, "../Download");
        assertEquals(0, answer.getInt("result"));
        assertEquals("错误的保存目录！", answer.getString("message"));
        assertEquals(1, hits.get());
    }

    @Test
    public void updateCheckAndFeedbackReachNoService() throws Exception {
        List<Throwable> uncaught = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            mModule.checkUpdate();
            mModule.openFeedbackActivity();
            mModule.getFeedbackUnreadCount(values -> mAnswers.add(values));
            assertEquals(0, mAnswers.poll(5, TimeUnit.SECONDS)[0]);
            assertEquals(1, ShadowLog.getLogsForTag("FeedbackAPI").size());
            Thread.sleep(500);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertEquals(List.of(), uncaught);
    }

    @Test
    public void setsEachNonEmptyCookie() throws Exception {
        WritableArray cookies = Arguments.createArray();
        cookies.pushString("a=1");
        cookies.pushString("");
        cookies.pushString("b=2");
        mModule.setWebViewCookie("http://localhost/page", cookies);
        assertEquals("a=1; b=2", CookieManager.getInstance().getCookie("http://localhost/page"));
    }

    @Test
    public void opensVideoActivityAtProgress() {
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

    private ReadableMap download(String url, String dir) throws InterruptedException {
        mModule.downloadImage(url, dir, values -> mAnswers.add(values));
        Object[] values = mAnswers.poll(10, TimeUnit.SECONDS);
        assertNull(values[0]);
        return (ReadableMap) values[1];
    }
}
