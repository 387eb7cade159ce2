/*
 * Checks the work utilities under Robolectric. The first test moves an id counter from the legacy
 * shared preferences into a WorkDatabase, then reads counters, which hand out their value and
 * advance. The second test decides whether the running process is the default one. Counters are
 * read back in sequence, so each assertion depends on the reads before it.
 */
package app.work

import android.content.Context
import androidx.work.Configuration
import androidx.work.impl.WorkDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WorkUtilsTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun countersMigrateFromTheLegacyPrefsThenCountUpAndWrap() {
        val legacy = context.getSharedPreferences("androidx.work.util.id", Context.MODE_PRIVATE)
        // commit writes synchronously, so the value is already stored when the migration reads it.
        legacy.edit().putInt("next_job_scheduler_id", 41).commit()
        // The { it.run() } executor runs database work on the calling thread.
        val db = WorkDatabase.create(context, { it.run() }, true)
        applyMigration(context, db.openHelper.writableDatabase)
        // The migration empties the legacy store once its counter is copied over.
        assertTrue(legacy.all.isEmpty())

        // Each read returns the stored value and then advances it, so the migrated 41 comes back
        // first and then 42.
        assertEquals(41, getCounter(db, "next_job_scheduler_id"))
        assertEquals(42, getCounter(db, "next_job_scheduler_id"))
        // A counter that was never stored starts at 0, whether its name is known or not.
        assertEquals(0, getCounter(db, "next_alarm_manager_id"))
        assertEquals(0, getCounter(db, "unknown"))
        assertEquals(1, getCounter(db, "unknown"))
        putCounter(db, "unknown", Int.MAX_VALUE)
        // At Int.MAX_VALUE the read returns the maximum and then wraps to 0 instead of
        // overflowing.
        assertEquals(Int.MAX_VALUE, getCounter(db, "unknown"))
        assertEquals(0, getCounter(db, "unknown"))
        // Nothing left to migrate: the counters stay.
        applyMigration(context, db.openHelper.writableDatabase)
        // 41 and 42 were already handed out, so 43 is next.
        assertEquals(43, getCounter(db, "next_job_scheduler_id"))
        db.close()
    }

    @Test
    fun theDefaultProcessIsTheConfiguredOneElseTheManifestOne() {
        val name = getProcessName(context)
        assertEquals(context.applicationInfo.processName, name)
        // With no configured name, the manifest's process counts as the default.
        assertTrue(isDefaultProcess(context, Configuration.Builder().build()))
        assertTrue(isDefaultProcess(context, Configuration.Builder().setDefaultProcessName(name!!).build()))
        // A configured name different from the running process, here with ":remote" appended, is
        // not the default.
        assertFalse(isDefaultProcess(context, Configuration.Builder().setDefaultProcessName("$name:remote").build()))
    }
}
