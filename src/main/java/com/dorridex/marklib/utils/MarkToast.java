/*
 * Shows short custom toasts built from inflated layouts through CustomToast. showMarkToast fills a
 * one- or two-line text layout and can show a large circle; showMarkFirstToast shows a fixed
 * layout as is.
 */
package com.dorridex.marklib.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.peltaren.marking.framework.ui.widget.CustomToast;
import com.dorridex.marklib.R;

/**
 * @description: 评卷时显示的特定文本
 */
public class MarkToast {


    public static void showMarkToast(Context context, boolean bShowBigCircle, String text){

        View loadingView = View.inflate(context, R.layout.special_loding_layout_horizontal, null);
        // The big circle view is set visible or gone on every call, so the result never depends on
        // the layout's default.
        if(bShowBigCircle)
            loadingView.findViewById(R.id.big_circle).setVisibility(View.VISIBLE);
        else
            loadingView.findViewById(R.id.big_circle).setVisibility(View.GONE);

        TextView loadingText = (TextView) loadingView.findViewById(R.id.loading_text);
        TextView loadingTextLine2 = (TextView) loadingView.findViewById(R.id.loading_text_line2);
        // Only the first two lines are used, e.g. "a\nb\nc" shows "a" and "b" and drops "c". Text
        // without a newline fills the first line and hides the second.
        String[] textARR = text.split("\n");
        if(textARR != null && textARR.length > 1){
            loadingText.setText(textARR[0]);
            loadingTextLine2.setText(textARR[1]);
            loadingTextLine2.setVisibility(View.VISIBLE);
        }else{
            loadingText.setText(text);
            loadingTextLine2.setVisibility(View.GONE);
        }

        CustomToast.showViewToast(context, loadingView, CustomToast.LENGTH_SHORT);

    }



    public static void showMarkFirstToast(Context context){
        // No text is set, so whatever the special_mark_first layout contains is shown unchanged.
        View loadingView = View.inflate(context, R.layout.special_mark_first, null);
        CustomToast.showViewToast(context, loadingView, CustomToast.LENGTH_SHORT);

    }
}
