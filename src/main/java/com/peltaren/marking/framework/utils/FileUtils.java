/*
 * Holds closeCloseable, which BitmapUtils calls in finally blocks; it accepts null, so callers
 * need no check before closing.
 */
package com.peltaren.marking.framework.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * 文件相关工具
 */
public class FileUtils {

    /**
     * 关闭流；null 忽略，关闭时的异常只打印
     */
    public static void closeCloseable(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
