package com.transsion.tvplayer

/** One choice of a player picker: the text shown and the value it stands for (a resolution such as "720"). */
data class PlayerOption(val label: String, val value: String)
