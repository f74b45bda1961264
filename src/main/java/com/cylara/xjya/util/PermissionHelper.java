/*
 * Asks for runtime permissions and calls PermissionCallback.onGranted only when every requested
 * permission is granted. Any denial shows one toast, whether or not it was permanent.
 */
package com.cylara.xjya.util;

import android.widget.Toast;

import androidx.activity.ComponentActivity;

import java.util.List;

import lib.permission.core.OnPermissionCallback;
import lib.permission.core.Permissions;

/**
 * Asks for permissions and runs the callback once all are granted; a refusal is toasted.
 */
public final class PermissionHelper {
    private PermissionHelper() {
    }

    public static void request(ComponentActivity activity, PermissionCallback callback, String... permissions) {
        Permissions.with(activity).permission(permissions).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> granted, boolean allGranted) {
                // A partial grant calls nothing, so the caller's action runs only when all
                // permissions are granted.
                if (allGranted) {
                    callback.onGranted();
                }
            }

            @Override
            public void onDenied(List<String> denied, boolean never) {
                // The never flag is ignored, so a permanent denial gets the same toast as a
                // one-time denial.
                Toast.makeText(activity, "未授予所需权限", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public interface PermissionCallback {
        void onGranted();
    }
}
