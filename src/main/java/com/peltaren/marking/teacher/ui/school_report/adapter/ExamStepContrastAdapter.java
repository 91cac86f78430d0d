/*
 * Binds each ExamStepContrast.Detail to a row of item_exam_step_contrast that shows its name, its
 * count with a unit suffix, and its rate formatted as a percentage by StringUtils. Rows are
 * recycled through convertView, and a ViewHolder kept in the view tag means each inflated row
 * looks up its TextViews once.
 */
package com.peltaren.marking.teacher.ui.school_report.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.peltaren.marking.teacher.R;
import com.peltaren.marking.teacher.ui.school_report.model.ExamStepContrast;
import com.dorridex.marklib.utils.StringUtils;

import java.util.List;
import java.util.Locale;

public class ExamStepContrastAdapter extends ArrayAdapter<ExamStepContrast.Detail> {

    public ExamStepContrastAdapter(Context context,
                                   List<ExamStepContrast.Detail> objects) {
        // Resource id 0 is passed because getView inflates its own layout instead of letting
        // ArrayAdapter do it.
        super(context, 0, objects);
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_exam_step_contrast, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else {
            // A recycled row already carries the holder it was given when first inflated, so its
            // views are reused instead of looked up again.
            holder = (ViewHolder) convertView.getTag();
        }

        ExamStepContrast.Detail info = getItem(position);
        holder.mTvClass.setText(info.getName());
        holder.mTvClass.setBackgroundColor(Color.parseColor("#DCEFFB"));
        // The count is formatted under Locale.CHINA, so 12 becomes "12" followed by the suffix.
        holder.mTvNum.setText(String.format(Locale.CHINA, "%d人", info.getCnt()));
        holder.mTvRate.setText(String.format("%s", StringUtils.formatPercent(info.getRate())));

        return convertView;
    }

    class ViewHolder {
        TextView mTvClass;
        TextView mTvNum;
        TextView mTvRate;

        public ViewHolder(View convertView) {
            this.mTvClass = (TextView) convertView.findViewById(R.id.tv_class);
            this.mTvNum = (TextView) convertView.findViewById(R.id.tv_num);
            this.mTvRate = (TextView) convertView.findViewById(R.id.tv_rate);
        }
    }
}
