/*
 * Offers a pending update in a dialog and, once the user accepts, downloads it and opens the
 * system package installer. promptUpdate reads the state from AndroidUpdates. Its positive button
 * (UpdateDialogClickListener) starts the download or sets installing and calls install, which
 * runs the verified APK, the permission check and the install intent in a lifecycle-scope
 * coroutine. The installing flag, the showing dialog and installStarted each block another prompt.
 */
package com.ixdarix.chat.preview.tauri

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.Toast
import androidx.core.content.FileProvider

internal class InstallUpdates(
    @JvmField val activity: MainActivity,
    @JvmField val enabled: ComponentSupplier,
) {
    @JvmField var installing = false
    private var checking = false
    private var dialog: AlertDialog? = null
    @JvmField var installStarted = false
    /**
     * Created on first use without locking.
     */
    val updates by lazy<AndroidUpdates>(LazyThreadSafetyMode.NONE) { UpdatesProvider(this, 1).invoke() as AndroidUpdates }

    fun promptUpdate() {
        if (enabled() != true || installStarted || installing || dialog?.isShowing == true ||
            activity.isFinishing || activity.isDestroyed
        ) return

        val state = updates.status()
        val state2 = state.optString("state")
        // Any other state, or a state without versionCode, shows nothing; the error state
        // re-offers the download with a retry message.
        if (state2 !in listOf("available", "ready", "error") ||
            !state.has("versionCode")
        ) return

        val code = state.optLong("versionCode")
        val ready = state2 == "ready"
        val description =
            if (state2 == "error") "Не удалось загрузить обновление. Повторить?" else state.optString("notes")
        dialog = AlertDialog.Builder(activity)
            .setTitle("Corvale · ${state.optString("version")}")
            .setMessage(description)
            .setNegativeButton("Позже", DialogClickListener(0, this))
            .setOnCancelListener(DialogCancelListener(0, this))
            .setPositiveButton(if (ready) "Установить" else "Загрузить", UpdateDialogClickListener(this, ready, code))
            .show()
    }

    suspend fun install(code: Long) {
        run {
            try {
                val package_ = updates.verifiedApk(code)
                // If the feature was switched off during the download, the file is left unused and
                // nothing is shown.
                if (enabled() != true) return

                if (!activity.packageManager.canRequestPackageInstalls()) {
                    activity.startActivity(
                        Intent(
                            Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                            Uri.parse("package:${activity.packageName}")
                        )
                    )
                    // The user is sent to grant install permission, and installStarted stays false
                    // so a later promptUpdate can offer the update again.
                    return
                }

                // The authority must match a declared FileProvider; otherwise getUriForFile throws
                // and the toast below is shown.
                val provider = FileProvider.getUriForFile(
                    activity,
                    "${activity.packageName}.updates",
                    package_
                )

                activity.startActivity(
                    Intent(Intent.ACTION_VIEW)
                        .setDataAndType(provider, "application/vnd.android.package-archive")
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                )

                installStarted = true
            } catch (_: Exception) {
                Toast.makeText(activity, "Не удалось открыть проверенное обновление", Toast.LENGTH_LONG).show()
            } finally {
                // Reset on every path so that a later promptUpdate is not blocked.
                installing = false
            }
        }
    }
}
