package com.zenlanor.hao.module.intent;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * Tells the media store of a saved file, so that galleries list it.
 */
public class MediaScanner {
  private final Context mContext;

  public MediaScanner(Context context) {
    mContext = context;
  }

  public void scanFile(File file, String mimeType) {
    MediaScannerConnection.scanFile(mContext, new String[]{file.getAbsolutePath()},
        new String[]{mimeType}, null);
  }
}
