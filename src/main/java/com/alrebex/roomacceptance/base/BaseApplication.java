/*
 * Keeps the running application in a static field and initialises the HTTP and analytics helpers
 * at start.
 */
package com.alrebex.roomacceptance.base;

import android.app.Application;

import com.alrebex.common.database.util.ConfigRead;
import com.alrebex.roomacceptance.util.AppAnalytics;
import com.alrebex.roomacceptance.util.http.HttpUtils;

/**
 * 应用入口：保存运行中的实例供全局取用，并完成网络与统计的初始化。
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    /**
     * 数据库配置（库名、版本、表类）。
     */
    public static ConfigRead getConfig() {
        // Uses the stored instance as its context, so it works only after onCreate has set it.
        return ConfigRead.getInstance(instance);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the init calls, so getInstance and getConfig already work while they run.
        instance = this;

        HttpUtils.init(this);
        AppAnalytics.init(this);
    }
}
