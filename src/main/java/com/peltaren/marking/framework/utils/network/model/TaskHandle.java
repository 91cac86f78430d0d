/*
 * Single-method handle whose cancelTask targets the task it belongs to.
 */
package com.peltaren.marking.framework.utils.network.model;

//任务句柄, 可取消对应的任务
public interface TaskHandle
{
    void cancelTask();
}
