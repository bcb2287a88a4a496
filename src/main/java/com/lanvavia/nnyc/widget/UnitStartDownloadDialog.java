package com.lanvavia.nnyc.widget;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;

public class UnitStartDownloadDialog extends AppCompatDialog {

    /**
     * Protected, so only subclasses or this package can construct it.
     */
    protected UnitStartDownloadDialog(Context context) {
        super(context);
    }
}
