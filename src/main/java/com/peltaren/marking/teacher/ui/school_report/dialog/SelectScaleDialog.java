/*
 * Bottom-of-screen dialog that lays scale labels out in a grid and highlights the one equal to
 * mCurScale. The constructor builds the adapter, then measures one sample cell to get a shared
 * cell width and a column count, and finally sizes the window. A tap stores the chosen label,
 * tells the listener its position, refreshes the grid and closes the dialog. setCurScale and
 * notifyDataSetChanged let the caller change the highlight from outside.
 */
package com.peltaren.marking.teacher.ui.school_report.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.peltaren.marking.framework.utils.UIUtils;
import com.peltaren.marking.teacher.R;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

public class SelectScaleDialog extends Dialog {
    public interface OnItemClickListener {
        void onClick(int position);
    }

    private String mCurScale;
    /**
     * True only while the constructor measures the sample cell, so that cell keeps its natural
     * width; after that every cell is given mItemWidth.
     */
    private boolean mIsMeasure = true;
    private ArrayAdapter<String> mAdapter;

    private OnItemClickListener mOnItemClickListener;

    private int mItemWidth;     // 一个item的宽度

    public SelectScaleDialog(Context context, List<String> scaleList, String curScale) {
        super(context, R.style.style_common_dialog);

        setContentView(R.layout.dialog_select_scale);

        this.mCurScale = curScale;

        mAdapter = new ArrayAdapter<String>(context, R.layout.view_scale_select, scaleList) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.view_scale_select, parent, false);
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                // Matching uses string equality, so if a label appears twice both copies are
                // highlighted, and a null mCurScale highlights none.
                if (scaleList.get(position).equals(mCurScale)) {
                    holder.mTvScale.setBackground(context.getResources().getDrawable(R.drawable.bg_blue_solid_rounded_border));
                    holder.mTvScale.setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    holder.mTvScale.setBackground(context.getResources().getDrawable(R.drawable.bg_black_rounded_border));
                    holder.mTvScale.setTextColor(Color.parseColor("#959595"));
                }

                // During measurement mItemWidth is still 0, so the width is left alone; afterwards
                // each cell is forced to the sample width so the columns line up.
                if (!mIsMeasure) {
                    holder.mTvScale.setWidth(mItemWidth);
                }
                holder.mTvScale.setText(scaleList.get(position));

                return convertView;
            }

            class ViewHolder {
                TextView mTvScale;

                public ViewHolder(View convertView) {
                    this.mTvScale = (TextView) convertView.findViewById(R.id.tv_scale);
                }
            }
        };

        GridView gvContent = (GridView) findViewById(R.id.gv_content);
        gvContent.setOnItemClickListener((parent, view, position, id) -> {
            // mCurScale is updated before the listener runs and before the refresh, so the redrawn
            // grid highlights the new choice.
            mCurScale = scaleList.get(position);

            if (mOnItemClickListener != null) {
                mOnItemClickListener.onClick(position);
            }

            mAdapter.notifyDataSetChanged();
            dismiss();
        });
        gvContent.setAdapter(mAdapter);

        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());

        // The second-to-last scale is the measured sample; with a single scale it is that one.
        View item = mAdapter.getView(Math.max(0, scaleList.size() - 2), null, gvContent);
        // Measure specs of 0 are UNSPECIFIED, which gives the cell its natural size for its text.
        item.measure(0, 0);
        mItemWidth = item.getMeasuredWidth();
        // Columns are the usable width (the screen minus 20dp on each side) divided by one cell
        // plus 10dp of spacing, capped at 6. For example, at 3 px per dp, a 1080 px screen and a
        // 120 px cell give (1080 - 120) / (120 + 30) = 6.4, which truncates to 6.
        gvContent.setNumColumns(Math.min(6, (int) ((UIUtils.getScreenWidth(context) - 2 * Utils.convertDpToPixel(20f)) / (item.getMeasuredWidth() + Utils.convertDpToPixel(10f)))));
        mIsMeasure = false;

        // 设置Dialog的宽高，高度占十分之四，位于屏幕最下边
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        layoutParams.width = UIUtils.getScreenWidth(context);
        // Integer division drops the remainder first, so a 1920 px screen gives 192 * 4 = 768 px.
        layoutParams.height = UIUtils.getScreenHeight(context) / 10 * 4;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(layoutParams);
    }

    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Only stores the label; the grid shows the change once notifyDataSetChanged rebinds the
     * cells.
     */
    public void setCurScale(String scale) {
        this.mCurScale = scale;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
