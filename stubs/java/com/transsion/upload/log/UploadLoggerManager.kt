// Stand-in for the vendor log-upload SDK: zips the configured log files, uploads the archive to
// the token's uploadUrl with the token, and reports it through the app's config.
package com.transsion.upload.log

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.transsion.upload.bean.TstTokenEntity
import com.transsion.upload.bean.UploadTstTokenStorageType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okio.BufferedSink
import upload.UploadListener
import upload.UploadSdk
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object UploadLoggerManager {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val client by lazy { OkHttpClient() }

    /** Runs one upload in the background; the outcome goes to [listener]. */
    fun uploadLogs(listener: UploadListener) {
        val config = UploadSdk.config ?: error("UploadSdk is not initialized")
        scope.launch {
            val log = File(config.getDefaultLogPath(), config.getLogFileName())
            var token: TstTokenEntity? = null
            var tokenError = "no upload token"
            config.getTstToken({ token = it }, { tokenError = it })
            val t = token
            val url = t?.uploadUrl
            if (t?.token.isNullOrBlank() || url.isNullOrBlank()) {
                return@launch listener.onFailure(log.path, tokenError, null, null)
            }
            val storage = UploadTstTokenStorageType(t!!.bucket)
            val uploaded = try {
                upload(zip(listOf(log) + config.getExtraLogPaths().map(::File)), log.path, url,
                    "${config.getUid().ifBlank { config.getPackageName() }}-${System.currentTimeMillis()}.zip", t.token!!, listener)
            } catch (e: Exception) {
                return@launch listener.onFailure(log.path, e.toString(), null, storage)
            }
            uploaded.second?.let { return@launch listener.onFailure(log.path, null, it, storage) }
            val report = JsonObject().apply {
                addProperty("logsZipUrl", uploaded.first)
                addProperty("tempBucket", t.bucket)
            }
            config.reportUploadLogsResult(report) { bean ->
                if (bean != null) listener.onSuccess(bean.logId, uploaded.first!!, t.bucket.orEmpty())
                else listener.onFailure(log.path, null, "log report failed", storage)
            }
        }
    }

    private fun zip(files: List<File>): ByteArray {
        val out = ByteArrayOutputStream()
        ZipOutputStream(out).use { zip ->
            files.filter { it.isFile }.forEach { file ->
                zip.putNextEntry(ZipEntry(file.name))
                file.inputStream().use { it.copyTo(zip) }
            }
        }
        return out.toByteArray()
    }

    /** PUTs [bytes] as [name] under [uploadUrl]; the stored url, or the server's error message. */
    private fun upload(bytes: ByteArray, path: String, uploadUrl: String, name: String, token: String,
                       listener: UploadListener): Pair<String?, String?> {
        val body = object : RequestBody() {
            override fun contentType() = "application/zip".toMediaType()
            override fun contentLength() = bytes.size.toLong()
            override fun writeTo(sink: BufferedSink) {
                for (from in bytes.indices step 8192) {
                    val n = minOf(8192, bytes.size - from)
                    sink.write(bytes, from, n)
                    listener.onProgressCallback(path, (from + n).toLong(), bytes.size.toLong())
                }
            }
        }
        val url = uploadUrl.toHttpUrl().newBuilder().addPathSegment(name).addQueryParameter("token", token).build()
        client.newCall(Request.Builder().url(url).put(body).build()).execute().use { response ->
            val json = JsonParser.parseString(response.body?.string().orEmpty()).asJsonObject
            if (!response.isSuccessful || json.get("code")?.asInt != 0) {
                return null to "upload failed: HTTP ${response.code} ${json.get("message")?.asString.orEmpty()}"
            }
            return json.getAsJsonObject("data").get("url").asString to null
        }
    }
}
