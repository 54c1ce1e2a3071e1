/*
 * Shows an update dialog when the server's AppVersion value exceeds 2. The passive check limits
 * optional prompts to one per calendar day by storing today's yyyy-MM-dd string in the default
 * shared preferences and comparing against it on the next call. The initiative check always
 * responds, with either a dialog or a toast.
 */
package com.braberel.manager.core.util

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import androidx.core.content.edit
import com.braberel.manager.app.LMmanagerApplicaotion
import com.braberel.manager.core.extension.format
import com.braberel.manager.uitls.CustomToast
import com.braberel.manager.uitls.DialogManager
import java.util.Calendar

object AppUpdateManager {

    private const val LAST_OPTIONAL_DIALOG_SHOWN_DATE = "lastOptionalDialogShownDate"
    private val defaultSP by lazy { PreferenceManager.getDefaultSharedPreferences(LMmanagerApplicaotion.context) }

    /**
     * 被动检查更新，版本号大于 2 时提示更新，非强制更新每天只提示一次
     */
    fun handlePassiveAppVersion(context: Context, appVersion: AppVersion) {
        // Strings that fail to parse fall back to 0, so a version of "abc" never prompts; "3"
        // prompts and "2" does not.
        val version = appVersion.version.toIntOrNull() ?: 0
        if (version > 2) {
            val isForce = appVersion.isForce.toIntOrNull() ?: 0
            if (isForce == 1) {
                DialogManager.updateDialog(context, appVersion.content, isForce, appVersion.androidUpdateUrl)
            } else {
                if (!hasShownOptionalUpdateDialogToday()) {
                    DialogManager.updateDialog(context, appVersion.content, isForce, appVersion.androidUpdateUrl)
                    // The date is stored only after an optional dialog is shown, so forced dialogs
                    // never write it and appear on every call.
                    defaultSP.edit {
                        putString(LAST_OPTIONAL_DIALOG_SHOWN_DATE, today())
                    }
                }
            }
        }
    }

    private fun hasShownOptionalUpdateDialogToday(): Boolean {
        val lastShown = defaultSP.getString(LAST_OPTIONAL_DIALOG_SHOWN_DATE, "")
        // The empty default on first run never equals a date, so the first optional prompt always
        // shows.
        return lastShown == today()
    }

    private fun today(): String = Calendar.getInstance().format("yyyy-MM-dd")

    fun handleInitiativeAppVersion(context: Context, appVersion: AppVersion) {
        val version = appVersion.version.toIntOrNull() ?: 0
        if (version > 2) {
            DialogManager.updateDialog(context, appVersion.content, appVersion.isForce.toIntOrNull() ?: 0, appVersion.androidUpdateUrl)
        } else {
            CustomToast.makeToast(context, "当前已是最新版本")
        }
    }
}
