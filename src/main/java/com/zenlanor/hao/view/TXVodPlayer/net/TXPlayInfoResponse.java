package com.zenlanor.hao.view.TXVodPlayer.net;

/**
 * The answer to a TXCVodPlayerNetApi request, named by TXCVodPlayerNetListener; nothing makes one.
 */
public class TXPlayInfoResponse {
}
