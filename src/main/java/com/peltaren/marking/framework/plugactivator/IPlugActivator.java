/*
 * Plugin lifecycle: initPlug sets the plugin up against the Application and reports success;
 * destroy tears it down.
 */
package com.peltaren.marking.framework.plugactivator;

import android.app.Application;

/**
 * Desc:插件激活接口，用以创建插件实例
 */
public interface IPlugActivator {
    /**
     * 插件初始化方法
     */
    boolean initPlug(Application application);

    void destroy();
}
