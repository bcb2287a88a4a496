/*
 * Listener type that ActivityLifecycleListener forwards every activity lifecycle callback to.
 */
package com.lanvavia.nnyc.app

import android.app.Application

public interface ActivityListener : Application.ActivityLifecycleCallbacks
