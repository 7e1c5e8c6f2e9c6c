/*
 * A static shortcut that checks the connection through the application context, so callers need no
 * Context of their own.
 */
package com.garlevex.service;

import com.garlevex.biblekjv.HolyBibleApplication;
import com.garlevex.util.ConnectionHelper;

public class NetworkConnectivity {

    public static boolean isConnected() {
        return ConnectionHelper.isNetworkAvailable(HolyBibleApplication.getContext());
    }
}
