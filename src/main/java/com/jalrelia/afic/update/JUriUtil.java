/*
 * Turns file paths into Uris that other apps can open. Below Android 7.0 (API 24) it uses plain
 * file Uris; from there on it uses a FileProvider content Uri or a new MediaStore image entry.
 */
package com.jalrelia.afic.update;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

public class JUriUtil {

    /**
     * FileProvider authority; it must match the provider authority declared in the app manifest,
     * or getUriForFile throws.
     */
    public static final String TAG_FILE_PROVIDER = "com.jalrelia.afic.file.provider";

    /**
     * 返回文件的 Uri 格式，兼容老版本和新版本
     */
    public static Uri getUriForFile(Context context, String filePath) {
        File file = new File(filePath);
        return JUriUtil.getUriForFile(context, file);
    }

    /**
     * 返回文件的 Uri 格式，兼容老版本和新版本
     */
    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Uri.fromFile(file);
        } else {
            return FileProvider.getUriForFile(context, TAG_FILE_PROVIDER, file);
        }
    }

    /**
     * 获取图片的保存 Uri 路径，用于兼容 7.0
     */
    public static Uri getPictureUri(Context context, String filePath) {
        Uri uri;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.fromFile(new File(filePath));
        } else {
            ContentValues contentValues = new ContentValues(1);
            // From 7.0 on, inserts an external image row whose data column holds the path, and
            // returns that row's content Uri instead of the file itself.
            contentValues.put(MediaStore.Images.Media.DATA, filePath);
            uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    contentValues);
        }
        return uri;
    }

}
