/*
 * Shows a dialog for switching the API host among four entries, with the entry that matches the
 * saved host URL pre-selected. Choosing an entry sets the host in the app config, re-initialises
 * the network layer, saves the host in Preference and relaunches LoadingActivity in a fresh task.
 */
package com.lanvavia.nnyc.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.lanvavia.nnyc.R;
import com.lanvavia.nnyc.app.RequestManager;
import com.lanvavia.nnyc.common.AppGlobalKt;
import com.lanvavia.nnyc.data.local.disk.Preference;
import com.lanvavia.nnyc.module.loading.LoadingActivity;
import com.lanvavia.nnyc.wxapi.ApiType;

public class ChangeApiDialogHelper {

    private AlertDialog mAlertDialog;

    public void showDebugChangeApiDomainDialog(Context context) {
    }

    private void showChangeApiDialog(Context context) {
        // Only one dialog is shown at a time; a call made while the previous one is still showing
        // does nothing.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            return;
        }

        String[] items = new String[]{
                context.getString(R.string.develop),
                context.getString(R.string.debug),
                context.getString(R.string.release),
                context.getString(R.string.preHostUrl)};
        int checked = getDefaultSelectIndex();

        mAlertDialog = AlertDialogHelper.showSingleChoiceItemDialog(context, context.getString(R.string.selectHost), items,
                checked, (which, item) -> {
                    ApiType[] apiTypes = ApiType.values();
                    // The chosen position is matched to ApiType.values() by position, so the item
                    // list must follow the enum's declaration order. The bounds check drops any
                    // index outside the enum.
                    if (which >= 0 && which < apiTypes.length) {
                        AppGlobalKt.appConfig.setHostUrl(apiTypes[which].getApiDomain());
                        RequestManager.INSTANCE.initNetWork();
                        Preference.INSTANCE.setHostUrl(apiTypes[which].getApiDomain());
                        restartApp(context);
                    }
                });
    }

    /**
     * 重启APP
     *
     * @param context 上下文
     */
    private void restartApp(Context context) {
        Intent intent = new Intent(context, LoadingActivity.class);
        // CLEAR_TASK only works together with NEW_TASK. Together they remove the existing
        // activities, so the app starts over from LoadingActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    private int getDefaultSelectIndex() {
        // A saved URL that matches no ApiType leaves the first item checked. A match returns that
        // type's build type, which is used directly as the list index.
        int checked = 0;
        String url = Preference.INSTANCE.getHostUrl();
        if (ApiType.DEVELOP.getApiDomain().equals(url)) {
            checked = ApiType.DEVELOP.getBuildType();
        } else if (ApiType.TEST.getApiDomain().equals(url)) {
            checked = ApiType.TEST.getBuildType();
        } else if (ApiType.RELEASE.getApiDomain().equals(url)) {
            checked = ApiType.RELEASE.getBuildType();
        } else if (ApiType.PREPARE.getApiDomain().equals(url)) {
            checked = ApiType.PREPARE.getBuildType();
        }
        return checked;
    }

}
