package app.work

import android.content.Context
import androidx.work.impl.WorkDatabase
import noxid.fox.sckit.VMPPBridge

internal fun getCounter(database: WorkDatabase, key: String) =
    getAndIncrement(database, key)

internal fun putCounter(database: WorkDatabase, key: String, value: Int) =
    storeCounter(database, key, value)

internal fun applyMigration(context: Context, sqLiteDatabase: m5.d_2) {
    VMPPBridge.invoke(3944, arrayOf<Any?>(context, sqLiteDatabase))
}

/**
 * Returns the stored value and persists the next one; a stored 5 returns 5 and saves 6.
 */
private fun getAndIncrement(database: WorkDatabase, key: String): Int {
    // A missing key counts as 0.
    val value = database.a0().b(key)?.toInt() ?: 0
    // Wraps to 0 rather than overflowing past Int.MAX_VALUE.
    val nextValue = if (value == Int.MAX_VALUE) 0 else value + 1
    storeCounter(database, key, nextValue)
    return value
}

private fun storeCounter(database: WorkDatabase, key: String, value: Int) =
    database.a0().a(e6.d_2(key, value.toLong()))
