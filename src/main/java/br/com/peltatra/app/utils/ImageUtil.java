package br.com.peltatra.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public final class ImageUtil {

    /**
     * The chooser's answer comes back to the activity with this request code.
     */
    public static final int REQUEST_CODE_CHOOSER = 222;

    /**
     * Opens a chooser of the apps that pick an image, with the given title or none.
     */
    public static void showFileChooser(Activity activity, String title) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(intent, title), REQUEST_CODE_CHOOSER);
    }

    /**
     * The picked image, or null when nothing was picked or it can't be read.
     */
    public static Bitmap getImageFromGallery(Intent data, Context context) {
        Uri uri = data != null ? data.getData() : null;
        if (uri == null) {
            return null;
        }
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        } catch (IOException e) {
            DebugUtil.e(e);
            return null;
        }
    }
}
