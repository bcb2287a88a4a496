package com.lanvavia.nnyc.utils

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Runs short jobs (file work, database writes) off the main thread, one after another.
 */
object ThreadUtils {

    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    @JvmStatic
    fun execute(runnable: Runnable) {
        executor.execute(runnable)
    }
}
