/*
 * Holds three tests: CacheManager's size report and clearing, DeviceInfoManager's identifier, and
 * the caching done by CustomPrivacyProxy.Proxy. The cache test fills the compressed-image folder
 * and the downloads folder, and also creates a database and a preferences file. It expects only
 * the two folders' bytes in the size, all four to be gone after clearing, and the completion
 * callback to run on the main looper. The identifier test relies on the "device_info" preferences
 * keeping the first value read. The proxy test counts real calls through the Ids helper and
 * IdProviderImpl's calls field.
 */
package com.braberel.manager;

import static com.braberel.manager.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import com.android.id.impl.IdProviderImpl;
import com.braberel.manager.app.CustomPrivacyProxy;
import com.braberel.manager.core.util.CacheManager;
import com.braberel.manager.core.util.DeviceInfoManager;
import com.yl.lib.sentry.hook.PrivacySentry;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import uama.com.image.compress.ImageCompressFactory;

@RunWith(RobolectricTestRunner.class)
public class DeviceAndCacheTest {

    @Test
    public void cacheSizeCountsBothFoldersAndClearingEmptiesThem() throws Exception {
        File compressed = new File(ImageCompressFactory.getCompressCacheDir(app()), "compress_1.jpg");
        compressed.getParentFile().mkdirs();
        Files.write(compressed.toPath(), new byte[1024]);
        File download = new File(app().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "sub/manager.apk");
        download.getParentFile().mkdirs();
        Files.write(download.toPath(), new byte[512]);
        // The database and the preferences add nothing to the reported size. 1024 + 512 = 1536
        // bytes, and 1536 / 1024 shows as 1.50K, so the nested sub folder's file is counted too.
        app().openOrCreateDatabase("device.db", Context.MODE_PRIVATE, null).close();
        app().getSharedPreferences("build_room_cache", Context.MODE_PRIVATE).edit().putString("room", "101").commit();
        assertEquals("1.50K", CacheManager.INSTANCE.getCacheSize(app()));

        AtomicReference<Looper> calledOn = new AtomicReference<>();
        // The callback records the looper it runs on. The assertion below requires the main
        // looper, and the callback's return value is null.
        CacheManager.INSTANCE.clearCache(app(), () -> {
            calledOn.set(Looper.myLooper());
            return null;
        });
        // waitUntil idles the main looper on each pass, so a callback posted there gets a chance
        // to run.
        waitUntil(() -> calledOn.get() != null);
        assertSame(Looper.getMainLooper(), calledOn.get());
        assertFalse(compressed.exists());
        assertFalse(download.exists());
        assertFalse(app().getDatabasePath("device.db").exists());
        assertTrue(app().getSharedPreferences("build_room_cache", Context.MODE_PRIVATE).getAll().isEmpty());
        // Once cleared, the size reads "0B".
        assertEquals("0B", CacheManager.INSTANCE.getCacheSize(app()));
    }

    @Test
    public void deviceIdIsAndroidIdOrUuidAndKeepsItsFirstValue() {
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", DeviceInfoManager.getCompatDeviceIdentifier());
        // Changing ANDROID_ID after the first read does not change the result, because the first
        // value is kept.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "d4e5f6");
        assertEquals("a1b2c3", DeviceInfoManager.getCompatDeviceIdentifier());

        // Clearing "device_info" drops the kept value, and with ANDROID_ID null the identifier
        // becomes "uuid" plus a 36-character UUID. That value then persists even after ANDROID_ID
        // is set again.
        app().getSharedPreferences("device_info", Context.MODE_PRIVATE).edit().clear().commit();
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, null);
        String generated = DeviceInfoManager.getCompatDeviceIdentifier();
        assertTrue(generated.matches("uuid[0-9a-f-]{36}"));
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals(generated, DeviceInfoManager.getCompatDeviceIdentifier());
    }

    /**
     * A plain target whose getters number their results with one shared counter, so a cached
     * answer shows up as an unchanged counter.
     */
    public static class Ids {
        int calls;

        public String getOAID() {
            // Pre-increment means the first call returns "oaid-1" and leaves calls at 1.
            return "oaid-" + ++calls;
        }

        public String getVAID() {
            return "vaid-" + ++calls;
        }
    }

    @Test
    public void privacyProxyCachesIdsAndPassesIdProviderCallsThrough() throws Exception {
        Ids ids = new Ids();
        assertEquals("oaid-1", CustomPrivacyProxy.Proxy.invoke(Ids.class.getMethod("getOAID"), ids));
        // The second getOAID call returns the same value while calls stays at 1, so the proxy
        // answered it from its cache.
        assertEquals("oaid-1", CustomPrivacyProxy.Proxy.invoke(Ids.class.getMethod("getOAID"), ids));
        assertEquals(1, ids.calls);

        IdProviderImpl provider = new IdProviderImpl();
        // IdProviderImpl calls go through every time: two invocations leave calls at 2.
        CustomPrivacyProxy.Proxy.invoke(IdProviderImpl.class.getMethod("getUDID"), provider);
        CustomPrivacyProxy.Proxy.invoke(IdProviderImpl.class.getMethod("getUDID"), provider);
        assertEquals(2, provider.calls);

        // In the dangerous state both invocations return an empty string without reaching their
        // targets, which the unchanged counters after the block confirm. The finally block
        // restores the normal state.
        PrivacySentry.Privacy.setDangerousState(true);
        try {
            assertEquals("", CustomPrivacyProxy.Proxy.invoke(Ids.class.getMethod("getVAID"), ids));
            assertEquals("", CustomPrivacyProxy.Proxy.invoke(IdProviderImpl.class.getMethod("getUDID"), provider));
        } finally {
            PrivacySentry.Privacy.setDangerousState(false);
        }
        assertEquals(1, ids.calls);
        assertEquals(2, provider.calls);
    }
}
