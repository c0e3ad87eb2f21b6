/*
 * Callback for a player network request: success gets the play-info response, failure gets a
 * reason and an error code.
 */
package com.zenlanor.hao.view.TXVodPlayer.net;

public interface TXCVodPlayerNetListener {
        void onNetSuccess(TXCVodPlayerNetApi request, TXPlayInfoResponse response);
        void onNetFailed(TXCVodPlayerNetApi request, String reason, int errorCode);
    }
