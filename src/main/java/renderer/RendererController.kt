package renderer

import com.transsion.player.config.RenderType

/** Holds the renderer configuration that player views read when they create their surface. */
object RendererController {
    /**
     * Surface view until apply is called. Views created before then keep what they read.
     */
    var config: RendererConfig = RendererConfig(RenderType.SURFACE_VIEW)
        private set

    fun apply(config: RendererConfig) {
        this.config = config
    }
}
