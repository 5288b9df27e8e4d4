/*
 * Turns an image behind a content Uri into a downscaled, upright JPEG file in the app's cache.
 * saveAsUri first reads the Exif rotation through its own stream. It then hands
 * XtImageUtils.decode an opener that reopens the Uri for each pass. Finally it writes the result
 * at quality 80 and returns the file; any failure yields null.
 */
package com.belrofen.android.comm.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap 工具
 */
public final class BitmapUtils {

    /**
     * 保存图片时的 JPEG 质量
     */
    private static final int QUALITY = 80;

    private BitmapUtils() {
    }

    /**
     * 读取 Uri 指向的图片，缩小尺寸、按 Exif 方向旋转后以 JPEG 保存到应用缓存目录
     *
     * @param context 上下文
     * @param uri     图片的 Uri
     * @return 保存后的文件，失败返回 null
     */
    public static File saveAsUri(Context context, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        try {
            // readDegree runs before decode and opens and closes its own stream, so the Uri may be
            // opened up to three times in all.
            Bitmap bitmap = XtImageUtils.decode(() -> resolver.openInputStream(uri), readDegree(resolver, uri));
            if (bitmap == null) {
                return null;
            }

            // The external cache is preferred; the internal cache dir is the fallback when
            // external storage is unavailable.
            File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // createTempFile adds a unique part to the name, so repeated saves do not overwrite
            // each other.
            File file = File.createTempFile("IMG_", ".jpg", dir);
            try (FileOutputStream fos = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos);
                fos.flush();
            } finally {
                // The bitmap is recycled in finally, so its pixels are freed even when compressing
                // or writing throws.
                bitmap.recycle();
            }
            return file;
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 读取图片 Exif 中的旋转角度（从流读取 Exif 需要 Android 7.0 及以上）
     */
    private static int readDegree(ContentResolver resolver, Uri uri) {
        // Below Android 7.0 the rotation is taken as 0, so such images are saved unrotated.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return 0;
        }
        try (InputStream in = resolver.openInputStream(uri)) {
            if (in == null) {
                return 0;
            }
            return XtImageUtils.degreeOf(new ExifInterface(in));
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
