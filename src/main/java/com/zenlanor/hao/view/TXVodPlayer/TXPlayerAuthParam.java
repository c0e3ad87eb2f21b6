/*
 * Holds the authorization parameters for a video player. Its toString quotes each string field and
 * prints exper unquoted.
 */
package com.zenlanor.hao.view.TXVodPlayer;

public class TXPlayerAuthParam {
    public String appId;
    public String fileId;
    public String timeout;
    public int exper;
    public String us;

    @Override
    public String toString() {
        return "TXPlayerAuthParam{" +
                "appId='" + appId + '\'' +
                ", fileId='" + fileId + '\'' +
                ", timeout='" + timeout + '\'' +
                ", exper=" + exper +
                ", us='" + us + '\'' +
                '}';
    }
}
