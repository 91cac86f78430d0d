/*
 * Lets the user pick one problem-paper reason, either from the adapter's grid or from a separate
 * other row, and submits it. The adapter's select index is the only selection state: grid taps
 * store the tapped position and the other row stores the list size. Each show resets the index to
 * -2, so nothing is checked. Confirm passes the index to the ProblemListener only when it is zero
 * or more.
 */
package com.dorridex.marklib.ui.mark.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.dorridex.marklib.R;
import com.dorridex.marklib.utils.ClickUtils;

public class ProblemPaperDialog extends Dialog
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ProblemPaperAdapter mAdapter = null;
    private GridView mGridView = null;
    private ImageView mIvOther;
    private ProblemListener mProblemListener;

    public void setProblemListener(ProblemListener problemListener) {
        mProblemListener = problemListener;
    }

    public ProblemPaperDialog(Context context) {
        this(context, R.style.AlertDlgStyle);
    }

    public ProblemPaperDialog(Context context, int theme) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mark_problem_dialog);
        setCancelable(false);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        findViewById(R.id.btn_sure).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);

        mGridView = findViewById(R.id.grid_view_problem);
        mAdapter = new ProblemPaperAdapter(getContext());
        mGridView.setOnItemClickListener(this);
        mGridView.setAdapter(mAdapter);

        findViewById(R.id.lay_other).setOnClickListener(this);
        mIvOther = findViewById(R.id.iv_other);
    }

    @Override
    public void show() {
        super.show();
        // Resets after super.show so a reopened dialog starts with no choice. -2 is used because
        // notifyChecked treats -1 as the other row.
        notifyChecked(-2);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        notifyChecked(i);
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickUtils.isFastClick flags are ignored for every button here.
        if (ClickUtils.isFastClick()) return;
        int viewId = v.getId();
        if (viewId == R.id.btn_sure) {
            onSure();
        } else if (viewId == R.id.btn_cancel) {
            dismiss();
        } else if (viewId == R.id.lay_other) {
            notifyChecked(-1);
        }
    }

    private void notifyChecked(int index) {
        if (index == -1) {
            // Other maps to index getCount(), which is 6 with the six reasons. That is one past
            // the last grid row, so no grid box is checked while the other icon is.
            mAdapter.setSelectIndex(mAdapter.getCount());
            mAdapter.notifyDataSetChanged();
            mIvOther.setImageResource(R.drawable.ic_check_box_pre);
        } else {
            mAdapter.setSelectIndex(index);
            mAdapter.notifyDataSetChanged();
            mIvOther.setImageResource(R.drawable.ic_check_box_nor);
        }
    }

    private void onSure() {

        int index = mAdapter.getSelectIndex();

        // Example: right after show the index is -2 and confirm does nothing. After choosing other
        // it is 6, and onSubmit(6) is called.
        if (index >= 0) {
            mProblemListener.onSubmit(mAdapter.getSelectIndex());
        }
    }
}
