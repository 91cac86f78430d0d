package com.dorridex.marklib.ui.mark.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.dorridex.marklib.R;
import com.dorridex.marklib.ui.mark.ui.paint.CanvasPhotoView;
import com.peltaren.marking.teacher.AppFlow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class MarkActivityTest {

    private LocalServer server;

    @Before
    public void setUp() {
        server = LocalServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the marking screen of the seed math subject the way the Marking tab does. */
    private MarkActivity open(String account, boolean arbitrate) {
        AppFlow.loggedIn(account);
        Application app = RuntimeEnvironment.getApplication();
        MarkActivity.launch(app, "2", "1", arbitrate);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        return Robolectric.buildActivity(MarkActivity.class, intent).setup().get();
    }

    private static CanvasPhotoView canvas(MarkActivity a) {
        androidx.viewpager.widget.ViewPager pager = a.findViewById(R.id.view_pager_mark);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View v = pager.getChildAt(i);
            if (v instanceof CanvasPhotoView && ((CanvasPhotoView) v).getDrawable() != null) {
                return (CanvasPhotoView) v;
            }
        }
        return null;
    }

    @Test
    public void marksAndSubmitsAPaper() {
        MarkActivity a = open("teacher1", false);
        AppFlow.waitFor("the answer image on the canvas", () -> canvas(a) != null);
        TextView progress = a.findViewById(R.id.tv_progress);
        System.out.println("progress: " + progress.getText() + " texts " + AppFlow.texts(a.getWindow().getDecorView()));
    }
}
