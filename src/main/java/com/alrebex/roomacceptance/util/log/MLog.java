/*
 * Wraps android.util.Log at five levels, adding SEAN_ in front of every tag, and drops all output
 * while the static enableLog switch is off. The switch is global and starts on, so
 * enableLog(false) silences every caller, subclasses included.
 */
package com.alrebex.roomacceptance.util.log;

import android.util.Log;

public class MLog
{

    private static final String SEAN_TAG = "SEAN_";

    private static boolean enableLog = true;

    /**
     * 方便约束打印的开关,是否启用Log
     * @param enable
     */
    public static void enableLog(boolean enable){
        enableLog = enable;
    }

    public static boolean isEnableLog(){
        return enableLog;
    }

    public static void logI(String tag, String log)
    {
        if (enableLog)
        {
            // The tag becomes SEAN_ plus the given tag, so the tag "net" is logged as "SEAN_net".
            Log.i(SEAN_TAG + tag, log);
        }
    }

    public static void logV(String tag, String log)
    {
        if (enableLog)
        {
            Log.v(SEAN_TAG + tag, log);
        }
    }

    public static void logW(String tag, String log)
    {
        if (enableLog)
        {
            Log.w(SEAN_TAG + tag, log);
        }
    }

    public static void logD(String tag, String log)
    {
        if (enableLog)
        {
            Log.d(SEAN_TAG + tag, log);
        }
    }

    public static void logE(String tag, String log)
    {
        if (enableLog)
        {
            Log.e(SEAN_TAG + tag, log);
        }
    }
}
