/*
 * Shows the camera choices as a list dialog and passes the user's pick to an
 * OnCameraOptionsListener.
 */
package com.braberel.manager.view;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.braberel.manager.listener.OnCameraOptionsListener;

public class MessageDialog {

    /**
     * Offers take photo and pick from album; cancelling calls onCancel.
     */
    public static void showCameraOptionsDialog(Activity activity, OnCameraOptionsListener listener) {
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"拍照", "从相册选择"}, (dialog, which) -> {
                    // Index 0 is take photo; any other index, and here that can only be 1, is
                    // album.
                    if (which == 0) {
                        listener.onTakePhotoOption();
                    } else {
                        listener.onAlbumSelectOption();
                    }
                })
                .setNegativeButton("取消", (dialog, which) -> listener.onCancel())
                .setOnCancelListener(dialog -> listener.onCancel())
                .show();
    }
}
