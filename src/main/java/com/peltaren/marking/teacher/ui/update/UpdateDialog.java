/*
 * Builds the upgrade prompt text and shows a two-button UpdateMessageBox, reporting the user's
 * choice to a PostChoiceListener. The text joins a greeting, the version and the update notes,
 * which are reflowed so each numbered item starts on its own line.
 */
package com.peltaren.marking.teacher.ui.update;

import android.content.Context;
import android.text.TextUtils;

import com.peltaren.marking.framework.ui.widget.UpdateMessageBox;

public class UpdateDialog {

    private static final String LINE_BREAK = "\n";

    private Context mContext;

    private PostChoiceListener mPostChoiceListener;

    private UpdateInfo mUpdateInfo;

    public UpdateDialog(Context ctx, UpdateInfo newUpdateInfo, PostChoiceListener postChoiceListener) {
        super();
        mContext = ctx;
        this.mUpdateInfo = newUpdateInfo;
        this.mPostChoiceListener = postChoiceListener;
    }

    /**
     * autoShow changes only the cancel side: when it is true and the update is forced, the button
     * offers to quit the program and onCancelChoice receives true.
     */
    public void showDialog(final boolean autoShow) {
        StringBuffer sb = new StringBuffer();
        sb.append("欢迎升级视见云");
        sb.append(mUpdateInfo.getAppVersion() + "版本");
        sb.append(insertNewlineBetweenUpdateMsgItems(mUpdateInfo.getUpdateMsg()));
        // Any type other than these two falls through and no dialog appears.
        switch (mUpdateInfo.getUpdateType()) {
            case UpdateInfo.UPDATE_TYPE_SUGGESTION:
            case UpdateInfo.UPDATE_TYPE_FORCE:
                String cancel_text;
                if (autoShow && UpdateInfo.UPDATE_TYPE_FORCE == mUpdateInfo.getUpdateType()) {
                    cancel_text = "退出程序";
                } else {
                    cancel_text = "下次再说";
                }
                UpdateMessageBox.showInfo(mContext, "升级提示",
                        cancel_text, "现在升级", sb.toString(), new UpdateMessageBox.MessageBoxHandler() {
                            public void commandHandler() {
                                if (mPostChoiceListener != null) {
                                    mPostChoiceListener.onCancelChoice(autoShow && UpdateInfo.UPDATE_TYPE_FORCE == mUpdateInfo.getUpdateType());
                                }
                            }


                        }, new UpdateMessageBox.MessageBoxHandler() {
                            public void commandHandler() {
                                if (mPostChoiceListener != null) {
                                    // The confirm side reports whether the update is forced,
                                    // whatever autoShow is.
                                    mPostChoiceListener.onPostChoice(UpdateInfo.UPDATE_TYPE_FORCE == mUpdateInfo.getUpdateType());
                                }
                            }

                        });
                break;
        }

    }

    /**
     * Moves each run of digits followed by the list mark onto a new line. For example, "1、a2、b"
     * becomes "\n1、a\n2、b": at each mark the digits already copied are removed, a line break is
     * added, and the digits plus mark are copied again.
     */
    private String insertNewlineBetweenUpdateMsgItems(String msgContent) {
        if (TextUtils.isEmpty(msgContent)) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < msgContent.length(); i++) {
            char c = msgContent.charAt(i);
            if (c == '、') {
                int j = i - 1;
                while (j >= 0 && Character.isDigit(msgContent.charAt(j))) {
                    sb.deleteCharAt(sb.length() - 1);
                    j--;
                }
                sb.append(LINE_BREAK);
                j = j + 1;
                sb.append(msgContent.substring(j, i + 1));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * UpdateHelper implements this; onIgnoreChoice is never called from this class.
     */
    public interface PostChoiceListener {
        void onPostChoice(boolean forceUpdate);

        void onCancelChoice(boolean forceUpdate);

        void onIgnoreChoice();
    }
}
