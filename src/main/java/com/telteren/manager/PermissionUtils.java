/*
 * Checks and requests Android runtime permissions for an Activity. Below API 23 a permission
 * counts as granted; otherwise checkSelfPermission decides. Requests go through
 * ActivityCompat.requestPermissions, whose result arrives in the activity's
 * onRequestPermissionsResult under the given requestCode, not through PermissionCallback. The
 * callback fires only when nothing needs to be asked. When the system advises a rationale, a
 * ToastDialog shows a per-permission message first, and its click issues the request.
 */
package com.telteren.manager;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.telteren.R;
import com.telteren.view.ToastDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 提供权限相关的流程处理
 */
public abstract class PermissionUtils {
    /**
     * 获取权限当前状态对应的提示消息
     */
    public static String getPermissionDeniedMessage(Activity activity, String androidPermission) {
        // There are three outcomes. Granted, or below API 23, returns T00319. Denied with a
        // rationale advised returns T00320. Denied without one (never asked yet, or the user chose
        // not to be asked again) returns T00321.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(activity, androidPermission) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, androidPermission)) {
                return activity.getResources().getString(R.string.T00320);
            } else {
                return activity.getResources().getString(R.string.T00321);
            }

        } else {
            return activity.getResources().getString(R.string.T00319);
        }
    }

    /**
     * 当前是否有相应权限
     */
    public static boolean hasPermission(Activity activity, String androidPermission) {
        // Below API 23 permissions are granted at install, so no check is made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else if (ContextCompat.checkSelfPermission(activity, androidPermission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 申请对应权限
     * <p/>
     * 需要说明时先显示对应的提示消息
     */
    public static void requestPermission(final Activity activity, final String androidPermission, final PermissionCallback callback, final int requestCode) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 33, WRITE_EXTERNAL_STORAGE is never requested and the callback is told it
            // is granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && androidPermission.equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                callback.onGranted();
                return;
            }
            if (ContextCompat.checkSelfPermission(activity, androidPermission) != PackageManager.PERMISSION_GRANTED) {
                // The message stays null for any permission not listed below, and it is passed to
                // the dialog as null.
                String message = null;
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, androidPermission)) {

                    if (androidPermission.equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        message = activity.getResources().getString(R.string.T00304);
                    } else if (androidPermission.equalsIgnoreCase(Manifest.permission.CAMERA)) {
                        message = activity.getResources().getString(R.string.T00305);
                    } else if (androidPermission.equalsIgnoreCase(Manifest.permission.READ_PHONE_STATE)) {
                        message = activity.getResources().getString(R.string.T00306);
                    } else if (androidPermission.equalsIgnoreCase(Manifest.permission.RECORD_AUDIO)) {
                        message = activity.getResources().getString(R.string.T00308);
                    } else if (androidPermission.equalsIgnoreCase(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        message = activity.getResources().getString(R.string.T00309);
                    } else if (androidPermission.equalsIgnoreCase(Manifest.permission.POST_NOTIFICATIONS)) {
                        message = activity.getResources().getString(R.string.T00477);
                    }
                    // The system request is deferred until the user clicks the dialog.
                    showPermissionRationale(activity, message, androidPermission, requestCode);
                } else {
                    // The system dialog is shown directly. Its result returns to the activity
                    // under requestCode, and the callback is not called on this path.
                    ActivityCompat.requestPermissions(activity, new String[]{androidPermission}, requestCode);
                }

            } else {
                callback.onGranted();
            }
        } else {
            callback.onGranted();
        }
    }

    /**
     * 申请所有尚未授予的权限，全部已授予时直接回调
     */
    public static void requestPermissions(final Activity activity, final List androidPermissions, final PermissionCallback callback, final int requestCode) {

        // Only permissions not yet granted are collected, so granted ones are not asked for again.
        List<String> deniedPermissions = new ArrayList<String>();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The raw list is cast, so each element must be a String.
            for (String permission : (List<String>) androidPermissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permission);
                }
            }

            // For example, with [CAMERA, RECORD_AUDIO] and CAMERA already granted, one request
            // asks for RECORD_AUDIO alone and the callback is skipped. An empty list, all granted,
            // or below API 23 all reach onGranted.
            if (!deniedPermissions.isEmpty()) {
                ActivityCompat.requestPermissions(activity,
                        deniedPermissions.toArray(new String[deniedPermissions.size()]), requestCode);
                return;
            }
        }

        callback.onGranted();
    }

    /**
     * 显示提示弹出框
     */
    private static void showPermissionRationale(final Activity activity, String message, final String androidPermission, final int requestCode) {
        // The click repeats the single-permission request with the same requestCode, so its result
        // arrives exactly as on the direct path.
        ToastDialog dialog = new ToastDialog(activity, message, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 重试获取
                ActivityCompat.requestPermissions(activity, new String[]{androidPermission}, requestCode);
            }
        });
        dialog.show();
    }

    /**
     * 安全权限回调接口,成功后回调方法
     */
    public interface PermissionCallback {

        /**
         * 成功后回调方法
         */
        void onGranted();
    }
}
