package com.zenlanor.hao.view.TXVodPlayer.net;

/**
 * A video info request, named by TXCVodPlayerNetListener; nothing makes one.
 */
public class TXCVodPlayerNetApi {
}
