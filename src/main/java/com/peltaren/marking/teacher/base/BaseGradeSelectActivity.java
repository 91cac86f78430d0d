/*
 * Base activity for screens filtered by class. It fetches the user's grades and classes, flattens
 * them into mClassInfoList and shows them in a NiceSpinner in the header. Subclasses set
 * isGradeSelectInCenter, call initView, then requestHeadData. The response is flattened in the
 * callback and posted to a Handler, which fills the spinner and calls changeGrade with the current
 * index. Subclasses implement changeGrade to load data for the chosen class. A failed request
 * shows the network error page.
 */
package com.peltaren.marking.teacher.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.peltaren.marking.framework.adapter.BaseAdapterEx;
import com.peltaren.marking.framework.entities.user.UserManager;
import com.peltaren.marking.framework.ui.widget.nicespinner.NiceSpinner;
import com.peltaren.marking.framework.utils.OSUtils;
import com.peltaren.marking.teacher.R;
import com.peltaren.marking.teacher.network.ApiUtil;
import com.peltaren.marking.teacher.network.ErrorCallback;
import com.peltaren.marking.teacher.network.ErrorResult;
import com.peltaren.marking.teacher.ui.adapter.SelectGradeAdapter;
import com.peltaren.marking.teacher.ui.model.BaoGaoGradeInfo;
import com.peltaren.marking.teacher.ui.model.ClassInfo;
import com.peltaren.marking.teacher.ui.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseGradeSelectActivity extends BaseLoadingFragmentActivity {
    /**
     * Index into mClassInfoList of the selected class; it also equals the spinner position, since
     * the spinner adapter is built from that list.
     */
    protected int mCurSelectedGradeIndex=0;
    protected boolean isGradeSelectInCenter = false;
    protected boolean needRequestHeadInfo=true;
    protected List<ClassInfo> mClassInfoList = new ArrayList<>();
    /**
     * The subclass's content adapter; it is only read to decide whether reselecting the same item
     * should reload.
     */
    protected BaseAdapterEx mAdapter;
    private NiceSpinner mNsGradeSelect;
    protected String mRequestHeadUrl;
    protected void initView(){
        findViewById(R.id.img_head_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initNiceSpinner();
    }
    private void initNiceSpinner() {
        mNsGradeSelect = findViewById(R.id.txt_head_right_title);
        mNsGradeSelect.setShowSelectItem(true);
        //设置导航view的宽度
        int narrow_width = OSUtils.pixelAdaptive(200);
        // Read here, so it must be set before initView; it picks both the popup placement call and
        // the list background.
        if(isGradeSelectInCenter){
            mNsGradeSelect.setFullScreenInCenter(narrow_width);
        }else{
            // Screen width minus the 200 spinner width and a 20 margin, both scaled by
            // pixelAdaptive; at 1:1 scaling on a 1080 px scene this is 1080 - 200 - 20 = 860.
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
        // With no classes the spinner keeps whatever adapter and listener it had before.
        if (ListUtils.isEmpty(mClassInfoList)) {
            return;
        }
        SelectGradeAdapter selectGradeAdapter = new SelectGradeAdapter(this);
        selectGradeAdapter.setList(mClassInfoList);

        mNsGradeSelect.setAdapterOut(selectGradeAdapter);
        mNsGradeSelect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reselecting the current class is ignored only when the content adapter already
                // has data; otherwise changeGrade runs again so an empty view can be refilled.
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
    protected abstract void changeGrade(int index);
    private void setViewData() {
        setHeadViewData();
        // Only a nonzero index kept from an earlier load is pushed to the spinner; changeGrade
        // runs either way, so every load fetches data for the current class.
        if (mCurSelectedGradeIndex > 0) {
            mNsGradeSelect.setSelectedIndex(mCurSelectedGradeIndex);
        }
        changeGrade(mCurSelectedGradeIndex);
    }
    // 消息0: 班级列表加载完成, 刷新界面
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    setViewData();
                    break;
            }
        }
    };
    public ClassInfo getCurrentSelectedClassInfo(){
        // Guards against an empty list and against an index left past the end after a reload
        // returned fewer classes.
        if (!ListUtils.isEmpty(mClassInfoList) && mCurSelectedGradeIndex < mClassInfoList.size()) {
            return mClassInfoList.get(mCurSelectedGradeIndex);
        }
        return null;
    }

    protected void requestHeadData() {

        // The current user's account is the only query parameter; the reply is parsed as a list of
        // BaoGaoGradeInfo.
        String headUrl=String.format("%s?account=%s","https://report.example/TeacherReport4M/api/getConditions",
                UserManager.getInstance().getUserAccount());

        ApiUtil.getInstance().getList(
                headUrl,
                BaoGaoGradeInfo.class,
                response -> {
                        // Clearing first makes each successful reload replace the list. One
                        // ClassInfo is added per room and carries its grade's name, so grades with
                        // 2 and 3 rooms give 5 entries in grade order.
                        mClassInfoList.clear();
                        for (int i = 0; i <response.size() ; i++) {

                            for(int j=0;j<((BaoGaoGradeInfo) response.get(i)).getRoomVO1s().size();j++){
                                ClassInfo classInfo=new ClassInfo();
                                classInfo.setId(((BaoGaoGradeInfo.RoomVO1sBean) ((BaoGaoGradeInfo) response.get(i)).getRoomVO1s().get(j)).getRoomId());
                                classInfo.setName(((BaoGaoGradeInfo.RoomVO1sBean) ((BaoGaoGradeInfo) response.get(i)).getRoomVO1s().get(j)).getRoomName());
                                classInfo.setGrade(((BaoGaoGradeInfo) response.get(i)).getGradeName());
                                mClassInfoList.add(classInfo);

                            }


                        }
                        // UI work is handed to the handler instead of running inline in this
                        // callback.
                        handler.sendEmptyMessage(0);
                },
                new ErrorCallback() {
                    @Override
                    public void onError(final ErrorResult error) {
                        showNetworkErrorWithRefresh();
                    }
                }
        );

    }
    @Override
    public void onTryRefreshAgain() {
        // Reissues the class request from scratch; the list is cleared again only if that request
        // succeeds.
        requestHeadData();
    }
}
