package com.transsion.subroom

import android.app.Application
import android.content.Intent
import android.content.IntentFilter
import app.AppContextHolder
import com.blankj.utilcode.util.Utils
import com.transsion.baselib.utils.DeviceKeyReceiver
import network.LazyLoadHelper

/** The app process: hands its context to the holders the app reads it from. */
open class SubroomApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        // The holders are set first, before anything below or any screen reads the app context.
        AppContextHolder.init(this)
        Utils.init(this)
        LazyLoadHelper.init(this)
        // Registered on the application, so it receives the intent for as long as the process
        // lives.
        registerReceiver(DeviceKeyReceiver(), IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
    }
}
