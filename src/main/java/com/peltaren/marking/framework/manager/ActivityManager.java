/*
 * Tracks live message handlers, which are activities, on a stack with the most recently pushed on
 * top. Callers push a handler when it becomes current and remove it when it goes away. The finish
 * methods cast each matching entry to Activity and call finish but do not remove it, so entries
 * leave the stack only through removeActivity. Every entry must be an Activity or the cast throws
 * ClassCastException. Messages go to every handler or to the first of a class through onMessage.
 */
package com.peltaren.marking.framework.manager;

import android.app.Activity;
import android.os.Message;

import com.peltaren.marking.framework.message.IMessageHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * activity管家
 */
public class ActivityManager implements IManager{
    private Stack<IMessageHandler> mActivityStack = new Stack<IMessageHandler>();

    public void pushActivity(IMessageHandler act) {
        // Removing first moves a handler that is already tracked to the top instead of storing it
        // twice.
        removeActivity(act);
        mActivityStack.push(act);
    }

    public void removeActivity(IMessageHandler act) {
        if (mActivityStack.contains(act)) {
            mActivityStack.remove(act);
        }
    }

    public IMessageHandler currentActivity() {
        if (mActivityStack.isEmpty()) {
            return null;
        }
        return mActivityStack.peek();
    }

    public void finishActivity(Class<?> cls) {
        if (mActivityStack == null || mActivityStack.empty()) {
            return;
        }
        // Stack iterates from bottom to top, oldest entry first.
        for (IMessageHandler activity : mActivityStack) {
            // Exact class match, so subclasses of cls are not finished.
            if (activity.getClass() == cls) {
                ((Activity) activity).finish();
            }
        }
    }

    public void finishActivitysExceptClassName(Class<?> cls) {
        if (mActivityStack == null || mActivityStack.empty()) {
            return;
        }
        for (IMessageHandler activity : mActivityStack) {
            if (activity.getClass() != cls) {
                ((Activity) activity).finish();
            }
        }
    }

    /**
     * The list of kept classes is built before the empty check; with no classes given, every
     * tracked activity is finished.
     */
    public void finishActivitysExceptClassName(Class<?>... cls) {
        List<Class<?>> mExceptActivity = new ArrayList<Class<?>>();
        for (Class<?> cls1 : cls) {
            mExceptActivity.add(cls1);
        }
        if (mActivityStack == null || mActivityStack.empty()) {
            return;
        }
        for (IMessageHandler activity : mActivityStack) {
            // indexOf compares Class objects, so only exact classes count as excepted.
            int index = mExceptActivity.indexOf(activity.getClass());
            if ((index<0)) {
                ((Activity) activity).finish();
            }
        }

    }

    public void finishActivityByClassName(Class<?> cls) {
        if (mActivityStack == null || mActivityStack.empty()) {
            return;
        }
        for (IMessageHandler activity : mActivityStack) {
            if (activity.getClass() == cls) {
                ((Activity) activity).finish();
            }
        }
    }

    public boolean containsActivity(Class<?> cls) {
        if (mActivityStack == null || mActivityStack.empty()) {
            return false;
        }
        for (IMessageHandler activity : mActivityStack) {
            if (activity.getClass() == cls) {
                return true;
            }
        }
        return false;
    }

    public IMessageHandler getActivity(Class<?> cls) {
        if (mActivityStack == null || mActivityStack.empty()) {
            return null;
        }
        for (IMessageHandler activity : mActivityStack) {
            if (activity.getClass() == cls) {
                // Iteration starts at the bottom, so the earliest pushed match is returned.
                return activity;
            }
        }
        return null;
    }

    public IMessageHandler getActivityByPosition(int position) {
        if (mActivityStack == null || mActivityStack.empty() || position >= mActivityStack.size()) {
            return null;
        }

        // Zero and negative positions both mean the top of the stack.
        if (position <= 0) {
            return currentActivity();
        }

        // Position counts down from the top; with four entries, position 1 maps to index 2, just
        // below the top.
        return mActivityStack.get(mActivityStack.size() - 1 - position);

    }

    public void clearAllActivity() {
        if (mActivityStack == null || mActivityStack.empty()) {
            return;
        }
        for (IMessageHandler activity : mActivityStack) {
            ((Activity) activity).finish();
        }
    }

    public void sendMessageToAll(Message msg) {
        if (mActivityStack == null || mActivityStack.empty()) {
            return;
        }
        for (IMessageHandler activity : mActivityStack) {
            // Null entries are skipped rather than failing the broadcast.
            if (activity != null) {
                activity.onMessage(msg);
            }
        }
    }

    public void sendMessageByClass(Class<?> cls, Message msg) {
        IMessageHandler activity = getActivity(cls);
        if(activity != null){
            activity.onMessage(msg);
        }
    }

    @Override
    public byte managerId() {
        return ACTIVITY_ID;
    }
}
