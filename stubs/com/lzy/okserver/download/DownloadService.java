// Stand-in for lzy okserver's download service: hands out the one download manager.
package com.lzy.okserver.download;

public class DownloadService {
    public static DownloadManager getDownloadManager() {
        return DownloadManager.getInstance();
    }
}
