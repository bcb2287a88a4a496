// Stand-in for Logan (com.dianping.logan, Meituan-Dianping log SDK, not served): SendLogRunnable, the upload task subclassed by the app.
package com.dianping.logan;

import java.io.File;

public abstract class SendLogRunnable implements Runnable {

    private File logFile;

    /** Uploads one log file; the subclass calls {@link #finish()} when it is done. */
    public abstract void sendLog(File logFile);

    public void setSendLogFile(File logFile) {
        this.logFile = logFile;
    }

    @Override
    public void run() {
        if (logFile != null && logFile.exists()) {
            sendLog(logFile);
        } else {
            finish();
        }
    }

    /** Marks the upload as done and forgets the file. */
    public void finish() {
        logFile = null;
    }
}
