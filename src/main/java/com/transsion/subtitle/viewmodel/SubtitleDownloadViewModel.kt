package com.transsion.subtitle.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.transsion.subtitle.SubtitleManager
import com.transsion.tvdata.bean.BffExtCaption
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import log.Logger
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * The subtitles of the playing stream: the captions to choose from, the chosen one, and its file,
 * downloaded once into the app's cache and handed to [SubtitleManager].
 */
class SubtitleDownloadViewModel : ViewModel() {
    /** The captions the subtitle picker lists. */
    var captions: List<BffExtCaption> = emptyList()

    /** The caption shown; null while subtitles are off. */
    var selected: BffExtCaption? = null
        private set
    /**
     * Null until bindSubtitleList. Until then, download throws an IOException and subtitles turn
     * off.
     */
    private var cacheDir: File? = null
    private var onReady: (() -> Unit)? = null

    /**
     * Binds the page that shows the subtitles: files are kept under [context]'s cache, and
     * [onSubtitleReady] runs each time a chosen subtitle is shown or turned off.
     */
    fun bindSubtitleList(context: Context, onSubtitleReady: () -> Unit) {
        cacheDir = File(context.cacheDir, "subtitles")
        onReady = onSubtitleReady
    }

    /** Shows [caption], or turns subtitles off for null; a file that fails to load turns them off. */
    fun select(caption: BffExtCaption?) {
        // Set before the load starts, so the latest choice wins over jobs still running.
        selected = caption
        if (caption == null) {
            SubtitleManager.current().clear()
            onReady?.invoke()
            return
        }
        viewModelScope.launch {
            val cues = try {
                // Download and file reads run on IO; parsing and state updates run back on the
                // main dispatcher.
                SubtitleManager.parse(withContext(Dispatchers.IO) { download(caption) })
            } catch (e: IOException) {
                Logger.e(TAG, "subtitle ${caption.id} failed: ${e.message}")
                null
            }
            // A newer choice, or Off, replaced this one while it loaded, so this result is
            // dropped.
            if (selected !== caption) return@launch
            // A failed load turns subtitles off, and the picker then shows Off as checked.
            if (cues == null) selected = null
            SubtitleManager.current().run { if (cues == null) clear() else show(cues) }
            onReady?.invoke()
        }
    }

    private fun download(caption: BffExtCaption): String {
        val dir = cacheDir ?: throw IOException("no subtitle cache")
        val file = File(dir, "${caption.id}.srt")
        // A cached file is read without any request; the cache is keyed only by caption id.
        if (!file.exists()) {
            val request = Request.Builder().url(caption.url ?: throw IOException("no url")).build()
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
                // The directory is created only after a successful response.
                dir.mkdirs()
                file.writeBytes(response.body?.bytes() ?: throw IOException("empty body"))
            }
        }
        return file.readText()
    }

    private companion object {
        const val TAG = "SubtitleDownload"
        /**
         * One client, built on the first download and shared by all instances.
         */
        val client by lazy { OkHttpClient() }
    }
}
