package com.yl.lib.privacy_proxy;

import android.content.ContentResolver;
import android.os.Environment;
import android.provider.Settings;

import java.io.File;

/**
 * Stand-in for PrivacySentry's proxied system calls (not served): each one asks the platform.
 */
public class PrivacyProxyCall {

    public static class Proxy {
        public static String getStringSystem(ContentResolver contentResolver, String type) {
            return Settings.Secure.getString(contentResolver, type);
        }

        public static File getExternalStorageDirectory() {
            return Environment.getExternalStorageDirectory();
        }
    }
}
