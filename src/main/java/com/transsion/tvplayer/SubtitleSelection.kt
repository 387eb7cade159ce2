package com.transsion.tvplayer

/** A subtitle to restore: the caption id and its language code, both null for none. */
data class SubtitleSelection(val selectId: String? = null, val languageCode: String? = null)
