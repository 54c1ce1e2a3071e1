package com.huantansheng.easyphotos.utils.bitmap;

import android.graphics.Bitmap;

/**
 * Stand-in for EasyPhotos' bitmap helper (not served).
 */
public class BitmapUtils {

    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
