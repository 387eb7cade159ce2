/*
 * Drives app self-update. checkUpdateStatus asks the update API for version info and passes it to
 * a callback. startDownloadApk downloads the APK into app storage and opens the system installer
 * for it. Both run in one main-thread supervisor scope, so one failed job does not cancel the
 * others. Two volatile flags keep downloads from overlapping, the stored Job lets stopDownload
 * cancel the transfer and remove the file, and a package receiver deletes the APK once this
 * package is installed or replaced.
 */
package com.transsion.subroom.update

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Environment
import androidx.core.content.FileProvider
import api.UpdateApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import log.Logger
import net.ServiceGenerator
import java.io.File

object UpdateApkManager {

    private const val TAG = "UpdateApkManager"

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    @Volatile private var checking = false

    @Volatile private var downloading = false

    /**
     * Set by startDownloadApk and cleared by stopDownload. After a download ends on its own, it
     * still points at the finished job.
     */
    private var downloadJob: Job? = null

    private val apiService: UpdateApi by lazy { createApiService() }

    fun isChecking(): Boolean = checking

    // 下载 APK，成功后交给系统安装
    private suspend fun startDownload(context: Context, apkUrl: String) {
        // This flag is set only once the coroutine runs. Until then, the checking flag set in
        // startDownloadApk holds off a second call.
        downloading = true
        val apkFile = getApkFile(context)
        // Progress only reaches the debug log. On false the downloader has already deleted the
        // partial file, so nothing more is done here.
        if (ApkDownloader.download(apkUrl, apkFile) { reportProgress(it) }) {
            Logger.info(TAG, "download done: ${apkFile.length()} bytes, installing")
            installApk(context, apkFile)
        }
    }

    fun stopDownload(context: Context) {
        // Cancelling ends the copy loop; the flags are cleared by the job's finally block.
        downloadJob?.cancel()
        downloadJob = null
        // This is the same path getApkFile gives the download, so an APK that has finished
        // downloading but is not yet installed is removed too.
        getApkFile(context.applicationContext).delete()
    }

    private fun installApk(context: Context, apkFile: File) {
        // The receiver is registered before the installer starts so that the broadcast sent after
        // installation is not missed. It unregisters itself only after a matching event.
        registerInstallCompleteReceiver(context, apkFile)
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(getApkUri(context, apkFile), "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(intent)
    }

    private fun getApkUri(context: Context, apkFile: File): Uri {
        // From Android N on, file URIs cannot be shared with other apps, so a FileProvider content
        // URI is used. The manifest must declare a provider with this authority that covers the
        // download directory.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(
                context, "${context.packageName}.utilcode.provider", apkFile
            )
        } else {
            Uri.fromFile(apkFile)
        }
    }

    private fun registerInstallCompleteReceiver(context: Context, apkFile: File) {
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(ctx: Context, intent: Intent) {
                val action = intent.action ?: return
                if (action == Intent.ACTION_PACKAGE_REPLACED || action == Intent.ACTION_PACKAGE_ADDED) {
                    // For package broadcasts the data has the form package:<name>, so the
                    // scheme-specific part is the package name.
                    val pkgName = intent.data?.schemeSpecificPart ?: return
                    // Events for other packages leave the receiver registered and the APK in
                    // place.
                    if (pkgName == context.packageName) {
                        Logger.printAll(TAG, "install complete, deleting apk: ${apkFile.absolutePath}")
                        apkFile.delete()
                        context.unregisterReceiver(this)
                    }
                }
            }
        }
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_PACKAGE_REPLACED)
            addAction(Intent.ACTION_PACKAGE_ADDED)
            addDataScheme("package")
        }
        context.registerReceiver(receiver, filter)
    }

    private fun createApiService(): UpdateApi {
        return ServiceGenerator.getInstance().getService(UpdateApi::class.java)
    }

    fun checkUpdateStatus(callback: UpdateCallback) {
        scope.launch {
            Logger.info(TAG, "doCheckAndUpdate: start checking")
            // Any failure of the call, including network errors, becomes null, and then the
            // callback is simply not invoked.
            val responseDto = try {
                apiService.checkUpdate("wefeed-tv-bff", "")
            } catch (e: Throwable) {
                null
            }
            try {
                // Only code "0" with non-null data counts as success. The callback then runs on
                // the main thread, because the scope uses Dispatchers.Main.
                if (responseDto != null && responseDto.code == "0" && responseDto.data != null) {
                    callback.onVersionInfo(responseDto.data)
                }
            }catch (e: Exception){
                e.printStackTrace()
            }
        }
    }

    fun startDownloadApk(context: Context, apkUrl: String) {
        // checking covers the whole check-and-update run and downloading the transfer itself, so
        // a second call while either is set is skipped.
        if (downloading || checking) {
            Logger.info(TAG, "checkAndUpdate: already in progress, skip")
            return
        }
        // The flag is set synchronously, before the launch, so a second call made before the
        // coroutine starts is already rejected.
        checking = true
        val appContext = context.applicationContext
        downloadJob = scope.launch {
            try {
                startDownload(appContext, apkUrl)
            } finally {
                downloading = false
                checking = false
            }
        }
    }

    private fun getApkFile(context: Context): File {
        // Falls back to internal storage when external storage is unavailable. The fixed name
        // means each download overwrites the previous one.
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
            ?: context.filesDir
        return File(dir, "update.apk")
    }



    /**
     * Progress goes only to the log; nothing else receives it.
     */
    private fun reportProgress(percent: Int) {
        logProgress(percent)
    }

    private fun logProgress(percent: Int) {
        Logger.debug(TAG, "download progress: $percent%")
    }
}
