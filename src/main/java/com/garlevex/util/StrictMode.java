/*
 * enableStrictMode turns on every thread-policy check for the calling thread and the
 * leaked-closeable check for the whole process, reporting violations only to the log, so it covers
 * the main thread only when called there.
 */
package com.garlevex.util;

/**
 * Logs disk and network access on the main thread and leaked resources.
 */
public class StrictMode {

    public void enableStrictMode() {
        android.os.StrictMode.setThreadPolicy(new android.os.StrictMode.ThreadPolicy.Builder()
                .detectAll()
                .penaltyLog()
                .build());
        android.os.StrictMode.setVmPolicy(new android.os.StrictMode.VmPolicy.Builder()
                .detectLeakedClosableObjects()
                .penaltyLog()
                .build());
    }
}
