/*
 * Navigation shorthands. jumpForResult casts its Context to Activity, so it needs a context that
 * really is an Activity.
 */
package com.braberel.manager.uitls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class UIHelper {

    public static void jumpForResult(Context context, Intent intent, int requestCode) {
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    public static void finish(Activity activity) {
        activity.finish();
    }
}
