/*
 * Saves bitmaps with BitmapUtils.saveFile into a temporary folder and reads them back with
 * getBitmapBounds and loadBitmap. The first byte of the file shows which format the extension
 * selected. The second test writes a 1000x600 PNG and checks calculateInSampleSize against several
 * requested sizes.
 */
package com.peltaren.marking.framework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BitmapUtilsTest {

    /**
     * TemporaryFolder creates a fresh folder for each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The web page's "save image" writes into a folder that may not exist yet; the JPEG is read back
     * as the image viewer reads a local file.
     */
    @Test
    public void savedImageIsReadBack() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // The image/sub folders do not exist yet, so saveFile has to create the missing parent
        // folders.
        String path = new File(tmp.getRoot(), "image/sub/pic.jpg").getPath();

        assertTrue(BitmapUtils.saveFile(bitmap, path));

        // Only the dimensions are read here, through outWidth and outHeight.
        BitmapFactory.Options bounds = BitmapUtils.getBitmapBounds(path);
        assertEquals(40, bounds.outWidth);
        assertEquals(30, bounds.outHeight);
        // JPEG files begin with 0xFF, so the .jpg name produced JPEG data.
        assertEquals(0xFF, firstByte(path));
        Bitmap read = BitmapUtils.loadBitmap(path);
        assertNotNull(read);
        assertEquals(40, read.getWidth());

        // A null bitmap makes saveFile return false instead of throwing.
        assertFalse(BitmapUtils.saveFile(null, path));
    }

    private static int firstByte(String path) throws java.io.IOException {
        try (java.io.FileInputStream in = new java.io.FileInputStream(path)) {
            return in.read();
        }
    }

    /**
     * A power of two, the largest that keeps both sides at least the requested size.
     */
    @Test
    public void sampleSizeKeepsBothSidesAtLeastTheRequest() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(1000, 600, Bitmap.Config.ARGB_8888);
        String path = new File(tmp.getRoot(), "big.png").getPath();
        assertTrue(BitmapUtils.saveFile(bitmap, path));
        // PNG files begin with 0x89, so the .png name produced PNG data.
        assertEquals(0x89, firstByte(path));

        assertEquals(1, BitmapUtils.calculateInSampleSize(path, 1000, 600));
        // 1000/2 = 500 and 600/2 = 300 both meet the request, while a factor of 4 would give
        // 250x150, which is too small.
        assertEquals(2, BitmapUtils.calculateInSampleSize(path, 500, 300));
        // 1000/4 = 250 is still wide enough, but 600/4 = 150 is not as tall as 200.
        assertEquals(2, BitmapUtils.calculateInSampleSize(path, 250, 200));
        // A factor of 4 gives exactly 250x150, which meets the request, while 8 would give 125x75.
        assertEquals(4, BitmapUtils.calculateInSampleSize(path, 250, 150));
        // The requested width of 2000 is wider than the image, so the factor stays at 1 even
        // though the requested height would allow more.
        assertEquals(1, BitmapUtils.calculateInSampleSize(path, 2000, 100));
    }
}
