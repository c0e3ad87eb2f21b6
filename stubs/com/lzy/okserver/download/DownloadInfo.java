// Stand-in for lzy okserver's download task: its key, file, state and progress.
package com.lzy.okserver.download;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.listener.DownloadListener;

public class DownloadInfo {
    final String taskKey;
    final String fileName;
    GetRequest request;
    DownloadListener listener;
    volatile int state = DownloadManager.NONE;
    volatile long totalLength;
    volatile long downloadLength;
    volatile long networkSpeed;
    /** The current run of this task; a worker whose token is no longer here stops. */
    Object token;
    okhttp3.Call call;

    DownloadInfo(String taskKey, String fileName, GetRequest request, DownloadListener listener) {
        this.taskKey = taskKey;
        this.fileName = fileName;
        this.request = request;
        this.listener = listener;
    }

    public String getTaskKey() {
        return taskKey;
    }

    public String getUrl() {
        return request.getUrl();
    }

    public String getFileName() {
        return fileName;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public float getProgress() {
        return totalLength > 0 ? (float) downloadLength / totalLength : 0;
    }

    public long getTotalLength() {
        return totalLength;
    }

    /** Bytes per second. */
    public long getNetworkSpeed() {
        return networkSpeed;
    }

    public long getDownloadLength() {
        return downloadLength;
    }

    public GetRequest getRequest() {
        return request;
    }

    public DownloadListener getListener() {
        return listener;
    }
}
