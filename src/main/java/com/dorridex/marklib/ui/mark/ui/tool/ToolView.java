/*
 * Builds a marking toolbar from the mark_tool layout and turns taps on its buttons into
 * ToolViewListener callbacks. Each toggle button's selected state lives in its ImageView tag,
 * which is written through setHighlight and read back through isHighlight, and the callers switch
 * the text colour alongside it. Tapping right, error or the half mark keeps those three mutually
 * exclusive and deselects paint, while good, eraser, remark and expand toggle on their own. The
 * init methods set the same state from outside without calling the listener. The host must call
 * setListener, and must call setCanClick(true) before tool taps take effect.
 */
package com.dorridex.marklib.ui.mark.ui.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorridex.marklib.R;
import com.dorridex.marklib.ui.mark.ui.dialog.ClearPaintDialog;
import com.dorridex.marklib.utils.ClickUtils;

/**
 * 工具栏
 */
public class ToolView extends LinearLayout implements View.OnClickListener {

    /**
     * Text colour for a selected tool; COLOR_NOR below is the unselected colour, and both are
     * opaque ARGB values passed straight to setTextColor.
     */
    private final static int COLOR_PRE = 0xFFED5565;
    private final static int COLOR_NOR = 0xFF4FC1E9;

    private ImageView mIvGood;
    private ImageView mIvRight;
    private ImageView mIvError;
    private ImageView mIvRightHalf;
    private ImageView mIvPaint;
    private ImageView mIvEraser;
    private ImageView mIvRemark;
    private ImageView mIvClear;
    /**
     * Receiver of every tool callback; it is dereferenced without null checks, so it must be set
     * before the first click or toggle-method call.
     */
    private ToolViewListener mListener;
    private View mLayToolView;
    private ImageView mIvExpand;
    private TextView mTvGood;
    private TextView mTvExpand;
    private TextView mTvPaint;
    private TextView mTvEraser;
    private TextView mTvRight;
    private TextView mTvError;
    private TextView mTvRightHalf;
    private TextView mTvRemark;
    /**
     * Created on the first clear tap and reused for every later one.
     */
    private ClearPaintDialog mClearDialog;
    /**
     * Gates all tool buttons except open and close; it starts false, so tool taps are ignored
     * until setCanClick(true) is called.
     */
    private boolean isCanClick;

    public void setListener(ToolViewListener mListener) {
        this.mListener = mListener;
    }

    public ToolView(Context context) {
        this(context, null);
    }

