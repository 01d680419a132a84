package br.com.peltatra.app.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileUtils {

    /**
     * Writes the bitmap as a JPEG named after the given name in the cache folder; null if it can't.
     */
    public static File bitmapToFile(Bitmap bitmap, Context context, String name) {
        File file = new File(context.getCacheDir(), name + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            return file;
        } catch (IOException e) {
            DebugUtil.e(e);
            return null;
        }
    }
}
