package com.lenovo.android.base;

import android.os.HandlerThread;

public class TestUtils {
    /**
     * Runs r once after delayMs on a new thread, which then quits. Posting happens in
     * onLooperPrepared because the handler exists only once the looper does.
     */
    public static void setTimout(long delayMs, Runnable r) {
        HandlerThread t = new HandlerThread("setTimeout") {
            @Override
            protected void onLooperPrepared() {
                getThreadHandler().postDelayed(() -> {
                    r.run();
                    quitSafely();
                }, delayMs);
            }
        };
        t.start();
    }
}
