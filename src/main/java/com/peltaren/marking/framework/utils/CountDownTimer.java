/*
 * An abstract subclass that only passes both durations to the platform timer; callers implement
 * onTick and onFinish and call start.
 */
package com.peltaren.marking.framework.utils;

/**
 * 倒计时：与 android.os.CountDownTimer 同一功能，沿用平台实现
 * （在创建它的线程的 Looper 上回调 onTick / onFinish）
 */
public abstract class CountDownTimer extends android.os.CountDownTimer {

    /**
     * @param millisInFuture    总时长（毫秒）
     * @param countDownInterval onTick 的间隔（毫秒）
     */
    public CountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
