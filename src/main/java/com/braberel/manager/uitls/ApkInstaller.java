/*
 * Builds an intent that opens an APK in the system package installer.
 */
package com.braberel.manager.uitls;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.FileProvider;

import java.io.File;

public class ApkInstaller {

    /**
     * The intent that installs the APK, shared through the app's FileProvider.
     */
    public static Intent installIntent(Context context, File apk) {
        // The file is passed as a content URI from the packageName.fileprovider authority, so it
        // must lie in a path that provider declares. The read grant lets the installer open the
        // URI, and NEW_TASK allows starting the intent from a non-activity context.
        return new Intent(Intent.ACTION_VIEW)
                .setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk),
                        "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
