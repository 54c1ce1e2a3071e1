package uama.com.image.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the maker's image compressor: scales an image down to at most MAX_SIDE pixels a
 * side and writes it as a JPEG into the compress cache folder.
 */
public class ImageCompressFactory {

    private static final int MAX_SIDE = 1280;

    public static String getCompressCacheDir(Context context) {
        return new File(context.getCacheDir(), "image_compress").getAbsolutePath();
    }

    /** The compressed copy of the image at path, or null when it cannot be read or written. */
    public static File getNewFile(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        File dir = new File(getCompressCacheDir(context));
        File file = new File(dir, "compress_" + new File(path).getName().replaceAll("\\.\\w+$", "") + ".jpg");
        if (bitmap == null || !dir.exists() && !dir.mkdirs()) {
            return null;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return file;
        } catch (IOException e) {
            return null;
        } finally {
            bitmap.recycle();
        }
    }

    public static void clearCacheFiles(Context context) {
        File[] files = new File(getCompressCacheDir(context)).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
