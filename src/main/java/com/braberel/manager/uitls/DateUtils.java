/*
 * Gives the current local date and time as a yyyy-MM-dd HH:mm:ss string, using a new formatter on
 * each call.
 */
package com.braberel.manager.uitls;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static String getNowDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
