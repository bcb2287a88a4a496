// Stand-in for Umeng push's OPPO vendor channel (org.android.agoo.oppo): registering does nothing.
package org.android.agoo.oppo;

import android.content.Context;

public class OppoRegister {
    public static void register(Context context, String appKey, String appSecret) {
    }
}
