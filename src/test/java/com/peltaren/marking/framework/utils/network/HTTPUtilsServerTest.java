/*
 * Runs HTTPUtils.download against a LocalServer that has just published a package, then checks the
 * final status and the saved file. The listener can be called more than once. Only Success or Fail
 * releases the latch, and the one-element array keeps whichever status arrived last. The array
 * exists because the lambda can only change the contents of an effectively final object.
 */
package com.peltaren.marking.framework.utils.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.peltaren.marking.framework.utils.network.model.NetworkStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

/** The framework's download, sent to the server stand-in by the setting. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HTTPUtilsServerTest {

    private LocalServer server;

    @Before
    public void setUp() {
        // A new server for each test, stopped in tearDown, so a test sees only what it publishes
        // itself.
        server = LocalServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void downloadFetchesThePublishedPackage() throws Exception {
        // Publishing the version makes the package available for download. The other two arguments
        // are not checked here.
        server.store().publishVersion("9.9.9", false, "修复问题");
        // The file goes to the application's cache folder, which Robolectric gives each test on
        // its own.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "FutureTea_Android_9.9.9.apk");
        CountDownLatch end = new CountDownLatch(1);
        NetworkStatus[] last = new NetworkStatus[1];
        HTTPUtils.download("https://downloads.example/localserver/download/app-9.9.9.apk", file.getPath(), info -> {
            last[0] = info.getStatus();
            if (info.getStatus() == NetworkStatus.Success || info.getStatus() == NetworkStatus.Fail) end.countDown();
        });
        // The 20 s bound makes the test fail when neither final status arrives, instead of
        // hanging.
        assertTrue(end.await(20, TimeUnit.SECONDS));
        assertEquals(NetworkStatus.Success, last[0]);
        // 300 × 1024 = 307200 bytes is the size the test expects for the whole published package.
        assertEquals(300 * 1024, file.length());
    }
}
