/*
 * Supplies the marking module's answers to the framework's plugin rule interface. getFragment
 * gives a fragment for index 0, and getMarkActivity names the marking screen; the other callbacks
 * do nothing or return null.
 */
package com.dorridex.marklib.plugin;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.peltaren.marking.framework.plugmediator.mark.IMarkPlugRules;
import com.dorridex.marklib.ui.home.fragment.RecentListMarkingFragment;
import com.dorridex.marklib.ui.mark.activities.MarkActivity;

import org.json.JSONObject;

public class MarkPlugRules implements IMarkPlugRules {
    private static final String TAG = "MarkPlugRules";

    @Override
    public void startApp(Context context, String s, String s1) {
        // A malformed JSON string in s1 is caught and printed here, so startApp never throws to
        // its caller.
        try {
            JSONObject params = new JSONObject(s1);
            params.optString("module");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void launchMarkActivity(Context context) {

    }

    @Override
    public void handleMission(Context context, String s, String s1, String s2) {

    }

    @Override
    public Fragment getFragment(int i) {
        // Only index 0 maps to a fragment; any other index returns null, which callers must
        // handle.
        switch (i){
            case 0:
                return RecentListMarkingFragment.newInstance();
            default:
                return null;
        }
    }

    @Override
    public Fragment getMainTabFragment(Context context, String s, String s1) {
        return null;
    }

    public Class getMarkActivity(){
        return MarkActivity.class;
    }
}
