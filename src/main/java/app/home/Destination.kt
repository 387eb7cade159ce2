package app.home

/**
 * Either a concrete route string or the NoRoute marker.
 */
sealed class Destination {
    data class Route(val value: String) : Destination() {
        override fun toString(): String = "Route(value=$value)"
    }

    object NoRoute : Destination()
}
