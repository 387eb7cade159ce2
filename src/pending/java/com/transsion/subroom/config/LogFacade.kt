package com.transsion.subroom.config

import logfile.LogWriter
import java.io.File

object LogFacade {
    /**
     * Levels are passed as plain strings such as "i" and "e".
     */
    fun log(level: String, tag: String, message: String) {
        LogWriter.write(level, tag, message)
    }

    fun flush() {
        LogWriter.flush()
    }

    /**
     * May be null when no log file is available.
     */
    fun getLogFile(): File? = LogWriter.getLogFile()
}
