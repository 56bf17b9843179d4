/*
 * Keeps one process-wide list of open activities so that exit or logout can finish them together.
 * Activities register through addActivity, which also drops entries that are finishing or
 * destroyed. finishAll finishes every tracked activity, clears the list and then finishes the
 * caller too. Both logout forms build a login intent, start it as a fresh task and then finish
 * everything tracked.
 */
package com.alrebex.roomacceptance.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alrebex.roomacceptance.ui.LoginActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 记录打开的界面，用于退出应用或退出登录时一次关闭。
 */
public class AppActivityManager {

    /**
     * Created lazily by getInstance; the synchronized getter keeps two threads from creating two
     * separate lists.
     */
    private static AppActivityManager instance;

    /**
     * Holds strong references, so entries leave only through the pruning in addActivity or through
     * finishAll.
     */
    private final List<Activity> activities = new ArrayList<>();

    private AppActivityManager() {
    }

    public static synchronized AppActivityManager getInstance() {
        if (instance == null) {
            instance = new AppActivityManager();
        }
        return instance;
    }

    /**
     * 加入新界面，同时去掉已经结束或已销毁（如旋转后重建）的界面。
     */
    public synchronized void addActivity(Activity activity) {
        // Pruning here keeps the dead old instance of a recreated activity from being finished or
        // counted later.
        Iterator<Activity> it = activities.iterator();
        while (it.hasNext()) {
            Activity old = it.next();
            if (old.isFinishing() || old.isDestroyed()) {
                it.remove();
            }
        }
        // Keeps the same instance from being tracked twice when addActivity is called again for
        // it.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * 关闭记录的全部界面（以及传入的界面）。
     */
    private synchronized void finishAll(Context context) {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared after finishing so that later screens start from an empty list.
        activities.clear();
        // The caller may never have been added, so it is finished separately when it is an
        // activity.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            ((Activity) context).finish();
        }
    }

    /**
     * 退出应用：关闭所有界面。
     */
    public void exit(Context context) {
        finishAll(context);
    }

    /**
     * 退出登录：关闭所有界面并回到登录页。
     */
    public void logout(Context context) {
        startLogin(context, new Intent(context, LoginActivity.class));
    }

    /**
     * 退出登录并把原因交给登录页，登录页读取 errCode、message 后提示用户。
     */
    public void logout(Context context, int errCode, String message) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("errCode", errCode);
        intent.putExtra("message", message);
        startLogin(context, intent);
    }

    private void startLogin(Context context, Intent intent) {
        // NEW_TASK lets a non-activity context start the login screen; CLEAR_TASK removes the
        // task's existing activities so Back cannot return past login.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        // The login screen is started before the tracked activities are finished.
        finishAll(context);
    }
}
