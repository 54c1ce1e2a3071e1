/*
 * Starts InspectionFeedbackActivity through TestSupport.openScreen under Robolectric and checks
 * what application start-up and screen creation leave behind. It then checks which intent extras
 * enable the screen's two action buttons. The first test also answers the location permission
 * request raised on opening. The second test opens three separate screens with different extras.
 */
package com.braberel.manager;

import static com.braberel.manager.TestSupport.*;
import static org.junit.Assert.*;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Intent;

import com.braberel.manager.app.LMmanagerApplicaotion;
import com.braberel.manager.ui.inspection.InspectionFeedbackActivity;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startOpensFeedbackScreenAndAsksForLocation() {
        // The logId extra alone leaves both action buttons disabled, as the assertions below
        // check.
        InspectionFeedbackActivity activity = openScreen(new Intent().putExtra("logId", "log-1")).get();

        assertNotNull(LMmanagerApplicaotion.context);
        assertNotNull(LMmanagerApplicaotion.dbUtils);
        assertTrue(Fresco.hasBeenInitialized());
        // Start-up must already have registered the download notification channel that
        // DownloadService posts to.
        assertNotNull(activity.getSystemService(NotificationManager.class).getNotificationChannel("new_version_download"));
        assertEquals("巡查反馈", activity.getTitle().toString());
        assertFalse(activity.findViewById(R.id.button_submit).isEnabled());
        assertFalse(activity.findViewById(R.id.button_upload_later).isEnabled());
        assertTrue(activity.findViewById(R.id.a_img1).isShown());
        // answerPermissionRequest waits for the bridge activity to start, grants what it asks for
        // and returns that list, which must include fine location.
        assertTrue(Arrays.asList(answerPermissionRequest(true)).contains(Manifest.permission.ACCESS_FINE_LOCATION));
    }

    @Test
    public void inspectionModeExtrasEnableTheButtons() {
        // Either extra is enough on its own: method "2" enables submit, and feedbackType "3"
        // enables upload later. Value "1" for both leaves submit disabled.
        InspectionFeedbackActivity byMethod = openScreen(new Intent().putExtra("method", "2")).get();
        assertTrue(byMethod.findViewById(R.id.button_submit).isEnabled());
        InspectionFeedbackActivity byType = openScreen(new Intent().putExtra("feedbackType", "3")).get();
        assertTrue(byType.findViewById(R.id.button_upload_later).isEnabled());
        InspectionFeedbackActivity other = openScreen(new Intent().putExtra("method", "1").putExtra("feedbackType", "1")).get();
        assertFalse(other.findViewById(R.id.button_submit).isEnabled());
    }
}
