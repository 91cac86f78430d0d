/*
 * Checks TabView with three tabs, each a TabViewChild that pairs two icons, a label and a
 * fragment. setUp sets the default position, passes the children with the activity's fragment
 * manager, and records every tab click as "position label". Fragment transactions run as posted
 * work, so the looper is idled after each switch. assertShown then checks that only the chosen
 * fragment is added and not hidden.
 */
package com.peltaren.marking.framework.ui.widget.tabview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TabViewTest {

    /** A tab page with a view of its own. */
    public static class PageFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Each page has a real view, so assertShown can check that the view is visible on
            // screen.
            return new TextView(inflater.getContext());
        }
    }

    private TabView mTabView;
    /**
     * JUnit makes a new test instance for each test, so every test starts with fresh, unadded
     * fragments.
     */
    private final Fragment[] mFragments = {new PageFragment(), new PageFragment(), new PageFragment()};
    private final List<String> mClicks = new ArrayList<>();

    @Before
    public void setUp() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        mTabView = new TabView(activity);
        activity.setContentView(mTabView);
        List<TabViewChild> children = new ArrayList<>();
        String[] names = {"首页", "阅卷", "报告"};
        for (int i = 0; i < names.length; i++) {
            children.add(new TabViewChild(android.R.drawable.star_on, android.R.drawable.star_off,
                    names[i], mFragments[i]));
        }
        // The default position is set before setTabViewChild; right after setup, fragment 0 is the
        // one shown.
        mTabView.setTabViewDefaultPosition(0);
        mTabView.setTabViewChild(children, activity.getSupportFragmentManager());
        mTabView.setOnTabChildClickListener(new TabView.OnTabChildClickListener() {
            @Override
            public void onTabChildClick(int position, ImageView icon, TextView text) {
                mClicks.add(position + " " + text.getText());
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertShown(int position) {
        for (int i = 0; i < mFragments.length; i++) {
            // A fragment counts as shown only when it is added and not hidden. Fragments never
            // chosen are not added at all.
            boolean shown = mFragments[i].isAdded() && !mFragments[i].isHidden();
            assertEquals("fragment " + i, i == position, shown);
        }
        // isShown also requires the view to be attached and visible all the way up the hierarchy,
        // not just marked visible.
        assertTrue(mFragments[position].getView().isShown());
    }

    @Test
    public void tappingATabShowsItsFragmentOnly() {
        assertShown(0);
        // Fragment 2 has not been added yet, so a tab's fragment is added only once it is first
        // chosen.
        assertFalse(mFragments[2].isAdded());

        // The bar is the tab view's last child; its children are the tabs.
        LinearLayout bar = (LinearLayout) mTabView.getChildAt(mTabView.getChildCount() - 1);
        // The third tab in the bar stands for position 2.
        bar.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertShown(2);
        assertEquals(Arrays.asList("2 报告"), mClicks);
    }

    @Test
    public void showTabViewSwitchesLikeATap() {
        // showTabView also calls the tab click listener, so mClicks records both switches in
        // order.
        mTabView.showTabView(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertShown(1);
        mTabView.showTabView(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertShown(0);
        assertEquals(Arrays.asList("1 阅卷", "0 首页"), mClicks);
    }
}
