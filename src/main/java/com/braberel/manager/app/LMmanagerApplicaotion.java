/*
 * Sets up process-wide services once, when the app process starts. It publishes the application
 * context and a DbUtils instance as static fields for code that has no Context of its own,
 * initializes DBFlow and the Fresco image pipeline, and registers the notification channel. The
 * statics are set only inside onCreate, so any code that reads them must run after the Application
 * is created.
 */
package com.braberel.manager.app;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.braberel.manager.R;
import com.braberel.manager.dbuitls.DbUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.fresco.sample.configs.ConfigConstants;
import com.raizlabs.android.dbflow.config.FlowManager;

public class LMmanagerApplicaotion extends Application {

    public static Context context;
    public static DbUtils dbUtils;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        FlowManager.init(this);
        dbUtils = new DbUtils(this);
        Fresco.initialize(this, ConfigConstants.getImagePipelineConfig(this));
        ConfigConstants.init(getResources());
        createNotificationChannel();
    }

    /**
     * DownloadService posts its progress on this channel.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Before Android 8.0 there are no channels, so nothing is created there. On newer
            // versions a notification must name this id to appear on the channel.
            NotificationChannel channel = new NotificationChannel("new_version_download",
                    getString(R.string.new_version_downloading_notification_title), NotificationManager.IMPORTANCE_LOW);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }
}
