/*
 * Holds a single global test-environment switch, debug, set to false.
 */
package com.peltaren.marking.framework.config;

public class CommonConfig {

    /** 测试环境开关
     * true:打开所有测试环境开关，如需打开某个测试开关请参考CommonConfig
     * false:关闭所有测试环境 */
    public static final boolean debug = false;

}
