/*
 * Lays out three layers around one offset: the header sits just above the content and the footer
 * just below, and all three move together when mOffset changes. A pull is therefore a relayout,
 * not a scroll. onInterceptTouchEvent watches each gesture until startPull decides it is a pull.
 * onTouchEvent then turns finger movement into offset with resistance, and release either starts a
 * refresh or springs back. While a refresh runs all touches go straight to the list, until the
 * caller ends it with the matching complete method.
 */
package com.peltaren.marking.framework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltaren.marking.framework.R;

/**
 * Pull-to-refresh container. The list (a ListView, GridView or RecyclerView) is declared as its
 * child in XML; a header above it and a footer below it are added here. Pulling the list down from
 * its top past the header height starts a header refresh, and pulling it up from its end past the
 * footer height starts a footer refresh (only in DropMode.ALL). A refresh holds the header or the
 * footer in view until onHeaderRefreshComplete or onFooterRefreshComplete.
 */
public class DropdownFreshView extends ViewGroup {

    /**
     * HEAD: only the header can be pulled. ALL: the header and the footer.
     */
    public enum DropMode {
        HEAD, ALL
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(DropdownFreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(DropdownFreshView view);
    }

    /**
     * Values of mState. Only the two refreshing states block touches; the two pull states mark a
     * gesture in progress.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PULL_HEADER = 1;
    private static final int STATE_PULL_FOOTER = 2;
    private static final int STATE_HEADER_REFRESHING = 3;
    private static final int STATE_FOOTER_REFRESHING = 4;

    /** A finger move of 2 px moves the list by 1 px. */
    private static final float PULL_RESISTANCE = 2f;

    private TextView mHeaderView;
    private TextView mFooterView;
    private int mHeaderHeight;
    private int mFooterHeight;
    /**
     * The system distance a finger must move before a pull can start, so taps and small jitters
     * still reach the list.
     */
    private final int mTouchSlop;

    /** Vertical offset of the list: positive shows the header, negative the footer. */
    private int mOffset = 0;
    private int mState = STATE_IDLE;
    /**
     * Defaults to ALL, so footer pulls work unless setDropMode(HEAD) is called.
     */
    private DropMode mDropMode = DropMode.ALL;
    private float mDownY;
    /**
     * The finger position that has already been turned into offset; moves are measured from here.
     */
    private float mLastY;

    private OnHeaderRefreshListener mOnHeaderRefreshListener;
    private OnFooterRefreshListener mOnFooterRefreshListener;

    public DropdownFreshView(Context context) {
        this(context, null);
    }

