/*
 * Screen that hosts a plain ListFragment filling the window's content area, started through
 * launch. On creation it reuses a ListFragment already restored into android.R.id.content, or adds
 * a new one. Its lifecycle and message callbacks do nothing.
 */
package com.dorridex.marklib.ui.home.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.ListFragment;

import com.peltaren.marking.framework.ui.base.BaseFragmentActivity;

public class ExamListActivity extends BaseFragmentActivity {

    private static final String TAG = "ExamListActivity";
    private ListFragment mFragment;

    public static void launch(Context context){
        Intent intent = new Intent(context, ExamListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreateActivity(Bundle savedInstanceState) {
        // After a configuration change the fragment manager restores fragments it had added, so
        // reusing one here avoids stacking a second ListFragment over it.
        Fragment existing = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (existing instanceof ListFragment) {
            mFragment = (ListFragment) existing;
        } else {
            initView();
        }
    }

    private void initView() {
        Bundle bundle = new Bundle();
        // Arguments are an empty Bundle, so the fragment starts with no settings.
        mFragment = (ListFragment) Fragment.instantiate(this, ListFragment.class.getName(), bundle);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();
        trans.add(android.R.id.content, mFragment);
        // commit is asynchronous, so the fragment is not yet attached when initView returns.
        trans.commit();
    }

    @Override
    public void onResumeActivity() {

    }

    @Override
    public void onPauseActivity() {

    }

    @Override
    public void onDestroyActivity() {

    }

    @Override
    public void onFragmentMessage(int msgType, Object... obj) {

    }

    @Override
    public boolean onMessage(Message msg) {
        return false;
    }
}
