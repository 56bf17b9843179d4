/*
 * Builds the path of a database file in a database folder under the app's own storage, preferring
 * external files storage and creating the folder when it is absent.
 */
package com.alrebex.roomacceptance.util;

import android.content.Context;
import android.os.Environment;

import com.alrebex.roomacceptance.base.BaseApplication;

import java.io.File;

/**
 * 存储卡路径。
 */
public class SdCardUtil {

    /**
     * 数据库文件的完整路径：存储卡可用时在应用的外部文件目录下，否则在应用的内部文件目录下，
     * 子目录为 database（不存在时创建）。
     */
    public static String getDatabasePath(String name) {
        Context context = BaseApplication.getInstance();
        File root = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            root = context.getExternalFilesDir(null);
        }
        // getExternalFilesDir can return null even when storage reports mounted, so the internal
        // files dir is the fallback then too.
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, "database");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name).getAbsolutePath();
    }
}
