/*
 * Drops repeated taps by keeping one static timestamp shared by every caller, so a tap on any view
 * counts against all others.
 */
package com.dorridex.marklib.utils;

public class ClickUtils {


    private static long sLastClickTimeMs = 0L;

    //点击间隔300ms
    private static final int CLICK_INTERVAL_MS = 300;


    /**
     * 是否是快速点击
     */
    public static boolean isFastClick() {
        boolean isFastClick;
        long timeMs = System.currentTimeMillis();

        // Only an accepted call moves the timestamp. After one accepted at 1000 ms, calls at 1200
        // and 1300 are fast, and one at 1301 is accepted. A clock earlier than the stored time is
        // never fast.
        if (timeMs - sLastClickTimeMs <= CLICK_INTERVAL_MS && timeMs >= sLastClickTimeMs) {
            isFastClick = true;
        } else {
            sLastClickTimeMs = timeMs;
            isFastClick = false;
        }
        return isFastClick;
    }

}
