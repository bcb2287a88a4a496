package com.lanvavia.nnyc.widget;

import android.support.v7.app.AppCompatDialog;

public class UnitStartDownloadDialog extends AppCompatDialog {

    /**
     * Protected, so only subclasses or this package can construct it; no Context is passed.
     */
    protected UnitStartDownloadDialog() {
        super(null);
    }
}
