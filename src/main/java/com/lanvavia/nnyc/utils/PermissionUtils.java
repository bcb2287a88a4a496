package com.lanvavia.nnyc.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限工具类
 * <p>
 * An instance keeps one pending request: requestPermissions asks for the missing permissions and
 * the owner (Activity or Fragment) forwards its onRequestPermissionsResult to
 * handleRequestPermissionsResult, which calls the listener. Permissions already held call
 * doAfterGrand at once. The static check methods ask for their permission when it is missing and
 * return whether it is held now; the result then arrives in the Activity with their request code.
 */
public class PermissionUtils {

    /** Request code of requestPermissions. */
    public static final int REQUEST_CODE_PERMISSIONS = 1024;
    /** Request code of checkExternalStoragePermission (LoadingActivity handles it). */
    public static final int REQUEST_CODE_STORAGE = 10001;
    public static final int REQUEST_CODE_LOCATION = 10002;
    public static final int REQUEST_CODE_READ_PHONE = 10003;

    private PermissionListener permissionListener;
    private String description;

    public interface PermissionListener {
        /** 权限已授予 */
        void doAfterGrand(String... permission);

        /** 权限被拒绝 */
        void doAfterDenied(String... permission);
    }

    /**
     * Asks for the permissions through an Activity (a context that is not an Activity can only
     * learn whether they are already held).
     */
    public void requestPermissions(Context context, String description, PermissionListener listener, String... permissions) {
        if (context == null) return;
        this.description = description;
        this.permissionListener = listener;
        String[] denied = findDenied(context, permissions);
        if (denied.length == 0) {
            if (listener != null) listener.doAfterGrand(permissions);
        } else if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, denied, REQUEST_CODE_PERMISSIONS);
        } else {
            onDenied(denied);
        }
    }

    /**
     * Asks through the Fragment, so the result arrives in the Fragment's onRequestPermissionsResult.
     */
    public void requestPermissions(Fragment fragment, String description, PermissionListener listener, String... permissions) {
        Context fragmentContext = fragment.getContext();
        if (fragmentContext == null) return;
        this.description = description;
        this.permissionListener = listener;
        String[] denied = findDenied(fragmentContext, permissions);
        if (denied.length == 0) {
            if (listener != null) listener.doAfterGrand(permissions);
        } else {
            fragment.requestPermissions(denied, REQUEST_CODE_PERMISSIONS);
        }
    }

    /**
     * Calls the pending listener for a result of requestPermissions; other request codes are
     * ignored.
     */
    public void handleRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE_PERMISSIONS || permissionListener == null) return;
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty() && permissions.length > 0) {
            permissionListener.doAfterGrand(permissions);
        } else {
            onDenied(denied.toArray(new String[0]));
        }
    }

    private void onDenied(String[] denied) {
        if (description != null && !description.isEmpty()) {
            PopupUtils.showToast(description);
        }
        if (permissionListener != null) permissionListener.doAfterDenied(denied);
    }

    private static String[] findDenied(Context context, String... permissions) {
        List<String> denied = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
        }
        return denied.toArray(new String[0]);
    }

    private static boolean checkOrRequest(Activity activity, int requestCode, String... permissions) {
        String[] denied = findDenied(activity, permissions);
        if (denied.length == 0) return true;
        ActivityCompat.requestPermissions(activity, denied, requestCode);
        return false;
    }

    /** 存储权限 */
    public static boolean checkExternalStoragePermission(Activity activity) {
        return checkOrRequest(activity, REQUEST_CODE_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** 定位权限 */
    public static boolean checkLocationPermission(Activity activity) {
        return checkOrRequest(activity, REQUEST_CODE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** 读取手机状态权限 */
    public static boolean checkReadPhonePermission(Activity activity) {
        return checkOrRequest(activity, REQUEST_CODE_READ_PHONE, Manifest.permission.READ_PHONE_STATE);
    }
}
