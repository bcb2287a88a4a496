/*
 * Builds and shows a titled single-choice list dialog with a cancel button, and returns the shown
 * dialog so callers can keep it and check later whether it is still showing.
 */
package com.lanvavia.nnyc.widget;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.lanvavia.nnyc.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

public class AlertDialogHelper {

    public interface SingleChoiceItemCallback {
        void onClickItem(int which, String item);
    }

    public static AlertDialog showSingleChoiceItemDialog(Context context, String title, String[] items, int checked,
                                                         SingleChoiceItemCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        String str = context.getResources().getString(R.string.cancel);

        // Tapping an item closes the dialog before the callback runs. The callback gets the tapped
        // index and the string at that index in the same items array; with a null callback a tap
        // only closes the dialog.
        builder.setSingleChoiceItems(items, checked, (dialogInterface, which) -> {
            dialogInterface.dismiss();

            if (callback != null) {
                callback.onClickItem(which, items[which]);
            }
        });

        builder.setNegativeButton(str, (dialog, which) -> dialog.dismiss());

        AlertDialog alert = builder.create();
        alert.show();
        VdsAgent.showDialog(alert);
        return alert;
    }
}
