/*
 * Checks the day-bound cache behind PanelListSetUtils against the DataCache table itself. Each
 * test resets static state, starts the local server and logs in. It then saves settings and reads
 * them both through the utility and through raw DAO queries. Moving a row's update time back ages
 * the cache without waiting.
 */
package com.dorridex.marklib.cache.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorridex.marklib.MarkLibState;
import com.dorridex.marklib.cache.greendao.DataCache;
import com.dorridex.marklib.cache.greendao.DataCacheDao;
import com.dorridex.marklib.plugin.AppEngine;
import com.dorridex.marklib.ui.set.utils.PanelListSetUtils;
import com.peltaren.marking.teacher.AppFlow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.LocalServer;

/** The cache rules that the panel settings rest on. */
@RunWith(RobolectricTestRunner.class)
public class CacheManageTest {

    /**
     * Milliseconds in a day: 24 × 3600 × 1000 = 86,400,000. The L makes the sum use long
     * arithmetic.
     */
    private static final long DAY = 24L * 3600 * 1000;

    private LocalServer server;

    @Before
    public void setUp() {
        // Reset comes before login, so the engine and cache session are built again for this
        // test's application.
        MarkLibState.reset();
        server = LocalServer.start();
        AppFlow.loggedIn("teacher1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static List<DataCache> rows(String topic) {
        DataCacheDao dao = AppEngine.getInstance().getDaoSession().getDataCacheDao();
        // A raw where clause on DATA_ID counts a topic's rows without the expiry check that
        // getCacheData applies.
        return dao.queryRaw("where DATA_ID=?", topic);
    }

    private static void lastSaved(String topic, long time) {
        DataCache row = rows(topic).get(0);
        // Changes only the saved time; the step length and liked scores stay as saved.
        row.setUpdateTime(time);
        AppEngine.getInstance().getDaoSession().getDataCacheDao().update(row);
    }

    /** A saved setting lasts the day it was saved: one of an earlier day is due again, and its row deleted. */
    @Test
    public void panelSettingLastsItsDay() {
        PanelListSetUtils.setCacheData("113", 2f, new ArrayList<>(Arrays.asList("4")));
        assertEquals(2f, PanelListSetUtils.getCacheData("113").getStepLength(), 0f);

        // Exactly one day back is always a previous calendar day, so the setting counts as
        // expired.
        lastSaved("113", System.currentTimeMillis() - DAY);
        assertNull(PanelListSetUtils.getCacheData("113"));
        assertTrue(rows("113").isEmpty());
    }

    /** Saving again for a topic replaces its one row; other topics keep theirs. */
    @Test
    public void savingAgainReplacesTheTopicsRow() {
        PanelListSetUtils.setCacheData("111", 1f, new ArrayList<>(Arrays.asList("5")));
        PanelListSetUtils.setCacheData("112", 0.5f, new ArrayList<>());
        // Topic 111 is saved again with new values; the row count below shows it replaced the row
        // instead of adding one.
        PanelListSetUtils.setCacheData("111", 3f, new ArrayList<>(Arrays.asList("6", "9")));

        assertEquals(1, rows("111").size());
        assertEquals(3f, PanelListSetUtils.getCacheData("111").getStepLength(), 0f);
        assertEquals(Arrays.asList("6", "9"), PanelListSetUtils.getCacheData("111").getLikeScore());
        assertEquals(0.5f, PanelListSetUtils.getCacheData("112").getStepLength(), 0f);
    }
}
