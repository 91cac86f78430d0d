package com.peltaren.marking.framework.utils.network.model;

/**
 * Contract for a data operation: init reports success, start runs it, and finish reports the
 * ending status and reason.
 */
public interface Task
{
    /**
     * 子类实现, 数据初始化工作
     *
     * @return 是否初始化成功
     */
    boolean init();

    /**
     * 子类实现, 启动数据操作
     */
    void start();

    /**
     * 子类实现, 结束数据操作
     *
     * @param status 结束状态
     * @param reason 结束原因
     */
    void finish(NetworkStatus status, NetworkStatusReason reason);
}
