/*
 * Opens PhotoViewActivity with an image passed as a base64 data URI in the "img" extra, then sends
 * synthetic taps to its PhotoView. Two quick taps zoom from 1 to 1.5, two more zoom back to 1, and
 * a lone tap finishes the activity once the double-tap timeout passes with no second tap. Event
 * times come from SystemClock, which Robolectric moves forward only when the looper is idled.
 */
package com.peltaren.marking.framework.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.peltaren.marking.framework.R;
import com.peltaren.marking.framework.ui.widget.photoview.PhotoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhotoViewActivityTest {

    /**
     * Builds a blank 200x100 PNG in memory. NO_WRAP keeps line breaks out of the encoded data, so
     * the URI is one unbroken string.
     */
    private static String pngDataUri() {
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return "data:image/png;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Both events use `at` as their down time, so they form one gesture, with the up event 50 ms
     * after the down event at the same point.
     */
    private static void tap(PhotoView view, long at) {
        view.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    @Test
    public void doubleTapTogglesZoomAndSingleTapCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoViewActivity.class);
        intent.putExtra("img", pngDataUri());
        ActivityController<PhotoViewActivity> controller =
                Robolectric.buildActivity(PhotoViewActivity.class, intent).setup();
        PhotoViewActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        PhotoView view = activity.findViewById(R.id.iv_photo);
        assertNotNull(view.getDrawable());
        assertEquals(1f, view.getScale(), 0.01f);

        long t = SystemClock.uptimeMillis();
        tap(view, t);
        // The second tap comes 150 ms after the first, well inside the platform's double-tap
        // timeout, so the pair counts as a double tap.
        tap(view, t + 150);
        assertEquals(1.5f, view.getScale(), 0.01f);

        // One idle second separates this pair from the last one, so the new taps are not read as
        // part of the earlier gesture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        t = SystemClock.uptimeMillis();
        tap(view, t);
        tap(view, t + 150);
        assertEquals(1f, view.getScale(), 0.01f);
        // A double tap only changes the zoom; it must not close the activity.
        assertFalse(activity.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(view, SystemClock.uptimeMillis());
        // The single tap is confirmed only after the double-tap timeout passes with no second tap.
        // Idling for the timeout plus 100 ms lets that confirmation, and the finish it triggers,
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100));
        assertTrue(activity.isFinishing());
    }
}
