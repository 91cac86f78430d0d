/*
 * Callback through which a task reports progress changes, passing its TaskInfo.
 */
package com.peltaren.marking.framework.utils.network.model;

import com.peltaren.marking.framework.utils.network.TaskInfo;

public interface NetworkStatusListener
{
    /**
     * 进度变化监听
     */
    void onProcess(TaskInfo taskInfo);
}
