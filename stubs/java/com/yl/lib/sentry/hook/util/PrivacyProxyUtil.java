package com.yl.lib.sentry.hook.util;

import android.util.Log;

/**
 * Stand-in for PrivacySentry's call recorder (not served): writes each call to the log.
 */
public class PrivacyProxyUtil {

    public static class Util {
        public static void doFilePrinter(String funName, String methodDocumentDesc) {
            Log.i("PrivacySentry", funName + ": " + methodDocumentDesc);
        }
    }
}
