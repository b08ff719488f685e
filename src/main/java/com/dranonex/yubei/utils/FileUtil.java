/*
 * Helpers for moving images in and out of app storage. from copies a content uri into a new cache
 * file. saveImageToGallery writes a bitmap into the shared Pictures collection, choosing between
 * the old insertImage call and the Android 10+ MediaStore path.
 */
package com.dranonex.yubei.utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /**
     * Copies what the uri points at (e.g. a picked picture) into a file of the app's cache.
     */
    public static File from(Context context, Uri uri) throws IOException {
        // A content resolver may return null instead of throwing, which is turned into an
        // IOException.
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        // Only the file name part of the last segment is kept, with a timestamp prefix so repeated
        // picks of the same uri do not overwrite each other.
        String name = uri.getLastPathSegment();
        File file = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + "_"
                + (name == null ? "image" : new File(name).getName()));
        // Both streams are closed even if the copy throws; a partly written file is left in the
        // cache.
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = input.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
        return file;
    }

    /**
     * Saves the picture into the gallery (Pictures) and returns where it went; null on failure.
     */
    public static String saveImageToGallery(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        String name = "yubei_" + System.currentTimeMillis() + ".jpg";
        // Before Android 10, insertImage stores the picture and returns its content uri as a
        // string, or null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, name, null);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // RELATIVE_PATH exists only from Android 10, which is why it sits after the version check.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        try {
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return null;
            }
            try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                // A null stream or a failed compress returns null, but the MediaStore row inserted
                // above is left in place.
                if (out == null || !bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                    return null;
                }
            }
            return uri.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
