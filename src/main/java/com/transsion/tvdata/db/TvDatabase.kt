/*
 * Opens tv_data.db, creates both tables on first use and hands out one DAO per table. The
 * constructor is private, so DAOs are reached only through get, which reads the application
 * context from AppContextHolder. TableDao runs every statement on Dispatchers.IO and counts writes
 * in a version flow, which makes each observe flow select again after a write.
 */
package com.transsion.tvdata.db

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.AppContextHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

/** The app's local database: watch history and the saved collection, one row per subject. */
class TvDatabase private constructor(val context: Context) : SQLiteOpenHelper(context, "tv_data.db", null, 1) {
    val historyDao = HistoryDao(this)
    val collectionDao = CollectionDao(this)

    override fun onCreate(db: SQLiteDatabase) {
        // Column order here need not match the DAOs: each DAO names its columns explicitly in its
        // SELECT and INSERT.
        db.execSQL(
            "CREATE TABLE history (subject_id TEXT NOT NULL UNIQUE, id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "ep INTEGER, se INTEGER, progress INTEGER, title TEXT, cover_url TEXT, thumbnail TEXT, " +
                "update_time INTEGER, total_duration INTEGER, subject_type INTEGER, total_episode INTEGER, " +
                "dubs TEXT, subtitle_select_id TEXT, subtitle_language_code TEXT)"
        )
        db.execSQL(
            "CREATE TABLE collection (subject_id TEXT PRIMARY KEY, se INTEGER, ep INTEGER, title TEXT, " +
                "cover_url TEXT, thumbnail TEXT, update_time INTEGER, subject_type INTEGER, total_episode INTEGER)"
        )
    }

    /** Version 1 is the only schema so far, so there is nothing to migrate. */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit

    companion object {
        private var instance: TvDatabase? = null

        /** The database of the running application; a new application context gets its own. */
        @Synchronized
        fun get(): TvDatabase {
            val context = AppContextHolder.getInstance().context
            // Reuses the instance only while its context is the very same object; otherwise the
            // old helper is closed before a new one opens.
            instance?.takeIf { it.context === context }?.let { return it }
            instance?.close()
            return TvDatabase(context).also { instance = it }
        }
    }
}

/**
 * Reads and writes one table: [columns] in the order of [read]'s constructor; every write makes
 * the flows of [observe] query again.
 */
abstract class TableDao<T>(private val database: TvDatabase, private val table: String, private val columns: String) {
    /**
     * Counts writes; observe maps each value to a fresh select, and a StateFlow replays its
     * current value, so a new collector gets a list at once while quick writes may merge into one
     * query.
     */
    private val version = MutableStateFlow(0)

    protected abstract fun read(cursor: Cursor): T

    protected suspend fun write(sql: String, vararg args: Any?) = withContext(Dispatchers.IO) {
        database.writableDatabase.execSQL(sql, arrayOf(*args))
        version.update { it + 1 }
    }

    /**
     * Builds one placeholder per value, for example 9 values give VALUES (?,?,?,?,?,?,?,?,?);
     * values bind by position, so their order must match columns.
     */
    protected suspend fun insertRow(vararg values: Any?) =
        write("INSERT OR REPLACE INTO $table ($columns) VALUES (${values.joinToString(",") { "?" }})", *values)

    protected suspend fun query(where: String, vararg args: String): List<T> = withContext(Dispatchers.IO) { select(where, args) }

    protected fun observe(where: String): Flow<List<T>> = version.map { select(where, emptyArray()) }.flowOn(Dispatchers.IO)

    /**
     * Reads every row into a list of cursor.count items; use closes the cursor even when read
     * throws.
     */
    private fun select(where: String, args: Array<out String>): List<T> =
        database.readableDatabase.rawQuery("SELECT $columns FROM $table $where", args).use { cursor ->
            List(cursor.count) { cursor.moveToPosition(it); read(cursor) }
        }
}
