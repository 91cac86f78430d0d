/*
 * Checks two dialog helpers: MessageBox.showInfo, which takes left and right labels, a message and
 * one handler per button, and UpdateMessageBox.showInfo, which adds a title and notes. Each test
 * shows the dialog and idles the main looper so it is on screen. It then reads the title, the
 * extra view's text and the buttons by id. Finally it clicks the right button and checks that the
 * dialog closed and only that button's handler ran.
 */
package com.peltaren.marking.framework.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.peltaren.marking.framework.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageBoxTest {

    /**
     * A confirm box without a title: the text, two buttons, and a click closes it and runs that
     * button's handler only.
     */
    @Test
    public void buttonClosesAndRunsItsHandler() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // calls[0] counts the left handler and calls[1] the right one. An array is used so the
        // anonymous handlers can change the counts.
        final int[] calls = new int[2];
        // Arguments are title, left label, right label, message, left handler, right handler. The
        // assertions show this: the right button reads the fourth argument and its click moves
        // calls[1]. A null title leaves the title view GONE.
        MessageBox.DefineDialog dialog = MessageBox.showInfo(activity, null, "取消", "确定", "确定要退出登录吗？",
                new MessageBox.MessageBoxHandler() {
                    @Override
                    public void commandHandler() {
                        calls[0]++;
                    }
                }, new MessageBox.MessageBoxHandler() {
                    @Override
                    public void commandHandler() {
                        calls[1]++;
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.findViewById(R.id.title).getVisibility());
        // The message is not in the dialog's own content; it is placed in the extra view and found
        // through getExtraView.
        assertEquals("确定要退出登录吗？", ((TextView) dialog.getExtraView().findViewById(R.id.extra_text)).getText().toString());
        Button right = dialog.findViewById(R.id.dialog_right);
        assertEquals("确定", right.getText().toString());

        right.performClick();
        assertFalse(dialog.isShowing());
        // The left handler must stay at zero, because a click runs only its own button's handler.
        assertEquals(0, calls[0]);
        assertEquals(1, calls[1]);
    }

    /**
     * The update prompt (title, notes, later / upgrade now) as the update check shows it.
     */
    @Test
    public void updatePromptShowsTitleAndRunsUpgrade() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] upgrades = {0};
        // The left handler is null here. Only the right button is clicked, so the null handler is
        // never reached in this test.
        UpdateMessageBox.DefineDialog dialog = UpdateMessageBox.showInfo(activity, "升级提示", "以后再说", "现在升级",
                "1. 修复已知问题", null, new UpdateMessageBox.MessageBoxHandler() {
                    @Override
                    public void commandHandler() {
                        upgrades[0]++;
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertEquals("升级提示", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("1. 修复已知问题", ((TextView) dialog.getExtraView().findViewById(R.id.extra_text)).getText().toString());
        assertEquals("以后再说", dialog.getLeftButton().getText().toString());

        // Uses the getRightButton and getLeftButton accessors instead of looking the buttons up by
        // id.
        dialog.getRightButton().performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, upgrades[0]);
    }
}
