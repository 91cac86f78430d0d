/*
 * Holds app-wide constants: page size, WeChat app id and one mutable static flag.
 */
package com.peltaren.marking.framework.entities;

/**
 * 应用的常量
 */
public class AppConstants {

    public static final int PAGE_SIZE = 10;// 每页的大小

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    public static boolean isShielded = true;
}
