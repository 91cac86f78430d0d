/*
 * Abstract MultiDex-enabled Application base; subclasses supply initApp.
 */
package com.peltaren.marking.framework.core;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

public abstract class BaseApplication extends MultiDexApplication {
    /**
     * Not assigned in this class, so getInstance returns null until a subclass sets it.
     */
    public static BaseApplication baseApplication;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public abstract void initApp();

    public static BaseApplication getInstance() {
        return baseApplication;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

}
