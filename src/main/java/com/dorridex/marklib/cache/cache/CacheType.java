/*
 * Describes one kind of cached data: a name, which CacheManage stores in the TYPE column and
 * matches on, and a data class used to convert the stored text back to objects. Subclasses supply
 * a BaseBuilder that creates the instance; setType then fills both fields and returns it. The
 * static strings are fully qualified class names meant as setType's className argument; every one
 * listed here is "java.lang.String".
 */
package com.dorridex.marklib.cache.cache;

public abstract class CacheType {
    public Class<?> type;
    public String name;
    /**
     * 软件更新数据
     */
    public static String Update = getPackageName(String.class);
    /**
     * 启动界面数据
     */
    public static String StartPage = getPackageName(String.class);
    /**
     * 家长信息 VIP 数量
     */
    public static String ParentsInfoVipCounts = getPackageName(String.class);
    /**
     * 家长信息 转化率
     */
    public static String ParentsInfoVipRates = getPackageName(String.class);
    /**
     * 家长信息 活跃度
     */
    public static String ParentsInfoParentLiveness = getPackageName(String.class);
    /**
     * false true 数据
     */
    public static String BooleanKey = getPackageName(String.class);
    /**
     * String 数据
     */
    public static String StringCache = getPackageName(String.class);


    public static String getPackageName(Class<?> clazz) {
        return clazz.getName();
    }

    /**
     * Null when setType could not load the class; CacheManage then has no target class for
     * conversion.
     */
    public Class<?> getDataType() {
        return type;
    }

    @Override
    public String toString() {
        // Two CacheType objects with the same name read and write the same rows, whatever their
        // data class.
        return name;
    }

    /**
     * 缓存的数据类型，用于自动做类型的转换
     *
     */
    public static abstract class BaseBuilder<T extends CacheType> {
        /**
         * Created by the subclass constructor; setType mutates and returns this same instance on
         * every call.
         */
        protected T mCacheType;

        protected BaseBuilder() {
        }

        public T setType(String className, String enumString) {
            try {
                mCacheType.type = Class.forName(className);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            mCacheType.name = enumString;
            return mCacheType;
        }

    }
}
