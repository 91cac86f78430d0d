/*
 * Checks that a string committed through PreferencesUtil reads back unchanged and that a key never
 * written yields whatever default the caller passes.
 */
package com.peltaren.marking.framework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The home banner keeps its last good JSON under "banner" and shows it when the request fails.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferencesUtilTest {

    @Test
    public void bannerCacheIsReadBack() {
        // Binds PreferencesUtil to the application Robolectric creates for this test before any
        // write or read.
        PreferencesUtil.initContext(RuntimeEnvironment.getApplication());
        PreferencesUtil.commit("banner", "[{\"title\":\"a\"}]");
        // Passing null as the default means only the stored value can make this pass.
        assertEquals("[{\"title\":\"a\"}]", PreferencesUtil.getString("banner", null));
        // A key never written gives the caller's default, so the failure path shows nothing.
        assertNull(PreferencesUtil.getString("banner_never_written", null));
    }
}
