package app.home

import noxid.fox.sckit.VMPPBridge

/**
 * Either a concrete route string or the NoRoute marker.
 */
sealed class Destination {
    data class Route(val value: String) : Destination() {
        override fun toString(): String = VMPPBridge.invoke(2907, arrayOf(this)) as String
    }

    object NoRoute : Destination()
}
