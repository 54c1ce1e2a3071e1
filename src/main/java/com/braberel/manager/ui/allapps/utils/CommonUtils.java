package com.braberel.manager.ui.allapps.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommonUtils {

    /**
     * Formats a Unix time in seconds with the pattern, in the device's time zone.
     */
    public static String formatUTC(long seconds, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000));
    }
}
