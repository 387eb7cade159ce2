package com.transsion.subroom.update

import kotlinx.coroutines.w0_2
import kotlinx.coroutines.withContext
import noxid.fox.sckit.VMPPBridge
import okhttp3.OkHttpClient
import java.io.File
import java.util.concurrent.TimeUnit

object ApkDownloader {

    private val client by lazy { createClient() }

    private fun createClient(): OkHttpClient {
        return OkHttpClient.Builder()
            .f(30, TimeUnit.SECONDS)
            .R(60, TimeUnit.SECONDS)
            .build()
    }

    private fun getClient(): OkHttpClient = client

    /**
     * Runs the bridged call inside the dispatcher from w0_2.b() and returns its result cast to
     * Boolean.
     */
    suspend fun download(url: String, destFile: File, onProgress: (Int) -> Unit): Boolean = withContext(
        w0_2.b()
    ) {
        VMPPBridge.invoke(6004, arrayOf(this@ApkDownloader, url, destFile, onProgress)) as Boolean
    }
}
