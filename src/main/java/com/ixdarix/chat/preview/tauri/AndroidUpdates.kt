/*
 * Tracks one app update through the idle, current, available, ready, verifying and error states
 * and reports them as JSON through status(). check() reads the update spec from the source and
 * compares its versionCode with the built-in 18003. download() writes a part file, verifies it,
 * renames it to the final APK and saves the spec in preferences, so that the init block can
 * restore the ready state later. verifiedApk() verifies that APK again before returning it.
 * check() and download() change state only while their request number still equals requestId, and
 * they notify listener afterwards.
 */
package com.ixdarix.chat.preview.tauri

import android.content.Context
import android.os.Build
import com.ixdarix.chat.preview.tauri.AndroidUpdatesKt.parseUpdateSpec
import com.ixdarix.chat.preview.tauri.AndroidUpdatesKt.toJson
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File
import java.util.UUID

class AndroidUpdates(private val context: Context, @JvmField val bridge: CoroutineScope, private val openInstaller: UnitProvider) {
    companion object {
        @JvmField
        var instance: AndroidUpdates? = null
    }

    var listener: UpdateStatusListener? = null
    private val source: UpdateSource = HttpsUpdateSource()
    /**
     * Holds both the temporary .part.apk downloads and the final update-<versionCode>.apk files.
     */
    private val updatesDir = File(context.cacheDir, "updates").apply(File::mkdirs)
    private val prefs = context.getSharedPreferences("chat-updates", Context.MODE_PRIVATE)
    /**
     * A check or download whose number no longer matches this value leaves state, percent and
     * error alone.
     */
    @JvmField var requestId = 0
    @JvmField var state = "idle"
    @JvmField var percent = 0
    @JvmField var error: String? = null
    @JvmField var currentSpec: UpdateSpec? = null

    init {
        // A missing or unparseable saved entry becomes null through runCatching, so startup stays
        // idle.
        val saved = runCatching { parseUpdateSpec(prefs.getString("ready", "")!!, context.packageName) }.getOrNull()
        // A saved spec with code 18004 whose APK still exists restores ready. Code 18003, or a
        // deleted APK, leaves the state idle.
        if (saved != null && saved.versionCode > 18003L && apkFile(saved).isFile) {
            currentSpec = saved
            state = "ready"
        }
    }

    private fun apkFile(spec: UpdateSpec) = File(updatesDir, "update-${spec.versionCode}.apk")
    fun notifyListener() {
        listener?.onStatusChanged()
    }

    /**
     * With no spec, org.json drops the keys whose value is null, while notes and size fall back to
     * empty and 0.
     */
    fun status(): JSONObject = JSONObject()
        .put("state", state)
        .put("installedVersion", "0.18.3")
        .put("installedCode", 18003L)
        .put("version", currentSpec?.versionName)
        .put("versionCode", currentSpec?.versionCode)
        .put("notes", currentSpec?.notes.orEmpty())
        .put("size", currentSpec?.size ?: 0L)
        .put("percent", percent)
        .put("error", error)
        .put("canInstall", context.packageManager.canRequestPackageInstalls())

    suspend fun verifiedApk(versionCode: Long): File {
        val spec = currentSpec ?: throw IllegalStateException("Сначала скачайте обновление")
        // The caller must ask for exactly the version that is ready, not one that is only
        // available or still downloading.
        if (state != "ready" || spec.versionCode != versionCode) throw IllegalStateException("Сначала скачайте выбранное обновление")
        state = "verifying"
        error = null
        notifyListener()
        try {
            return withContext(Dispatchers.IO) {
                val file = apkFile(spec)
                UpdateApkVerifier.verify(context, file, spec)
                file
            }
        } catch (e: Exception) {
            state = "error"
            error = "APK не прошёл повторную проверку. Скачайте обновление заново."
            // Removing the saved spec stops the init block from restoring this rejected APK as
            // ready.
            prefs.edit().remove("ready").apply()
            throw e
        } finally {
            // Only the success path still has the state verifying here. The catch block has
            // already set it to error.
            if (state == "verifying") state = "ready"
            notifyListener()
        }
    }

    /**
     * Starts a check as a new request; a ready update stays ready if the source still offers it.
     */
    fun check() {
        val request = ++requestId
        bridge.launch { check(request, state == "ready") }
    }

    private suspend fun check(request: Int, allowReady: Boolean) {
        try {
            val spec = withContext(Dispatchers.IO) { parseUpdateSpec(source.name, context.packageName) }
            // The result of a superseded check is dropped, and finally skips the notification too.
            if (request != requestId) return
            if (spec.versionCode <= 18003L) {
                currentSpec = null
                state = "current"
            } else {
                if (spec.minSdk > Build.VERSION.SDK_INT) throw IllegalStateException("Обновление требует более новый Android")
                val previous = currentSpec
                // Ready is kept only when the hash and code match the previous spec, the caller
                // allows it and the APK is still on disk. Otherwise the new spec becomes
                // available.
                val sameCached = previous?.sha256 == spec.sha256 && previous?.versionCode == spec.versionCode
                currentSpec = spec
                state = if (sameCached && allowReady && apkFile(spec).isFile) "ready" else "available"
            }
        } catch (_: CancellationException) {
            // a cancelled check leaves the state as it is
        } catch (_: Exception) {
            if (request == requestId) {
                state = if (allowReady && currentSpec?.let { apkFile(it).isFile } == true) "ready" else "error"
                error = "Не удалось проверить обновления. Проверьте интернет или попробуйте позже."
            }
        } finally {
            if (request == requestId) notifyListener()
        }
    }

    suspend fun download(spec: UpdateSpec, request: Int) {
        // A random name keeps two downloads of the same version from writing to one part file.
        val part = File(updatesDir, "update-${spec.versionCode}-${UUID.randomUUID()}.part.apk")
        try {
            coroutineScope {
                withContext(Dispatchers.IO) {
                    source.download(spec, part, ProgressDownloadListener(this@AndroidUpdates, request))
                    UpdateApkVerifier.verify(context, part, spec)
                    // Cancellation after verification stops before the rename, so the final APK
                    // path is never filled.
                    currentCoroutineContext().ensureActive()
                    if (!part.renameTo(apkFile(spec))) throw IllegalStateException("Не удалось сохранить обновление")
                }
            }
            if (request == requestId) {
                prefs.edit().putString("ready", toJson(spec).toString()).apply()
                state = "ready"
                percent = 100
            }
        } catch (_: CancellationException) {
            if (request == requestId) {
                state = "available"
                error = "Загрузка прервана. Можно повторить."
            }
        } catch (e: Exception) {
            if (request == requestId) {
                state = "error"
                // The error text is cut to at most 180 characters.
                error = e.message?.take(180) ?: "Не удалось скачать обновление"
            }
        } finally {
            // NonCancellable lets the cleanup run even during cancellation. After a successful
            // rename the part file no longer exists, so the delete does nothing.
            withContext(NonCancellable + Dispatchers.IO) { part.delete() }
            if (request == requestId) notifyListener()
        }
    }

}
