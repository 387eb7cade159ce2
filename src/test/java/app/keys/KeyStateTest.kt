/*
 * Checks that KeyState keeps its initial key and takes on a new key only when its filter accepts
 * it.
 */
package app.keys

import org.junit.Assert.assertEquals
import org.junit.Test

class KeyStateTest {
    @Test
    fun onlyKeysTheFilterPassesBecomeTheState() {
        val state = KeyState(Key.PREV) { it == Key.NEXT }
        state.update(Key(7))
        assertEquals(Key.PREV, state.state.value)
        state.update(Key.NEXT)
        assertEquals(Key.NEXT, state.state.value)
    }
}
