/*
 * Shows one RecentListMarkingView as the fragment's whole content and lets callers reload it
 * through refreshData. A new view is built and refreshed on every onCreateFragmentView call.
 */
package com.dorridex.marklib.ui.home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltaren.marking.framework.ui.base.BaseFragment;
import com.dorridex.marklib.ui.home.view.RecentListMarkingView;

public class RecentListMarkingFragment extends BaseFragment {

    private RecentListMarkingView mRecentListMarkingView;

    public static final RecentListMarkingFragment newInstance() {
        RecentListMarkingFragment fragment = new RecentListMarkingFragment();
        return fragment;
    }

    @Override
    public View onCreateFragmentView(LayoutInflater layoutInflater,
                                     ViewGroup viewGroup, Bundle bundle) {
        mRecentListMarkingView = new RecentListMarkingView(mContext);
        mRecentListMarkingView.refresh();
        return mRecentListMarkingView;
    }

    @Override
    public void onFragmentCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onFragmentResume() {

    }

    @Override
    public void onFragmentPause() {

    }

    @Override
    public void onFragmentDestroy() {

    }

    @Override
    public View onFragmentDestroyView() {
        return null;
    }

    public void refreshData(){
        // Skips the reload when no view has been created yet or the fragment is not attached to an
        // activity, so calls made too early or too late are ignored.
        if(mRecentListMarkingView!=null && isAdded()){
            mRecentListMarkingView.refresh();
        }
    }
}