    public DropdownFreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 50 dp in pixels, for example 150 px at density 3. Pulling past it arms the refresh, and
        // a refresh holds the offset at this height.
        mHeaderHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                getResources().getDisplayMetrics());
        mFooterHeight = mHeaderHeight;
        mHeaderView = createEdgeView(context, R.string.dfv_pull_down_to_refresh);
        mFooterView = createEdgeView(context, R.string.dfv_pull_up_to_load);
        // Index 0 puts the header before any child declared in XML.
        addView(mHeaderView, 0);
        addView(mFooterView);
    }

    private TextView createEdgeView(Context context, int textRes) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setText(textRes);
        view.setTextColor(0xFF666666);
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children declared in XML are added after the footer; the footer goes back to the end.
        removeView(mFooterView);
        addView(mFooterView);
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        mOnHeaderRefreshListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        mOnFooterRefreshListener = listener;
    }

    public void setDropMode(DropMode dropMode) {
        mDropMode = dropMode;
    }

    /**
     * True while a header or a footer refresh is shown.
     */
    public boolean getIsRefreshing() {
        return mState == STATE_HEADER_REFRESHING || mState == STATE_FOOTER_REFRESHING;
    }

    /**
     * Shows the header in its refreshing state without calling the listener; the caller starts
     * the load itself.
     */
    public void showHeaderRefreshing() {
        mState = STATE_HEADER_REFRESHING;
        mHeaderView.setText(R.string.dfv_refreshing);
        // Jumps straight to the refresh position; setOffset does not animate.
        setOffset(mHeaderHeight);
    }

    public void onHeaderRefreshComplete() {
        // Only a header refresh returns to idle, so a call during a footer refresh leaves that
        // state alone. The offset is reset only when it is positive, for the same reason.
        if (mState == STATE_HEADER_REFRESHING) {
            mState = STATE_IDLE;
        }
        mHeaderView.setText(R.string.dfv_pull_down_to_refresh);
        if (mOffset > 0) {
            setOffset(0);
        }
    }

    public void onFooterRefreshComplete() {
        if (mState == STATE_FOOTER_REFRESHING) {
            mState = STATE_IDLE;
        }
        mFooterView.setText(R.string.dfv_pull_up_to_load);
        if (mOffset < 0) {
            setOffset(0);
        }
    }

    private void setOffset(int offset) {
        mOffset = offset;
        // requestLayout makes onLayout run again and move every child to the new offset.
        requestLayout();
        invalidate();
    }

    private boolean isContent(View child) {
        // Header, footer and GONE children are not content.
        return child != mHeaderView && child != mFooterView && child.getVisibility() != GONE;
    }

    /**
     * The list is at its top when no visible content child can scroll further up.
     */
    private boolean isContentAtTop() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isContent(child) && child.canScrollVertically(-1)) {
                return false;
            }
        }
        // With no content child this is true, so an empty container lets a pull start at once.
        return true;
    }

    private boolean isContentAtBottom() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isContent(child) && child.canScrollVertically(1)) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Every child gets the full width and each content child the full height, whatever the
        // parent's mode; only the header and footer get their fixed heights.
        int contentWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int contentHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mHeaderView) {
                child.measure(contentWidthSpec, MeasureSpec.makeMeasureSpec(mHeaderHeight, MeasureSpec.EXACTLY));
            } else if (child == mFooterView) {
                child.measure(contentWidthSpec, MeasureSpec.makeMeasureSpec(mFooterHeight, MeasureSpec.EXACTLY));
            } else if (child.getVisibility() != GONE) {
                child.measure(contentWidthSpec, contentHeightSpec);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mHeaderView) {
                // At offset 0 with a 150 px header, the header sits at -150..0, out of sight; at
                // offset 150 it fills 0..150 and the content moves down 150.
                child.layout(0, mOffset - mHeaderHeight, width, mOffset);
            } else if (child == mFooterView) {
                // At offset -150 the footer fills the last 150 px of the view while the content
                // moves up.
                child.layout(0, mOffset + height, width, mOffset + height + mFooterHeight);
            } else if (child.getVisibility() != GONE) {
                child.layout(0, mOffset, width, mOffset + height);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // False while refreshing hands every touch to the list.
        if (getIsRefreshing()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mLastY = mDownY;
                // Every new gesture starts idle.
                mState = STATE_IDLE;
                break;
            case MotionEvent.ACTION_MOVE:
                // True takes the rest of the gesture from the child, which then gets a cancel;
                // later moves come to onTouchEvent.
                return startPull(ev.getY());
            default:
                break;
        }
        return false;
    }

    /**
     * Starts a header pull when the finger has moved down past the touch slop with the list at its
     * top, or a footer pull (DropMode.ALL only) when it has moved up with the list at its end.
     */
    private boolean startPull(float y) {
        float dy = y - mDownY;
        // dy counts from the down point, so the slop is measured on the total travel.
        if (dy > mTouchSlop && isContentAtTop()) {
            mState = STATE_PULL_HEADER;
        } else if (dy < -mTouchSlop && mDropMode == DropMode.ALL && isContentAtBottom()) {
            mState = STATE_PULL_FOOTER;
        } else {
            return false;
        }
        // The offset is counted from here, not from the down point, so the list does not jump by
        // the slop distance.
        mLastY = y;
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getIsRefreshing()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child takes the touch, e.g. an empty list.
                mDownY = event.getY();
                mLastY = mDownY;
                mState = STATE_IDLE;
                // True keeps the following moves coming to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                if (mState != STATE_PULL_HEADER && mState != STATE_PULL_FOOTER) {
                    // True even when no pull starts yet, which keeps the gesture here until one
                    // does.
                    startPull(y);
                    return true;
                }
                // With mLastY 100 and y 103: 3 / 2 = 1.5 truncates to 1, and mLastY grows by 2 to
                // 102, so the leftover 1 px counts toward the next move.
                int offset = mOffset + (int) ((y - mLastY) / PULL_RESISTANCE);
                mLastY += (offset - mOffset) * PULL_RESISTANCE;
                if (mState == STATE_PULL_HEADER) {
                    // A header pull never goes negative. mLastY has already moved, though, so
                    // pushing back up past zero is used up, and a later downward move pulls again
                    // at once.
                    offset = Math.max(0, offset);
                    // The label switches at the same height that release uses as its threshold.
                    mHeaderView.setText(offset >= mHeaderHeight
                            ? R.string.dfv_release_to_refresh : R.string.dfv_pull_down_to_refresh);
                } else {
                    offset = Math.min(0, offset);
                    mFooterView.setText(-offset >= mFooterHeight
                            ? R.string.dfv_release_to_load : R.string.dfv_pull_up_to_load);
                }
                setOffset(offset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mState == STATE_PULL_HEADER || mState == STATE_PULL_FOOTER) {
                    // Only a lift can start a refresh; a cancel passes false and springs back.
                    release(event.getActionMasked() == MotionEvent.ACTION_UP);
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * A pull released past the header (or footer) height starts that refresh; any other pull
     * springs back.
     */
    private void release(boolean up) {
        // With a 150 px header, releasing at 160 starts the refresh and snaps the offset to 150;
        // releasing at 140 springs back to 0.
        if (up && mState == STATE_PULL_HEADER && mOffset >= mHeaderHeight) {
            mState = STATE_HEADER_REFRESHING;
            mHeaderView.setText(R.string.dfv_refreshing);
            setOffset(mHeaderHeight);
            // The listener runs after the state and offset are set, so a listener that calls
            // onHeaderRefreshComplete at once still ends in idle.
            if (mOnHeaderRefreshListener != null) {
                mOnHeaderRefreshListener.onHeaderRefresh(this);
            }
        } else if (up && mState == STATE_PULL_FOOTER && -mOffset >= mFooterHeight) {
            mState = STATE_FOOTER_REFRESHING;
            mFooterView.setText(R.string.dfv_loading);
            setOffset(-mFooterHeight);
            if (mOnFooterRefreshListener != null) {
                mOnFooterRefreshListener.onFooterRefresh(this);
            }
        } else {
            // Both labels are reset, since either one may still show its release text.
            mState = STATE_IDLE;
            mHeaderView.setText(R.string.dfv_pull_down_to_refresh);
            mFooterView.setText(R.string.dfv_pull_up_to_load);
            setOffset(0);
        }
    }
}
