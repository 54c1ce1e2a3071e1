/*
 * Shows the app's common dialogs. One is a blocking progress dialog that callers close with
 * dismiss; the other is the update prompt, which starts DownloadService with the download URL when
 * confirmed.
 */
package com.braberel.manager.uitls;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.braberel.manager.service.DownloadService;
import com.wi.share.common.dialogs.Dialogx;

public class DialogManager {

    /**
     * The dialog can't be cancelled by back or by an outside touch, so the caller must keep the
     * returned dialog and pass it to dismiss.
     */
    public static Dialog showProgressDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * A null or already hidden dialog is ignored, so this can be called from every exit path.
     */
    public static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * A forced update (isForce 1) has no cancel button and stays on screen; confirming downloads
     * the new version with DownloadService.
     */
    public static void updateDialog(Context context, String content, int isForce, String url) {
        // Any value other than 1, such as 0 or 2, is treated as an optional update.
        boolean force = isForce == 1;
        int cancelVisibility = force ? View.GONE : View.VISIBLE;
        new Dialogx.Builder(context)
                .withTitle("发现新版本")
                .withMessage(content)
                .withCancelable(!force)
                .withPositiveText("立即更新")
                .withNegativeText("以后再说")
                .withVisibilityNegativeText(cancelVisibility)
                .withVisibilityVCenterLine(cancelVisibility)
                .withPositiveListener((view, dialog) -> {
                    context.startService(new Intent(context, DownloadService.class)
                            .putExtra(DownloadService.EXTRA_DOWNLOAD_URL, url));
                    if (!force) {
                        dialog.dismiss();
                    }
                })
                .withNegativeListener((view, dialog) -> dialog.dismiss())
                .show();
    }
}
