/*
 * Turns a TextView into a spinner: a tap reaches performClick, which opens or closes a PopupWindow
 * holding a ListView fed by a NiceSpinnerBaseAdapter. A row tap goes through select, which stores
 * the index in both the view and the adapter, then calls every click listener and the single
 * selected listener before closing the popup. showSelectedText recomputes the shown text whenever
 * the selection, the show flag or the adapter's data changes; data changes arrive through a
 * DataSetObserver registered on the current adapter only. Where the popup appears is worked out
 * each time it opens, from one of three position modes.
 */
package com.peltaren.marking.framework.ui.widget.nicespinner;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A text view that opens a drop-down list of its adapter's rows when tapped. Tapping a row selects
 * it, tells the item-click and item-selected listeners, and closes the list. With
 * setShowSelectItem(true) the view shows the selected row's text (getItemInDataset).
 */
public class NiceSpinner extends TextView {

    /** No explicit width: the list is as wide as the spinner and starts under it. */
    private static final int POSITION_ANCHOR = 0;
    private static final int POSITION_CENTER = 1;
    private static final int POSITION_OFFSET = 2;

    private final ListView mListView;
    private final PopupWindow mPopupWindow;
    private NiceSpinnerBaseAdapter mAdapter;
    /**
     * Kept alongside the adapter's own copy; setSelectedIndex and setAdapterOut update both.
     */
    private int mSelectedIndex;
    /**
     * Off by default, and the view's text is then left exactly as the caller set it.
     */
    private boolean mShowSelectItem;
    /**
     * Read only when the drop-down opens, so a mode change made while it shows takes effect on the
     * next open.
     */
    private int mPopupPosition = POSITION_ANCHOR;
    private int mPopupWidth;
    private int mPopupXOffset;
    private AdapterView.OnItemSelectedListener mOnItemSelectedListener;
    private final List<AdapterView.OnItemClickListener> mOnItemClickListeners = new ArrayList<>();

    /**
     * Refreshes the shown text when the rows change, since the item at the selected index may have
     * changed or gone.
     */
    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            showSelectedText();
        }

        @Override
        public void onInvalidated() {
            showSelectedText();
        }
    };

    public NiceSpinner(Context context) {
        this(context, null);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public NiceSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Clickable so that taps reach performClick, which toggles the drop-down.
        setClickable(true);
        setGravity(Gravity.CENTER);
        mListView = new ListView(context);
        mListView.setBackgroundColor(Color.WHITE);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(parent, view, position, id);
            }
        });
        mPopupWindow = new PopupWindow(context);
        mPopupWindow.setContentView(mListView);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        // Focusable, so the popup takes key events such as back; together with outside-touchable,
        // a tap outside it also closes it.
        mPopupWindow.setFocusable(true);
    }

    /**
     * The selection moves before the listeners run, so they read the new getSelectedIndex().
     */
    private void select(AdapterView<?> parent, View view, int position, long id) {
        setSelectedIndex(position);
        // Iterates over a copy, so a listener may add further listeners without a
        // ConcurrentModificationException.
        for (AdapterView.OnItemClickListener listener : new ArrayList<>(mOnItemClickListeners)) {
            listener.onItemClick(parent, view, position, id);
        }
        if (mOnItemSelectedListener != null) {
            mOnItemSelectedListener.onItemSelected(parent, view, position, id);
        }
        dismissDropDown();
    }

    public void setShowSelectItem(boolean showSelectItem) {
        mShowSelectItem = showSelectItem;
        showSelectedText();
    }

    /**
     * The list is width px wide and centred on the screen.
     */
    public void setFullScreenInCenter(int width) {
        mPopupPosition = POSITION_CENTER;
        mPopupWidth = width;
    }

    /**
     * The list is width px wide and starts xOffset px from the screen's left edge.
     */
    public void setFullScreen(int width, int xOffset) {
        mPopupPosition = POSITION_OFFSET;
        mPopupWidth = width;
        mPopupXOffset = xOffset;
    }

    public PopupWindow getPopupWindow() {
        return mPopupWindow;
    }

    public ListView getListView() {
        return mListView;
    }

    /**
     * Sets the rows and selects the first one, without calling the listeners.
     */
    public void setAdapterOut(NiceSpinnerBaseAdapter adapter) {
        // Unhooks the old adapter so that its later changes no longer rewrite this view's text.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        mSelectedIndex = 0;
        mListView.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(mDataSetObserver);
            // Tells the new adapter to highlight row 0; with an empty adapter the index is still
            // 0, and showSelectedText then shows empty text.
            adapter.notifyItemSelected(0);
        }
        showSelectedText();
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    public void addOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListeners.add(listener);
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    /**
     * Moves the selection without calling the listeners.
     */
    public void setSelectedIndex(int index) {
        // No range check: an index outside the rows is stored as is, and showSelectedText then
        // shows empty text.
        mSelectedIndex = index;
        if (mAdapter != null) {
            mAdapter.notifyItemSelected(index);
        }
        showSelectedText();
    }

    private void showSelectedText() {
        if (!mShowSelectItem || mAdapter == null) {
            return;
        }
        // Example: with three rows, an index of 3 or -1 clears the text; a null item also shows as
        // empty.
        if (mSelectedIndex >= 0 && mSelectedIndex < mAdapter.getCount()) {
            Object item = mAdapter.getItemInDataset(mSelectedIndex);
            setText(item == null ? "" : item.toString());
        } else {
            setText("");
        }
    }

    @Override
    public boolean performClick() {
        // Calls super first so that any click listener and the click sound still run; its return
        // value is passed through unchanged.
        boolean handled = super.performClick();
        if (mPopupWindow.isShowing()) {
            dismissDropDown();
        } else {
            showDropDown();
        }
        return handled;
    }

    private void showDropDown() {
        // With no adapter, or no window token because the view is not attached, the tap does
        // nothing, since showAtLocation needs that token.
        if (mAdapter == null || getWindowToken() == null) {
            return;
        }
        int[] location = new int[2];
        getLocationOnScreen(location);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int x;
        if (mPopupPosition == POSITION_CENTER) {
            mPopupWindow.setWidth(mPopupWidth);
            // Example: a screen 1080 px wide and a width of 800 give x = 140.
            x = (screenWidth - mPopupWidth) / 2;
        } else if (mPopupPosition == POSITION_OFFSET) {
            mPopupWindow.setWidth(mPopupWidth);
            x = mPopupXOffset;
        } else {
            mPopupWindow.setWidth(getWidth());
            // Anchor mode: the list takes this view's width and left edge.
            x = location[0];
        }
        // Positions in screen coordinates from the top-left; y is this view's bottom edge, so the
        // list opens just below it.
        mPopupWindow.showAtLocation(this, Gravity.TOP | Gravity.START, x, location[1] + getHeight());
    }

    private void dismissDropDown() {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }
}
