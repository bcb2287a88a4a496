package com.lanvavia.nnyc.common

import android.app.Application

/**
 * Function form of appContext (AppGlobal.kt); valid only after initContextAndConfig has run.
 */
fun getAppContext(): Application = appContext
