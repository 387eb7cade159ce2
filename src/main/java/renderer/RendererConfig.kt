package renderer

import com.transsion.player.config.RenderType

/** How the player renders video. */
data class RendererConfig(val renderType: RenderType)
