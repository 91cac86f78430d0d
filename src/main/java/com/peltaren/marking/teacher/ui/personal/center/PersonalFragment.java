/*
 * Shows the teacher's personal center tab. A fixed list of PersonalItems is built in onAttach and
 * attached to a RecyclerView in onViewCreated. onViewCreated then fetches tenure info for the
 * account, merges its role names and subjects into UserManager's teacher info and refreshes the
 * list through a handler. onMessage updates the phone row when a phone number is bound. select,
 * onActivityResult and upload form an avatar chain: the picker result's compressed file is
 * base64-encoded, uploaded, and the returned value is set as the account's avatar.
 */
package com.peltaren.marking.teacher.ui.personal.center;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltaren.marking.framework.core.AppInfo;
import com.peltaren.marking.framework.entities.user.TeacherUserInfo;
import com.peltaren.marking.framework.entities.user.UserManager;
import com.peltaren.marking.framework.ui.widget.MessageBox;
import com.peltaren.marking.teacher.R;
import com.peltaren.marking.teacher.base.BaseFragment;
import com.peltaren.marking.teacher.network.ApiUtil;
import com.peltaren.marking.teacher.ui.model.TenureInfo;
import com.peltaren.marking.teacher.ui.model.MessageConstains;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PersonalFragment extends BaseFragment {

    /**
     * Bound to the looper of the thread that creates the fragment. Message 0 triggers a full
     * refresh so the header row picks up new role names; requestData sends it on both success and
     * error.
     */
    private Handler handler=new Handler(Looper.myLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==0){
                mPersonalAdapter.notifyDataSetChanged();
            }
        }
    };

    public static final PersonalFragment newInstance(){
        PersonalFragment fragment=new PersonalFragment();
        return fragment;
    }

    
    /**
     * Declared but not assigned anywhere in this class.
     */
    private UploadImageDialog mUploadImageDialog;

    private RecyclerView mRecyclerView;

    /**
     * Passed to forResult in select and matched in onActivityResult.
     */
    public static final int CHOOSE_PHOTO = 200;
    

    private PersonalAdapter mPersonalAdapter;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The adapter must exist before onViewCreated attaches it, and building its items calls
        // getString, which needs the fragment to be attached.
        initPersonalAdapter();
    }

    private void requestData()
    {
        // The account is appended directly as the query parameter.
        String url="https://portal.example/TeacherReport4M/api/getTenure?account="+UserManager.getInstance().getUserAccount();
        ApiUtil.getInstance().get(url, TenureInfo.class, res -> {
            TenureInfo tenureInfo=(TenureInfo) res;
            // Tenure fields are copied only when a response object arrived. The whole object is
            // then serialized and passed to parseJson, so UserManager reloads its state from the
            // merged JSON.
            TeacherUserInfo mTeacherUserInfo= UserManager.getInstance().getTeacherUserInfo();
            if(tenureInfo!=null){
                mTeacherUserInfo.setRoleNames(tenureInfo.getRoleNames());
                mTeacherUserInfo.setRoomSubjects(tenureInfo.getRoomSubjects());
            }
            Gson gson=new Gson();
            String json=gson.toJson(mTeacherUserInfo);
            UserManager.getInstance().parseJson(json);
            handler.sendEmptyMessage(0);
        }, err ->{
                // The list is refreshed even on error, so the header shows whatever user info is
                // already held.
                handler.sendEmptyMessage(0);
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_personal_center_layout, null);
        TextView tv = (TextView) v.findViewById(R.id.txt_head_title);
        tv.setText(R.string.str_my_tab);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState){
        mRecyclerView= v.findViewById(R.id.list_view);
        // Item changes do not alter the RecyclerView's own size, which lets it skip relayout of
        // itself on adapter updates.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mPersonalAdapter);
        // Runs on every view creation, so returning to the tab fetches tenure info again.
        requestData();
    }

    private void initPersonalAdapter(){
        mPersonalAdapter= new PersonalAdapter(mContext);
        // A header tap only shows a notice that avatar updating is unavailable during an upgrade.
        mPersonalAdapter.setIOnClickHead(() -> {
            MessageBox.showInfo(getActivity(), "正在升级,暂时无法更新头像");
        });

        // The insertion order fixes positions: 0 header, 1 change password, 2 phone, 3 version, 4
        // privacy, 5 about, 6 instructions, 7 split, 8 exit; performClick and onMessage depend on
        // these indexes.
        List<PersonalItem> data=new ArrayList<>();

        PersonalItem personalItem= new PersonalItem(0);
        data.add(personalItem);

        personalItem= new PersonalItem(1);
        personalItem.leftTxtResId=R.string.str_change_pwd;
        personalItem.leftImgResId=R.drawable.p_change_pwd;
        data.add(personalItem);

        // 绑定手机号
        personalItem= new PersonalItem(2);
        String phoneNumber=UserManager.getInstance().getPhoneNumber();
        // Without a phone number the row offers binding and has no right text; otherwise it offers
        // a change and shows the number on the right.
        if (TextUtils.isEmpty(phoneNumber)) {
            personalItem.leftTxtResId = R.string.str_bind_phone_number;
        } else {
            personalItem.leftTxtResId = R.string.str_change_phone_number;
            personalItem.rightTxt = phoneNumber;
        }
        personalItem.leftImgResId=R.drawable.p_phone;
        data.add(personalItem);

        // 检查更新
        personalItem= new PersonalItem(2);
        personalItem.leftTxtResId = R.string.str_version_update;
        // When a newer version exists only the version name is shown; otherwise the up-to-date
        // message is followed by a space and the version name.
        if (UserManager.getInstance().isHasNewVersion()) {
            personalItem.rightTxt = AppInfo.APP_VERSION_NAME;
        } else {
            personalItem.rightTxt = getString(R.string.str_current_version_is_new) + " " + AppInfo.APP_VERSION_NAME;
        }
        personalItem.leftImgResId=R.drawable.p_update_img;
        data.add(personalItem);

        personalItem= new PersonalItem(1);
        personalItem.leftTxtResId = R.string.str_privacy;
        personalItem.leftImgResId=R.drawable.privacy;
        data.add(personalItem);

        personalItem= new PersonalItem(1);
        personalItem.leftTxtResId = R.string.str_about_us;
        personalItem.leftImgResId=R.drawable.p_about_us;
        data.add(personalItem);

        personalItem= new PersonalItem(1);
        personalItem.leftTxtResId = R.string.str_instructions;
        personalItem.leftImgResId=R.drawable.cancellation;
        data.add(personalItem);

        personalItem= new PersonalItem(4);
        data.add(personalItem);

        personalItem= new PersonalItem(3);
        data.add(personalItem);
        mPersonalAdapter.setList(data);
    }

    private void select(PictureSelectionModel selectionModel) {
        // Configures the picker for single selection (mode 1) with free-style crop and
        // compression, rotation and scaling turned off, a circular dim layer, and no crop frame or
        // grid; the result returns through onActivityResult with CHOOSE_PHOTO.
        selectionModel.enableCrop(true)
                .selectionMode(1)
                .compress(true)
                .cropCompressQuality(20)// 裁剪质量
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .freeStyleCropEnabled(true)
                .isCamera(false)// 不开启相机
                .rotateEnabled(false)
                .scaleEnabled(false)
                .circleDimmedLayer(true)
                .showCropFrame(false)
                .showCropGrid(false)
                .forResult(CHOOSE_PHOTO);
    }

    @Override
    public boolean onMessage(Message msg) {
        // A null message is reported as unhandled; every other message returns true, even when no
        // case matches.
        if (msg == null) {
            return false;
        }
        switch (msg.what) {
            case MessageConstains.MSG_BUILD_PHONE_NUMBER:
                // the phone number item is the third entry of the list
                PersonalItem personalItem = mPersonalAdapter.getItem(2);
                personalItem.rightTxt = UserManager.getInstance().getPhoneNumber();
                // Only position 2 is rebound, so the rest of the list is not redrawn.
                mPersonalAdapter.notifyItemChanged(2);
                break;
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for this request code is handled, and only the first selected
        // entry's compressed path is used, which suits single-selection mode.
        if (resultCode == Activity.RESULT_OK && CHOOSE_PHOTO == requestCode) {
            List<LocalMedia> mSelectList = PictureSelector.obtainMultipleResult(data);
            upload(mSelectList.get(0).getCompressPath());
        }
    }

    public void upload(String path) {
        File file = new File(path);
        // The buffer is sized from the file length; any exception while opening or reading ends
        // the upload before any request is sent.
        byte[] data = new byte[(int) file.length()];
        InputStream inputStream;
        try {
            inputStream = new FileInputStream(file);
            inputStream.read(data);
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        // NO_WRAP keeps the base64 text on one line, and it is sent as a JPEG data URI.
        String encodeImg = Base64.encodeToString(data, Base64.NO_WRAP);
        params.put("encodeImg", "data:image/jpeg;base64," + encodeImg);
        // The upload returns an avatar value, which a second request binds to the account with
        // usertype "2". The avatar is stored locally only after this second request succeeds, and
        // errors from it are ignored.
        ApiUtil.getInstance().post("https://portal.example/container/api/common/uploadAvatar", params, response -> {
            HashMap<String, String> params1 = new HashMap<>();
            params1.put("account", UserManager.getInstance().getUserAccount());
            params1.put("avatar", response.getAsString());
            params1.put("usertype", "2");
            ApiUtil.getInstance().post("https://portal.example/container/api/common/setAvatar", params1, response1 -> {
                // The value stored is the one returned by the upload step, not the setAvatar
                // response.
                UserManager.getInstance().setAvatar(response.getAsString());
                mPersonalAdapter.notifyDataSetChanged();
            }, err -> {});
        });
    }
}
