/*
 * Hands out view ids from one process-wide atomic counter that runs 1 to 16777215 and then wraps
 * back to 1, never giving 0.
 */
package com.dorridex.marklib.utils;

import java.util.concurrent.atomic.AtomicInteger;

public class IDUtils {

    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    public static int generateViewId() {
        // compareAndSet fails when another thread moved the counter after get(), and the loop then
        // retries. The caller receives the pre-increment value, so concurrent callers get distinct
        // ids until a wrap.
        for (;;) {
            final int result = sNextGeneratedId.get();
            //aapt 支持的最大值:16777215，resource_id初始值从1－16777215循环
            int newValue = result + 1;
            if (newValue > 16777215) {
                newValue = 1;
            }
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }
}
