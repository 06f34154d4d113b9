/*
 * Fetches a small update manifest and downloads update packages over HTTP within fixed size and
 * time limits. Reading name makes a blocking request to a fixed manifest URL on every access and
 * returns the body as UTF-8 text. download streams a package into a file while tracking
 * cancellation, size and progress. Both use openConnection and disconnect in finally, whether they
 * return or throw.
 */
package com.ixdarix.chat.preview.tauri

import android.os.SystemClock
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive

internal class HttpsUpdateSource : UpdateSource {
    override val name: String
        get() {
            // This source only serves the tauri update channel.
            require("tauri" in setOf("tauri"))
            val response = openConnection("https://downloads.corvale.example/corvale-chat/android/tauri/latest.json")
            try {
                if (response.responseCode != HttpURLConnection.HTTP_OK) {
                    error("Сервер обновлений временно недоступен")
                }

                val bytes = response.inputStream.use { input ->
                    val output = java.io.ByteArrayOutputStream()
                    val buffer = ByteArray(2048)
                    val deadline = SystemClock.elapsedRealtime() + 20000
                    // The loop stops at end of stream or once more than 16384 bytes are buffered.
                    // A body of exactly 16384 bytes reaches end of stream and passes, but one more
                    // byte trips the check below.
                    while (output.size() <= 16384) {
                        // The deadline is only checked between reads, so a single stalled read is
                        // bounded by the 12-second readTimeout instead.
                        if (SystemClock.elapsedRealtime() >= deadline) error("Сервер обновлений не ответил вовремя")
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                    }
                    output.toByteArray()
                }
                if (bytes.size > 16384) error("Слишком большой ответ сервера обновлений")
                return bytes.toString(Charsets.UTF_8)
            } finally {
                response.disconnect()
            }
        }

    override suspend fun download(update: UpdateSpec, target: File, listener: ProgressDownloadListener) {
        val response = openConnection(update.url)
        try {
            if (response.responseCode != HttpURLConnection.HTTP_OK) error("Не удалось скачать обновление")
            val declaredSize = response.contentLengthLong
            // A value of -1 means no Content-Length was sent, so only the running count below
            // enforces the size.
            if (declaredSize != -1L && declaredSize != update.size) error("Размер обновления изменился")

            response.inputStream.use { input ->
                target.outputStream().use { output ->
                    val buffer = ByteArray(64 * 1024)
                    var total = 0L
                    var progress = -1
                    while (true) {
                        coroutineContext.ensureActive()
                        val read = input.read(buffer)
                        if (read == -1) break
                        total += read
                        if (total > update.size) error("Размер обновления превышен")
                        output.write(buffer, 0, read)
                        // Integer percent, reported only on change: with size 1000, totals 640 and
                        // 641 both give 64, so only the first is reported.
                        val nextProgress = ((total * 100) / update.size).toInt()
                        if (nextProgress != progress) {
                            progress = nextProgress
                            listener.onProgress(progress)
                        }
                    }
                    // A stream that ends early raises an error instead of returning normally.
                    if (total != update.size) error("Обновление скачано не полностью")
                }
            }
        } finally {
            response.disconnect()
        }
    }

    companion object {
        @JvmStatic
        fun openConnection(value: String): HttpURLConnection {
            return (URL(value).openConnection() as HttpURLConnection).apply {
                connectTimeout = 8000
                readTimeout = 12000
                // With redirects off, a 3xx reply fails both callers' HTTP 200 check.
                instanceFollowRedirects = false
                useCaches = false
                setRequestProperty(
                    "User-Agent",
                    "CorvaleChatAndroid/0.18.3",
                )
                // Identity encoding keeps Content-Length equal to the raw byte count that download
                // compares with update.size.
                setRequestProperty("Accept-Encoding", "identity")
            }
        }
    }
}
