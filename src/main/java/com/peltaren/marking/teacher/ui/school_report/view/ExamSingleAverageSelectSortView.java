/*
 * Draws a three-option picker as dots on a circular arc centered left of the view, with a label
 * beside each dot, and reports touches. mSelected drives both drawing and touch handling: a touch
 * selects a third of the height, redraws, and calls the listener only when the choice changes.
 * onMeasure and onDraw share the same geometry, a radius of height/√2 and a center x of -r/√2 -
 * px50.
 */
package com.peltaren.marking.teacher.ui.school_report.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.peltaren.marking.teacher.R;

public class ExamSingleAverageSelectSortView extends View {

    private Paint mPaint;
    private int mSelected = 0;
    private String[] mTexts = new String[]{"平均分对比", "校及格率对比", "校优秀率对比"};
    private Rect mBounds;
    private IOnTouchListener mIOnTouchListener;

    public ExamSingleAverageSelectSortView(Context context) {
        super(context);
        mPaint = new Paint();
        mBounds = new Rect();
    }

    public ExamSingleAverageSelectSortView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mBounds = new Rect();
    }

    public ExamSingleAverageSelectSortView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint();
        mBounds = new Rect();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is taken from the height spec, as getHeight() is 0 before the first layout.
        // The width covers the visible arc, the longest label (mTexts[1]) and px100 padding.
        float r = (float) (MeasureSpec.getSize(heightMeasureSpec) / Math.sqrt(2));
        float mX = (float) (-1 / Math.sqrt(2) * r) - getResources().getDimension(R.dimen.px50);
        mPaint.setTextSize(getResources().getDimension(R.dimen.px20));
        // r + mX is the arc's rightmost x (center plus radius), where the middle dot sits.
        super.onMeasure(MeasureSpec.makeMeasureSpec((int) (r + mX + mPaint.measureText(mTexts[1]) + getResources()
                .getDimension(R.dimen.px100)), MeasureSpec.EXACTLY), heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A height of 200 px gives r ≈ 141.4, with the center about 100 px plus px50 left of the
        // view and 100 px down.
        float r = (float) (getHeight() / Math.sqrt(2));
        float mX = (float) (-1 / Math.sqrt(2) * r) - getResources().getDimension(R.dimen.px50);
        float mY = getHeight() / 2;
        RectF rect = new RectF(mX - r, mY - r, mX + r, mY + r);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.parseColor("#3BAFDA"));
        mPaint.setStrokeWidth(getResources().getDimension(R.dimen.px3));
        // Only the 70° slice from -35° to 35° around the rightmost point is drawn.
        canvas.drawArc(rect, -35, 70, false, mPaint);
        for (int i = 0; i < 3; i++) {
            // Gives 113°, 90° and 67° for i = 0, 1, 2. With sin for x and cos for y, dot 1 is at
            // the rightmost point level with the center, and dots 0 and 2 lie about 0.39 r above
            // and below it, inside the drawn arc.
            double angle = 90 + (1 - i) * 23;
            float sin = (float) (mX + Math.sin(Math.toRadians(angle)) * r);
            float cos = (float) (mY + Math.cos(Math.toRadians(angle)) * r);
            mPaint.setStyle(Paint.Style.FILL);
            if (mSelected == i) {
                mPaint.setColor(Color.parseColor("#F5A100"));
                canvas.drawCircle(sin, cos, getResources().getDimension(R.dimen.px10), mPaint);
            } else {
                mPaint.setColor(Color.parseColor("#6CCAEE"));
                canvas.drawCircle(sin, cos, getResources().getDimension(R.dimen.px8), mPaint);
            }
            String text = mTexts[i];
            if (mSelected == i) mPaint.setColor(Color.parseColor("#F5A100"));
            else mPaint.setColor(Color.parseColor("#6A748E"));
            mPaint.setTextSize(getResources().getDimension(R.dimen.px20));
            mPaint.getTextBounds(text, 0, text.length(), mBounds);

            float textX = sin + getResources().getDimension(R.dimen.px25);
            // Putting the baseline half the text height below the dot's y centers the label
            // vertically on the dot.
            canvas.drawText(text, textX, cos + mBounds.height() / 2 - 2, mPaint);

            // The selected option also gets a short line after its label, ending in a hollow
            // circle, still in the orange set above.
            if (mSelected == i) {
                float v = textX + mBounds.width() + getResources().getDimension(R.dimen.px10);
                float v2 = v + getResources().getDimension(R.dimen.px35);
                canvas.drawLine(v, cos, v2, cos, mPaint);
                mPaint.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(v2 + getResources().getDimension(R.dimen.px10), cos, getResources().getDimension
                        (R.dimen.px8), mPaint);
            }

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Each event delivered here is mapped to an option, not only a press, so sliding across
        // the thirds can change the choice several times.
        int touchArea = getTouchArea(event.getY());
        if (touchArea != mSelected){
            mSelected = touchArea;
            invalidate();
            if (mIOnTouchListener != null){
                mIOnTouchListener.onTouch(touchArea);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Splits the height into thirds with integer division: a height of 300 gives bounds 100 and
     * 200. A y exactly on the first bound, or at or past the second, returns 2.
     */
    public int getTouchArea(float y) {
        float v1 = getHeight() / 3;
        float v2 = getHeight() / 3 * 2;
        if (y < v1) {
            return 0;
        } else if (y > v1 && y < v2) {
            return 1;
        } else {
            return 2;
        }
    }

    public void setIOnTouchListener(IOnTouchListener IOnTouchListener) {
        mIOnTouchListener = IOnTouchListener;
    }

    /**
     * Receives the new option index, 0, 1 or 2, after each change of selection.
     */
    public interface IOnTouchListener {
        void onTouch(int hitArea);
    }
}
