/*
 * Robolectric tests of three viewer screens opened from a bare host Activity, with a local server
 * and a teacher1 login set up before each test. Each test runs the screen's static launch method,
 * takes the intent it started from the host's shadow and builds the screen from that intent. It
 * then checks the title, the page or picture loaded from the server and the Back button; the
 * official-account test also saves the picture to storage.
 */
package com.peltaren.marking.teacher.ui.view;

import static com.peltaren.marking.teacher.AppFlow.clickInDialog;
import static com.peltaren.marking.teacher.AppFlow.dialogShows;
import static com.peltaren.marking.teacher.AppFlow.dialogTexts;
import static com.peltaren.marking.teacher.AppFlow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;


import com.peltaren.marking.teacher.AppFlow;
import com.peltaren.marking.teacher.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class ViewersTest {

    private LocalServer server;

    @Before
    public void setUp() {
        AppFlow.freshState();
        server = LocalServer.start();
        AppFlow.loggedIn("teacher1");
        // Built last, after the server and login, since every viewer is launched from it.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The screen that launches the viewer (the app opens them from its screens). */
    private Activity host;

    /**
     * Runs a launch call and returns the activity intent it recorded on the host's shadow, or null
     * when none was started.
     */
    private Intent launched(Runnable launch) {
        launch.run();
        return org.robolectric.Shadows.shadowOf(host).getNextStartedActivity();
    }

    /** The web page viewer shows the given title and closes on Back when it has no history. */
    @Test
    public void webViewerShowsTitleAndClosesOnBack() {
        String url = server.url() + "/localserver/page/guide.html";
        Intent intent = launched(() -> OpenWebActivity.launch(host, url, "阅卷指南"));
        // The url travels in the url extra.
        assertEquals(url, intent.getStringExtra("url"));
        // Built from the launched intent, so the screen reads the extras launch put there.
        OpenWebActivity web = Robolectric.buildActivity(OpenWebActivity.class, intent).setup().get();
        assertEquals("阅卷指南", ((TextView) web.findViewById(R.id.txt_head_title)).getText().toString());
        // A freshly loaded page has no history, so Back finishes the screen.
        web.findViewById(R.id.img_head_back).performClick();
        assertTrue(web.isFinishing());
    }

    /** The full-screen viewer shows the banner picture from the server under its title. */
    @Test
    public void imageViewerShowsPicture() {
        String img = server.url() + "/localserver/img/banner/1.png";
        Intent intent = launched(() -> FullScreenSeeImgActivity.launch(host, img, "考试"));
        FullScreenSeeImgActivity viewer = Robolectric.buildActivity(FullScreenSeeImgActivity.class, intent).setup().get();
        assertEquals("考试", ((TextView) viewer.findViewById(R.id.txt_head_title)).getText().toString());
        ImageView photo = viewer.findViewById(R.id.iv_photo);
        // The picture loads asynchronously, so the test waits until the image view holds a
        // drawable.
        waitFor("picture", () -> photo.getDrawable() != null);
        viewer.findViewById(R.id.img_head_back).performClick();
        assertTrue(viewer.isFinishing());
    }

    /** The official-account page shows its picture from the server; a long press asks, then saves it to the gallery folders. */
    @Test
    public void officialAccountPictureIsSaved() {
        Intent intent = launched(() -> WXOfficialActivity.launch(host,
                server.url() + "/localserver/img/banner/0.png", "爱多分精品课"));
        WXOfficialActivity page = Robolectric.buildActivity(WXOfficialActivity.class, intent).setup().get();
        assertEquals("爱多分精品课", ((TextView) page.findViewById(R.id.txt_head_title)).getText().toString());
        ImageView img = page.findViewById(R.id.img);
        // the server's picture is square, the bundled one 90 x 120 (the load may end before setup() returns)
        waitFor("picture", () -> img.getDrawable().getIntrinsicWidth() == img.getDrawable().getIntrinsicHeight());

        // The long press must bring up a confirmation before anything is saved.
        img.performLongClick();
        assertTrue(dialogTexts().toString(), dialogShows("是否保存图片到相册"));
        clickInDialog("确定");

        // The expected file is 示例课程.jpg in the yingtan folder of external storage, and it must not
        // be empty.
        File saved = new File(new File(Environment.getExternalStorageDirectory(), "yingtan"), "示例课程.jpg");
        assertTrue(saved.getPath(), saved.length() > 0);
        // getPhotoFile must report the same file the save wrote.
        assertEquals(saved, WXOfficialActivity.getPhotoFile());
        assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast());
    }
}
