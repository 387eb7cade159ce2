package com.transsion.player.config

/** The surface the player draws video on. */
enum class RenderType {
    SURFACE_VIEW,
    TEXTURE_VIEW,
}
