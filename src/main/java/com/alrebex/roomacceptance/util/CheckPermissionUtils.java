/*
 * Checks whether the camera permission is already granted, and declares a success/failure callback
 * for permission results.
 */
package com.alrebex.roomacceptance.util;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * 运行时权限检查。
 */
public class CheckPermissionUtils {

    /**
     * 权限检查结果的回调。
     */
    public interface OnHasGetPermissionListener {
        void onSuccess();

        void onFail();
    }

    /**
     * 应用是否已获得相机权限。
     */
    public static boolean getCameraPermission() {
        // Uses the context from ToolUI.getContext(), so callers pass no context.
        return ContextCompat.checkSelfPermission(ToolUI.getContext(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }
}
