/*
 * Supplies a GridView with six fixed problem-paper reasons. Each row shows the reason text and a
 * checkbox that is checked only at the stored selection index.
 */
package com.dorridex.marklib.ui.mark.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorridex.marklib.R;

import java.util.Arrays;
import java.util.List;

public class ProblemPaperAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Position of the checked row. -1 checks nothing, and any value outside 0..5 leaves every row
     * unchecked; the dialog stores 6 for its separate other option.
     */
    private int mSelectIndex = -1;

    private String mOther = "其它";

    private List<String> mItem = Arrays.asList(
            "图像不完整", "学科混乱",
            "字迹不清晰", "雷同卷",
            "区域外作答", "题号不一致");

    public ProblemPaperAdapter(Context context) {
        mContext = context;
    }

    public void setSelectIndex(int index) {
        mSelectIndex = index;
    }

    public int getSelectIndex() {
        return mSelectIndex;
    }

    @Override
    public int getCount() {
        return mItem.size();
    }

    /**
     * Rows carry no item object or id, so callers work only with positions.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // Inflates a fresh row on every call, so each refresh after notifyDataSetChanged redraws
        // the checkbox from mSelectIndex.
        View vCell = View.inflate(mContext, R.layout.mark_problem_paper_item, null);

        TextView tvCheck = vCell.findViewById(R.id.tv_check);

        String item = mItem.get(i);

        tvCheck.setText(item);

        ImageView ivCheck = vCell.findViewById(R.id.iv_check);

        ivCheck.setImageResource(mSelectIndex == i ? R.drawable.ic_check_box_pre : R.drawable.ic_check_box_nor);

        return vCell;
    }
}
