package com.lanvavia.nnyc.utils

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import kotlinx.coroutines.Job

/**
 * Holds the lifecycle listener that ties a keyboard-status coroutine to its owner: the committed
 * KeyboardStatusDetector_CoroutineLifecycleListener_LifecycleAdapter forwards ON_DESTROY to it.
 */
class KeyboardStatusDetector {

    /** Cancels the job when the observed lifecycle is destroyed. */
    class CoroutineLifecycleListener(private val job: Job) : LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun cancelCoroutine() {
            if (!job.isCancelled) {
                job.cancel()
            }
        }
    }
}
