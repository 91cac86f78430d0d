/*
 * Checks LoadingDialog under Robolectric. One test takes the timed show path and moves the paused
 * main looper's clock across the timeout, recording every dismiss reason the listener receives.
 * The other uses the horizontal style with no timeout and checks how a two-line message is split
 * over two text views. Each test builds its own activity, so the tests share no state.
 */
package com.peltaren.marking.framework.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.peltaren.marking.framework.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadingDialogTest {

    /**
     * The base screens' loading dialog shows its message and closes itself after 20 s, telling the
     * listener it timed out (the screens then cancel their requests).
     */
    @Test
    public void showsMessageAndTimesOutAfter20Seconds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog loading = new LoadingDialog(activity);
        // Collects every reason passed to onDismiss. The later size check needs exactly one entry,
        // so a dismissal reported twice would fail the test.
        final List<Integer> reasons = new ArrayList<>();
        loading.setListener(new LoadingDialog.DialogDismissListener() {
            @Override
            public void onDismiss(int reason) {
                reasons.add(reason);
            }
        });

        loading.showDialog("正在提交…");
        // Runs the posted work so the dialog is on screen before ShadowDialog.getLatestDialog
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("正在提交…", ((TextView) dialog.findViewById(R.id.loading_text)).getText().toString());

        // After 19 s the dialog must still be open, and after 21 s in total it must be closed.
        // This places the timeout between the two checks, which the 20 s figure fits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertTrue(loading.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(loading.isShowing());
        assertEquals(1, reasons.size());
        assertEquals(LoadingDialog.REASON_TIMEOUT, (int) reasons.get(0));
    }

    /**
     * The horizontal style puts the second line of the message on its own line.
     */
    @Test
    public void horizontalStyleSplitsTwoLines() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog loading = new LoadingDialog(activity, LoadingDialog.LoadingDialogStyle.HORIZONTAL);
        // The message holds a newline. The horizontal style puts the text before it in
        // loading_text and the text after it in loading_text_line2, which it also makes visible.
        loading.showDialogWithNoTimeOut("正在加载\n请稍候");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("正在加载", ((TextView) dialog.findViewById(R.id.loading_text)).getText().toString());
        TextView line2 = dialog.findViewById(R.id.loading_text_line2);
        assertEquals(View.VISIBLE, line2.getVisibility());
        assertEquals("请稍候", line2.getText().toString());
        // No timer was started by showDialogWithNoTimeOut, so only this call closes the dialog.
        loading.dismissDialog();
        assertFalse(dialog.isShowing());
    }
}
