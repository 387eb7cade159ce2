// Stand-in for the vendor player SDK's render setting (not served by any registry), which the app's
// renderer settings (renderer.RendererConfig) take.
package com.transsion.player.config

/** The surface the player draws video on. */
enum class RenderType {
    SURFACE_VIEW,
    TEXTURE_VIEW,
}
