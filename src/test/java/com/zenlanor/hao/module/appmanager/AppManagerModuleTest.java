/*
 * Drives the app-manager native module through its JS-facing methods by reflection, against a
 * MockWebServer that serves a seeded random 150 KiB APK, a 1000-byte file and 404 for every other
 * path, and that honours Range headers so resumed downloads can be checked. Every call the module
 * makes to JS is caught by a handler on the React context and stored in a shared list, and await
 * pumps the Robolectric main looper until a matching event shows up. setUp starts the server and
 * the main activity before it looks up the module. tearDown pauses downloads, stops the server and
 * clears the static singletons and the FileProvider cache, so each test begins as in a new
 * process. Started activities are read from the shadow application to check the install, launch
 * and delete intents.
 */
package com.zenlanor.hao.module.appmanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.text.SpannableString;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.lzy.okserver.download.DownloadManager;
import com.zenlanor.hao.MainActivity;
import com.zenlanor.hao.MainApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.Predicate;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/** The AppManagerModule jobs, called as JS calls them, against a local HTTP server. */
@RunWith(RobolectricTestRunner.class)
public class AppManagerModuleTest {
    /**
     * Large enough that a throttled download at 8 KiB per 100 ms takes about two seconds (150 / 8
     * ≈ 19 chunks, about 1.9 s), which leaves time to pause it partway through.
     */
    private static final int BIG = 150 * 1024;
    private final MockWebServer server = new MockWebServer();
    /**
     * Each entry is the args array handed to the JS handler: index 0 is the event name and index 1
     * the payload map. The handler writes it and await reads it, both under a lock on the list
     * itself.
     */
    private final List<Object[]> events = new ArrayList<>();
    /**
     * Filled in setUp from a fixed seed, so downloaded files can be compared with it byte for
     * byte.
     */
    private final byte[] apk = new byte[BIG];
    /** Bytes the server sends per 100 ms; 0 for no limit. */
    private volatile int throttle;
    private MainApplication app;
    private ActivityController<MainActivity> activity;
    private NativeModule module;

