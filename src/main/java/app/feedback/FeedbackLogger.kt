/*
 * Keeps a rolling text log of feedback events in the app's files directory, one pipe-separated
 * line per entry (timestamp, uppercased level, tag, message), capped at the newest 1000 lines.
 * append, clear and getNonEmptyFile all hold the same lock, so a write, its trim and a read never
 * interleave. append and clear never throw: failures are reported through Logger.
 */
package app.feedback

import com.blankj.utilcode.util.Utils
import log.Logger
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object FeedbackLogger {

    /**
     * SimpleDateFormat is not thread-safe; it is only used from append, inside the lock.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)

    private val lock = Any()

    fun append(level: String, tag: String, message: String) {
        synchronized(lock) {
            runCatching {
                val file = prepareLogFile() ?: return
                // Line breaks become spaces so each entry stays on one line, which the line count
                // in trimFile relies on.
                val sanitizedMessage = message.replace('\n', ' ').replace('\r', ' ')
                val line = "${timestamp()}|${level.uppercase(Locale.US)}|$tag|$sanitizedMessage"
                file.appendText("$line\n")
                trimFile(file)
            }.onFailure {
                Logger.error("FeedbackEffectiveLog", "append failed: ${it.message.orEmpty()}", false)
            }
        }
    }

    fun clear() {
        synchronized(lock) {
            runCatching {
                val file = getLogFile()
                if (file.exists()) {
                    file.writeText("")
                }
            }.onFailure {
                Logger.error("FeedbackEffectiveLog", "clear failed: ${it.message.orEmpty()}", false)
            }
        }
    }

    fun getNonEmptyFile(): File? {
        synchronized(lock) {
            val file = getLogFile()
            // A missing or zero-length file gives null, so a caller gets null or a file that had
            // content when checked.
            if (!file.exists() || file.length() <= 0L) {
                return null
            }
            return file
        }
    }

    private fun timestamp(): String {
        return dateFormat.format(Date())
    }

    private fun getLogFile(): File {
        val dir = File(Utils.getApp().filesDir, "feedback")
        return File(dir, "feedback_effective.log")
    }

    /**
     * Returns null only when the feedback directory can't be created; an exception from
     * createNewFile reaches append's runCatching.
     */
    private fun prepareLogFile(): File? {
        val file = getLogFile()
        val parent = file.parentFile ?: return null
        if (!parent.exists() && !parent.mkdirs()) {
            Logger.error("FeedbackEffectiveLog", "mkdirs failed: ${parent.absolutePath}", false)
            return null
        }
        if (!file.exists()) {
            file.createNewFile()
        }
        return file
    }

    private fun trimFile(file: File) {
        val lines = file.readLines()
        if (lines.size <= 1000) {
            return
        }

        // Example: at 1001 lines the oldest entry is dropped and the 1000 kept lines are
        // rewritten; the trailing newline puts the next append on its own line.
        val keptLines = lines.takeLast(1000)
        file.writeText(keptLines.joinToString(separator = "\n", postfix = "\n"))
    }
}
