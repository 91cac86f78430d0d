/*
 * Describes one row of the personal-center list and handles what a tap on a row does. A row
 * carries icon and text resource ids, role and subject strings, a right-hand text and a position,
 * and itemType picks one of the five layout kinds declared as constants. The static performClick
 * maps a row position to an action: opening a screen, showing a confirm dialog, opening a web page
 * or checking for an app update. Positions are matched by fixed numbers, so reordering rows means
 * changing these cases too.
 */
package com.peltaren.marking.teacher.ui.personal.center;

import android.content.Context;
import android.text.TextUtils;

import com.peltaren.marking.framework.entities.user.UserManager;
import com.peltaren.marking.framework.ui.base.BaseFragmentActivity;
import com.peltaren.marking.framework.ui.loadingview.IPageLoading;
import com.peltaren.marking.framework.ui.widget.MessageBox;
import com.peltaren.marking.framework.utils.PreferencesUtil;
import com.peltaren.marking.teacher.R;
import com.peltaren.marking.teacher.ui.login.LoginActivity;
import com.peltaren.marking.teacher.ui.update.UpdateHelper;
import com.peltaren.marking.teacher.ui.update.UpdateInfo;
import com.peltaren.marking.teacher.ui.update.UpdateListener;
import com.peltaren.marking.teacher.ui.util.CommonUtils;
import com.peltaren.marking.teacher.ui.view.OpenWebActivity;

public class PersonalItem {
    public int leftImgResId;
    public int leftTxtResId = 0;
    public String roleNames;
    public String roomSubjects;
    public String rightTxt;
    /**
     * Defaults to 0, a value that performClick treats as no action.
     */
    public int position = 0;

    public static final int HEAD_TYPE = 0;//头像
    public static final int MIDDLE_NO_RIGHT_DES_TYPE = 1;//无右侧描述
    public static final int MIDDLE_WITH_RIGHT_DES_TYPE = 2;//有右侧描述
    public static final int EXIT_TYPE = 3;//退出按钮
    public static final int SPLIT_VIEW = 4;//分割线

    public int itemType;

    public PersonalItem(int itemType){
        this.itemType = itemType;
    }

    /**
     * Positions 1 to 6 and 8 each trigger one action, while 0, 7 and any other value fall to
     * default and do nothing. The context both starts screens and reads strings, and position 8
     * also needs it to be a BaseFragmentActivity.
     */
    public static void performClick(Context context, int position){
        switch (position){
            case 1:
                ChangePasswordActivity.launch(context);
                break;
            case 2:
                changeOrBindPhoneNumber(context);
                break;
            case 3:
                // The update check runs only when the user manager already reports a newer
                // version; otherwise tapping this row does nothing.
                if(UserManager.getInstance().isHasNewVersion())
                    checkUpdate(context);
                break;
            case 4:
                OpenWebActivity.launch(context,"https://omni.app.example/sjy/privacy-policy.html",context.getString(R.string.str_privacy_policy));
                break;
            case 5:
                OpenWebActivity.launch(context,"https://omni.app.example/sjy/about.html",context.getString(R.string.str_about_us));
                break;
            case 6:
                OpenWebActivity.launch(context,"https://www.app.example/container/mobile/cancellation.jsp",context.getString(R.string.str_instructions));
                break;
            case 8:
                // Exit asks for confirmation first, and only the handler logs out: it opens the
                // login screen, finishes the current activity without animation, then stores false
                // under key_last_login. The cast throws a ClassCastException if the context is not
                // a BaseFragmentActivity.
                MessageBox.showInfo(context, context.getString(R.string.str_kindly_reminder), context.getString(R.string.str_q_sure),
                        context.getString(R.string.str_cancal), context.getString(R.string.str_check_sure_exit), new MessageBox.MessageBoxHandler() {
                            @Override
                            public void commandHandler() {
                                LoginActivity.launch(context);
                                ((BaseFragmentActivity)context).finishWithNoAnim();
                                PreferencesUtil.commit("key_last_login",false);
                            }
                        }, null);
                break;
            default:
                break;
        }
    }

    /**
     * With no phone number on record the user goes straight to the phone screen. With one, a
     * dialog shows the current number formatted into its message, and the phone screen opens only
     * from that dialog's handler.
     */
    private static void changeOrBindPhoneNumber(final Context context){
        if(TextUtils.isEmpty(UserManager.getInstance().getPhoneNumber())){
            ChangePhoneNumberActivity.launch(context);
        }else {
            MessageBox.showInfo(context, context.getString(R.string.str_kindly_reminder), context.getString(R.string.str_cancal),
                    context.getString(R.string.str_change_phone_number_pro), context.getString(R.string.str_current_phone_number_pro,
                            UserManager.getInstance().getPhoneNumber()), null, new MessageBox.MessageBoxHandler() {
                        @Override
                        public void commandHandler() {
                            ChangePhoneNumberActivity.launch(context);
                        }
                    });
        }
    }

    /**
     * The context must implement IPageLoading so progress can be shown; if it does not, the method
     * returns without checking for updates at all.
     */
    private static void checkUpdate(final Context context){
        IPageLoading iPageLoading = null;
        if(context instanceof IPageLoading){
            iPageLoading = (IPageLoading)context;
        }

        if(iPageLoading == null)
            return;

        iPageLoading.showLocalLoading(context.getString(R.string.str_check_update));
        final IPageLoading finalIPageLoading = iPageLoading;
        // Every callback stops the loading indicator, so it is cleared however the check ends;
        // starting a download also shows a toast.
        new UpdateHelper(context, true, new UpdateListener() {
            @Override
            public void onHasNew(UpdateInfo updateInfo) {
                finalIPageLoading.stopLocalLoading();
            }

            @Override
            public void onAlreadyNew() {
                finalIPageLoading.stopLocalLoading();
            }

            @Override
            public void onFailed(String s) {
                finalIPageLoading.stopLocalLoading();
            }

            @Override
            public void onPostChoice(boolean b) {
                finalIPageLoading.stopLocalLoading();
                CommonUtils.showToast(context, R.string.str_update_download_start_pro);
            }

            @Override
            public void onCancelChoice(boolean b) {
                finalIPageLoading.stopLocalLoading();
            }

            @Override
            public void onIgnoreChoice() {
                finalIPageLoading.stopLocalLoading();
            }
        },false).checkUpdate();
    }
}
