/*
 * Checks PhotoView's zoom and pan on a fixed 400x400 layout with a 200x100 bitmap. setUp measures
 * and lays out the view by hand so its size is known before the image is set. It then keeps the
 * attacher, whose getDisplayRect gives the image's on-screen bounds. The tests zoom with setScale,
 * check that out-of-range scales are rejected and drag with synthetic touches, following the
 * display rect, both matrices and the scroll listener.
 */
package com.peltaren.marking.framework.ui.widget.photoview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhotoViewTest {

    /**
     * Tolerance for the float comparisons of scales and rect edges.
     */
    private static final float DELTA = 0.01f;

    private PhotoView mView;
    private PhotoViewAttacher mAttacher;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mView = new PhotoView(activity);
        activity.setContentView(mView);
        // Exact measure specs plus an explicit layout give a 400x400 view with no pending layout
        // pass.
        mView.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        mView.layout(0, 0, 400, 400);
        // A 200x100 image is fitted to 400x200, centred: (0,100)-(400,300).
        mView.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        // The attacher is fetched after the image is set, so its display rect already reflects the
        // fitted bitmap.
        mAttacher = mView.getIPhotoViewImplementation();
    }

    private static void assertRect(float l, float t, float r, float b, RectF rect) {
        assertEquals(l, rect.left, DELTA);
        assertEquals(t, rect.top, DELTA);
        assertEquals(r, rect.right, DELTA);
        assertEquals(b, rect.bottom, DELTA);
    }

    @Test
    public void setScaleZoomsAboutTheCentre() {
        // The base matrix is kept here to show later that setScale updates this same object in
        // place.
        Matrix zoom = mView.getBaseMatrix();
        assertEquals(1f, mView.getScale(), DELTA);
        assertRect(0, 100, 400, 300, mAttacher.getDisplayRect());

        mView.setScale(2f);

        assertEquals(2f, mView.getScale(), DELTA);
        // Zoom 2 about the centre (200,200) maps x 0..400 to 200+2*(x-200), giving -200..600, and
        // y 100..300 to 0..400.
        assertRect(-200, 0, 600, 400, mAttacher.getDisplayRect());
        // The matrix handed out earlier is the live one.
        assertSame(zoom, mView.getBaseMatrix());
        float[] values = new float[9];
        zoom.getValues(values);
        assertEquals(2f, values[Matrix.MSCALE_X], DELTA);
        // The view draws with fit x zoom.
        mView.getImageMatrix().getValues(values);
        // The fit scale is 400/200 = 2, and multiplied by zoom 2 it gives 4 in the drawn matrix.
        assertEquals(4f, values[Matrix.MSCALE_X], DELTA);
    }

    @Test
    public void scaleOutsideTheRangeIsIgnored() {
        // 5 and 0.5 both lie outside the accepted range, so each call leaves the scale at 1. Where
        // the range ends is not pinned down beyond that.
        mView.setScale(5f);
        assertEquals(1f, mView.getScale(), DELTA);
        mView.setScale(0.5f);
        assertEquals(1f, mView.getScale(), DELTA);
    }

    @Test
    public void dragPansTheZoomedImageButNeverPastItsEdge() {
        final List<float[]> scrolls = new ArrayList<>();
        // Each entry stores dx at index 0 and totalX at index 1.
        mView.setScrollListener(new ScrollListener() {
            @Override
            public void onScroll(float dx, float dy, float totalX, float totalY) {
                scrolls.add(new float[]{dx, totalX});
            }
        });
        mView.setScale(2f);

        long down = SystemClock.uptimeMillis();
        // The drag starts at the view centre. Two moves of 50 px each shift the zoomed image right
        // by 100, so left goes from -200 to -100.
        mView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 200, 200, 0));
        mView.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, 250, 200, 0));
        mView.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, 300, 200, 0));
        RectF rect = mAttacher.getDisplayRect();
        assertEquals(-100, rect.left, DELTA);

        // 500 px more to the right would open a gap at the left edge; the image stops at 0.
        mView.dispatchTouchEvent(MotionEvent.obtain(down, down + 30, MotionEvent.ACTION_MOVE, 800, 200, 0));
        // Moving to 800 would put left at -100+500 = 400. It is clamped at 0, so the 800 px wide
        // image covers (0,0)-(800,400) and the zoom stays at 2.
        mView.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, 800, 200, 0));
        assertRect(0, 0, 800, 400, mAttacher.getDisplayRect());
        assertEquals(2f, mView.getScale(), DELTA);
        // At least the two unclamped moves reported a scroll. The last report, from the clamped
        // move, gives totalX as 0.
        assertTrue(scrolls.size() >= 2);
        assertEquals(0f, scrolls.get(scrolls.size() - 1)[1], DELTA);
    }
}
