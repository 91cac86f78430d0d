/*
 * Supplies the two pages of the home tab pager. Position 0 is the recent-marking fragment obtained
 * from the plugin manager, and every other position gets a new RecentReportContentFragment. The
 * marking fragment is kept so freshData can forward refreshes to it; destroy drops that reference.
 */
package com.peltaren.marking.teacher.main.tab;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.peltaren.marking.framework.plugactivator.PlugManager;
import com.peltaren.marking.framework.plugmediator.mark.IMarkPlugRules;
import com.dorridex.marklib.ui.home.fragment.RecentListMarkingFragment;

public class TabContentPagerAdapter extends FragmentPagerAdapter {

	private Context mContext;

	private RecentListMarkingFragment mRecentListMarkingFragment;

	public TabContentPagerAdapter(Context mContext, FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		if (position == 0) {
			mRecentListMarkingFragment = (RecentListMarkingFragment) PlugManager.getInstance()
					.getIMarkPlugRules().getFragment(IMarkPlugRules.RECENT_LIST_MARKING_FRAGMENT_TAG);
			fragment = mRecentListMarkingFragment;
		} else {
			fragment = new RecentReportContentFragment();
		}
		return fragment;
	}

	public void freshData() {
		if (mRecentListMarkingFragment != null) {
			mRecentListMarkingFragment.refreshData();
		}
	}

	public void destroy() {
		mRecentListMarkingFragment = null;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// FragmentPagerAdapter calls getItem only when no fragment exists yet for the position, so
		// a fragment restored by the FragmentManager is captured here; without this, freshData
		// would do nothing after recreation.
		Object item = super.instantiateItem(container, position);
		if (position == 0 && item instanceof RecentListMarkingFragment) {
			mRecentListMarkingFragment = (RecentListMarkingFragment) item;
		}
		return item;
	}

	@Override
	public int getCount() {
		return 2;
	}
}
