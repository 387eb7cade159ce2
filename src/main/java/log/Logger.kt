/*
 * Every call ends in the private write, which prints the line to logcat at its level. It also
 * appends the line through FeedbackLogger with a one-letter level code, unless the caller passes
 * writeToFile = false. Because d, i, w, e and all the aliases route through write, the level
 * letters and the file rule are kept in one place.
 */
package log

import android.util.Log
import app.feedback.FeedbackLogger

/**
 * The app's logger. Every line goes to logcat; `writeToFile` marks the lines that also belong in
 * the app log that feedback uploads.
 */
object Logger {
    /**
     * Turns the four Android priorities used here into the letter FeedbackLogger receives; a
     * priority missing from the map would be written as "e".
     */
    private val LEVELS = mapOf(Log.DEBUG to "d", Log.INFO to "i", Log.WARN to "w", Log.ERROR to "e")

    fun d(tag: String, msg: String, writeToFile: Boolean = true) = write(Log.DEBUG, tag, msg, writeToFile)
    fun i(tag: String, msg: String, writeToFile: Boolean = true) = write(Log.INFO, tag, msg, writeToFile)
    fun w(tag: String, msg: String, writeToFile: Boolean = true) = write(Log.WARN, tag, msg, writeToFile)
    fun e(tag: String, msg: String, writeToFile: Boolean = true) = write(Log.ERROR, tag, msg, writeToFile)

    /**
     * Aliases only: debug, warn and error forward to d, w and e, while log and printAll go to info
     * level and print to debug.
     */
    fun debug(tag: String, msg: String, writeToFile: Boolean = true) = d(tag, msg, writeToFile)
    fun info(tag: String, msg: String, writeToFile: Boolean = true) = i(tag, msg, writeToFile)
    fun warn(tag: String, msg: String, writeToFile: Boolean = true) = w(tag, msg, writeToFile)
    fun error(tag: String, msg: String, writeToFile: Boolean = true) = e(tag, msg, writeToFile)
    fun log(tag: String, msg: String, writeToFile: Boolean = true) = i(tag, msg, writeToFile)
    fun print(tag: String, msg: String, writeToFile: Boolean = true) = d(tag, msg, writeToFile)
    fun printAll(tag: String, msg: String, writeToFile: Boolean = true) = i(tag, msg, writeToFile)
    /**
     * The parts are joined with single spaces, so ["a", "b"] logs "a b".
     */
    fun logInfo(tag: String, msgs: Array<String>, writeToFile: Boolean = true) = i(tag, msgs.joinToString(" "), writeToFile)
    fun logError(tag: String, msg: String, writeToFile: Boolean = true) = e(tag, msg, writeToFile)

    private fun write(level: Int, tag: String, msg: String, writeToFile: Boolean) {
        Log.println(level, tag, msg)
        if (writeToFile) FeedbackLogger.append(LEVELS[level] ?: "e", tag, msg)
    }
}
