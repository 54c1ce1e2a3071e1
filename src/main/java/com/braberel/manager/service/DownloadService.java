/*
 * Downloads an APK through FileDownloader and mirrors each stage both in one notification with id
 * 1 and in broadcasts under ACTION_DOWNLOAD. onStartCommand stores the url and starts the
 * download. The callbacks update the shared notification builder, send a Bundle of status extras,
 * and stop the service after success or failure. On success, tapping the notification opens the
 * installer intent for the file; on failure, the broadcast carries the url back.
 * START_REDELIVER_INTENT has the system resend the last intent if the service is killed before
 * stopping, which restarts the download.
 */
package com.braberel.manager.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.braberel.manager.R;
import com.braberel.manager.uitls.ApkInstaller;
import com.braberel.manager.uitls.FileDownloader;

import java.io.File;

public class DownloadService extends Service {

    public static final int STATUS_START = 1;
    public static final int STATUS_DOWNLOADING = 2;
    public static final int STATUS_SUCCESS = 3;
    public static final int STATUS_FAIL = 4;

    public static final String ACTION_DOWNLOAD = "com.wishare.butlerforHangzhouMetro.broadcast.ACTION_DOWNLOAD";
    public static final String EXTRA_STATUS = "com.wishare.butlerforHangzhouMetro.broadcast.EXTRA_STATUS";
    public static final String EXTRA_PROGRESS = "com.wishare.butlerforHangzhouMetro.broadcast.EXTRA_PROGRESS";
    public static final String EXTRA_FILEPATH = "com.wishare.butlerforHangzhouMetro.broadcast.EXTRA_FILEPATH";
    /**
     * Plain key, read for the url of the starting intent and written into the failure broadcast.
     */
    public static final String EXTRA_DOWNLOAD_URL = "downloadUrl";
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManagerCompat notificationManagerCompat;

    /**
     * Each start command overwrites this, so a second start while a download runs changes the url
     * that the first download's failure broadcast reports.
     */
    private String downloadUrl;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent starts nothing.
        if (intent != null) {
            downloadUrl = intent.getStringExtra(EXTRA_DOWNLOAD_URL);
            downloadApk();
        }

        return START_REDELIVER_INTENT;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        if (notificationManagerCompat != null) {
            // Removing the task only clears the notification; the download itself keeps running.
            notificationManagerCompat.cancel(1);
        }
    }

    private void downloadApk() {

        FileDownloader.get(this).download(downloadUrl, new FileDownloader.DownloadCallback() {
            @Override
            public void onStart() {
                showNotification();
                Bundle bundle = new Bundle();
                bundle.putInt(EXTRA_STATUS, STATUS_START);
                sendBroadcast(bundle);
            }

            @Override
            public void onProgress(int percent) {
                updateProgressNotification(percent);
                Bundle bundle = new Bundle();
                bundle.putInt(EXTRA_STATUS, STATUS_DOWNLOADING);
                bundle.putInt(EXTRA_PROGRESS, percent);
                sendBroadcast(bundle);
            }

            @Override
            public void onSuccess(File file) {
                updateSuccessNotification(file);
                Bundle bundle = new Bundle();
                bundle.putInt(EXTRA_STATUS, STATUS_SUCCESS);
                bundle.putString(EXTRA_FILEPATH, file.getAbsolutePath());
                sendBroadcast(bundle);
                stopSelf();
            }

            @Override
            public void onError(Throwable t) {
                updateErrorNotification();
                Bundle bundle = new Bundle();
                bundle.putInt(EXTRA_STATUS, STATUS_FAIL);
                bundle.putString(EXTRA_DOWNLOAD_URL, downloadUrl);
                sendBroadcast(bundle);
                stopSelf();
            }
        });
    }

    private void showNotification() {
        // The builder is made on the first start and reused afterwards. The progress, success and
        // error updaters use it without a null check, so they rely on onStart having run first.
        if (notificationBuilder == null) {
            notificationBuilder = new NotificationCompat.Builder(this, "new_version_download")
                    .setContentTitle(getString(R.string.new_version_downloading_notification_title))
                    .setContentText(getString(R.string.new_version_downloading_notification_start_text))
                    .setSmallIcon(R.drawable.ic_launcher);
        } else {
            notificationBuilder.setContentText(getString(R.string.new_version_downloading_notification_start_text));
        }
        updateNotification();
    }

    private void updateProgressNotification(int progress) {
        // A maximum of 100 with a determinate bar lets the percent map straight onto the bar;
        // ongoing stops the user from swiping the notification away mid-download.
        notificationBuilder
                .setProgress(100, progress, false)
                .setContentText(getString(R.string.new_version_downloading_notification_progress_text, progress))
                .setOngoing(true);
        updateNotification();
    }

    private void updateSuccessNotification(File file) {
        // setProgress(0, 0, false) removes the bar, and auto-cancel dismisses the notification
        // when it is tapped, which launches the install intent.
        notificationBuilder
                .setProgress(0, 0, false)
                .setContentText(getString(R.string.new_version_downloading_notification_success_text))
                .setOngoing(false)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(this, 0, ApkInstaller.installIntent(this, file), 0));
        updateNotification();
    }

    private void updateErrorNotification() {
        notificationBuilder.setProgress(0, 0, false)
                .setContentText(getString(R.string.new_version_downloading_notification_error_text))
                .setOngoing(false)
                .setAutoCancel(true);
        updateNotification();
    }

    private void updateNotification() {
        if (notificationManagerCompat == null) {
            notificationManagerCompat = NotificationManagerCompat.from(this);
        }

        // Every update reuses id 1, so each call replaces the same notification, and onTaskRemoved
        // cancels it by that id.
        notificationManagerCompat.notify(1, notificationBuilder.build());
    }

    private void sendBroadcast(Bundle bundle) {
        // Overload of Context.sendBroadcast(Intent) that wraps the status bundle in an
        // ACTION_DOWNLOAD intent.
        Intent intent = new Intent(ACTION_DOWNLOAD);
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }

}
