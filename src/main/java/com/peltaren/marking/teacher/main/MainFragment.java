/*
 * Home tab page. It holds a header, two shortcut buttons that switch MainActivity to the marking
 * or report tab, a banner carousel, and a TabShowHelper refreshed on MSG_FRESH_MAIN_RECENT_DATA.
 * The banner list is fetched when the view is created. A successful response is shown and cached
 * in preferences under "banner", and a failure falls back to that cache. The banner is resumed
 * only while isVisibleToUser is set, and MainActivity updates that flag as tabs change.
 */
package com.peltaren.marking.teacher.main;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.peltaren.marking.framework.ui.widget.banner.AdInfo;
import com.peltaren.marking.framework.ui.widget.banner.BannerVO;
import com.peltaren.marking.framework.utils.PreferencesUtil;
import com.peltaren.marking.teacher.R;
import com.peltaren.marking.teacher.base.BaseLoadingFragment;
import com.peltaren.marking.teacher.http.BaseHttp;
import com.peltaren.marking.teacher.http.MasterHttpUtils;
import com.peltaren.marking.teacher.main.tab.TabShowHelper;
import com.peltaren.marking.teacher.ui.banner.NavigationBannerView;
import com.peltaren.marking.teacher.ui.util.ListUtils;
import com.peltaren.marking.teacher.ui.model.MessageConstains;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MainFragment extends BaseLoadingFragment implements View.OnClickListener {

    public static final MainFragment newInstance(){
        return new MainFragment();
    }

    private NavigationBannerView mBannerView;
    private View mRoot;
    private TabShowHelper mTabShowHelper;
    //是否对用户可见，既是界面显示
    private boolean isVisibleToUser;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_main_layout, null, false);

        View mHeadRootView = mRoot.findViewById(R.id.head_root);
        // Colour 0 is fully transparent, so the page background shows behind the header.
        mHeadRootView.setBackgroundColor(0);
        TextView mAppTitleTextView = mRoot.findViewById(R.id.txt_head_title);
        mAppTitleTextView.setTextColor(Color.WHITE);
        mAppTitleTextView.setText(R.string.str_main_tab);

        ImageView btnIntelligentMark = mRoot.findViewById(R.id.ll_intelligent_mark);
        ImageView btnExamReport = mRoot.findViewById(R.id.ll_exam_report);
        btnIntelligentMark.setOnClickListener(this);
        btnExamReport.setOnClickListener(this);

        mTabShowHelper = new TabShowHelper(mRoot, getChildFragmentManager());


        return mRoot;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mBannerView = mRoot.findViewById(R.id.banner_view);
        requestBanner();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner resumes only when the home tab is selected, so returning to the app on
        // another tab leaves it stopped. onPause stops it either way.
        if(isVisibleToUser){
            mBannerView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mBannerView.onPause();
    }

    @Override
    public void onDestroy() {
        mBannerView.onDestroy();
        super.onDestroy();

    }

    /**
     * This can run before onCreateView, while mBannerView is still null; the flag is applied later
     * by onResume or showBanner.
     */
    public void setVisibleToUser(boolean b) {
        isVisibleToUser = b;
        if(mBannerView != null){
            if(isVisibleToUser){
                mBannerView.onResume();
            }else{
                mBannerView.onPause();
            }
        }
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        // Any other view id leaves tab 0, the home tab.
        int tab = 0;
        if(R.id.ll_intelligent_mark == id){
            tab = 1;
        }else if(R.id.ll_exam_report == id){
            tab = 2;
        }
        // The cast below assumes the host activity is MainActivity.
        if(getActivity() == null){
            return;
        }
        ((MainActivity)getActivity()).clickBottomButton(tab);
    }

    private void requestBanner(){
        MasterHttpUtils.getBannerList(mContext, new BaseHttp.BaseHttpListener() {
            @Override
            public void onRequestSuccess(BaseHttp http, String data) {
                // The response can arrive after the fragment is detached; this check keeps
                // showBanner off a view that is gone.
                if(!isAdded()){
                    return;
                }
                showBanner(data, true);
            }

            @Override
            public void onRequestFailure(BaseHttp http, int code, String msg) {
                if(!isAdded()){
                    return;
                }
                // Cached body from the last successful response; it is shown but not saved again.
                String temp = PreferencesUtil.getString("banner", null);
                if(!TextUtils.isEmpty(temp)){
                    showBanner(temp, false);
                }
            }
        });
    }

    private void showBanner(String data, boolean needSave){
        try{
            Type type = new TypeToken<List<BannerVO>>() {}.getType();
            // Malformed JSON throws here and is caught below, so nothing is shown and nothing is
            // cached.
            List<BannerVO> list = new Gson().fromJson(data, type);
            List<AdInfo> urlList = new ArrayList<AdInfo>();
            if(!ListUtils.isEmpty(list)){
                for(BannerVO vo : list){
                    AdInfo info = new AdInfo();
                    info.setTitle(vo.getTitle());
                    info.setUrl(vo.getUrl());
                    info.setUrl2(vo.getNavigateUrl());
                    urlList.add(info);
                }
            }
            // An empty list, for example from the body "[]", leaves the banner as it was but is
            // still cached on success.
            if(!ListUtils.isEmpty(urlList)){
                mBannerView.setVisibility(View.VISIBLE);
                mBannerView.setUrlList(urlList);
                if(isVisibleToUser){
                    mBannerView.onResume();
                }else{
                    mBannerView.onPause();
                }
            }
            // The save comes after parsing inside the try, so only data that parsed is stored.
            if(needSave){
                PreferencesUtil.commit("banner", data);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public ViewGroup getPageLoadingContainer() {
        // The cast requires the root of fragment_main_layout to be a ViewGroup.
        return (ViewGroup) mRoot;
    }

    @Override
    public boolean onMessage(Message msg) {
        // Always returns true. It needs onCreateView to have run first, so that mTabShowHelper
        // exists.
        switch (msg.what){
            case MessageConstains.MSG_FRESH_MAIN_RECENT_DATA:
                mTabShowHelper.refreshData();
                break;
            default:
                break;
        }
        return true;
    }
}
