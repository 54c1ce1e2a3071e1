package com.braberel.manager;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.braberel.manager.retrofit.ServerConfig;
import com.braberel.manager.ui.inspection.InspectionFeedbackActivity;
import com.yanzhenjie.permission.bridge.BridgeActivity;
import com.yanzhenjie.permission.bridge.BridgeService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

import propertyserver.PropertyServer;

/** The host's parts that the tests play: server, device location, camera, permission answers. */
public final class TestSupport {

    private static PropertyServer server;

    /** The property server stand-in, started once, with the app's server setting pointed at it. */
    public static synchronized PropertyServer server() throws IOException {
        if (server == null) {
            server = new PropertyServer(Files.createTempDirectory("property-server").toFile());
            System.setProperty(ServerConfig.SERVER_PROPERTY, server.address());
        }
        return server;
    }

    public static Application app() {
        // FileProvider keeps each authority's roots for the process; each test has its own app folders.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            LockSupport.parkNanos(20_000_000);
        }
        throw new AssertionError("timed out");
    }

    /** Clicks a view; ButterKnife ignores a click until the main looper has run since the last one. */
    public static void click(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Grants location and storage, and puts the device at a place the geocoder knows. */
    public static void grantAndLocate() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowLocationManager locationManager = shadowOf(app().getSystemService(LocationManager.class));
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        locationManager.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, new Location(LocationManager.NETWORK_PROVIDER));
    }

    /** Opens the screen with location granted, once it shows where the device is. */
    public static InspectionFeedbackActivity openLocated(Intent extras) {
        grantAndLocate();
        InspectionFeedbackActivity activity = openScreen(extras).get();
        TextView location = activity.findViewById(R.id.located_position);
        waitUntil(() -> location.getText().length() > 0);
        return activity;
    }

    /** Opens the screen as its caller does; AndPermission's bridge service is bound for real. */
    public static ActivityController<InspectionFeedbackActivity> openScreen(Intent extras) {
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), BridgeService.class),
                Robolectric.setupService(BridgeService.class).onBind(null));
        Intent intent = new Intent(app(), InspectionFeedbackActivity.class).putExtras(extras);
        ActivityController<InspectionFeedbackActivity> controller = Robolectric.buildActivity(InspectionFeedbackActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Answers the permission request that AndPermission's bridge activity makes. */
    public static String[] answerPermissionRequest(boolean grant) {
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        String[] permissions = intent.getStringArrayExtra("KEY_PERMISSIONS");
        if (grant) {
            shadowOf(app()).grantPermissions(permissions);
        }
        Robolectric.buildActivity(BridgeActivity.class, intent).setup().get()
                .onRequestPermissionsResult(1, permissions, new int[permissions.length]);
        return permissions;
    }

    /** Takes a photo in the slot: the options dialog, the camera intent, then the camera's result. */
    public static void takePhoto(InspectionFeedbackActivity activity, int slotId) throws IOException {
        click(activity, slotId);
        List<Dialog> shown = new ArrayList<>(ShadowDialog.getShownDialogs());
        shown.removeIf(dialog -> !(dialog instanceof AlertDialog));
        ListView options = ((AlertDialog) shown.get(shown.size() - 1)).getListView();
        options.performItemClick(options.getChildAt(0), 0, 0);
        waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        Bitmap bitmap = Bitmap.createBitmap(1440, 1080, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** The device's geocoder: every place is on 文三路. */
    @Implements(Geocoder.class)
    public static class ShadowPlaceGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setAddressLine(0, "杭州市西湖区文三路");
            return Collections.singletonList(address);
        }
    }
}
