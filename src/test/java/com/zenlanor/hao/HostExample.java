package com.zenlanor.hao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The host example: it does the JS side's part under Robolectric (scripts/start.sh starts it). It
 * starts the app and its MainActivity, then runs the calls read from standard input, one a line:
 * {@code Module.method} and the JSON arguments, comma-separated (a Callback or Promise parameter
 * takes none: it prints what it is answered). It prints each event, callback and started activity.
 * {@code grant} or {@code deny} answers the last permission request as its user would;
 * {@code sleep MS} lets the app run for a while; the run ends at the end of input.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    private static final String EOF = "\u0000";

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(HostExample.class);
        for (Failure failure : result.getFailures()) {
            System.err.print(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void host() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReactInstanceManager manager = ((MainApplication) RuntimeEnvironment.getApplication())
                .getReactNativeHost().getReactInstanceManager();
        manager.getCurrentReactContext().setJSHandler((proxy, method, args) -> {
            if (method.getName().equals("emit")) {
                print("event " + args[0] + " " + toJson(args[1]));
            } else {
                print("event " + method.getName() + " " + toJsonArray(args));
            }
            return null;
        });
        print("started " + activity.getClass().getName() + ", modules " + manager.getNativeModules().keySet()
                + ", views " + manager.getViewManagers().keySet());

        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"))) {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            lines.add(EOF);
        });
        reader.setDaemon(true);
        reader.start();
        for (String line; !(line = next(lines)).equals(EOF); ) {
            line = line.trim();
            if (line.startsWith("sleep ")) {
                long end = System.currentTimeMillis() + Long.parseLong(line.substring(6).trim());
                while (System.currentTimeMillis() < end) {
                    next(null);
                }
            } else if (line.equals("grant") || line.equals("deny")) {
                answer(activity, line.equals("grant"));
            } else if (!line.isEmpty() && !line.startsWith("#")) {
                call(manager, line);
            }
        }
        next(null);
        print("end");
    }

    /**
     * Lets the app's main thread run while waiting for the next line (or 100 ms when lines is null);
     * its clock moves on with the wait, so that delayed posts come due.
     */
    private static String next(BlockingQueue<String> lines) throws InterruptedException {
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                print("activity " + describe(intent));
            }
            String line = lines == null ? null : lines.poll(100, TimeUnit.MILLISECONDS);
            if (lines == null) {
                Thread.sleep(100);
            }
            if (line != null || lines == null) {
                return line;
            }
        }
    }

    /** Answers the last permission request as the system's dialog does, through the activity's result. */
    static void answer(Activity activity, boolean granted) throws Exception {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            answerFragment(activity, granted);
            return;
        }
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        Intent data = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        Method dispatch = Activity.class.getDeclaredMethod("dispatchRequestPermissionsResult", int.class, Intent.class);
        dispatch.setAccessible(true);
        dispatch.invoke(activity, request.requestCode, data);
    }

    /** Answers a request that a fragment made (the tracker's RxPermissions) as the system's dialog does. */
    private static void answerFragment(Activity activity, boolean granted) {
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        String[] names = asked.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (granted) {
            shadowOf(activity.getApplication()).grantPermissions(names);
        }
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    private static void call(ReactInstanceManager manager, String line) throws Exception {
        int space = line.indexOf(' ');
        String name = space < 0 ? line : line.substring(0, space);
        JSONArray json;
        try {
            json = new JSONArray("[" + (space < 0 ? "" : line.substring(space + 1)) + "]");
        } catch (JSONException e) {
            print("error " + name + ": " + e.getMessage());
            return;
        }
        int dot = name.indexOf('.');
        NativeModule module = dot < 0 ? null : manager.getNativeModules().get(name.substring(0, dot));
        Method method = null;
        for (Method m : module == null ? new Method[0] : module.getClass().getMethods()) {
            if (m.getName().equals(name.substring(dot + 1)) && m.isAnnotationPresent(ReactMethod.class)) {
                method = m;
            }
        }
        if (method == null) {
            print("error " + name + ": no such module method");
            return;
        }
        Class<?>[] types = method.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0, j = 0; i < types.length; i++) {
            if (types[i] == Callback.class) {
                args[i] = (Callback) values -> print("callback " + name + " " + toJsonArray(values));
            } else if (types[i] == Promise.class) {
                args[i] = new Promise() {
                    @Override
                    public void resolve(Object value) {
                        print("resolve " + name + " " + toJson(value));
                    }

                    @Override
                    public void reject(String code, String message) {
                        print("reject " + name + " " + code + ": " + message);
                    }
                };
            } else {
                args[i] = fromJson(json.opt(j++), types[i]);
            }
        }
        try {
            method.invoke(module, args);
        } catch (InvocationTargetException e) {
            print("error " + name + ": " + e.getCause());
        }
    }

    private static Object fromJson(Object value, Class<?> type) throws Exception {
        if (value == null || value == JSONObject.NULL) {
            return type == boolean.class ? Boolean.FALSE : type.isPrimitive() ? fromJson(0, type) : null;
        } else if (type == ReadableMap.class) {
            WritableMap map = Arguments.createMap();
            JSONObject object = (JSONObject) value;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object item = object.get(key);
                if (item instanceof JSONObject) {
                    map.putMap(key, (WritableMap) fromJson(item, ReadableMap.class));
                } else if (item instanceof JSONArray) {
                    map.putArray(key, (WritableArray) fromJson(item, ReadableArray.class));
                } else if (item instanceof Boolean) {
                    map.putBoolean(key, (Boolean) item);
                } else if (item instanceof Number) {
                    map.putDouble(key, ((Number) item).doubleValue());
                } else if (item == JSONObject.NULL) {
                    map.putNull(key);
                } else {
                    map.putString(key, item.toString());
                }
            }
            return map;
        } else if (type == ReadableArray.class) {
            WritableArray array = Arguments.createArray();
            JSONArray items = (JSONArray) value;
            for (int i = 0; i < items.length(); i++) {
                Object item = items.get(i);
                if (item instanceof JSONObject) {
                    array.pushMap((WritableMap) fromJson(item, ReadableMap.class));
                } else if (item instanceof JSONArray) {
                    array.pushArray((WritableArray) fromJson(item, ReadableArray.class));
                } else if (item instanceof Boolean) {
                    array.pushBoolean((Boolean) item);
                } else if (item instanceof Number) {
                    array.pushDouble(((Number) item).doubleValue());
                } else if (item == JSONObject.NULL) {
                    array.pushNull();
                } else {
                    array.pushString(item.toString());
                }
            }
            return array;
        } else if (type == int.class || type == Integer.class) {
            return ((Number) value).intValue();
        } else if (type == double.class || type == Double.class) {
            return ((Number) value).doubleValue();
        } else if (type == float.class || type == Float.class) {
            return ((Number) value).floatValue();
        } else if (type == boolean.class || type == Boolean.class) {
            return value;
        }
        return value.toString();
    }

    private static Object toJson(Object value) {
        if (value instanceof ReadableMap) {
            return new JSONObject(((ReadableMap) value).toHashMap());
        } else if (value instanceof ReadableArray) {
            return new JSONArray(((ReadableArray) value).toArrayList());
        }
        return JSONObject.wrap(value);
    }

    private static JSONArray toJsonArray(Object[] values) {
        JSONArray array = new JSONArray();
        for (Object value : values == null ? new Object[0] : values) {
            array.put(value == null ? JSONObject.NULL : toJson(value));
        }
        return array;
    }

    private static String describe(Intent intent) {
        StringBuilder text = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getComponent() != null) {
            text.append(' ').append(intent.getComponent().getClassName());
        }
        if (intent.getData() != null) {
            text.append(' ').append(intent.getData()).append(' ').append(intent.getType());
        }
        Bundle extras = intent.getExtras();
        for (String key : extras == null ? new TreeSet<String>() : new TreeSet<>(extras.keySet())) {
            text.append(' ').append(key).append('=').append(extras.get(key) instanceof Object[]
                    ? Arrays.toString((Object[]) extras.get(key)) : extras.get(key));
        }
        return text.toString();
    }

    private static synchronized void print(String line) {
        System.out.println(line);
        System.out.flush();
    }
}
