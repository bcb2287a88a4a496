/*
 * Shows the launch screen, then sends the user to the guide, login or unit screen and closes
 * itself. If SessionUtils.checkPermissions passes in onCreate, navigation runs after a one-second
 * delay; otherwise onCreate stops and the only shown route onward is onRequestPermissionsResult. A
 * permission denied with never-ask-again opens a dialog that leads to this app's page in system
 * settings.
 */
package com.lanvavia.nnyc.module;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import com.lanvavia.nnyc.R;
import com.lanvavia.nnyc.base.BaseActivity;
import com.lanvavia.nnyc.utils.SessionUtils;
import com.lanvavia.nnyc.data.local.prefs.UserPrefs;
import com.lanvavia.nnyc.module.guide.GuideActivity;
import com.lanvavia.nnyc.module.login.LoginActivity;
import com.lanvavia.nnyc.module.wordunit.UnitActivity;

/**
 * 启动页.
 */
public class LoadingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_loading);

        setStatusBarLightMode(false);

        // 先检查权限.
        if (!SessionUtils.checkPermissions(this)) {
            return;
        }
        new Handler().postDelayed(this::navigateToNextPage, 1000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for request code 10001 are handled. Each entry of grantResults is acted on
        // in turn: a denial where no rationale should be shown (never ask again) opens the
        // settings dialog, any other denial closes the screen, and a grant navigates onward.
        if (requestCode == 10001 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {//用户选择了禁止不再询问
                    if (!shouldShowRequestPermissionRationale(permissions[i])) {
                        onAfterPause();
                    } else {//选择禁止
                        finish();
                    }
                } else {
                    navigateToNextPage();
                }
            }
        }
    }

    private void onAfterPause() {
        // The dialog can't be cancelled, so its only way out is the button that opens this app's
        // details page in system settings.
        new AlertDialog.Builder(this)
                .setTitle(R.string.permission_disable)
                .setMessage(R.string.permission_disable_message)
                .setPositiveButton(R.string.permission_disable_positive, (DialogInterface dialog, int which) -> {
                    final Intent i = new Intent();
                    i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    i.setData(Uri.fromParts("package", getApplicationContext().getPackageName(), null));
                    this.startActivity(i);
                }).setCancelable(false).show();
    }

    private void navigateToNextPage() {
        Intent intent;
        // First launch goes to the guide; otherwise an empty stored account or token means login,
        // and both present means the unit screen. Both non-guide targets get checkUpdate set to
        // true.
        if (!UserPrefs.CurrentBookStore.isFirstLaunch()) {
            if ("".equals(UserPrefs.CurrentBookStore.getAccount()) || "".equals(UserPrefs.CurrentBookStore.getToken())) {
                intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.putExtra("checkUpdate", true);
            } else {
                intent = new Intent(getApplicationContext(), UnitActivity.class);
                intent.putExtra("checkUpdate", true);
            }
        } else {
            intent = new Intent(getApplicationContext(), GuideActivity.class);
        }
        startActivity(intent);
        // Finishing removes the launch screen from the back stack.
        finish();
    }
}
