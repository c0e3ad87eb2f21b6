// Stand-in for lzy okserver's download manager: one manager for the process, tasks kept by key,
// files downloaded over HTTP with OkHttp on worker threads into the app's download folder, and a
// paused or failed task resumed from the bytes it already holds. Listeners run on the main thread.
package com.lzy.okserver.download;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.listener.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadManager {
    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int DOWNLOADING = 2;
    public static final int PAUSE = 3;
    public static final int FINISH = 4;
    public static final int ERROR = 5;
    private static final long PROGRESS_INTERVAL = 200;
    private static DownloadManager instance;

    /**
     * Tasks are kept only in this in-memory map and are lost when the process ends, whereas lzy
     * okserver also stores its download tasks in a database and reloads them when its manager
     * starts.
     */
    private final Map<String, DownloadInfo> tasks = new LinkedHashMap<>();
    private final ExecutorService executor = Executors.newFixedThreadPool(3, r -> {
        Thread thread = new Thread(r, "download");
        thread.setDaemon(true);
        return thread;
    });

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /** The app's download folder, ending with a separator. */
    public String getTargetFolder() {
        // The folder here is under the app's internal files directory, whereas lzy okserver's
        // default target folder is a download folder on external storage.
        return new File(OkGo.getContext().getFilesDir(), "download").getPath() + File.separator;
    }

    public void addTask(String taskKey, GetRequest request, DownloadListener listener) {
        addTask(null, taskKey, request, listener);
    }

    /**
     * Adds a task, or restarts the stopped one under the same key: it resumes where it stopped
     * when the URL and file are the same (no file name keeps the task's own), a finished one
     * downloads again. A running task is left.
     */
    public void addTask(String fileName, String taskKey, GetRequest request, DownloadListener listener) {
        DownloadInfo info;
        synchronized (this) {
            info = tasks.get(taskKey);
            String name = fileName != null ? fileName
                    : info != null ? info.fileName : nameOf(request.getUrl(), taskKey);
            if (info != null && (info.state == WAITING || info.state == DOWNLOADING)) {
                return;
            }
            if (info == null || !info.getUrl().equals(request.getUrl()) || !info.fileName.equals(name)) {
                info = new DownloadInfo(taskKey, name, request, listener);
                tasks.put(taskKey, info);
            }
            info.request = request;
            info.listener = listener;
        }
        Object token = new Object();
        synchronized (info) {
            if (info.state == FINISH) {
                info.downloadLength = 0;
            }
            info.state = WAITING;
            info.networkSpeed = 0;
            info.token = token;
        }
        final DownloadInfo task = info;
        post(task, () -> task.listener.onAdd(task));
        executor.execute(() -> download(task, token));
    }

    private static String nameOf(String url, String taskKey) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        List<String> segments = httpUrl == null ? null : httpUrl.pathSegments();
        String last = segments == null ? "" : segments.get(segments.size() - 1);
        return last.isEmpty() ? taskKey : last;
    }

    private void download(DownloadInfo info, Object token) {
        File file = new File(getTargetFolder(), info.fileName);
        try {
            long from;
            synchronized (info) {
                if (info.token != token) {
                    return;
                }
                info.state = DOWNLOADING;
                from = Math.min(info.downloadLength, file.length());
                info.call = info.request.getCall(from);
            }
            download(info, token, file, from);
        } catch (Exception e) {
            synchronized (info) {
                if (info.token != token) {
                    return;
                }
                info.state = ERROR;
                info.token = null;
            }
            post(info, () -> info.listener.onError(info, e.getMessage(), e));
        }
    }

    private void download(DownloadInfo info, Object token, File file, long from) throws IOException {
        try (Response response = info.call.execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            boolean append = from > 0 && response.code() == 206;
            ResponseBody body = response.body();
            long start = append ? from : 0;
            info.downloadLength = start;
            info.totalLength = body.contentLength() < 0 ? -1 : start + body.contentLength();
            post(info, () -> progress(info));
            file.getParentFile().mkdirs();
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file, append)) {
                byte[] buffer = new byte[8192];
                long lastTime = System.currentTimeMillis();
                long lastLength = start;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    synchronized (info) {
                        if (info.token != token) {
                            return;
                        }
                        out.write(buffer, 0, n);
                        info.downloadLength += n;
                    }
                    long now = System.currentTimeMillis();
                    if (now - lastTime >= PROGRESS_INTERVAL) {
                        info.networkSpeed = (info.downloadLength - lastLength) * 1000 / (now - lastTime);
                        lastTime = now;
                        lastLength = info.downloadLength;
                        post(info, () -> progress(info));
                    }
                }
            }
            synchronized (info) {
                if (info.token != token) {
                    return;
                }
                info.totalLength = info.downloadLength;
                info.state = FINISH;
                info.token = null;
            }
            post(info, () -> info.listener.onFinish(info));
        }
    }

    /** A progress callback that comes after a pause is dropped. */
    private void progress(DownloadInfo info) {
        if (info.state != PAUSE) {
            info.listener.onProgress(info);
        }
    }

    /** Runs a callback on the main thread while the task is still held. */
    private void post(DownloadInfo info, Runnable callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (getDownloadInfo(info.taskKey) == info) {
                callback.run();
            }
        });
    }

    public void pauseTask(String taskKey) {
        DownloadInfo info = getDownloadInfo(taskKey);
        if (info != null) {
            stop(info, PAUSE);
        }
    }

    public void pauseAllTask() {
        for (DownloadInfo info : getAllTask()) {
            stop(info, PAUSE);
        }
    }

    private void stop(DownloadInfo info, int state) {
        synchronized (info) {
            if (state == PAUSE && info.state != WAITING && info.state != DOWNLOADING) {
                return;
            }
            info.state = state;
            info.token = null;
            if (info.call != null) {
                info.call.cancel();
            }
        }
    }

    public void removeTask(String taskKey, boolean deleteFile) {
        DownloadInfo info;
        synchronized (this) {
            info = tasks.remove(taskKey);
        }
        if (info == null) {
            return;
        }
        stop(info, NONE);
        if (deleteFile) {
            synchronized (info) {
                new File(getTargetFolder(), info.fileName).delete();
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> info.listener.onRemove(info));
    }

    public synchronized List<DownloadInfo> getAllTask() {
        return new ArrayList<>(tasks.values());
    }

    public synchronized DownloadInfo getDownloadInfo(String taskKey) {
        return tasks.get(taskKey);
    }
}
