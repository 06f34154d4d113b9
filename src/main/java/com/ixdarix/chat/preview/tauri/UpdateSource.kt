/*
 * Declares a named source that downloads an update's APK into a given file.
 */
package com.ixdarix.chat.preview.tauri

import java.io.File

interface UpdateSource {
    suspend fun download(update: UpdateSpec, target: File, listener: ProgressDownloadListener)

    val name: String
}
