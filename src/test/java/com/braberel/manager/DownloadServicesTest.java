/*
 * Drives DownloadDbService and DownloadService against the property server from TestSupport.
 * Progress is read from the broadcasts the application has sent. serve writes files into the
 * server folder, and each test also requests a missing file to see the failure path. For the
 * database service, two starts are queued while its worker looper is paused, so both are handled
 * afterwards. For the APK service, the final notification is checked as well.
 */
package com.braberel.manager;

import static com.braberel.manager.TestSupport.*;
import static com.braberel.manager.service.DownloadDbService.*;
import static com.braberel.manager.service.DownloadService.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.braberel.manager.service.DownloadDbService;
import com.braberel.manager.service.DownloadService;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DownloadServicesTest {

    /**
     * Filters every broadcast recorded so far by action. The list keeps growing during a test, so
     * callers read it again each time.
     */
    private static List<Intent> sent(String action) {
        return shadowOf(app()).getBroadcastIntents().stream()
                .filter(intent -> action.equals(intent.getAction())).collect(Collectors.toList());
    }

    /** Waits for the action's broadcast number `count` and gives it. */
    private static Intent broadcast(String action, int count) {
        // count is 1-based, so count 1 gives the first broadcast of that action. The wait fails
        // with an AssertionError after ten seconds.
        waitUntil(() -> sent(action).size() >= count);
        return sent(action).get(count - 1);
    }

    private static String serve(String name, byte[] bytes) throws Exception {
        Files.write(new File(server().folder(), name).toPath(), bytes);
        // Returns the URL under the server's /files/ path that serves the file just written.
        return server().address() + "/files/" + name;
    }

    @Test
    public void parameterDatabaseIsSavedAndBroadcast() throws Exception {
        byte[] served = new byte[20_000];
        // One nonzero byte makes the later content comparison check more than length.
        served[7] = 42;
        String missing = server().address() + "/files/none.db";
        DownloadDbService service = Robolectric.buildService(DownloadDbService.class).create().get();
        // The second start comes before the first download is handled.
        ShadowLooper worker = shadowOf(ReflectionHelpers.<Looper>getField(service, "mServiceLooper"));
        worker.pause();
        service.onStartCommand(new Intent().putExtra("url", serve("param.db", served)).putExtra("lastModifyTime", "2026-12-01"), 0, 1);
        service.onStartCommand(new Intent().putExtra("url", missing), 0, 2);
        worker.unPause();
        // The first broadcast on the action must carry the start status.
        assertEquals(START_DOWN, broadcast(DOWNLOAD_DB_ACTION, 1).getIntExtra(DOWNLOAD_DB_EXTRA_STATUS, 0));
        waitUntil(() -> sent(DOWNLOAD_DB_ACTION).stream().anyMatch(i -> i.getIntExtra(DOWNLOAD_DB_EXTRA_STATUS, 0) == DOWN_FAIL));
        List<Intent> all = sent(DOWNLOAD_DB_ACTION);
        // Both are taken from the end of the list: the test expects the success to be the
        // next-to-last broadcast and the failure the last.
        Intent success = all.get(all.size() - 2), failure = all.get(all.size() - 1);
        assertEquals(DOWN_SUCCESS, success.getIntExtra(DOWNLOAD_DB_EXTRA_STATUS, 0));
        assertEquals("2026-12-01", success.getStringExtra(DOWNLOAD_DB_EXTRA_LMT));
        // The downloaded bytes are saved as param.db in the app's database folder.
        assertArrayEquals(served, Files.readAllBytes(app().getDatabasePath("param.db").toPath()));
        assertEquals(DOWN_FAIL, failure.getIntExtra(DOWNLOAD_DB_EXTRA_STATUS, 0));
        // The failure broadcast carries the URL that could not be fetched.
        assertEquals(missing, failure.getStringExtra(DOWNLOAD_DB_EXTRA_URL));
    }

    @Test
    public void apkIsDownloadedWithNotificationAndBroadcasts() throws Exception {
        byte[] served = new byte[50_000];
        served[9] = 7;
        // The service is built with its start intent, then created and started with start id 1.
        Robolectric.buildService(DownloadService.class, new Intent().putExtra(EXTRA_DOWNLOAD_URL, serve("manager.apk", served)))
                .create().startCommand(0, 1);
        assertEquals(STATUS_START, broadcast(ACTION_DOWNLOAD, 1).getIntExtra(EXTRA_STATUS, 0));
        waitUntil(() -> sent(ACTION_DOWNLOAD).stream().anyMatch(i -> i.getIntExtra(EXTRA_STATUS, 0) == STATUS_SUCCESS));
        List<Intent> all = sent(ACTION_DOWNLOAD);
        // The last broadcast is the success, and its EXTRA_FILEPATH names the saved file, whose
        // bytes must equal the served ones.
        assertArrayEquals(served, Files.readAllBytes(new File(all.get(all.size() - 1).getStringExtra(EXTRA_FILEPATH)).toPath()));
        // Notification id 1 holds the download's final state: the download channel, the success
        // text and a content intent with ACTION_VIEW.
        Notification notification = shadowOf(app().getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals("new_version_download", notification.getChannelId());
        assertEquals(app().getString(R.string.new_version_downloading_notification_success_text),
                notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(Intent.ACTION_VIEW, shadowOf(notification.contentIntent).getSavedIntent().getAction());

        String missing = server().address() + "/files/none.apk";
        Robolectric.buildService(DownloadService.class, new Intent().putExtra(EXTRA_DOWNLOAD_URL, missing)).create().startCommand(0, 2);
        // The missing APK is reported by a broadcast carrying its URL; the status of that
        // broadcast is not checked here.
        waitUntil(() -> sent(ACTION_DOWNLOAD).stream().anyMatch(i -> missing.equals(i.getStringExtra(EXTRA_DOWNLOAD_URL))));
    }
}
