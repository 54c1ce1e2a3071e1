/*
 * Camera intent that writes to a new JPEG in the app's external Pictures folder through the
 * package's ".fileprovider" authority; the path is kept for getCurrentPhotoPath and the media
 * scan.
 */
package me.iwf.photopicker.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for PhotoPicker's capture manager (not served): a camera intent that writes to a new
 * file under the app's Pictures folder, shared through the app's FileProvider.
 */
public class ImageCaptureManager {

    private final Context context;
    private String currentPhotoPath;

    public ImageCaptureManager(Context context) {
        this.context = context;
    }

    public Intent dispatchTakePictureIntent() throws IOException {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null || !dir.exists() && !dir.mkdirs()) {
            throw new IOException("no picture folder");
        }
        File file = File.createTempFile("JPEG_" + System.currentTimeMillis(), ".jpg", dir);
        currentPhotoPath = file.getAbsolutePath();
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    public void galleryAddPic() {
        if (currentPhotoPath != null) {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(currentPhotoPath))));
        }
    }

    public String getCurrentPhotoPath() {
        return currentPhotoPath;
    }
}
