/*
 * Fragment counterpart of the grade selector. requestHeadData fetches the class list through
 * MasterHttpUtils.getClassList, and parseHeadResult turns the reply into mClassInfoList and
 * dataBeanList before filling the header spinner and calling changeGrade. Subclasses must assign
 * mRoot and set isGradeSelectInCenter before initView, because the spinner is looked up in mRoot
 * and mRoot also hosts the loading page. Parsing runs directly in the success callback, with no
 * Handler, and mClassInfoList stays null until the first reply.
 */
package com.peltaren.marking.teacher.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltaren.marking.framework.adapter.BaseAdapterEx;
import com.peltaren.marking.framework.ui.widget.nicespinner.NiceSpinner;
import com.peltaren.marking.framework.utils.OSUtils;
import com.peltaren.marking.teacher.R;
import com.peltaren.marking.teacher.http.BaseHttp;
import com.peltaren.marking.teacher.http.MasterHttpUtils;
import com.peltaren.marking.teacher.ui.adapter.SelectGradeAdapter;
import com.peltaren.marking.teacher.ui.model.ClassInfo;
import com.peltaren.marking.teacher.ui.model.ConditionInfo;
import com.peltaren.marking.teacher.ui.util.ListUtils;
import com.peltaren.marking.teacher.ui.view.CommonPopupWindow;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseGradeSelectFragment extends BaseLoadingFragment {
    protected int mCurSelectedGradeIndex=0;
    protected boolean isGradeSelectInCenter = false;
    /**
     * Null until parseHeadResult runs; each parse assigns a new list instead of clearing the old
     * one.
     */
    protected List<ClassInfo> mClassInfoList ;
    protected BaseAdapterEx mAdapter;
    private NiceSpinner mNsGradeSelect;
    protected String mRequestHeadUrl;
    protected View mRoot;

    protected CommonPopupWindow popupWindow;
    protected CommonPopupWindow.LayoutGravity layoutGravity;

    protected RecyclerView recyclerView_nianJi;
    protected RecyclerView recyclerView_banJi;
    protected RecyclerView recyclerView_subject;
    protected List<ConditionInfo.DataBean> dataBeanList;
    protected void initView(){
        initNiceSpinner();
    }

    private void initNiceSpinner() {


        // mRoot must already hold the inflated layout; if it is null this line throws
        // NullPointerException.
        mNsGradeSelect = mRoot.findViewById(R.id.txt_head_right_title);
        mNsGradeSelect.setShowSelectItem(true);
        //设置导航view的宽度
        int narrow_width = OSUtils.pixelAdaptive(200);
        // Read here, so the subclass must set it before initView; it selects both the popup
        // placement and the list background.
        if(isGradeSelectInCenter){
            mNsGradeSelect.setFullScreenInCenter(narrow_width);
        }else{
            // Same arithmetic as the activity version: at 1:1 scaling on a 1080 px scene, 1080 -
            // 200 - 20 = 860.
            int moving_h = OSUtils.getScenceWidth() - narrow_width- OSUtils.pixelAdaptive(20);
            mNsGradeSelect.setFullScreen(narrow_width,moving_h);
        }

        mNsGradeSelect.getPopupWindow().setAnimationStyle(R.style.PopupWindowAnimation);
        ListView listView = mNsGradeSelect.getListView();
        if(isGradeSelectInCenter){
            listView.setBackgroundResource(R.drawable.ns_center_popup_background);
        }else{
            listView.setBackgroundResource(R.drawable.ns_right_popup_background);
        }
        listView.setPadding(0,getResources().getDimensionPixelOffset(R.dimen.px30),0,getResources().getDimensionPixelOffset(R.dimen.px10));

    }

    private void setHeadViewData() {
        // A null or empty list returns early, which covers calls made before any reply has been
        // parsed.
        if (ListUtils.isEmpty(mClassInfoList)) {
            return;
        }
        SelectGradeAdapter selectGradeAdapter = new SelectGradeAdapter(mContext);
        selectGradeAdapter.setList(mClassInfoList);

        mNsGradeSelect.setAdapterOut(selectGradeAdapter);
        mNsGradeSelect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reselecting the current class is skipped only when the content adapter has data,
                // so an empty view can still be reloaded.
                if (position == mCurSelectedGradeIndex && mAdapter != null && !mAdapter.isEmpty()) {
                    return;
                }
                mCurSelectedGradeIndex = position;
                changeGrade(mCurSelectedGradeIndex);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }


    private void setViewData() {
        setHeadViewData();

        // A nonzero index survives reloads and is restored in the spinner; changeGrade is called
        // for index 0 as well.
        if (mCurSelectedGradeIndex > 0) {
            mNsGradeSelect.setSelectedIndex(mCurSelectedGradeIndex);
        }

        changeGrade(mCurSelectedGradeIndex);
    }

    public ClassInfo getCurrentSelectedClassInfo(){
        // Returns null before the first parse or when a new list is shorter than the stored index.
        if (!ListUtils.isEmpty(mClassInfoList) && mCurSelectedGradeIndex < mClassInfoList.size()) {
            return mClassInfoList.get(mCurSelectedGradeIndex);
        }
        return null;
    }
    protected abstract void changeGrade(int index);

    protected void parseHeadResult(String response){



        try {
            JSONObject jsonObject = new JSONObject(response);

            Gson gson = new Gson();
            // The data array is read twice: once here into ClassInfo objects for the spinner, and
            // again below through ConditionInfo into dataBeanList.
            mClassInfoList = gson.fromJson(jsonObject.optString("data"), new TypeToken<List<ClassInfo>>() {
            }.getType());

            ConditionInfo classInfoList1 = gson.fromJson(response, ConditionInfo.class);
            dataBeanList =classInfoList1.getData();
            // Reached only when both parses succeed; any exception is printed and skips the
            // spinner update and changeGrade.
            setViewData();



        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void requestHeadData() {

        MasterHttpUtils.getClassList(mContext, new BaseHttp.BaseHttpListener() {
            @Override
            public void onRequestSuccess(BaseHttp http, String json) {
                    // Loading stops on every success reply, before parseHeadResult runs.
                    stopPageLoading();
                    parseHeadResult(json);


            }

            @Override
            public void onRequestFailure(BaseHttp http, int statusCode, String value) {
                // Shows the refreshable error page; onTryRefreshAgain below reissues the request.
                showNetworkErrorWithRefresh();

            }
        });


    }
    @Override
    public void onTryRefreshAgain() {
        requestHeadData();
    }
    @Override
    public ViewGroup getPageLoadingContainer() {
        // The loading overlay is attached to mRoot, so mRoot must be a ViewGroup or this cast
        // throws.
        return (ViewGroup) mRoot;
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onFragmentCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onFragmentDestroy() {
    }

    @Override
    public View onFragmentDestroyView() {
        return null;
    }

    @Override
    public void onFragmentPause() {
    }

    @Override
    public void onFragmentResume() {
    }
}
