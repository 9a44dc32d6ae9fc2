/*
 * Initialises the utility library with logging off at startup and keeps a process-wide premium
 * flag that starts false.
 */
package com.garvetro.duotonemaster

import android.app.Application
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        Utils.init(this)
        LogUtils.getConfig().isLogSwitch = false
    }

    companion object {
        var IsPremium: Boolean = false
    }

}
