package com.obmenia.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public class CheckNeedPermissionStateUtils {
    /**
     * True while a storage permission is not granted: callers then keep files in app storage.
     */
    public static boolean checkNeedStoragePermissionState(Context context) {
        for (String permission : Constants.STORAGE_PERMISSIONS) {
            if (context.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }
}
