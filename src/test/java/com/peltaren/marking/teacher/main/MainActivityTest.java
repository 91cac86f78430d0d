/*
 * Robolectric tests of the home screen after a real login against LocalServer. setUp keeps a fixed
 * order. freshState clears what earlier tests left, the server starts, and loggedIn stores
 * consent, runs initApp and logs teacher1 in. Each MainActivity built afterwards therefore loads
 * its data from that server. The tests find the shown tab through the fragment manager, banner
 * pages by their tag, and started screens through the shadow's list of started intents. waitFor
 * covers every part that depends on a server reply.
 */
package com.peltaren.marking.teacher.main;

import static com.peltaren.marking.teacher.AppFlow.find;
import static com.peltaren.marking.teacher.AppFlow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.peltaren.marking.framework.ui.widget.banner.AdInfo;
import com.peltaren.marking.framework.ui.widget.banner.WebDetailActivity;
import com.peltaren.marking.teacher.AppFlow;
import com.peltaren.marking.teacher.R;
import com.peltaren.marking.teacher.main.notice.NoticeHelper;
import com.peltaren.marking.teacher.main.tab.RecentReportContentFragment;
import com.peltaren.marking.teacher.ui.banner.BannerView;
import com.peltaren.marking.teacher.ui.personal.center.PersonalFragment;
import com.peltaren.marking.teacher.ui.util.CommonUtils;
import com.peltaren.marking.teacher.ui.view.FullScreenSeeImgActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private LocalServer server;

    @Before
    public void setUp() {
        // Runs before the server starts and the login, so the previous test's user, preferences
        // and activities are gone first.
        AppFlow.freshState();
        server = LocalServer.start();
        AppFlow.loggedIn("teacher1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the first fragment in the manager's order that is added and not hidden, or null when
     * none is. This is the current tab when the other tabs are hidden rather than removed.
     */
    private static Fragment shownTab(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    /** The four tabs switch their pages; Back once warns, Back twice leaves. */
    @Test
    public void tabsSwitchAndBackTwiceLeaves() {
        // setup takes the activity through resume, so the first tab is already in place.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shownTab(main) instanceof MainFragment);

        ((View) find(main.findViewById(R.id.tab_view), "我的").getParent()).performClick();
        // Idles so that any work the click posted has finished before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownTab(main) instanceof PersonalFragment);

        // other screens switch the tab through message 1502
        CommonUtils.changeMainTab(0);
        // The message is handled only once the main looper runs, so the tab has not changed before
        // this idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownTab(main) instanceof MainFragment);

        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("再次点击退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** The banner shows the server's pictures; a page link opens the web page, a picture link the image viewer. */
    @Test
    public void bannerShowsServerDataAndOpensItsLinks() {
        // Built after the login, so the banner request carries teacher1's session.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BannerView banner = main.findViewById(R.id.inner_banner_view);
        // The banner fills only after the server replies, so its count is polled rather than
        // checked straight after setup.
        waitFor("banner", () -> banner.getCount() > 0);
        // The server's store serves two banner items, and the navigation row has one child for
        // each item.
        assertEquals(2, banner.getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.banner_view).getVisibility());
        assertEquals(2, ((LinearLayout) main.findViewById(R.id.ll_navigation)).getChildCount());

        // The first page carries a page link, so clicking it starts WebDetailActivity.
        pageView(banner, banner.getCurrentItem()).performClick();
        // The click starts the activity directly, so the intent is already recorded without an
        // idle.
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebDetailActivity.class.getName(), web.getComponent().getClassName());

        // false switches pages without smooth scrolling, so the new page is in place after one
        // idle.
        banner.setCurrentItem(banner.getCurrentItem() + 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        pageView(banner, banner.getCurrentItem()).performClick();
        Intent image = shadowOf(main).getNextStartedActivity();
        assertEquals(FullScreenSeeImgActivity.class.getName(), image.getComponent().getClassName());
        // The extras come from the server's data: an image URL under the server's own address, and
        // the first exam's name as the title.
        assertEquals(server.url() + "/localserver/img/banner/1.png", image.getStringExtra("img"));
        assertEquals(server.store().exams.get(0).name, image.getStringExtra("title"));
    }

    /** Banner links to pictures are told by their ending; ".gif" is one of them. */
    @Test
    public void gifBannerLinkOpensImageViewer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A hand-built AdInfo reaches onBannerClick without going through the banner, so only the
        // ending of the link set by setUrl2 is exercised.
        AdInfo info = new AdInfo();
        info.setTitle("动图");
        info.setUrl2(server.url() + "/localserver/img/banner/0.gif");
        CommonUtils.onBannerClick(main, info);
        Intent image = shadowOf(main).getNextStartedActivity();
        assertEquals(FullScreenSeeImgActivity.class.getName(), image.getComponent().getClassName());
    }

    /** The shortcuts open the Marking and Report tabs; the recent reports show the server's exams. */
    @Test
    public void shortcutsAndRecentLists() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager vp = main.findViewById(R.id.vp);
        // The recent-lists pager has two pages, and the recent-exam shortcut is selected at start.
        assertEquals(2, vp.getAdapter().getCount());
        assertTrue(main.findViewById(R.id.ll_recent_exam).isSelected());

        main.findViewById(R.id.ll_recent_report).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The report shortcut moves the pager to page 1, marks itself selected and shows its
        // arrow.
        assertEquals(1, vp.getCurrentItem());
        assertTrue(main.findViewById(R.id.ll_recent_report).isSelected());
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_recent_report_arrow).getVisibility());

        RecentReportContentFragment recent = null;
        // The fragment is searched among the shown tab's child fragments, because the pager's
        // pages belong to that tab.
        for (Fragment f : shownTab(main).getChildFragmentManager().getFragments()) {
            if (f instanceof RecentReportContentFragment) {
                recent = (RecentReportContentFragment) f;
            }
        }
        assertNotNull(recent);
        final ListView list = recent.getView().findViewById(R.id.dfv_fresh_list_view);
        String examName = server.store().exams.get(0).name;
        // The list is ready once the adapter has rows beyond the header views. A list with only
        // headers counts as empty.
        waitFor("recent reports", () -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
        // One more idle so the rows are laid out before their texts are collected.
        shadowOf(Looper.getMainLooper()).idle();
        // The collected texts also serve as the failure message.
        assertTrue(AppFlow.texts(list).toString(), AppFlow.texts(list).toString().contains(examName));

        main.findViewById(R.id.ll_intelligent_mark).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tab classes are compared by name as strings, so this test does not need either class
        // at compile time.
        assertEquals("com.dorridex.marklib.ui.home.fragment.MarkListFragment", shownTab(main).getClass().getName());

        main.findViewById(R.id.ll_exam_report).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.peltaren.marking.teacher.ui.report.ReportFragment", shownTab(main).getClass().getName());
    }

    /** The home notice shows the server's notice text. */
    @Test
    public void noticeShowsServerNotice() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A hand-built parent carrying the ids NoticeHelper looks for, attached to the content
        // view so its views are in a window.
        FrameLayout parent = new FrameLayout(main);
        TextView content = new TextView(main);
        content.setId(R.id.txt_notice_content);
        ImageView head = new ImageView(main);
        head.setId(R.id.img_notice_head);
        parent.addView(content);
        parent.addView(head);
        ((ViewGroup) main.findViewById(android.R.id.content)).addView(parent);

        // Constructing the helper is enough to start the notice request. The object is not kept.
        new NoticeHelper(parent);
        waitFor("notice", () -> content.getText().length() > 0);
        // Checks that the text contains the server's notice wording, not that it equals it.
        assertTrue(content.getText().toString(), content.getText().toString().contains("待阅"));
    }

    /**
     * Pages are found by their tag, which holds the position as an Integer. A page that is not yet
     * built fails with its position.
     */
    private static View pageView(BannerView banner, int position) {
        for (int i = 0; i < banner.getChildCount(); i++) {
            View child = banner.getChildAt(i);
            // Integer.equals compares by value, so a tag of any other type never matches.
            if (Integer.valueOf(position).equals(child.getTag())) {
                return child;
            }
        }
        throw new AssertionError("banner page " + position + " not built");
    }
}
