// Stand-in for the vendor start-up reporting SDK: one named start-up dot.
package com.transsion.startup.pref.consume

data class AppStartDotState(val name: String)
