package com.dorridex.marklib.ui.set.activities;

import static com.peltaren.marking.teacher.AppFlow.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.dorridex.marklib.R;
import com.dorridex.marklib.ui.set.bean.PanelListSetInfo;
import com.dorridex.marklib.ui.set.panellist.PanelListType;
import com.dorridex.marklib.ui.set.utils.PanelListSetUtils;
import com.peltaren.marking.teacher.AppFlow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import localserver.LocalServer;

/** M5: score-panel settings saved in PanelSetActivity, kept in the app's cache table for the topic. */
@RunWith(RobolectricTestRunner.class)
public class PanelSetActivityTest {

    private LocalServer server;

    @Before
    public void setUp() {
        server = LocalServer.start();
        AppFlow.loggedIn("teacher1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void savedSettingIsReadBackFromTheDatabaseForItsTopic() {
        Context context = RuntimeEnvironment.getApplication();
        // as the marking screen starts it for topic "14,15" of subject 2 (full score 15)
        String topic = "214,15";
        Intent intent = PanelSetActivity.launchIntent(context, topic, PanelListType.DEFAULT.getType(), false, false,
                false, false, 1f, 15f, new ArrayList<>(), false);
        PanelSetActivity activity = Robolectric.buildActivity(PanelSetActivity.class, intent).setup().get();

        activity.findViewById(R.id.lay_type_click_add).performClick();
        activity.findViewById(R.id.lay_step_length).findViewWithTag("3").performClick();   // step 2
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = activity.findViewById(R.id.like_score_recycler_view);
        find(grid, "6").performClick();
        activity.findViewById(R.id.btn_sure).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("+", result.getStringExtra("key_panel_type"));
        assertEquals(2f, result.getFloatExtra("key_step_length", 0f), 0f);
        assertEquals(Arrays.asList("6"), result.getStringArrayListExtra("key_like_score"));
        assertTrue(activity.isFinishing());
        assertEquals(PanelListType.ADD, PanelListSetUtils.getPanelListType());

        PanelListSetInfo info = PanelListSetUtils.getCacheData(topic);
        assertEquals(2f, info.getStepLength(), 0f);
        assertEquals(Arrays.asList("6"), info.getLikeScore());
        assertNull(PanelListSetUtils.getCacheData("211"));

        // the row is in the app's own database file
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("greendao-db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = db.rawQuery("SELECT CONTENT FROM DATA_CACHE WHERE DATA_ID=? AND TYPE=?",
                new String[]{topic, "panel_list_set"})) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertTrue(cursor.getString(0), cursor.getString(0).contains("\"stepLength\":2"));
        } finally {
            db.close();
        }
    }
}
