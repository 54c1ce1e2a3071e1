/*
 * Exercises InspectionFeedbackActivity's location display, permission handling, save-for-later and
 * BLE-driven buttons. Geocoding goes through TestSupport.ShadowPlaceGeocoder, so any located
 * position shows one fixed address line, and openLocated waits for it to appear. ble sends the
 * app's BLE broadcast, which enables the buttons without the method or feedbackType extras. The
 * save-later test works on the app's own lmmanager.db file. It first creates a conflicting table
 * to force a failed save, then drops it so the next save succeeds.
 */
package com.braberel.manager;

import static com.braberel.manager.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.braberel.manager.ui.inspection.InspectionFeedbackActivity;
import com.yanzhenjie.permission.runtime.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.ShadowPlaceGeocoder.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InspectionFeedbackActivityTest {

    /**
     * Reads a TextView's current text as a String.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void ble(boolean connected) {
        // setPackage limits delivery to this app. The main looper is idled so the receiver has run
        // before the caller checks the buttons.
        app().sendBroadcast(new Intent("com.braberel.manager.BLE").setPackage(app().getPackageName()).putExtra("connected", connected));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void grantedLocationShowsTheGeocodedAddress() {
        // openLocated has already waited for a nonempty position; the text must be the shadow
        // geocoder's address line.
        assertEquals("杭州市西湖区文三路", text(openLocated(new Intent()), R.id.located_position));
    }

    @Test
    public void locatingWithNoProviderShowsNotLocated() {
        grantAndLocate();
        LocationManager locationManager = app().getSystemService(LocationManager.class);
        // grantAndLocate enabled the network provider, so both providers are turned off here,
        // leaving the screen to show the not-located string.
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        InspectionFeedbackActivity activity = openScreen(new Intent()).get();
        waitUntil(() -> app().getString(R.string.not_located_to_specific_coordinates).equals(text(activity, R.id.located_position)));
    }

    @Test
    public void deniedLocationFinishesOrOffersSettings() {
        // With a rationale flagged for every location permission, a denial makes the screen
        // finish.
        for (String permission : Permission.Group.LOCATION) {
            shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        InspectionFeedbackActivity denied = openScreen(new Intent()).get();
        answerPermissionRequest(false);
        waitUntil(denied::isFinishing);

        // Without a rationale for fine location, a denial shows an AlertDialog instead of
        // finishing, and its negative button then finishes the screen.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, false);
        InspectionFeedbackActivity deniedForGood = openScreen(new Intent()).get();
        answerPermissionRequest(false);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertFalse(deniedForGood.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitUntil(deniedForGood::isFinishing);
    }

    @Test
    public void uploadLaterSavesTheFeedbackLocally() throws Exception {
        InspectionFeedbackActivity activity = openLocated(new Intent().putExtra("logId", "log-6"));
        // A connected BLE broadcast enables upload later. With no photo yet, the click shows the
        // upload-image toast and the screen stays open.
        ble(true);
        click(activity, R.id.button_upload_later);
        assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        takePhoto(activity, R.id.a_img1);
        SQLiteDatabase database = app().openOrCreateDatabase("lmmanager.db", Context.MODE_PRIVATE, null);
        // A DecorationFeedBackBean table holding only an id column makes the save fail with the
        // data-save-failure toast, and the screen stays open.
        database.execSQL("CREATE TABLE DecorationFeedBackBean (id INTEGER PRIMARY KEY)");
        click(activity, R.id.button_upload_later);
        assertEquals("巡查管理数据保存失败", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // With the table dropped, the save goes through. The screen finishes with RESULT_OK, and
        // the log-6 row holds inspect mode "1", the geocoded address, the typed content and a
        // compressed image path.
        database.execSQL("DROP TABLE DecorationFeedBackBean");
        ((EditText) activity.findViewById(R.id.edit_text)).setText("楼道灯损坏");
        click(activity, R.id.button_upload_later);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        try (Cursor row = database.rawQuery("SELECT inspectMode, finishAddress, content, image FROM DecorationFeedBackBean WHERE logId = ?",
                new String[]{"log-6"})) {
            assertTrue(row.moveToFirst());
            assertEquals("1", row.getString(0));
            assertEquals("杭州市西湖区文三路", row.getString(1));
            assertEquals("楼道灯损坏", row.getString(2));
            assertTrue(row.getString(3).contains("compress_"));
        }
    }

    @Test
    public void bleStatusEnablesTheButtons() {
        // Without extras, submit starts disabled. Any BLE broadcast, even with connected false,
        // enables both buttons.
        InspectionFeedbackActivity activity = openScreen(new Intent()).get();
        assertFalse(activity.findViewById(R.id.button_submit).isEnabled());
        ble(false);
        assertTrue(activity.findViewById(R.id.button_submit).isEnabled());
        assertTrue(activity.findViewById(R.id.button_upload_later).isEnabled());
    }
}
