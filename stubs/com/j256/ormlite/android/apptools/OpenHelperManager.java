package com.j256.ormlite.android.apptools;

// Stand-in for OrmLite's OpenHelperManager, paired with the OrmLiteSqliteOpenHelper stand-in
// beside it (takes the place of ormlite-android's own): keeps one helper for the process, built
// with the application context.

import android.content.Context;

public class OpenHelperManager {
    private static OrmLiteSqliteOpenHelper helper;

    @SuppressWarnings("unchecked")
    public static synchronized <T extends OrmLiteSqliteOpenHelper> T getHelper(Context context, Class<T> openHelperClass) {
        if (helper == null) {
            try {
                helper = openHelperClass.getConstructor(Context.class).newInstance(context.getApplicationContext());
            } catch (Exception e) {
                throw new IllegalStateException("Could not construct " + openHelperClass.getName(), e);
            }
        }
        return (T) helper;
    }
}
