/*
 * Downloads one file over HTTP with a lazily built OkHttp client (30 s connect timeout, 60 s read
 * timeout), copying the body to disk in 8 KB chunks on the IO dispatcher. Progress is reported as
 * whole percents, and only when the server sends a length. A bad status, an I/O error or a size
 * mismatch becomes a false result with the file deleted, not a thrown error.
 */
package com.transsion.subroom.update

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import log.Logger
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.util.concurrent.TimeUnit

object ApkDownloader {

    private val client by lazy { createClient() }

    private fun createClient(): OkHttpClient {
        return OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Streams [url] into [destFile] on the IO dispatcher, reporting each new whole percent (when the
     * size is known); true once the whole body is written, false on any failure, with the partial
     * file deleted.
     */
    suspend fun download(url: String, destFile: File, onProgress: (Int) -> Unit): Boolean = withContext(
        Dispatchers.IO
    ) {
        try {
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                val body = response.body
                // error() throws IllegalStateException, which lands in the catch below, so a
                // non-2xx status is handled like any other failure.
                if (!response.isSuccessful || body == null) error("HTTP ${response.code}")
                // contentLength is -1 when the size is unknown. In that case no progress is
                // reported and the length check after the loop is skipped.
                val total = body.contentLength()
                var done = 0L
                var percent = -1
                destFile.parentFile?.mkdirs()
                body.byteStream().use { input ->
                    destFile.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        // Checking isActive on each pass lets cancelling the caller stop the copy
                        // between chunks. A read already blocked inside input.read is not
                        // interrupted by this check.
                        while (isActive) {
                            val n = input.read(buffer)
                            if (n < 0) break
                            output.write(buffer, 0, n)
                            done += n
                            // For example, total 20000 and done 8192 gives 819200 / 20000 = 40.
                            // The callback runs only when the value changes, so several chunks
                            // within the same percent produce one call.
                            val now = if (total > 0) (done * 100 / total).toInt() else -1
                            if (now != percent) {
                                percent = now
                                if (now >= 0) onProgress(now)
                            }
                        }
                    }
                }
                // A stopped loop, or a byte count different from the declared length, is turned
                // into an exception so that the catch deletes the partial file.
                if (!isActive || (total >= 0 && done != total)) error("incomplete: $done of $total bytes")
            }
            true
        } catch (e: Exception) {
            Logger.warn("ApkDownloader", "download failed: $url, ${e.message}")
            // This also runs when the failure happened before the file was opened; delete then
            // simply returns false.
            destFile.delete()
            false
        }
    }
}
