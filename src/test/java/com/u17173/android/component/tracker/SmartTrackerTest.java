/*
 * Tests the tracker that the app starts, by driving MainActivity or the tracker and reading each
 * uploaded event group from a MockWebServer as JSON. All tests share one server; startServer
 * points tracker.baseUrl at it and runs RxJava io work on the calling thread, so an upload has
 * arrived by the time the triggering call returns. Before each test, leftover requests are
 * drained, so nextGroup only sees uploads from that test. nextGroup also keeps the request in a
 * field, so a test can then check its URL query.
 */
package com.u17173.android.component.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.evnolin.android.arch.base.page.SmartPageTest;
import com.zenlanor.hao.MainActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.TimeUnit;

/**
 * The tracker as MainApplication starts it, uploading to a MockWebServer that the tracker.baseUrl
 * setting points at. io work runs on the calling thread, so each upload has arrived when a call
 * returns.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartTrackerTest {
    /**
     * Started once in startServer and shut down in stopServer, so every test in the class posts to
     * the same server.
     */
    private static MockWebServer server;
    /**
     * Set by nextGroup; a test reads its query only after calling nextGroup.
     */
    private RecordedRequest request;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new MockWebServer();
        // Every request, whatever its path, gets a plain "ok" body, so each upload succeeds.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("ok");
            }
        });
        server.start();
        // Set before any test starts the app, so the tracker built at startup uploads here;
        // url("/") gives the root on the port the server picked.
        System.setProperty("tracker.baseUrl", server.url("/").toString());
        // The trampoline scheduler runs each task on the thread that schedules it, which makes
        // uploads synchronous.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        // Restores RxJava's default schedulers and removes the property, so they do not carry over
        // into later test classes.
        RxJavaPlugins.reset();
        System.clearProperty("tracker.baseUrl");
        server.shutdown();
    }

    @Before
    public void forgetEarlierGroups() throws Exception {
        // takeRequest removes what it returns, so the empty loop drops earlier uploads, such as
        // the app's startup group, until a 10 ms poll finds none.
        while (server.takeRequest(10, TimeUnit.MILLISECONDS) != null) {
        }
    }

    @Test
    public void startCollectsTheDeviceAndUploadsAppStartup() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Nothing is uploaded while the permission question is still unanswered.
        assertNull(server.takeRequest(100, TimeUnit.MILLISECONDS));

        // The tracker asks for the phone state; the user refuses.
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        // The tracker's permission request shows up as an activity started for a result with the
        // permission-request action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.intent.getAction());
        answer(activity, ask, PackageManager.PERMISSION_DENIED);

        // Only after the refusal does the startup group go out, with "sn" and "imei" both reported
        // as "unauthorized".
        JSONObject group = nextGroup();
        assertEquals("appKey=155", request.getRequestUrl().query());
        assertEquals("app_startup", group.getJSONArray("events").getJSONObject(0).getString("t"));
        JSONObject device = group.getJSONObject("device");
        assertEquals("unauthorized", device.getString("sn"));
        assertEquals("unauthorized", device.getString("imei"));
        assertEquals("robolectric", device.getString("md"));
        // Resolution is width and height joined by a star, for example "480*800".
        assertTrue(device.getString("re").matches("\\d+\\*\\d+"));
        assertEquals(android.os.Build.VERSION.RELEASE, group.getJSONObject("system").getString("vc"));
        assertEquals("1.0", group.getJSONObject("app").getString("vn"));
        assertEquals("A0010001001", group.getJSONObject("app").getString("ch"));
        assertEquals("2", group.getJSONObject("net").getString("ns"));
    }

    @Test
    public void clickRunsTheListenerAndIsRecordedWithTheViewPath() throws Exception {
        // A view that React Native renders into the root before the page shows.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        // The first child of the content frame is the app's root view; adding the button before
        // start means the tracker's scan at resume finds its listener.
        ViewGroup root = (ViewGroup) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        Button button = new Button(controller.get());
        int[] clicks = {0};
        button.setOnClickListener(v -> clicks[0]++);
        root.addView(button);
        controller.start().resume();
        // The main thread runs the tracker's scan of the page before the user can tap.
        shadowOf(Looper.getMainLooper()).idle();

        button.performClick();

        // The listener set by the test still runs exactly once after the tracker hooks the click.
        assertEquals(1, clicks[0]);
        // A recorded click stays in the current group until this explicit upload sends it.
        SmartTracker.getInstance().uploadEventGroup();
        JSONObject event = nextGroup().getJSONArray("events").getJSONObject(0);
        assertEquals("click", event.getString("t"));
        // The path lists class names from the clicked view upward; the content frame adds
        // ":content" from its id name, and the path ends with the activity's simple name.
        assertEquals("Button-FrameLayout-ContentFrameLayout:content-MainActivity", event.getString("n"));
    }

    @Test
    public void aClickOutsideTheContentIsRecordedWithThePathToItsRoot() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Button button = new Button(activity);
        // The popup's views live in their own window, outside the activity's content view.
        new PopupWindow(button, 100, 100).showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        // The tracker is called directly here, and the path still ends at the popup's decor view
        // followed by the activity.
        SmartTracker.getInstance().trackClickEvent(button);
        SmartTracker.getInstance().uploadEventGroup();
        JSONObject event = nextGroup().getJSONArray("events").getJSONObject(0);
        assertEquals("Button-PopupDecorView-MainActivity", event.getString("n"));
    }

    @Test
    public void aListenerSetAfterAScanIsHookedAtTheNextTouch() throws Exception {
        // A framework page reports each touch to the tracker, which scans its views again.
        ActivityController<SmartPageTest.StateActivity> controller =
                Robolectric.buildActivity(SmartPageTest.StateActivity.class).setup();
        Button button = new Button(controller.get());
        ((ViewGroup) controller.get().findViewById(android.R.id.content)).addView(button);
        // The touch at (-1, -1) hits no view and triggers a scan while the button still has no
        // listener.
        controller.get().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, -1, -1, 0));
        // This listener arrives after the first scan, so only the second touch's rescan can hook
        // it.
        button.setOnClickListener(v -> { });
        controller.get().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, -1, -1, 0));

        button.performClick();
        SmartTracker.getInstance().trackCustomEvent("after");
        SmartTracker.getInstance().uploadEventGroup();
        JSONArray events = nextGroup().getJSONArray("events");
        // The click comes before the custom event "after", which shows it was recorded when
        // performClick ran.
        assertEquals("click", events.getJSONObject(0).getString("t"));
    }

    @Test
    public void groupsAreSentUnderTheKeyGivenAtInit() throws Exception {
        // init returns the tracker that the later calls use, and its groups are sent under
        // "key-2".
        SmartTracker tracker = SmartTracker.init(RuntimeEnvironment.getApplication(), "2", "key-2");
        tracker.trackCustomEvent("event");
        tracker.uploadEventGroup();
        nextGroup();
        assertEquals("appKey=key-2", request.getRequestUrl().query());
    }

    @Test
    public void customEventsUploadWhenTheGroupIsFull() throws Exception {
        SmartTracker tracker = SmartTracker.getInstance();
        // Uploading an empty group sends nothing, which the null below confirms.
        tracker.uploadEventGroup();
        assertNull(server.takeRequest(100, TimeUnit.MILLISECONDS));

        // With a limit of 2, the first event stays queued and the second fills the group, sending
        // both with the second at index 1.
        tracker.setGroupMaxEventSize(2);
        tracker.trackCustomEvent("first");
        assertNull(server.takeRequest(100, TimeUnit.MILLISECONDS));
        tracker.trackCustomEvent("second");

        JSONArray events = nextGroup().getJSONArray("events");
        assertEquals(2, events.length());
        assertEquals("custom", events.getJSONObject(1).getString("t"));
        assertEquals("second", events.getJSONObject(1).getString("n"));
    }

    @Test
    public void networkChangeUploadsTheGroupUnderTheNetworkItWasRecordedIn() throws Exception {
        SmartTracker tracker = SmartTracker.getInstance();
        // Runs pending main-thread work first, so the tracker handles only the network change
        // below.
        shadowOf(Looper.getMainLooper()).idle();
        tracker.trackCustomEvent("online");

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is marked disconnected before the callbacks fire, so the tracker sees
        // that state when notified.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        // Every callback registered with the connectivity manager is told the network was lost.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onLost(ShadowNetwork.newInstance(1));
        }
        shadowOf(Looper.getMainLooper()).idle();

        JSONObject group = nextGroup();
        assertEquals("online", group.getJSONArray("events").getJSONObject(0).getString("n"));
        // The group recorded while connected keeps its old "ns" value; the event tracked after the
        // change is sent with "5".
        assertEquals("2", group.getJSONObject("net").getString("ns"));
        tracker.trackCustomEvent("offline");
        tracker.uploadEventGroup();
        assertEquals("5", nextGroup().getJSONObject("net").getString("ns"));
    }

    private JSONObject nextGroup() throws Exception {
        request = server.takeRequest(5, TimeUnit.SECONDS);
        // Drops the query before comparing, so "POST /npd?appKey=155" becomes "POST /npd".
        assertEquals("POST /npd", request.getMethod() + " " + request.getPath().replaceAll("\\?.*", ""));
        return new JSONObject(request.getBody().readUtf8());
    }

    private static void answer(Activity activity, ShadowActivity.IntentForResult ask, int result) {
        Intent data = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[] {Manifest.permission.READ_PHONE_STATE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {result});
        // Delivers the answer the way the system does: as an activity result carrying the
        // permission names and their results.
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, data);
    }
}
