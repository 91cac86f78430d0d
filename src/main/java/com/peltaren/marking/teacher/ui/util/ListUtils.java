/*
 * Checks whether any collection is empty, treating null as empty, so callers need no separate null
 * test.
 */
package com.peltaren.marking.teacher.ui.util;

import java.util.Collection;

/**
 * 列表工具
 */
public class ListUtils {

    /**
     * null 或没有元素
     */
    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }
}
