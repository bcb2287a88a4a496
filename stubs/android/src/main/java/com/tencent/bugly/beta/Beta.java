// Stand-in for Bugly's Beta upgrade/hot-fix entry (com.tencent.bugly:crashreport_upgrade): there is no Bugly patch service, so installing Tinker only marks it installed.
package com.tencent.bugly.beta;

import com.tencent.tinker.loader.app.ApplicationLike;

public class Beta {
    private static volatile boolean tinkerInstalled;

    public static void installTinker(ApplicationLike applicationLike) {
        tinkerInstalled = applicationLike != null;
    }
}