    @Before
    public void setUp() throws Exception {
        new Random(1).nextBytes(apk);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // Only these two paths have a body; every other path gets a 404, which
                // httpErrorEndsAsError relies on.
                byte[] body = path.equals("/a.apk") ? apk : path.equals("/small.apk") ? new byte[1000] : null;
                if (body == null) {
                    return new MockResponse().setResponseCode(404);
                }
                String range = request.getHeader("Range");
                // Stripping every non-digit from an open-ended range such as "bytes=40960-" leaves
                // 40960. The response is then status 206 with the last 153600 - 40960 = 112640
                // bytes.
                int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
                MockResponse response = new MockResponse().setResponseCode(from > 0 ? 206 : 200)
                        .setBody(new Buffer().write(body, from, body.length - from));
                // When throttled, the server sends at most throttle bytes in each 100 ms window. A
                // limit of 0 sends the whole body at once.
                return throttle > 0 ? response.throttleBody(throttle, 100, java.util.concurrent.TimeUnit.MILLISECONDS) : response;
            }
        });
        server.start();
        // The activity is set up before the React instance manager's current context is read
        // below.
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        app = (MainApplication) RuntimeEnvironment.getApplication();
        // The tracker's phone-state request at start is not one of this module's activities.
        shadowOf(app).clearNextStartedActivities();
        com.facebook.react.ReactInstanceManager manager = app.getReactNativeHost().getReactInstanceManager();
        // Every call from the module to JS is recorded here and not run by any JS runtime. The
        // handler returns null.
        manager.getCurrentReactContext().setJSHandler((proxy, method, args) -> {
            synchronized (events) {
                events.add(args);
            }
            return null;
        });
        module = manager.getNativeModules().get("AppManagerModule");
    }

    @After
    public void tearDown() throws Exception {
        // Running tasks are paused before the server they read from is shut down.
        DownloadManager.getInstance().pauseAllTask();
        server.shutdown();
        // The managers and FileProvider's paths are kept for the process: the next test starts
        // them afresh, as a new process would.
        for (Class<?> type : new Class<?>[]{AppDownloadManager.class, AppPackageManager.class, DownloadManager.class}) {
            for (java.lang.reflect.Field field : type.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // FileProvider keeps path strategies in a static map, which is emptied here as well.
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Invokes the first public method with this name, whatever its parameter types, so args must
     * fit that method exactly. An exception thrown by the method arrives wrapped in
     * InvocationTargetException. An unknown name throws NoSuchMethodException.
     */
    private void call(String method, Object... args) throws Exception {
        for (java.lang.reflect.Method m : module.getClass().getMethods()) {
            if (m.getName().equals(method)) {
                m.invoke(module, args);
                return;
            }
        }
        throw new NoSuchMethodException(method);
    }

    /**
     * Takes alternating keys and string values. An odd count fails with
     * ArrayIndexOutOfBoundsException on the last key.
     */
    private static WritableMap map(String... keyValues) {
        WritableMap map = Arguments.createMap();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.putString(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /**
     * A null path gives an empty download URL, which emptyUrlOrFileNameOutsideFolderAddsNoTask
     * uses. Any other path becomes an absolute URL on the local server.
     */
    private WritableMap task(String packageName, String path, String fileName) {
        return map("packageName", packageName, "download", path == null ? "" : server.url(path).toString(),
                "fileName", fileName);
    }

    private File file(String fileName) {
        // Joins by plain concatenation, so it depends on getTargetFolder ending in a separator.
        return new File(DownloadManager.getInstance().getTargetFolder() + fileName);
    }

    /** Lets the main thread run until an event passes the test, and returns its payload. */
    private ReadableMap await(String name, Predicate<ReadableMap> test) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // seen starts at 0 on every call, so an event already matched by an earlier await can
        // match again. Awaiting WAITING and then DOWNLOADING shows that both states occurred, not
        // the order they came in.
        for (int seen = 0; System.currentTimeMillis() < end; ) {
            // Advancing the main looper by 20 ms runs the tasks posted to it, so events the module
            // posts to the main thread reach the handler.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            synchronized (events) {
                for (; seen < events.size(); seen++) {
                    Object[] event = events.get(seen);
                    if (event[0].equals(name) && test.test((ReadableMap) event[1])) {
                        return (ReadableMap) event[1];
                    }
                }
            }
            // A real sleep gives the download threads wall-clock time to make progress between
            // polls.
            Thread.sleep(10);
        }
        // The failure message lists every event received, with name and payload.
        throw new AssertionError("no " + name + " event; got " + names());
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        synchronized (events) {
            for (Object[] event : events) {
                names.add(event[0] + " " + event[1]);
            }
        }
        return names;
    }

    private static Predicate<ReadableMap> state(String packageName, int state) {
        // Matches a progress payload by its package name and its integer state.
        return map -> packageName.equals(map.getString("packageName")) && map.getInt("state") == state;
    }

    private Intent nextActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void downloadReportsProgressThenInstallsThroughFileProvider() throws Exception {
        call("nativeStartDownloadTask", task("a.b", "/a.apk", "a.apk"));
        await("PROGRESS_DOWNLOAD_TASK", state("a.b", DownloadManager.WAITING));
        await("PROGRESS_DOWNLOAD_TASK", state("a.b", DownloadManager.DOWNLOADING));
        ReadableMap finish = await("PROGRESS_DOWNLOAD_TASK", state("a.b", DownloadManager.FINISH));
        // totalLength arrives as a string, so it is compared with BIG in string form.
        assertEquals(String.valueOf(BIG), finish.getString("totalLength"));
        assertArrayEquals(apk, Files.readAllBytes(file("a.apk").toPath()));
        Intent install = nextActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install intent points at a content URI under the app's FileProvider authority, not
        // at a file path.
        assertEquals("content://com.zenlanor.hao.fileProvider/download/a.apk", install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void smallFileEndsAsErrorWithoutInstall() throws Exception {
        call("nativeStartDownloadTask", task("s.b", "/small.apk", "small.apk"));
        // A 1000-byte file is expected to end as ERROR with errorCode 1 and to start no install
        // activity.
        ReadableMap error = await("PROGRESS_DOWNLOAD_TASK", state("s.b", DownloadManager.ERROR));
        assertEquals(1, error.getInt("errorCode"));
        assertNull(nextActivity());
    }

    @Test
    public void httpErrorEndsAsError() throws Exception {
        call("nativeStartDownloadTask", task("m.b", "/missing.apk", "m.apk"));
        ReadableMap error = await("PROGRESS_DOWNLOAD_TASK", state("m.b", DownloadManager.ERROR));
        // An HTTP 404 ends as ERROR without an errorCode key, which sets it apart from the
        // small-file case.
        assertFalse(error.hasKey("errorCode"));
    }

    @Test
    public void emptyUrlOrFileNameOutsideFolderAddsNoTask() throws Exception {
        // An empty URL and a file name that climbs out of the target folder are each reported as
        // ERROR. The test expects no task to be added and no request to reach the server.
        call("nativeStartDownloadTask", task("e.b", null, "e.apk"));
        await("PROGRESS_DOWNLOAD_TASK", state("e.b", DownloadManager.ERROR));
        call("nativeStartDownloadTask", task("o.b", "/a.apk", "../o.apk"));
        await("PROGRESS_DOWNLOAD_TASK", state("o.b", DownloadManager.ERROR));
        assertTrue(DownloadManager.getInstance().getAllTask().isEmpty());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void pausedTasksResumeWhereTheyStopped() throws Exception {
        // 8 KiB per 100 ms, so both downloads are still running when the pause calls are made.
        throttle = 8 * 1024;
        call("nativeStartDownloadTask", task("p.b", "/a.apk", "p.apk"));
        call("nativeStartDownloadTask", task("q.b", "/a.apk", "q.apk"));
        await("PROGRESS_DOWNLOAD_TASK", state("p.b", DownloadManager.DOWNLOADING));
        // Polls the manager until some bytes have arrived, so that the pause interrupts a download
        // that is already running.
        while (DownloadManager.getInstance().getDownloadInfo("p.b").getDownloadLength() == 0) {
            Thread.sleep(5);
        }
        call("nativePauseDownloadTask", map("packageName", "p.b"));
        // Pausing a package that has no task must not throw, or call would fail with
        // InvocationTargetException.
        call("nativePauseDownloadTask", map("packageName", "none.b"));
        ReadableMap paused = await("PROGRESS_DOWNLOAD_TASK", state("p.b", DownloadManager.PAUSE));
        long stoppedAt = Long.parseLong(paused.getString("downloadLength"));
        // The paused length must lie strictly between 0 and BIG, which proves the pause stopped a
        // partial download.
        assertTrue(stoppedAt > 0 && stoppedAt < BIG);
        call("nativePauseAllDownloadTask");
        await("PAUSE_All_DOWNLOAD_TASK", map -> true);
        assertEquals(DownloadManager.PAUSE, DownloadManager.getInstance().getDownloadInfo("q.b").getState());

        // The throttle is removed before resuming, so both tasks finish well within await's 10 s
        // deadline.
        throttle = 0;
        call("nativeDownloadAllTask");
        await("PROGRESS_DOWNLOAD_TASK", state("p.b", DownloadManager.FINISH));
        await("PROGRESS_DOWNLOAD_TASK", state("q.b", DownloadManager.FINISH));
        assertArrayEquals(apk, Files.readAllBytes(file("p.apk").toPath()));
        assertArrayEquals(apk, Files.readAllBytes(file("q.apk").toPath()));
        boolean ranged = false;
        // Drains every recorded request. ranged becomes true if any request carried a Range
        // header, that is, if at least one resume continued from an offset instead of starting
        // again.
        for (int i = server.getRequestCount(); i > 0; i--) {
            ranged |= server.takeRequest().getHeader("Range") != null;
        }
        assertTrue(ranged);
    }

    @Test
    public void removeDeletesTasksAndFiles() throws Exception {
        // The three downloads run one at a time, and each waits for FINISH before the next one
        // starts.
        for (String name : new String[]{"r", "s", "t"}) {
            call("nativeStartDownloadTask", task(name + ".b", "/a.apk", name + ".apk"));
            await("PROGRESS_DOWNLOAD_TASK", state(name + ".b", DownloadManager.FINISH));
        }
        call("nativeRemoveDownloadTask", map("packageName", "r.b"));
        // A single removal is reported as a progress event with state NONE.
        await("PROGRESS_DOWNLOAD_TASK", state("r.b", DownloadManager.NONE));
        WritableArray tasks = Arguments.createArray();
        tasks.pushMap(map("packageName", "s.b"));
        tasks.pushMap(map("packageName", "t.b"));
        // Nothing is awaited after this call, so the test expects the tasks and their files to be
        // gone once the call returns.
        call("nativeRemoveDownloadTasks", tasks);
        assertTrue(DownloadManager.getInstance().getAllTask().isEmpty());
        assertFalse(file("r.apk").exists() || file("s.apk").exists() || file("t.apk").exists());
    }

    @Test
    public void installAppInstallsDownloadedFileOrReportsItMissing() throws Exception {
        File apkFile = file("i.apk");
        // The APK is written straight into the target folder with no download task, so install
        // works from the file alone.
        apkFile.getParentFile().mkdirs();
        Files.write(apkFile.toPath(), apk);
        call("nativeInstallApp", map("packageName", "i.b", "fileName", "i.apk"));
        assertEquals("content://com.zenlanor.hao.fileProvider/download/i.apk", nextActivity().getData().toString());

        call("nativeInstallApp", map("packageName", "j.b", "fileName", "j.apk"));
        // A missing file is reported with INSTALL_PACK_NON_EXISTENT carrying the package name, and
        // no activity is started.
        assertEquals("j.b", await("INSTALL_PACK_NON_EXISTENT", map -> true).getString("packageName"));
        assertNull(nextActivity());
    }

    /**
     * Registers a package with the shadow package manager, with a Main activity that has a
     * MAIN/LAUNCHER filter so it appears as a launcher app. system sets FLAG_SYSTEM.
     */
    private void installPackage(String packageName, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "2.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    private static List<String> packages(ReadableArray apps) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < apps.size(); i++) {
            names.add(apps.getMap(i).getString("packageName"));
        }
        return names;
    }

    @Test
    public void updateEventListsNonSystemLauncherAppsAndTasks() throws Exception {
        installPackage("game.one", false);
        installPackage("system.one", true);
        // A launcher entry whose label is styled text.
        installPackage("game.styled", false);
        // A second launcher entry for game.styled whose label is a SpannableString, not a plain
        // String. The update must still list the package.
        ResolveInfo styled = new ResolveInfo();
        styled.activityInfo = new ActivityInfo();
        styled.activityInfo.packageName = "game.styled";
        styled.activityInfo.name = "game.styled.Main";
        styled.nonLocalizedLabel = new SpannableString("Styled");
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), styled);
        call("nativeStartDownloadTask", task("u.b", "/a.apk", "u.apk"));
        await("PROGRESS_DOWNLOAD_TASK", state("u.b", DownloadManager.FINISH));
        call("nativeSendUpdateAllInstallAppEvent");
        ReadableMap update = await("UPDATE_ALL_INSTALL_APP_INFO", map -> true);
        List<String> apps = packages(update.getArray("appList"));
        assertTrue(apps.contains("game.one"));
        // System packages are expected to be left out of appList.
        assertFalse(apps.contains("system.one"));
        assertTrue(apps.contains("game.styled"));
        // u.b is the first entry in taskList. tearDown resets the managers, so no task from
        // another test can appear.
        assertEquals("u.b", update.getArray("taskList").getMap(0).getString("packageName"));
    }

    @Test
    public void receiverRefreshesOnAddOrRemoveButNotOnReplace() throws Exception {
        installPackage("game.two", false);
        // A removal with EXTRA_REPLACING set is the first half of a package update and is expected
        // to cause no refresh.
        Intent replaced = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:game.two"))
                .putExtra(Intent.EXTRA_REPLACING, true);
        app.sendBroadcast(replaced);
        // Advances the looper, sleeps in real time for any background work, then idles again
        // before checking that no refresh event was sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(names().toString().contains("UPDATE_ALL_INSTALL_APP_INFO"));
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:game.two")));
        assertTrue(packages(await("UPDATE_ALL_INSTALL_APP_INFO", map -> true).getArray("appList")).contains("game.two"));

        // The user leaves the app and opens it again in the same process: the receiver is back.
        activity.pause().stop().destroy();
        Robolectric.buildActivity(MainActivity.class).setup();
        synchronized (events) {
            events.clear();
        }
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:game.two")));
        await("UPDATE_ALL_INSTALL_APP_INFO", map -> true);
    }

    @Test
    public void startAppStartsLauncherActivityAndUninstallStartsDelete() throws Exception {
        installPackage("game.three", false);
        call("nativeSendUpdateAllInstallAppEvent");
        await("UPDATE_ALL_INSTALL_APP_INFO", map -> true);
        call("nativeStartApp", map("packageName", "game.three"));
        // START_APP_RESULT reports "success" for an installed launcher app, and the started intent
        // targets its Main component. An unknown package reports "error".
        assertEquals("success", await("START_APP_RESULT", map -> "game.three".equals(map.getString("packageName"))).getString("result"));
        Intent start = nextActivity();
        assertEquals(new ComponentName("game.three", "game.three.Main"), start.getComponent());
        call("nativeStartApp", map("packageName", "game.none"));
        assertEquals("error", await("START_APP_RESULT", map -> "game.none".equals(map.getString("packageName"))).getString("result"));

        // This method is named without the "native" prefix. It starts ACTION_DELETE with a
        // package: URI.
        call("uninstallApp", map("packageName", "game.three"));
        Intent delete = nextActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:game.three", delete.getData().toString());
    }
}
