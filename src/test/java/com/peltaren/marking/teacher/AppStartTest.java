/*
 * Launches the app with no consent stored and checks that the splash's privacy dialog gates
 * initialisation. Before confirming, the consent flag is false and PlugManager holds no rules.
 * After the confirm button is clicked, the dialog is gone, the flag is stored and both rule sets
 * exist.
 */
package com.peltaren.marking.teacher;

import android.app.Activity;
import android.app.Dialog;

import com.peltaren.marking.framework.plugactivator.PlugManager;
import com.peltaren.marking.framework.utils.PreferencesUtil;
import com.peltaren.marking.teacher.ui.splash.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import localserver.LocalServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private LocalServer server;

    @Before
    public void startServer() throws Exception {
        // The server is started before launch, so requests made during start-up get an answer.
        server = LocalServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void acceptingPrivacyStoresConsentAndInitialisesTheApp() throws Exception {
        Activity activity = AppFlow.launch();
        assertTrue(activity instanceof SplashActivity);
        // launch has already idled the looper, so the dialog the splash showed is the latest one
        // recorded.
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        assertFalse(PreferencesUtil.getBoolean("is_privacy_checked", false));
        assertNull(PlugManager.getInstance().getIMarkPlugRules());

        // performClick runs the listener at once, and the checks below do not idle first.
        privacy.findViewById(R.id.confirm_button).performClick();

        assertFalse(privacy.isShowing());
        assertTrue(PreferencesUtil.getBoolean("is_privacy_checked", false));
        assertNotNull(PlugManager.getInstance().getIMarkPlugRules());
        assertNotNull(PlugManager.getInstance().getIMasterPlugRules());
    }
}
