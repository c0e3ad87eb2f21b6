/*
 * Plain data holder for a video's cover, duration, title and url.
 */
package com.zenlanor.hao.view.TXVodPlayer.view;

public class VodRspData {
    public String cover;
    public int duration;
    public String title;
    public String url;
}
