/*
 * Base for the drop-down adapters: the spinner pushes its selection in through notifyItemSelected,
 * and subclasses read mSelectedIndex while they build their rows.
 */
package com.peltaren.marking.framework.ui.widget.nicespinner;

import android.content.Context;
import android.widget.BaseAdapter;

/**
 * Adapter of a NiceSpinner's drop-down list. It keeps the index of the selected row, which the
 * subclasses draw highlighted; getItemInDataset gives the text the spinner shows for a row.
 */
public abstract class NiceSpinnerBaseAdapter extends BaseAdapter {

    protected Context mContext;
    protected int mSelectedIndex;

    public NiceSpinnerBaseAdapter(Context context) {
        mContext = context;
    }

    /**
     * Called by the spinner whenever its selection changes.
     */
    public void notifyItemSelected(int index) {
        // Only stores the index; it does not itself trigger a redraw of rows already shown.
        mSelectedIndex = index;
    }

    @Override
    public long getItemId(int position) {
        // Row ids equal positions, so the id in click callbacks is the row index.
        return position;
    }

    public abstract Object getItemInDataset(int position);
}
