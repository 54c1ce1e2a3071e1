/*
 * Supplies a device identifier that persists across calls. The first call reads ANDROID_ID through
 * PrivacyProxyCall and falls back to a random UUID prefixed with "uuid" when that is null or
 * empty. The result is stored in the private device_info preferences, so later calls return it
 * without querying again.
 */
package com.braberel.manager.core.util

import android.content.Context
import android.content.SharedPreferences
import android.provider.Settings
import androidx.core.content.edit
import com.braberel.manager.app.LMmanagerApplicaotion
import com.yl.lib.privacy_proxy.PrivacyProxyCall
import java.util.UUID

object DeviceInfoManager {

    private const val DEVICE_ID_KEY_NAME = "device_id"
    private const val DEVICE_INFO_SP_NAME = "device_info"
    private val deviceInfoSP: SharedPreferences by lazy {
        LMmanagerApplicaotion.context.getSharedPreferences(DEVICE_INFO_SP_NAME, Context.MODE_PRIVATE)
    }

    @JvmStatic
    fun getCompatDeviceIdentifier(): String {
        var deviceId = deviceInfoSP.getString(DEVICE_ID_KEY_NAME, null)
        // Once a value is stored, it is returned unchanged, even if ANDROID_ID later becomes
        // available or changes.
        if (deviceId == null) {
            deviceId = getCompatId()
            deviceInfoSP.edit { putString(DEVICE_ID_KEY_NAME, deviceId) }
        }
        return deviceId
    }

    private fun getCompatId(): String {
        val androidId = getAndroidId()
        return if (androidId.isNullOrEmpty()) {
            generateUUID()
        } else {
            androidId
        }
    }

    private fun getAndroidId(): String? {
        return PrivacyProxyCall.Proxy.getStringSystem(LMmanagerApplicaotion.context.contentResolver, Settings.Secure.ANDROID_ID)
    }

    private fun generateUUID(): String {
        return "uuid${UUID.randomUUID()}"
    }

}
