/*
 * Rule set that MasterPlugin registers with PlugManager. changeHomeTab forwards a tab index to
 * CommonUtils.changeMainTab. getMainTabFragment returns null whether params is empty, valid or
 * malformed JSON.
 */
package com.peltaren.marking.teacher;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.peltaren.marking.framework.plugmediator.marster.IMasterPlugRules;
import com.peltaren.marking.teacher.ui.util.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MasterPulgRules implements IMasterPlugRules {
    private static final String TAG = "MasterPulgRules";

    @Override
    public void startApp(Context context, String from, String params) {
        String moduleName = "";
        JSONObject jsonObject = null;
        try {
            // Malformed or null params make this throw, and the catch-all below swallows it,
            // leaving moduleName at its initial value.
            jsonObject = new JSONObject(params);
            moduleName = jsonObject.optString("module");
        } catch (Exception e) {
        }
    }

    @Override
    public void changeUserLogin(Context context, String from, String params){
    }

    @Override
    public void handleMission(Context context, String from, String params, String sign){
    }

    @Override
    public Fragment getMainTabFragment(Context context, String from, String params){
        // Null or empty params skip parsing; both branches end by returning null.
        if(!TextUtils.isEmpty(params)){
            try {
                JSONObject jsonObject = new JSONObject(params);
                // The module value sits one level down, as in {"productParams":{"module":...}}; a
                // missing key or a non-object value skips the read.
                if(jsonObject.has("productParams")){
                    JSONObject jsonObject1 = jsonObject.optJSONObject("productParams");
                    if(jsonObject1 != null && jsonObject1.has("module")){
                        String moduleName = jsonObject1.optString("module");
                    }
                }
            } catch (JSONException e) {
                // Only JSONException is caught here, so other runtime errors propagate to the
                // caller.
                e.printStackTrace();
            }
            return null;
        }
        return null;
    }

    @Override
    public void changeHomeTab(int tabIndex) {
        CommonUtils.changeMainTab(tabIndex);
    }
}
