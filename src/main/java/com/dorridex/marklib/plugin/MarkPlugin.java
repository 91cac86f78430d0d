/*
 * Activates the marking plugin: when the framework calls initPlug, it stores the application
 * context, passes it to AppEngine and registers a MarkPlugRules instance under id 7. getAppContext
 * returns null until initPlug has run.
 */
package com.dorridex.marklib.plugin;

import android.app.Application;
import android.content.Context;

import com.peltaren.marking.framework.plugactivator.IPlugActivator;
import com.peltaren.marking.framework.plugactivator.PlugManager;

public class MarkPlugin implements IPlugActivator {
    private static Context sContext = null;
    public MarkPlugin() {
    }

    @Override
    public boolean initPlug(Application application) {
        sContext = application;
        AppEngine.getInstance().setApplication(application);
        MarkPlugRules rules = new MarkPlugRules();
        PlugManager.getInstance().addPlugRules(7, rules);
        return true;
    }

    public static Context getAppContext(){
        return sContext;
    }

    @Override
    public void destroy() {
    }
}
