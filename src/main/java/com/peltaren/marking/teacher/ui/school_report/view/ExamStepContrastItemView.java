/*
 * Renders one row of a step comparison: a face icon chosen by the sort index, step name, kind,
 * head count and rate, and a grid of detail cells that the operator area shows or hides. loadData
 * fills everything in one call. The grid's column count and height are computed here from its
 * first cell, once when the adapter is set and again when this view's width changes. Taps on the
 * operator area reach the listener given to setOnClickListener before the grid toggles, and are
 * ignored when the count is 0.
 */
package com.peltaren.marking.teacher.ui.school_report.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bin.david.form.utils.DensityUtils;
import com.peltaren.marking.teacher.R;
import com.peltaren.marking.teacher.ui.school_report.adapter.ExamStepContrastAdapter;
import com.peltaren.marking.teacher.ui.school_report.model.ExamStepContrast;
import com.dorridex.marklib.utils.StringUtils;
import com.github.mikephil.charting.utils.Utils;

import java.util.Locale;

public class ExamStepContrastItemView extends LinearLayout {

    @BindView(R.id.iv_sort)
    ImageView mIvSort;
    @BindView(R.id.tv_sort)
    TextView mTvSort;
    @BindView(R.id.tv_step)
    TextView mTvStep;
    @BindView(R.id.tv_num)
    TextView mTvNum;
    @BindView(R.id.tv_percent)
    TextView mTvPercent;
    @BindView(R.id.tv_operator)
    TextView mTvOperator;
    @BindView(R.id.iv_operator)
    ImageView mIvOperator;
    @BindView(R.id.gv_content)
    GridView mGvContent;
    @BindView(R.id.ll_main)
    LinearLayout mLlMain;

    private Unbinder mUnbinder;
    private boolean mIsOpen = false;

    /**
     * Held here instead of passed to super, so only taps on the operator area reach it, not taps
     * elsewhere on the row.
     */
    private OnClickListener mOnClickListener;
    /**
     * Count from loadData; 0 greys the operator text and makes onViewClicked return early.
     */
    private int mCount = 0;

    public ExamStepContrastItemView(Context context) {
        this(context, null);
    }

    public ExamStepContrastItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExamStepContrastItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_item_exam_step_contrast, this, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mUnbinder = ButterKnife.bind(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mUnbinder == null) {
            mUnbinder = ButterKnife.bind(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mUnbinder.unbind();
        mUnbinder = null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only width matters, since the column count depends on it; a height-only change would not
        // alter the result.
        if (w != oldw && mGvContent != null) {
            setListViewHeightBasedOnChildren();
        }
    }

    public void loadData(ExamStepContrast contrast, int sort) {
        setLabel(sort);
        setData(contrast);
        setDetail(contrast);
    }

    /**
     * Ordinals 0 to 3 match the int passed to loadData; any other value leaves the icon unchanged.
     */
    private enum Sort {
        VERY_GOOD, // 非常好的
        GOOD, // 偏好的
        NORMAL, // 正常的
        BAD // 偏差的
    }
    private void setLabel(int sort) {
        if (sort == Sort.VERY_GOOD.ordinal()) {
            mIvSort.setImageResource(R.drawable.face_very_good);
        } else if (sort == Sort.GOOD.ordinal()) {
            mIvSort.setImageResource(R.drawable.face_good);
        } else if (sort == Sort.NORMAL.ordinal()) {
            mIvSort.setImageResource(R.drawable.face_normal);
        } else if (sort == Sort.BAD.ordinal()) {
            mIvSort.setImageResource(R.drawable.face_bad);
        }
    }

    private void setData(ExamStepContrast contrast) {
        mCount = contrast.getCnt();
        mTvSort.setText(contrast.getStepName());
        mTvStep.setText(contrast.getKind());
        // An explicit locale fixes the digit format of %d whatever the device language.
        mTvNum.setText(String.format(Locale.CHINA, "%d人", mCount));
        mTvPercent.setText(String.format("%s", StringUtils.formatPercent(contrast.getRate())));

        if (mCount == 0) {
            mTvOperator.setTextColor(Color.parseColor("#D8D8D8"));
        }
    }

    private void setDetail(ExamStepContrast contrast) {
        ExamStepContrastAdapter adapter = new ExamStepContrastAdapter(getContext(), contrast.getDetails());
        mGvContent.setAdapter(adapter);
        setListViewHeightBasedOnChildren();
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        this.mOnClickListener = listener;
    }

    @OnClick(R.id.ll_operator)
    public void onViewClicked(View v) {
        if (mCount == 0) {
            return;
        }
        // The listener runs before the toggle, so a call to isOpen from it still sees the state
        // before this tap.
        if (mOnClickListener != null) {
            mOnClickListener.onClick(v);
        }

        // fold shows the grid and unfold hides it, so the first tap on a closed row calls fold and
        // opens it; mIsOpen flips afterwards.
        if (mIsOpen) {
            unfold();
        } else {
            fold();
        }
        mIsOpen = !mIsOpen;
    }

    public void unfold() {
        mGvContent.setVisibility(GONE);
        mLlMain.setBackgroundColor(Color.parseColor("#FFFFFF"));
        mIvOperator.setImageResource(R.drawable.choose_up);
        mTvOperator.setText("展开");
    }

    public void fold() {
        mGvContent.setVisibility(VISIBLE);
        mLlMain.setBackgroundColor(Color.parseColor("#F4F5F8"));
        mIvOperator.setImageResource(R.drawable.choose_down);
        mTvOperator.setText("收起");
    }

    public boolean isOpen() {
        return mIsOpen;
    }

    /**
     * This sizes the grid from the first item alone, assuming every cell has that size. Until
     * this view has a width it does nothing, and it runs again from onSizeChanged.
     */
    public void setListViewHeightBasedOnChildren() {
        // 获取GridView对应的Adapter
        Adapter listAdapter = mGvContent.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;

        if (listAdapter.getCount() == 0 || getWidth() == 0) {
            return;
        }

        // measure(0, 0) passes UNSPECIFIED for both dimensions, so the first cell reports its
        // natural size.
        View listItem = listAdapter.getView(0, null, mGvContent);
        // 计算子项View 的宽高
        listItem.measure(0, 0);
        float totalWidth = getWidth() - Utils.convertDpToPixel(10f) * 2;
        float width = listItem.getMeasuredWidth();

        // Example: width 720 px at density 2 gives 720 - 40 = 680 px; a 130 px cell gives 680 /
        // 130 = 5 columns, and the result is kept between 1 and 5. The max(1, ...) stops a zero
        // cell width from dividing by zero.
        int columnNumber = (int)totalWidth / Math.max(1, (int)width);
        columnNumber = Math.max(1, Math.min(5, columnNumber));
        // With 12 items in 5 columns: ceil(12 / 5) = 3 lines, height 3 cell heights plus 2 gaps of
        // 10 dp.
        int line = (int) Math.ceil((double) listAdapter.getCount() / columnNumber);
        totalHeight = line * listItem.getMeasuredHeight() +
                (line - 1) * DensityUtils.dp2px(getContext(), 10);

        mGvContent.setNumColumns(columnNumber);
        ViewGroup.LayoutParams params = mGvContent.getLayoutParams();
        params.height = totalHeight;
        mGvContent.setLayoutParams(params);
    }
}
