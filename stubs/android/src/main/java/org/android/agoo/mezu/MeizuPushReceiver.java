// Stand-in for Umeng push's Meizu vendor channel receiver (org.android.agoo.mezu): receives nothing and handles nothing.
package org.android.agoo.mezu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MeizuPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
