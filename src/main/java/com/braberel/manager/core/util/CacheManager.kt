/*
 * Reports and clears the app's cache, which is the image-compression cache directory plus the
 * app's external Downloads directory. Sizes are summed recursively and formatted with 1024-based
 * units. Clearing also wipes the building, room and device data kept in LMManagerSharePref. It
 * runs on ioThread, and the callback runs on mainThread.
 */
package com.braberel.manager.core.util

import android.content.Context
import android.os.Environment
import com.braberel.manager.app.LMManagerSharePref
import com.braberel.manager.core.extension.ioThread
import com.braberel.manager.core.extension.mainThread
import com.braberel.manager.uitls.FileUtil
import io.reactivex.Completable
import java.io.File
import kotlin.math.ln
import kotlin.math.pow
import uama.com.image.compress.ImageCompressFactory

object CacheManager {

    fun getCacheSize(context: Context): String {
        val cacheDir = File(ImageCompressFactory.getCompressCacheDir(context))
        val downloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
        val cacheSize = cacheDir.dirSize() + downloadDir.dirSize()
        return cacheSize.humanReadableByteCount()
    }



    /**
     * A null receiver counts as 0, and getExternalFilesDir can return null when external storage
     * is unavailable. A null from listFiles also yields 0.
     */
    private fun File?.dirSize(): Long {
        if (this == null) {
            return 0
        }
        var size: Long = 0
        this.listFiles()?.forEach { file ->
            size += if (file.isFile) {
                file.length()
            } else {
                file.dirSize()
            }
        }
        return size
    }


    private fun Long.humanReadableByteCount(): String {
        val unit = 1024
        if (this < unit) return "${this}B"
        // exp is the largest power of 1024 not exceeding the value. For example, 1536 gives exp 1
        // and "1.50K", and 1048576 gives exp 2 and "1.00M". String.format uses the default locale,
        // so the decimal separator can differ.
        val exp = (ln(this.toDouble()) / ln(unit.toDouble())).toInt()
        val pre = "KMGTPE"[exp - 1]
        return String.format("%.2f%s", this / unit.toDouble().pow(exp.toDouble()), pre)
    }


    fun clearCache(context: Context, callback: (() -> Unit)?) {
        Completable
                .fromAction {
                    // 清除楼栋房屋和设备缓存
                    LMManagerSharePref.clearBuildRoomCache()
                    LMManagerSharePref.clearDeviceManager(context)
                    ImageCompressFactory.clearCacheFiles(context)
                    FileUtil.deleteDirectoryTree(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS))
                }
                .subscribeOn(ioThread)
                .observeOn(mainThread)
                .subscribe {
                    // The callback runs on the main thread only after all four clearing steps have
                    // completed.
                    callback?.invoke()
                }
    }

}
