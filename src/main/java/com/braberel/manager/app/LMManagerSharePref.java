package com.braberel.manager.app;

import android.content.Context;

/**
 * Locally cached data that the cache screen clears.
 */
public class LMManagerSharePref {

    private static final String BUILD_ROOM_CACHE = "build_room_cache";
    private static final String DEVICE_MANAGER = "device_manager";
    /** The parameter database that DownloadDbService saves by default. */
    private static final String DEVICE_DB = "device.db";

    public static void clearBuildRoomCache() {
        LMmanagerApplicaotion.context.getSharedPreferences(BUILD_ROOM_CACHE, Context.MODE_PRIVATE).edit().clear().commit();
    }

    public static void clearDeviceManager(Context context) {
        context.getSharedPreferences(DEVICE_MANAGER, Context.MODE_PRIVATE).edit().clear().commit();
        context.deleteDatabase(DEVICE_DB);
    }
}
