/*
 * Hands a picked image to the system crop page for a 1:1 avatar. start picks an output file in the
 * external cache, or the internal cache when that is missing, deletes any stale copy, turns both
 * files into FileProvider URIs and launches the crop intent through the listener. The page must
 * pass its results to onActivityResult on the same instance, which claims only this request code
 * and reports success only for RESULT_OK with a non-empty output file.
 */
package com.evnolin.android.component.passport.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 头像裁剪：把选好的图片交给系统裁剪页（1:1），裁剪结果写入缓存目录的文件
 */
public class Crop {
    /**
     * Should not clash with any other request code the host page uses.
     */
    private static final int REQUEST_CROP = 257;

    public interface CropListener {
        void onCropSuccess(String imagePath);

        void onCropFail();

        /**
         * 由页面启动裁剪页，使结果回到页面的 onActivityResult
         */
        void startActivity(Intent intent, int requestCode);
    }

    private final CropListener mListener;
    /**
     * Set by start and read in onActivityResult; if null there, the result is reported as a
     * failure.
     */
    private File mOutput;

    public Crop(CropListener listener) {
        mListener = listener;
    }

    public void start(Activity activity, String path) {
        // getExternalCacheDir returns null when external storage is unavailable, hence the
        // internal cache fallback.
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        mOutput = new File(dir, "passport_avatar_crop.jpg");
        // Removes a leftover from an earlier crop, so the length check below cannot count an old
        // file as this crop's result.
        mOutput.delete();
        // Must match a FileProvider declared for this package whose paths cover both the source
        // and cache files, or getUriForFile throws IllegalArgumentException.
        String authority = activity.getPackageName() + ".passport.fileprovider";
        Uri input = FileProvider.getUriForFile(activity, authority, new File(path));
        Uri output = FileProvider.getUriForFile(activity, authority, mOutput);
        // The extras ask for a 1:1 crop scaled to 300x300 and written as JPEG to the output URI,
        // not returned as a bitmap in the result.
        Intent intent = new Intent("com.android.camera.action.CROP")
                .setDataAndType(input, "image/*")
                .putExtra("crop", "true")
                .putExtra("aspectX", 1)
                .putExtra("aspectY", 1)
                .putExtra("outputX", 300)
                .putExtra("outputY", 300)
                .putExtra("scale", true)
                .putExtra("return-data", false)
                .putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
                .putExtra(MediaStore.EXTRA_OUTPUT, output)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // 输出地址也放进 ClipData，裁剪页才得到它的写权限
        intent.setClipData(ClipData.newRawUri(null, output));
        mListener.startActivity(intent, REQUEST_CROP);
    }

    /**
     * @return 是否是裁剪页的结果（是则已处理）
     */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CROP) {
            return false;
        }
        // A missing file has length 0, so an OK result from a crop app that wrote nothing still
        // goes to onCropFail.
        if (resultCode == Activity.RESULT_OK && mOutput != null && mOutput.length() > 0) {
            mListener.onCropSuccess(mOutput.getPath());
        } else {
            mListener.onCropFail();
        }
        // True on failure too, so the caller stops dispatching this result.
        return true;
    }
}
