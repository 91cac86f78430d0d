/*
 * Runs the project's CountDownTimer on the paused main looper: a 3 s timer with a 1 s interval,
 * and a 5 s timer cancelled after one second. Ticks are recorded as whole seconds left and
 * onFinish calls are counted. idleFor moves the clock forward so each scheduled tick runs.
 */
package com.peltaren.marking.framework.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The lock-state prompt of the marking screen counts down with this timer: a tick per second showing
 * the seconds left, then onFinish.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CountDownTimerTest {

    private final List<Long> secondsShown = new ArrayList<>();
    private int finished;

    private CountDownTimer timer(int seconds) {
        // The total is seconds*1000 ms, so timer(3) runs for 3000 ms with 1000 ms between ticks.
        return new CountDownTimer(seconds * 1000, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors the value: 2999 ms left records 2, and 3000 records 3.
                secondsShown.add(millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                finished++;
            }
        };
    }

    @Test
    public void ticksEverySecondThenFinishes() {
        timer(3).start();
        // idle runs only work already due, which is the tick made right at start; nothing finishes
        // yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, secondsShown.size());
        assertEquals(0, finished);

        // Four seconds is more than the 3 s total, so every tick and the finish have run by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, finished);
        // The first tick comes at once; the prompt shows 3s, 2s, 1s.
        assertEquals(java.util.Arrays.asList(3L, 2L, 1L), secondsShown);
    }

    @Test
    public void cancelStopsTicksAndFinish() {
        CountDownTimer t = timer(5);
        t.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int ticks = secondsShown.size();
        // After cancel, ten more seconds of clock run neither a tick nor onFinish.
        t.cancel();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(ticks, secondsShown.size());
        assertEquals(0, finished);
    }
}
