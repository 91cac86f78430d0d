/*
 * A process-wide Observable that notifies its observers once a second from a java.util.Timer
 * thread, so observers run off the main thread. The timer starts when the first observer is added
 * and is cancelled when the last one is removed. All three overrides are synchronized, so starting
 * and stopping cannot interleave.
 */
package com.peltaren.marking.framework.utils;

import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <p>时间流逝被观察者 </p>
 */
public class TimeObervable extends Observable {

    private Timer mTimer;
    private TimerTask mTimerTask;

    private interface Holder {
        TimeObervable INSTANCE = new TimeObervable();
    }

    public static TimeObervable getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public synchronized void addObserver(Observer observer) {
        super.addObserver(observer);
        if (countObservers() == 1 && mTimer == null) {
            mTimer = new Timer();
            mTimerTask = new ObserverTimeTask();
            mTimer.schedule(mTimerTask, 0L, 1000L);
        }
    }

    @Override
    public synchronized void deleteObserver(Observer observer) {
        super.deleteObserver(observer);
        if (countObservers() == 0) {
            if (mTimer == null)
                return;
            mTimer.cancel();
            mTimer = null;
            mTimerTask = null;
        }
    }

    @Override
    public synchronized void deleteObservers() {
        super.deleteObservers();
        if (mTimer != null)
            mTimer.cancel();
        mTimer = null;
        mTimerTask = null;
    }

    static class ObserverTimeTask extends TimerTask {
        @Override
        public void run() {
            if (Holder.INSTANCE != null) {
                // setChanged must come first, because notifyObservers does nothing unless the
                // changed flag is set.
                Holder.INSTANCE.setChanged();
                Holder.INSTANCE.notifyObservers();
            }
        }
    }

}
