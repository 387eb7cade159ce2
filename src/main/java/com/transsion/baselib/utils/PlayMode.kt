/*
 * Two play modes, each paired with its own string code.
 */
package com.transsion.baselib.utils

enum class PlayMode(val value: String) {
    DOWNLOAD("1"),
    STREAM("2")
}
