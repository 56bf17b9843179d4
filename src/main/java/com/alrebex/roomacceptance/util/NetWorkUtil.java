/*
 * Reads the active network from ConnectivityManager and reports whether it is connected, whether
 * it is WiFi, and a numeric type code. All three queries share getActiveInfo, so each one sees no
 * network when the system service or the active network is absent.
 */
package com.alrebex.roomacceptance.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态查询。
 */
public class NetWorkUtil {

    /** 无网络 */
    private static final int TYPE_NONE = 0;
    /** 有网络但未连通（网络异常） */
    private static final int TYPE_ERROR = 1;
    /** 移动网络 */
    private static final int TYPE_MOBILE = 2;
    /** 其它网络（以太网等） */
    private static final int TYPE_OTHER = 3;
    /** WiFi */
    private static final int TYPE_WIFI = 4;

    private static NetworkInfo getActiveInfo(Context context) {
        // The application context is used so that the service lookup does not hold on to an
        // activity.
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * 当前是否已连上网络。
     */
    public static boolean checkConnectState(Context context) {
        NetworkInfo info = getActiveInfo(context);
        // An active network that is still connecting counts as not connected.
        return info != null && info.isConnected();
    }

    /**
     * 当前是否经 WiFi 连上网络。
     */
    public static boolean checkWifiConnectState(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 网络类型：0 无网络，1 网络异常，2 移动网络，3 其它网络，4 WiFi。
     */
    public static int getNetWorkType(Context context) {
        NetworkInfo info = getActiveInfo(context);
        if (info == null) {
            return TYPE_NONE;
        }
        // The order matters: a missing network gives 0 before this check, and an active network
        // that is not yet connected gives 1.
        if (!info.isConnected()) {
            return TYPE_ERROR;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return TYPE_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return TYPE_MOBILE;
            // Any other connected type, such as Ethernet or Bluetooth, maps to 3.
            default:
                return TYPE_OTHER;
        }
    }
}
