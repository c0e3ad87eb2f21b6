/*
 * Holds fixed Chinese label strings as public constants for install, download, update, open and
 * paused states.
 */
package com.zenlanor.hao.constants;

public class GameConst {
    public final static String INSTALLING = "安装";
    public final static String DOWNLOAD = "下载";
    public final static String UPDATE = "更新";
    public final static String OPEN = "打开";
    public final static String PAUSING = "暂停中";
}
