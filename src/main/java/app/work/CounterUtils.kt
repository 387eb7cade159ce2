package app.work

import android.content.Context
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.work.impl.WorkDatabase
import androidx.work.impl.model.Preference

/** The prefs file and keys the counters were kept in before they moved to the Preference table. */
private const val LEGACY_PREFS = "androidx.work.util.id"
private const val NEXT_JOB_SCHEDULER_ID_KEY = "next_job_scheduler_id"
private const val NEXT_ALARM_MANAGER_ID_KEY = "next_alarm_manager_id"

internal fun getCounter(database: WorkDatabase, key: String) =
    getAndIncrement(database, key)

internal fun putCounter(database: WorkDatabase, key: String, value: Int) =
    storeCounter(database, key, value)

/**
 * Moves the counters kept in the legacy prefs file into the Preference table in one transaction,
 * then clears the file; without a legacy counter nothing changes.
 */
internal fun applyMigration(context: Context, sqLiteDatabase: SupportSQLiteDatabase) {
    val prefs = context.getSharedPreferences(LEGACY_PREFS, Context.MODE_PRIVATE)
    val keys = listOf(NEXT_JOB_SCHEDULER_ID_KEY, NEXT_ALARM_MANAGER_ID_KEY)
    if (keys.none { prefs.contains(it) }) return
    sqLiteDatabase.beginTransaction()
    try {
        for (key in keys) {
            sqLiteDatabase.execSQL(
                "INSERT OR REPLACE INTO `Preference` (`key`, `long_value`) VALUES (?, ?)",
                arrayOf<Any>(key, prefs.getInt(key, 0).toLong())
            )
        }
        prefs.edit().clear().apply()
        sqLiteDatabase.setTransactionSuccessful()
    } finally {
        sqLiteDatabase.endTransaction()
    }
}

/**
 * Returns the stored value and persists the next one; a stored 5 returns 5 and saves 6.
 */
private fun getAndIncrement(database: WorkDatabase, key: String): Int {
    // A missing key counts as 0.
    val value = database.preferenceDao().getLongValue(key)?.toInt() ?: 0
    // Wraps to 0 rather than overflowing past Int.MAX_VALUE.
    val nextValue = if (value == Int.MAX_VALUE) 0 else value + 1
    storeCounter(database, key, nextValue)
    return value
}

private fun storeCounter(database: WorkDatabase, key: String, value: Int) =
    database.preferenceDao().insertPreference(Preference(key, value.toLong()))
