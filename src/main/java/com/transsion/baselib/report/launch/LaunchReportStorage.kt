package com.transsion.baselib.report.launch

import android.content.Context
import android.content.SharedPreferences
import com.blankj.utilcode.util.Utils

/** The app's small key-value store (the chosen language among others). */
object LaunchReportStorage {
    /**
     * Needs Utils.init to have run. The platform returns the same instance for the same name.
     */
    fun getMmkv(): SharedPreferences = Utils.getApp().getSharedPreferences("launch_report", Context.MODE_PRIVATE)
}
