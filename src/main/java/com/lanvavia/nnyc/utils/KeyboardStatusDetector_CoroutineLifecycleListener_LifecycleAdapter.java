/*
 * Forwards lifecycle events to a KeyboardStatusDetector.CoroutineLifecycleListener, acting only on
 * ON_DESTROY, where it calls cancelCoroutine.
 */
package com.lanvavia.nnyc.utils;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class KeyboardStatusDetector_CoroutineLifecycleListener_LifecycleAdapter implements GeneratedAdapter {
    final KeyboardStatusDetector.CoroutineLifecycleListener
            mReceiver;

    KeyboardStatusDetector_CoroutineLifecycleListener_LifecycleAdapter(
            KeyboardStatusDetector.CoroutineLifecycleListener receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
                            boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The any-event pass does nothing; only the specific ON_DESTROY dispatch cancels.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            // With a logger, approveCall lets cancelCoroutine run only if it has not already been
            // recorded for this dispatch; without a logger it always runs.
            if (!hasLogger || logger.approveCall("cancelCoroutine", 1)) {
                mReceiver.cancelCoroutine();
            }
        }
    }
}
