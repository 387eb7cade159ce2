package perf

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.waitUntil
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class PerfConfigStoreTest {
    @Test
    fun absentUntilSetThenTheStoredValueOfItsType() {
        val store = PerfConfigStore.getInstance()
        // Without preferences the store has to load them again.
        store.prefs = null
        // The first call starts loading the preferences from the app context and finds none yet
        // (the loader waits at the gate until then).
        val gate = CountDownLatch(1)
        store.executor.execute { gate.await() }
        // The preferences are not loaded yet, so a write fails.
        assertFalse(store.setLong("n", 1))
        gate.countDown()
        waitUntil { store.prefs != null }
        // Values left from earlier runs are cleared so absent keys really are absent.
        store.prefs.edit().clear().commit()

        assertFalse(store.getBoolean("b").isAvailable)
        assertFalse(store.getString("s").isAvailable)
        // 1 shl 40 is 1099511627776, beyond Int range, so the long must keep all 64 bits.
        assertTrue(store.setBoolean("b", true) && store.setDouble("d", 0.1) && store.setLong("n", 1L shl 40) && store.setString("s", "x"))
        assertEquals(true, store.getBoolean("b").get())
        assertEquals(0.1, store.getDouble("d").get(), 0.0)
        assertEquals(1L shl 40, store.getLong("n").get())
        assertEquals("x", store.getString("s").get())

        // Another type under the key, a null key, a null string.
        assertFalse(store.getBoolean("s").isAvailable)
        assertFalse(store.getLong(null).isAvailable || store.setBoolean(null, true))
        // Writing a null string succeeds but leaves the key absent.
        assertTrue(store.setString("s", null))
        assertFalse(store.getString("s").isAvailable)
    }
}
