/*
 * Hosts a SurfaceView whose surface lifecycle is forwarded to PlayerController.setDisplay, and a
 * bottom-centred TextView that, while the view is attached, polls SubtitleManager every 250 ms
 * with the player's position. The player is one shared object, so play starts playback on the
 * surface set last.
 */
package com.transsion.tvplayer

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.FrameLayout
import android.widget.TextView
import com.transsion.subtitle.SubtitleManager

/**
 * The video surface [PlayerController] draws on, with the current subtitle line above it.
 */
class TvPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs), SurfaceHolder.Callback {
    private val surfaceView = SurfaceView(context)
    private val subtitleView = TextView(context)
    /**
     * Reposts itself after each run, so it keeps going until removeCallbacks in
     * onDetachedFromWindow; positionMs gives 0 while nothing is prepared.
     */
    private val subtitleTicker = object : Runnable {
        override fun run() {
            subtitleView.text = SubtitleManager.current().textAt(PlayerController.positionMs())
            postDelayed(this, SUBTITLE_TICK_MS)
        }
    }

    init {
        setBackgroundColor(Color.BLACK)
        addView(surfaceView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        subtitleView.gravity = Gravity.CENTER
        subtitleView.setTextColor(Color.WHITE)
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
        subtitleView.setShadowLayer(4f, 0f, 2f, Color.BLACK)
        // 48 dp in pixels: at a density of 2.0 the margin is 96 px.
        val bottom = (48 * resources.displayMetrics.density).toInt()
        addView(subtitleView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM).apply { bottomMargin = bottom })
        surfaceView.holder.addCallback(this)
    }

    /** Plays [stream] from [startMs] on this view's surface. */
    fun play(stream: PlayableStream, startMs: Long) {
        PlayerController.play(context, stream, startMs)
    }

    override fun surfaceCreated(holder: SurfaceHolder) = PlayerController.setDisplay(holder)

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) = Unit

    /**
     * Clears the display so the player drops a surface that is going away.
     */
    override fun surfaceDestroyed(holder: SurfaceHolder) = PlayerController.setDisplay(null)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        post(subtitleTicker)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(subtitleTicker)
        super.onDetachedFromWindow()
    }

    private companion object {
        const val SUBTITLE_TICK_MS = 250L
    }
}
