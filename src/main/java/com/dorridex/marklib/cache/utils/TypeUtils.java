/*
 * Shortcut for a CacheType: both strings go to MarkCacheType.Builder.setType and its result is
 * returned as is.
 */
package com.dorridex.marklib.cache.utils;

import com.dorridex.marklib.cache.MarkCacheType;
import com.dorridex.marklib.cache.cache.CacheType;

/**
 * 生成缓存类型
 */
public class TypeUtils {

    /**
     * @param className 缓存数据的类名（读出时按它转换）
     * @param name      类型名，存入 TYPE 列
     */
    public static CacheType build(String className, String name) {
        return new MarkCacheType.Builder().setType(className, name);
    }
}
