/*
 * Checks that FileUtils.closeCloseable skips null and swallows an IOException thrown by close. The
 * test passes only if neither call throws and the close ran exactly once.
 */
package com.peltaren.marking.framework.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.Closeable;
import java.io.IOException;

public class FileUtilsTest {

    /**
     * The download tasks close their streams in finally blocks: null is skipped and a failing close
     * does not escape.
     */
    @Test
    public void closeIsQuiet() {
        // Counts calls, which proves the throwing close was actually reached.
        final int[] closed = {0};
        FileUtils.closeCloseable(null);
        FileUtils.closeCloseable(new Closeable() {
            @Override
            public void close() throws IOException {
                closed[0]++;
                throw new IOException("broken pipe");
            }
        });
        assertEquals(1, closed[0]);
    }
}
