/*
 * A Robolectric test of DialogUtils' loading dialog, run with a plain Application so the app's own
 * application class is not used. It opens the dialog on a bare Activity, reads its text and closes
 * it.
 */
package com.peltaren.marking.teacher.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import com.peltaren.marking.teacher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogUtilsTest {

    /**
     * The report page shows the loading box when a page starts and closes it when the page has
     * loaded; a page that finishes before any start closes nothing.
     */
    @Test
    public void loadingBoxOpensAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Closing null must return without an exception.
        DialogUtils.closeDialog(null);

        Dialog dialog = DialogUtils.createLoadingDialog(activity, "正在加载");
        assertTrue(dialog.isShowing());
        assertEquals("正在加载", ((TextView) dialog.findViewById(R.id.loading_text)).getText().toString());

        DialogUtils.closeDialog(dialog);
        assertFalse(dialog.isShowing());
        // Closing a dialog that is already closed must pass without an exception too.
        DialogUtils.closeDialog(dialog);
    }
}
