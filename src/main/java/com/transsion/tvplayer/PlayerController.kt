package com.transsion.tvplayer

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.view.SurfaceHolder
import log.Logger

/**
 * The app's one player. It decodes nothing itself: it hands the stream's URL to [MediaPlayer] on the
 * surface a [TvPlayerView] gives it, and keeps the state the screens and the view model read.
 */
object PlayerController {
    private const val TAG = "PlayerController"

    /** Playback callbacks, called on the main thread. */
    interface Listener {
        fun onLoading(loading: Boolean) {}
        fun onStarted() {}
        fun onCompletion() {}
        fun onError(message: String) {}
    }

    var listener: Listener? = null

    /** The stream being played; null when nothing is. */
    var stream: PlayableStream? = null
        private set
    private var mediaPlayer: MediaPlayer? = null
    private var prepared = false
    private var display: SurfaceHolder? = null

    /** Plays [stream] from [startMs], replacing whatever played before. */
    fun play(context: Context, stream: PlayableStream, startMs: Long) {
        release()
        this.stream = stream
        val player = MediaPlayer()
        mediaPlayer = player
        listener?.onLoading(true)
        player.setOnPreparedListener {
            // Callbacks of a player that was released or replaced are ignored; the same check
            // guards completion and [fail].
            if (mediaPlayer !== player) return@setOnPreparedListener
            prepared = true
            // MediaPlayer takes the position as an Int of ms; a start of 0 needs no seek.
            if (startMs > 0) player.seekTo(startMs.toInt())
            player.start()
            listener?.onLoading(false)
            listener?.onStarted()
        }
        player.setOnCompletionListener { if (mediaPlayer === player) listener?.onCompletion() }
        player.setOnInfoListener { _, what, _ ->
            when (what) {
                MediaPlayer.MEDIA_INFO_BUFFERING_START -> listener?.onLoading(true)
                MediaPlayer.MEDIA_INFO_BUFFERING_END -> listener?.onLoading(false)
            }
            false
        }
        player.setOnErrorListener { _, what, extra ->
            fail(player, "what=$what, extra=$extra")
            // Returning true marks the error handled, so MediaPlayer does not also call the
            // completion listener.
            true
        }
        try {
            // A signed stream carries its cookie along with the request for the media.
            val headers = if (stream.token.isNotBlank()) mapOf("Cookie" to stream.token) else emptyMap()
            player.setDataSource(context, Uri.parse(stream.url), headers)
            // If the surface already exists it is attached now; otherwise [setDisplay] attaches it
            // when it comes.
            display?.let { player.setDisplay(it) }
            player.prepareAsync()
            Logger.i(TAG, "play ${stream.resolution}p from ${startMs}ms: ${stream.url}")
        } catch (e: Exception) {
            fail(player, e.message ?: e.javaClass.simpleName)
        }
    }

    private fun fail(player: MediaPlayer, message: String) {
        if (mediaPlayer !== player) return
        Logger.e(TAG, "playback failed: $message")
        // With prepared false, pause, resume and seekTo do nothing on the failed player.
        prepared = false
        listener?.onLoading(false)
        listener?.onError(message)
    }

    /** The surface to draw on; null when the view's surface is gone. */
    fun setDisplay(holder: SurfaceHolder?) {
        display = holder
        runCatching { mediaPlayer?.setDisplay(holder) }
    }

    fun pause() {
        if (isPlaying()) mediaPlayer?.pause()
    }

    fun resume() {
        if (prepared && !isPlaying()) mediaPlayer?.start()
    }

    /** Moves to [positionMs], kept within the stream. */
    fun seekTo(positionMs: Long) {
        if (!prepared) return
        // coerceAtLeast(0) keeps the range valid, since coerceIn throws when the upper bound is
        // below 0. With duration 90000, 120000 becomes 90000 and -5 becomes 0.
        mediaPlayer?.seekTo(positionMs.coerceIn(0L, durationMs().coerceAtLeast(0L)).toInt())
    }

    /** Stops and lets go of the media. */
    fun release() {
        mediaPlayer?.let { runCatching { it.release() } }
        mediaPlayer = null
        prepared = false
        stream = null
    }

    fun positionMs(): Long = if (prepared) mediaPlayer?.currentPosition?.toLong() ?: 0L else 0L

    /** The media's length; the stream's own length while the media does not tell one. */
    fun durationMs(): Long {
        val media = if (prepared) mediaPlayer?.duration?.toLong() ?: 0L else 0L
        // A media length of 0 or less counts as unknown; the stream's durationMs is used instead.
        return if (media > 0) media else stream?.durationMs ?: 0L
    }

    fun isPlaying(): Boolean = prepared && mediaPlayer?.isPlaying == true
}
