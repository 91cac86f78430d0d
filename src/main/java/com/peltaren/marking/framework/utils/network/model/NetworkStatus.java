/*
 * Lifecycle states for a network task, from creation to final result.
 */
package com.peltaren.marking.framework.utils.network.model;

public enum NetworkStatus
{
    NotChange,
    Create, // 创建
    Init,  // 初始化
    Cancel, // 取消
    Process,
    Success,
    Fail,
}
