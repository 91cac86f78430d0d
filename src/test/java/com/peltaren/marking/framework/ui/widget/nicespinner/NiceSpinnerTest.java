/*
 * Checks NiceSpinner with a three-row adapter built the way the app's adapters are. setUp places
 * the spinner in an activity, turns on showing the selected item and sets the adapter through
 * setAdapterOut. It also records each item-click and item-selected callback as a string in mCalls.
 * One test opens the popup and picks a row, then checks the callback order and that the selection,
 * text, popup and adapter marking all follow. The other moves the selection in code and checks
 * that no listener fires.
 */
package com.peltaren.marking.framework.ui.widget.nicespinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NiceSpinnerTest {

    /** Rows as the app's spinner adapters make them: the selected one is marked. */
    private static class ClassAdapter extends NiceSpinnerBaseAdapter {
        /**
         * Fixed names, so the row position is also the index into this list.
         */
        private final List<String> mNames = Arrays.asList("一班", "二班", "三班");

        ClassAdapter(Context context) {
            super(context);
        }

        @Override
        public int getCount() {
            return mNames.size();
        }

        @Override
        public String getItem(int position) {
            return mNames.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Makes a new TextView on every call and adds " *" when the position equals the base
            // adapter's mSelectedIndex. The tests use this to see whether the spinner passed its
            // selection to the adapter.
            TextView view = new TextView(mContext);
            view.setText(mNames.get(position) + (position == mSelectedIndex ? " *" : ""));
            return view;
        }

        /**
         * Returns the same name as getItem.
         */
        @Override
        public Object getItemInDataset(int position) {
            return mNames.get(position);
        }
    }

    private NiceSpinner mSpinner;
    private ClassAdapter mAdapter;
    private final List<String> mCalls = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mSpinner = new NiceSpinner(activity);
        activity.setContentView(mSpinner);
        shadowOf(Looper.getMainLooper()).idle();
        mSpinner.setShowSelectItem(true);
        mAdapter = new ClassAdapter(activity);
        // The adapter is set after the spinner is attached and the looper has idled.
        mSpinner.setAdapterOut(mAdapter);
        mSpinner.addOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads getSelectedIndex inside the callback, so the recorded string shows whether
                // the selection had already moved when the listener ran. For example, picking row
                // 2 records "click 2 selected 2".
                mCalls.add("click " + position + " selected " + mSpinner.getSelectedIndex());
            }
        });
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mCalls.add("select " + position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Test
    public void choosingARowSelectsItAndTellsTheListeners() {
        // Before any choice, the spinner shows row 0's name.
        assertEquals("一班", mSpinner.getText().toString());
        mSpinner.performClick();
        assertTrue(mSpinner.getPopupWindow().isShowing());

        // Passes a null view with position 2 and id 2, which drives the list's click path as a tap
        // on the third row would.
        mSpinner.getListView().performItemClick(null, 2, 2);

        // The selection has moved before the listeners run.
        assertEquals(Arrays.asList("click 2 selected 2", "select 2"), mCalls);
        assertEquals(2, mSpinner.getSelectedIndex());
        assertEquals("三班", mSpinner.getText().toString());
        assertFalse(mSpinner.getPopupWindow().isShowing());
        // A new row view built after the click carries the mark, so the adapter's mSelectedIndex
        // was updated too.
        assertEquals("三班 *", ((TextView) mAdapter.getView(2, null, null)).getText().toString());
    }

    @Test
    public void setSelectedIndexMovesTheSelectionSilently() {
        // Moves the selection, text and adapter mark in code. Neither listener is called, so
        // mCalls stays empty.
        mSpinner.setSelectedIndex(1);
        assertEquals(1, mSpinner.getSelectedIndex());
        assertEquals("二班", mSpinner.getText().toString());
        assertEquals("二班 *", ((TextView) mAdapter.getView(1, null, null)).getText().toString());
        assertTrue(mCalls.isEmpty());
    }
}
