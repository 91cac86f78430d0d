/*
 * Robolectric tests of the in-app update, run on a fixed 400 by 1000 dp screen with a local server
 * and a teacher1 login prepared before each test. The first test follows the whole path: from the
 * personal centre's version row, through the update dialog and DownloaderService, to the installer
 * intent. The second checks how UpdateDialog splits the update notes into lines.
 */
package com.peltaren.marking.teacher.ui.update;

import static com.peltaren.marking.teacher.AppFlow.clickInDialog;
import static com.peltaren.marking.teacher.AppFlow.dialogShows;
import static com.peltaren.marking.teacher.AppFlow.dialogTexts;
import static com.peltaren.marking.teacher.AppFlow.find;
import static com.peltaren.marking.teacher.AppFlow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.peltaren.marking.framework.entities.user.UserManager;
import com.peltaren.marking.teacher.AppFlow;
import com.peltaren.marking.teacher.R;
import com.peltaren.marking.teacher.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.File;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class UpdateTest {

    private LocalServer server;

    @Before
    public void setUp() {
        AppFlow.freshState();
        server = LocalServer.start();
        // The login is in place before the test builds MainActivity.
        AppFlow.loggedIn("teacher1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The update from the personal centre: with a new version known the version row offers it; "现在升级"
     * downloads the package from the server, checks it and opens the installer.
     */
    @Test
    public void newVersionIsDownloadedAndInstalled() {
        // false publishes an update that is not forced, which is why the dialog offers 下次再说.
        server.store().publishVersion("1.0.0005", false, "1、新增阅卷设置");
        // Marks a new version as known, which the version row needs before it offers the update.
        UserManager.getInstance().setHasNewVersion(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((View) find(main.findViewById(R.id.tab_view), "我的").getParent()).performClick();
        // Idles the main looper so the tab switch has happened before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = main.findViewById(R.id.list_view);
        ((View) find(rows, "版本更新").getParent()).performClick();

        waitFor("update dialog", () -> dialogShows("现在升级"));
        assertTrue(dialogTexts().toString(), dialogShows("下次再说"));
        clickInDialog("现在升级");

        Intent start = shadowOf(main).getNextStartedService();
        assertNotNull(start);
        // The service is built from the intent the dialog started, then onStartCommand runs with
        // flags 0 and start id 1, which starts the download.
        ServiceController<DownloaderService> service = Robolectric.buildService(DownloaderService.class, start).create().startCommand(0, 1);
        // filePath is where the service writes the package; the file is checked once the installer
        // opens.
        File apk = new File(start.getStringExtra("filePath"));

        Application app = RuntimeEnvironment.getApplication();
        final Intent[] install = new Intent[1];
        // The assignment inside the lambda keeps the intent for the checks below; waitFor polls
        // until the service has started the installer.
        waitFor("installer", () -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue((install[0].getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The package is handed over through this FileProvider authority, with the read permission
        // checked above.
        assertEquals("com.peltaren.marking.teacher.fileprovider", install[0].getData().getAuthority());
        // The file must be named after the published version and hold exactly 300 × 1024 bytes.
        assertTrue(apk.getPath(), apk.getName().endsWith("1.0.0005.apk") && apk.length() == 300 * 1024);
        // Destroys the service built by hand.
        service.destroy();
    }

    /** Update notes are put one item a line, also items numbered 10 and up. */
    @Test
    public void numberedNotesOneALine() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateInfo info = new UpdateInfo();
        info.setAppVersion("1.0.0005");
        // Item numbers run on from the previous text, as in a9 and b10; each line must start at
        // 9、, 10、 and 11、, not split 10、 after its first digit.
        info.setUpdateMsg("1、a9、b10、c11、d");
        new UpdateDialog(activity, info, null).showDialog(false);
        assertTrue(dialogTexts().toString(), dialogShows("欢迎升级视见云1.0.0005版本\n1、a\n9、b\n10、c\n11、d"));
    }
}
