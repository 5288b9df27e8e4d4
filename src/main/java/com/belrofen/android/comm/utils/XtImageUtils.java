/*
 * Captures photos through the system camera and shrinks image files. startCamera only builds and
 * launches the capture intent and returns the target file, which the caller reads once the result
 * arrives. compressImage and BitmapUtils share decode. decode reads the bounds and picks a
 * power-of-two sample so the longest side is at most 1280 by integer division. It then decodes and
 * applies the Exif rotation from degreeOf.
 */
package com.belrofen.android.comm.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 图片工具：拍照、压缩
 */
public final class XtImageUtils {

    /**
     * 压缩后图片的最长边
     */
    private static final int MAX_SIDE = 1280;

    private XtImageUtils() {
    }

    /**
     * 打开相机拍照，照片保存到应用的外部缓存目录
     *
     * @param activity    当前 Activity
     * @param requestCode 拍照请求码
     * @return 照片将要保存的文件，无法拍照时返回 null
     */
    public static File startCamera(Activity activity, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Returns null when no app can handle the capture intent, before any file is chosen.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return null;
        }
        File dir = activity.getExternalCacheDir();
        // There is no fallback to internal storage here; without an external cache dir the method
        // returns null.
        if (dir == null) {
            return null;
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Names use the current time to the second, so two captures in the same second target the
        // same file.
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg";
        File file = new File(dir, name);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android 7.0 a file Uri may not be handed to another app, so a FileProvider
            // content Uri is used. Its authority must match a provider declared as the package
            // name plus ".file.provider".
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".file.provider", file);
            // Lets the camera app write to and read the content Uri.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, requestCode);
        return file;
    }

    /**
     * 压缩图片：缩小尺寸、按 Exif 方向旋转，再降低 JPEG 质量直到不超过 maxKb
     *
     * @param src   原图片文件
     * @param out   压缩后保存的文件
     * @param maxKb 压缩后大小上限（KB）
     * @return 压缩后的文件，失败返回 null
     */
    public static File compressImage(File src, File out, int maxKb) {
        if (src == null || !src.exists()) {
            return null;
        }
        Bitmap bitmap;
        try {
            bitmap = decode(() -> new FileInputStream(src), readDegree(src.getAbsolutePath()));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        if (bitmap == null) {
            return null;
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        // Example: at quality 90 the JPEG is 700 KB and maxKb is 300, so it retries at 80, 70 and
        // so on. Quality stops at 10 even if the output is still larger than maxKb.
        while (bos.size() > maxKb * 1024 && quality > 10) {
            quality -= 10;
            bos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        }
        // The bytes are already in bos, so the bitmap is freed before the file write.
        bitmap.recycle();

        File dir = out.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bos.writeTo(fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return out;
    }

    /** Opens the picture's bytes, anew at each call. */
    interface Opener {
        InputStream open() throws IOException;
    }

    /** The picture scaled down (sampleSize) and turned by degree, or null when it cannot be read. */
    static Bitmap decode(Opener opener, int degree) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass fills only options.outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;
        try (InputStream in = opener.open()) {
            if (in == null) {
                return null;
            }
            BitmapFactory.decodeStream(in, null, options);
        }
        // A non-positive size means the stream held no decodable image.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        Bitmap bitmap;
        // The bounds pass consumed the first stream, which is why the Opener reopens the source.
        try (InputStream in = opener.open()) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        return bitmap == null ? null : rotate(bitmap, degree);
    }

    /**
     * 使最长边不超过 MAX_SIDE 的采样率（2 的幂）
     */
    private static int sampleSize(int width, int height) {
        int size = 1;
        // Example: 4000x3000 gives 4000 at size 1, 2000 at 2 and 1000 at 4, so 4 is returned.
        while (Math.max(width, height) / size > MAX_SIDE) {
            size *= 2;
        }
        return size;
    }

    private static int readDegree(String path) {
        try {
            return degreeOf(new ExifInterface(path));
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /** The rotation that the Exif orientation asks for. */
    static int degreeOf(ExifInterface exif) {
        // A missing tag reads as normal; flipped and transposed orientations fall to default and
        // give 0.
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    private static Bitmap rotate(Bitmap bitmap, int degree) {
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can return the same object, and recycling it then would destroy the result.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}
