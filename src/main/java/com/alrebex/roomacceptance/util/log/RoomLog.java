/*
 * Adds one-argument overloads that log through MLog with the fixed tag roomacceptance_. Entries
 * therefore appear as SEAN_roomacceptance_ and follow MLog's switch.
 */
package com.alrebex.roomacceptance.util.log;

public class RoomLog extends MLog
{
    private static final String LOG_TAG = "roomacceptance_";

    public static void logI(String log)
    {
        logI(LOG_TAG, log);
    }

    public static void logV(String log)
    {
        logV(LOG_TAG, log);
    }

    public static void logW(String log)
    {
        logW(LOG_TAG, log);
    }

    public static void logD(String log)
    {
        logD(LOG_TAG, log);
    }

    public static void logE(String log)
    {
        logE(LOG_TAG, log);
    }


}
