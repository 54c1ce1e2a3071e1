package com.braberel.manager.uitls;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class CustomToast {

    public static void makeToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void makeToast(Context context, int resId) {
        makeToast(context, context.getString(resId));
    }

    /**
     * Shows the server's message, or the fallback when there is none.
     */
    public static void makeNetErrorToast(Context context, String msg, String fallback) {
        makeToast(context, TextUtils.isEmpty(msg) ? fallback : msg);
    }

    /**
     * Tells whether the module's data was saved locally for later upload.
     */
    public static void makeDataCommitToast(Context context, String module, boolean ok) {
        makeToast(context, module + (ok ? "数据已保存，请稍后上传" : "数据保存失败"));
    }
}