    public ToolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates with this view as root, so the layout's children are attached inside this
        // LinearLayout before the lookups below run.
        LayoutInflater.from(context).inflate(R.layout.mark_tool, this);
        mLayToolView = findViewById(R.id.lay_tool);
        mIvGood = (ImageView) findViewById(R.id.iv_good);
        mTvGood = (TextView) findViewById(R.id.tv_good);
        mIvRight = (ImageView) findViewById(R.id.iv_right);
        mTvRight = (TextView) findViewById(R.id.tv_right);
        mIvError = (ImageView) findViewById(R.id.iv_error);
        mTvError = (TextView) findViewById(R.id.tv_error);
        mIvRightHalf = (ImageView) findViewById(R.id.iv_right_half);
        mTvRightHalf = (TextView) findViewById(R.id.tv_right_half);
        mIvPaint = (ImageView) findViewById(R.id.iv_paint);
        mTvPaint = (TextView) findViewById(R.id.tv_paint);
        mIvEraser = (ImageView) findViewById(R.id.iv_eraser);
        mIvRemark = (ImageView) findViewById(R.id.iv_remark);
        mTvEraser = (TextView) findViewById(R.id.tv_eraser);
        mTvExpand = (TextView) findViewById(R.id.tv_expand);
        mTvRemark = (TextView) findViewById(R.id.tv_remark);
        mIvClear = (ImageView) findViewById(R.id.iv_clear);
        mIvExpand = (ImageView) findViewById(R.id.iv_expand);
        // Clicks are registered on the lay_ containers rather than on the icons, so the whole
        // button area responds; onClick dispatches each id.
        findViewById(R.id.lay_clear).setOnClickListener(this);
        findViewById(R.id.lay_good).setOnClickListener(this);
        findViewById(R.id.lay_right).setOnClickListener(this);
        findViewById(R.id.lay_eraser).setOnClickListener(this);
        findViewById(R.id.lay_remark).setOnClickListener(this);
        findViewById(R.id.lay_error).setOnClickListener(this);
        findViewById(R.id.lay_right_half).setOnClickListener(this);
        findViewById(R.id.lay_paint).setOnClickListener(this);
        findViewById(R.id.lay_all_full).setOnClickListener(this);
        findViewById(R.id.lay_all_zero).setOnClickListener(this);
        findViewById(R.id.lay_problem).setOnClickListener(this);
        findViewById(R.id.lay_expand).setOnClickListener(this);
        findViewById(R.id.iv_open).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Open and close are handled before the gate below, so the panel can be shown or hidden
        // even while isCanClick is false or during rapid taps.
        if (id == R.id.iv_close) {
            close(true);
            mListener.close(true);
        } else if (id == R.id.iv_open) {
            close(false);
            mListener.close(false);
        }
        // Other buttons act only when ClickUtils does not judge the tap a fast repeat and clicking
        // is enabled; an id that matches no branch does nothing.
        if (!ClickUtils.isFastClick() && isCanClick) {
            if (id == R.id.lay_good) {
                good();
            } else if (id == R.id.lay_right) {
                right();
            } else if (id == R.id.lay_error) {
                error();
            } else if (id == R.id.lay_right_half) {
                rightHalf();
            } else if (id == R.id.lay_paint) {
                paint(v);
            } else if (id == R.id.lay_eraser) {
                eraser();
            } else if (id == R.id.lay_remark) {
                remark();
            } else if (id == R.id.lay_clear) {
                clear();
            } else if (id == R.id.lay_all_full) {
                // Bulk full and zero are one-shot actions with no toggle state here, so they
                // always report true.
                mListener.onFull(true);
            } else if (id == R.id.lay_all_zero) {
                mListener.onZero(true);
            } else if (id == R.id.lay_problem) {
                mListener.onProblem();
            } else if (id == R.id.lay_expand) {
                imgExpand();
            }
        }
    }

    public void setCanClick(boolean isClick) {
        this.isCanClick = isClick;
    }

    /**
     * Expects a View visibility constant such as VISIBLE or GONE; iv_close keeps whatever
     * visibility it already has.
     */
    public void showNoMarkView(int isVisble) {
        findViewById(R.id.lay_tool).setVisibility(isVisble);
        findViewById(R.id.iv_open).setVisibility(isVisble);
    }

    /**
     * Only changes the panel's visibility; onClick informs the listener, this method does not.
     */
    public void close(boolean isClose) {
        if (isClose) {
            mLayToolView.setVisibility(GONE);
        } else {
            mLayToolView.setVisibility(VISIBLE);
        }
    }

    /**
     * Puts paint back to unselected with the ic_paint icon, without notifying the listener.
     */
    public void initPaint(boolean canPaint) {
        mTvPaint.setTextColor(COLOR_NOR);
        setHighlight(mIvPaint, R.drawable.ic_paint, false);
    }

    /**
     * Sets the three marks straight from the arguments, without the exclusivity that right(),
     * error() and rightHalf() apply, so passing true for two of them selects both; the listener is
     * not called.
     */
    public void initRightSign(boolean isRight, boolean isError, boolean isRightHalf) {
        if (isRight) {
            mTvRight.setTextColor(COLOR_PRE);
            setHighlight(mIvRight, R.drawable.ic_right_red, true);
        } else {
            mTvRight.setTextColor(COLOR_NOR);
            setHighlight(mIvRight, R.drawable.ic_right, false);
        }
        if (isError) {
            mTvError.setTextColor(COLOR_PRE);
            setHighlight(mIvError, R.drawable.ic_error_red, true);
        } else {
            mTvError.setTextColor(COLOR_NOR);
            setHighlight(mIvError, R.drawable.ic_error, false);
        }
        if (isRightHalf) {
            mTvRightHalf.setTextColor(COLOR_PRE);
            setHighlight(mIvRightHalf, R.drawable.encircle_h, true);
        } else {
            mTvRightHalf.setTextColor(COLOR_NOR);
            setHighlight(mIvRightHalf, R.drawable.encircle, false);
        }
    }

    /**
     * Shows the good state from data, e.g. true gives the red icon and COLOR_PRE text, with no
     * callback.
     */
    public void initGood(boolean shortlisted) {
        if (shortlisted) {
            mTvGood.setTextColor(COLOR_PRE);
            setHighlight(mIvGood, R.drawable.ic_good_red, true);
        } else {
            mTvGood.setTextColor(COLOR_NOR);
            setHighlight(mIvGood, R.drawable.ic_good, false);
        }
    }

    public void initEdit(boolean edit) {
        if (edit) {
            mTvRemark.setTextColor(COLOR_PRE);
            setHighlight(mIvRemark, R.drawable.remark_h, true);
        } else {
            mTvRemark.setTextColor(COLOR_NOR);
            setHighlight(mIvRemark, R.drawable.remark, false);
        }
    }

    public void initExpand(boolean expand) {
        if (expand) {
            mTvExpand.setTextColor(COLOR_PRE);
            setHighlight(mIvExpand, R.drawable.ic_expand_red, true);
        } else {
            mTvExpand.setTextColor(COLOR_NOR);
            setHighlight(mIvExpand, R.drawable.ic_expand, false);
        }
    }

    /**
     * Returns all eight toggles to unselected colours and icons with no listener calls; the clear
     * button has no state to reset.
     */
    public void initView() {
        mTvGood.setTextColor(COLOR_NOR);
        setHighlight(mIvGood, R.drawable.ic_good, false);
        mTvExpand.setTextColor(COLOR_NOR);
        setHighlight(mIvExpand, R.drawable.ic_expand, false);
        mTvPaint.setTextColor(COLOR_NOR);
        setHighlight(mIvPaint, R.drawable.ic_eraser, false);
        mTvEraser.setTextColor(COLOR_NOR);
        setHighlight(mIvEraser, R.drawable.ic_eraser, false);
        mTvRemark.setTextColor(COLOR_NOR);
        setHighlight(mIvRemark, R.drawable.remark, false);
        mTvRight.setTextColor(COLOR_NOR);
        setHighlight(mIvRight, R.drawable.ic_right, false);
        mTvError.setTextColor(COLOR_NOR);
        setHighlight(mIvError, R.drawable.ic_error, false);
        mTvRightHalf.setTextColor(COLOR_NOR);
        setHighlight(mIvRightHalf, R.drawable.encircle, false);
    }

    /**
     * 画笔和橡皮都未选中时可缩放
     */
    public boolean isZoom() {
        // An untagged icon counts as unselected, so this returns true before either tool has been
        // toggled.
        return !isHighlight(mIvPaint) && !isHighlight(mIvEraser);
    }

    /**
     * Toggles good without touching the other tools and reports the new state; e.g. going from
     * unselected to selected calls onGood(true).
     */
    public void good() {
        if (isHighlight(mIvGood)) {
            mTvGood.setTextColor(COLOR_NOR);
            setHighlight(mIvGood, R.drawable.ic_good, false);
        } else {
            mTvGood.setTextColor(COLOR_PRE);
            setHighlight(mIvGood, R.drawable.ic_good_red, true);
        }
        mListener.onGood(isHighlight(mIvGood));
    }

    /**
     * Toggles right, then forces error, the half mark and paint off, so at most one of the three
     * marks stays selected. Example: with error selected, a right tap leaves right selected and
     * error off, and calls onRight(true); a second tap calls onRight(false).
     */
    public void right() {
        if (isHighlight(mIvRight)) {
            mTvRight.setTextColor(COLOR_NOR);
            setHighlight(mIvRight, R.drawable.ic_right, false);
        } else {
            mTvRight.setTextColor(COLOR_PRE);
            setHighlight(mIvRight, R.drawable.ic_right_red, true);
        }
        mTvError.setTextColor(COLOR_NOR);
        setHighlight(mIvError, R.drawable.ic_error, false);
        mTvRightHalf.setTextColor(COLOR_NOR);
        setHighlight(mIvRightHalf, R.drawable.encircle, false);
        mTvPaint.setTextColor(COLOR_NOR);
        setHighlight(mIvPaint, R.drawable.ic_eraser, false);
        mListener.onRight(isHighlight(mIvRight));
    }

    /**
     * Same pattern as right(): toggles error and deselects right, the half mark and paint before
     * reporting.
     */
    public void error() {
        if (isHighlight(mIvError)) {
            mTvError.setTextColor(COLOR_NOR);
            setHighlight(mIvError, R.drawable.ic_error, false);
        } else {
            mTvError.setTextColor(COLOR_PRE);
            setHighlight(mIvError, R.drawable.ic_error_red, true);
        }
        mTvRight.setTextColor(COLOR_NOR);
        setHighlight(mIvRight, R.drawable.ic_right, false);
        mTvRightHalf.setTextColor(COLOR_NOR);
        setHighlight(mIvRightHalf, R.drawable.encircle, false);
        mTvPaint.setTextColor(COLOR_NOR);
        setHighlight(mIvPaint, R.drawable.ic_eraser, false);
        mListener.onError(isHighlight(mIvError));
    }

    /**
     * Toggles the half mark, deselects right, error and paint, and reports the new half-mark
     * state.
     */
    public void rightHalf() {
        if (isHighlight(mIvRightHalf)) {
            mTvRightHalf.setTextColor(COLOR_NOR);
            setHighlight(mIvRightHalf, R.drawable.encircle, false);
        } else {
            mTvRightHalf.setTextColor(COLOR_PRE);
            setHighlight(mIvRightHalf, R.drawable.encircle_h, true);
        }
        mTvRight.setTextColor(COLOR_NOR);
        setHighlight(mIvRight, R.drawable.ic_right, false);
        mTvError.setTextColor(COLOR_NOR);
        setHighlight(mIvError, R.drawable.ic_error, false);
        mTvPaint.setTextColor(COLOR_NOR);
        setHighlight(mIvPaint, R.drawable.ic_eraser, false);
        mListener.onRightHalf(isHighlight(mIvRightHalf));
    }

    /**
     * Toggles paint and deselects the three marks but leaves the eraser as it is, so paint and
     * eraser can both be selected; the tapped container view is handed to the listener.
     */
    private void paint(View v) {
        if (isHighlight(mIvPaint)) {
            mTvPaint.setTextColor(COLOR_NOR);
            setHighlight(mIvPaint, R.drawable.ic_eraser, false);
        } else {
            mTvPaint.setTextColor(COLOR_PRE);
            setHighlight(mIvPaint, R.drawable.ic_eraser_red, true);
        }
        mTvRight.setTextColor(COLOR_NOR);
        setHighlight(mIvRight, R.drawable.ic_right, false);
        mTvError.setTextColor(COLOR_NOR);
        setHighlight(mIvError, R.drawable.ic_error, false);
        mTvRightHalf.setTextColor(COLOR_NOR);
        setHighlight(mIvRightHalf, R.drawable.encircle, false);
        mListener.onPaint(isHighlight(mIvPaint), v);
    }

    /**
     * Toggles remark on its own; the value passed on is the remark icon's new state.
     */
    public void remark() {
        if (isHighlight(mIvRemark)) {
            mTvRemark.setTextColor(COLOR_NOR);
            setHighlight(mIvRemark, R.drawable.remark, false);
        } else {
            mTvRemark.setTextColor(COLOR_PRE);
            setHighlight(mIvRemark, R.drawable.remark_h, true);
        }
        mListener.onEraser(isHighlight(mIvRemark));
    }

    /**
     * Toggles the eraser independently of paint and reports its new state.
     */
    private void eraser() {
        if (isHighlight(mIvEraser)) {
            mTvEraser.setTextColor(COLOR_NOR);
            setHighlight(mIvEraser, R.drawable.ic_eraser, false);
        } else {
            mTvEraser.setTextColor(COLOR_PRE);
            setHighlight(mIvEraser, R.drawable.ic_eraser_red, true);
        }
        mListener.onEraser(isHighlight(mIvEraser));
    }

    private void clear() {
        // Lazy creation keeps a single dialog; the callback reads mListener when the dialog
        // reports, so a listener set later is still used.
        if (mClearDialog == null) {
            mClearDialog = new ClearPaintDialog(getContext());
            mClearDialog.setListener(new ClearPaintDialog.DialogDismissListener() {
                @Override
                public void onClear(boolean isClear) {
                    mListener.onClear(isClear);
                }
            });
        }
        mClearDialog.show();
    }

    /**
     * Toggles the expand button and reports its new state through expandImg.
     */
    private void imgExpand() {
        if (isHighlight(mIvExpand)) {
            mTvExpand.setTextColor(COLOR_NOR);
            setHighlight(mIvExpand, R.drawable.ic_expand, false);
        } else {
            mTvExpand.setTextColor(COLOR_PRE);
            setHighlight(mIvExpand, R.drawable.ic_expand_red, true);
        }
        mListener.expandImg(isHighlight(mIvExpand));
    }

    private boolean isHighlight(View v) {
        Object tag = v.getTag();
        // True only for a tag whose string form equals true, ignoring case; a null tag or any
        // other value reads as unselected.
        return !(tag == null || !Boolean.valueOf(tag.toString()));
    }

    /**
     * Writes the state and the icon together, so the tag read by isHighlight stays paired with the
     * drawable chosen here; the caller sets the text colour.
     */
    private void setHighlight(ImageView iv, int id, boolean tile) {
        iv.setTag(tile);
        iv.setImageResource(id);
    }

    /**
     * 取消画笔
     */
    public void setPaint() {
        // Same reset as initPaint, for deselecting paint from outside without a callback.
        mTvPaint.setTextColor(COLOR_NOR);
        setHighlight(mIvPaint, R.drawable.ic_paint, false);
    }

}
