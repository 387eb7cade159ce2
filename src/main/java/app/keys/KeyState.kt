/*
 * Compose state holding the last Key that passed filter; a rejected key leaves it unchanged.
 */
package app.keys

import androidx.compose.runtime.mutableStateOf

class KeyState(state: Key, private val filter: (Key) -> Boolean) : KeyObserver {

    val state = mutableStateOf(state)

    override fun update(key: Key) {
        if (filter(key)) state.value = key
    }
}
