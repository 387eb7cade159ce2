/*
 * An inline Int wrapper for navigation keys: 2 is Next, 1 is Previous, and any other value prints
 * as Invalid.
 */
package app.keys

@JvmInline
value class Key(val value: Int) {

    override fun toString(): String = when (value) {
        2 -> "Next"
        1 -> "Previous"
        else -> "Invalid"
    }

    companion object {

        val NEXT: Key = Key(2)

        val PREV: Key = Key(1)
    }
}
