/*
 * Plug activator whose initPlug hands the Application to AppEngine and registers MasterPulgRules
 * with PlugManager under key 1; destroy does nothing.
 */
package com.peltaren.marking.teacher;

import android.app.Application;

import com.peltaren.marking.framework.plugactivator.IPlugActivator;
import com.peltaren.marking.framework.plugactivator.PlugManager;

public class MasterPlugin implements IPlugActivator {

    @Override
    public boolean initPlug(Application app) {
        AppEngine.getInstance().setApplication(app);
        PlugManager.getInstance().addPlugRules(1, new MasterPulgRules());
        return true;
    }

    @Override
    public void destroy() {
    }
}
