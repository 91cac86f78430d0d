/*
 * Builds, shows and returns a loading dialog with a message, and closes such a dialog while it is
 * showing. Callers keep the returned Dialog to pass to closeDialog later.
 */
package com.peltaren.marking.teacher.ui.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.peltaren.marking.teacher.R;

/**
 * 加载框：与框架 LoadingDialog 同一布局（big_loading）与样式
 */
public class DialogUtils {

    /**
     * 创建并显示加载框（返回键可关闭，点外部不关闭）
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        // Inflated with no parent because setContentView below places the view in the dialog's
        // window.
        View view = LayoutInflater.from(context).inflate(R.layout.big_loading, null);
        ((TextView) view.findViewById(R.id.loading_text)).setText(msg);
        Drawable circle = view.findViewById(R.id.big_circle).getBackground();
        // The circle animates only when its background is an AnimationDrawable; any other drawable
        // stays still, and no cast is tried.
        if (circle instanceof AnimationDrawable) {
            ((AnimationDrawable) circle).start();
        }
        Dialog dialog = new Dialog(context, R.style.CustomProgressDialog);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    /**
     * 关闭加载框；null 或未显示的忽略
     */
    public static void closeDialog(Dialog dialog) {
        // The isShowing check skips a dialog that the back key has already cancelled, so dismiss
        // runs only on one that is showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
