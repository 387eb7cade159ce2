package app.home

/**
 * A key of the search keyboard: a character key or the trailing space key.
 */
sealed class KeyboardKey {
    data class Character(val value: String) : KeyboardKey() {
        override fun toString(): String = "Character(value=$value)"
    }

    /**
     * A single instance, so every space key is equal to every other.
     */
    object Space : KeyboardKey()
}
