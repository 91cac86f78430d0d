/*
 * Checks MD5Utils as the update check uses it: the digest of a file is compared with the JDK's
 * MessageDigest, and StringUtils.isLettersEqual is tested on matching, truncated and missing
 * files. A fixed string digest is checked as well.
 */
package com.peltaren.marking.framework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The update download is accepted when MD5Utils.MD5(file) matches the MD5 the server sent, letters in
 * either case (DownloaderService.checkMd5).
 */
public class MD5UtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void downloadedFileIsCheckedAgainstTheServersMd5() throws Exception {
        File apk = tmp.newFile("teacher.apk");
        // More than one 8 KB read block, so the digest runs over several updates.
        byte[] data = new byte[20000];
        for (int i = 0; i < data.length; i++) {
            // The values 0..250 repeat, so the 20000 bytes do not form a uniform pattern.
            data[i] = (byte) (i % 251);
        }
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(data);
        }
        String md5 = MD5Utils.MD5(apk);
        // The JDK digest, turned into hex by toHex, is the reference value. 16 digest bytes give
        // 32 hex characters.
        assertEquals(MD5Utils.toHex(java.security.MessageDigest.getInstance("MD5").digest(data)), md5);
        assertEquals(32, md5.length());
        // isLettersEqual ignores the case of letters, so an upper-case copy still matches.
        assertTrue(StringUtils.isLettersEqual(md5.toUpperCase(), md5));

        // A truncated download no longer matches.
        try (FileOutputStream out = new FileOutputStream(apk)) {
            // Without append, FileOutputStream replaces the file, leaving only the first 10000
            // bytes.
            out.write(data, 0, 10000);
        }
        assertFalse(StringUtils.isLettersEqual(md5, MD5Utils.MD5(apk)));

        // A missing file gives null, which never matches.
        assertNull(MD5Utils.MD5(new File(tmp.getRoot(), "missing.apk")));
        assertFalse(StringUtils.isLettersEqual(md5, null));
    }

    @Test
    public void md5OfTextIsLowercaseHex() {
        // The known MD5 of "hello", written as lower-case hex.
        assertEquals("5d41402abc4b2a76b9719d911017c592", MD5Utils.MD5("hello"));
    }
}
