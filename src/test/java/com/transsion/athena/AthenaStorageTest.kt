/*
 * Checks the athena storage classes against real files in the Robolectric app's files directory.
 * AesCipher and EncryptedFileUtil are called directly with fixed keys. RemoteConfigStore is a
 * shared singleton whose key is swapped during the test, so each step depends on the file the step
 * before it left. FileLockGuard is checked through its info string, whose first field follows the
 * int at the start of the file.
 */
package com.transsion.athena

import android.util.Base64
import com.transsion.athena.anateh.AesCipher
import com.transsion.athena.anateh.EncryptedFileUtil
import com.transsion.athena.anateh.FileLockGuard
import com.transsion.athena.core.AthenaManager
import com.transsion.athena.core.config.storage.RemoteConfigStore
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.io.RandomAccessFile

/** The athena config files: AES/CBC ciphers, the encrypted config store and the locked header file. */
@RunWith(RobolectricTestRunner::class)
class AthenaStorageTest {
    /**
     * Sixteen bytes, an AES-128 key length; otherKey differs from it in every byte.
     */
    private val key = ByteArray(16) { it.toByte() }
    private val otherKey = ByteArray(16) { (it + 100).toByte() }
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun aesCipherRoundTripsBytesAndFailsOnBadInput() {
        val data = ByteArray(100) { (it * 7).toByte() }
        val sealed = AesCipher(key).encrypt(data)
        // 100 bytes pad up to the next whole 16-byte block, which is seven blocks or 112 bytes, so
        // the output holds nothing beyond the padded ciphertext.
        assertEquals(112, sealed.size)
        // The first 100 output bytes must differ from the input, which shows the data was
        // transformed and not just padded.
        assertFalse(sealed.copyOf(100).contentEquals(data))
        // A fresh instance with the same key decrypts it, so no state from the encrypting instance
        // is needed.
        assertArrayEquals(data, AesCipher(key).decrypt(sealed))
        // Not a whole block, or a key AES has no size for: null, not an exception.
        assertNull(AesCipher(key).decrypt(sealed.copyOf(20)))
        // A 5-byte key is not an AES key length, so encryptString gives null too.
        assertNull(AesCipher(ByteArray(5)).encryptString("x"))
        // The Base64 text of a ciphertext, read from a given position.
        val text = "hdr:" + Base64.encodeToString(EncryptedFileUtil.encodeBytes(key, "héllo"), Base64.NO_WRAP)
        // Offset 4 skips the "hdr:" prefix, and the é checks that non-ASCII text survives the
        // round trip.
        assertEquals("héllo", EncryptedFileUtil.decryptTextAt(text, key, 4))
        // Decrypting with a key cut to 5 bytes gives null rather than throwing.
        assertNull(EncryptedFileUtil.decryptText(text.substring(4), otherKey.copyOf(5)))
    }

    @Test
    fun remoteConfigStoreWritesEncryptedAndReadsBackAndDropsAFileItCannotRead() {
        val store = RemoteConfigStore.getInstance()
        // init names the folder under filesDir that holds remote_config.cfg.
        store.init("athena")
        store.setKey(key)
        val file = File(context.filesDir, "athena/remote_config.cfg")
        // The file is deleted first so the read starts with no file, and a missing file reads as
        // an empty string, not null.
        file.delete()
        assertEquals("", store.readConfig())

        store.saveConfig("""{"sampling":0.5}""")
        // The file is a non-empty whole number of 16-byte blocks, as block ciphertext must be.
        assertTrue(file.length() > 0 && file.length() % 16 == 0L)
        // ISO-8859-1 maps each byte to one char, so any plaintext fragment would show up here.
        assertFalse(file.readText(Charsets.ISO_8859_1).contains("sampling"))
        assertEquals("""{"sampling":0.5}""", store.readConfig())

        // A key that cannot encrypt keeps the old file.
        store.setKey(ByteArray(5))
        store.saveConfig("lost")
        store.setKey(key)
        assertEquals("""{"sampling":0.5}""", store.readConfig())

        // Another key cannot read it: reported, deleted, null.
        store.setKey(otherKey)
        ShadowLog.clear()
        // Null here, unlike the empty string for a missing file, marks a file that exists but does
        // not decrypt.
        assertNull(store.readConfig())
        assertFalse(file.exists())
        assertTrue(ShadowLog.getLogsForTag("EventTracker").any { it.msg.startsWith("event bufferRead {e=") })
        store.setKey(key)
        // With the right key back, the read finds no file at all, so it is empty again.
        assertEquals("", store.readConfig())
    }

    @Test
    fun fileLockGuardWritesItsHeaderOnceAndReportsIt() {
        val path = File(context.filesDir, "guard.bin").path
        FileLockGuard(path)
        // The constructor alone creates the file at its full fixed length.
        assertEquals(32808L, File(path).length())
        val head = AthenaManager.getInstance().headerInfo.first
        assertEquals("0,$head", FileLockGuard(path).info)
        // Byte offset (10 + 4) * 4 = 56 holds the int 4, and the int at offset 0 is then set to 7,
        // which the next info shows as its first field.
        RandomAccessFile(path, "rw").use { it.seek((10 + 4) * 4L); assertEquals(4, it.readInt()); it.seek(0); it.writeInt(7) }
        // A full-length file is kept as it is.
        assertEquals("7,$head", FileLockGuard(path).info)
        // For a path that is a directory, info is null.
        assertNull(FileLockGuard(context.filesDir.path).info)
    }
}
