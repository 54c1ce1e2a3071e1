/*
 * Callbacks for choosing between taking a photo, picking one from the album, or cancelling.
 */
package com.braberel.manager.listener;

/**
 * 拍照及从相册选照片选项点击监听器
 */

public interface OnCameraOptionsListener {
    void onTakePhotoOption();
    void onAlbumSelectOption();
    void onCancel();
}
