package com.dorridex.marklib.ui.mark.ui.review.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorridex.marklib.R;
import com.dorridex.marklib.ui.mark.bean.review.ReviewInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Paging the review strip of the marking screen. */
@RunWith(RobolectricTestRunner.class)
public class ReviewDialogTest {

    private static void fill(ReviewDialog dialog, int count) {
        dialog.clearData();
        for (int i = 0; i < count; i++) {
            ReviewInfo info = new ReviewInfo();
            info.setTaskId(90001 + i);
            info.setTotalScore(i);
            dialog.addItem(info);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void pagingForwardReachesTheLastPaper() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReviewDialog dialog = new ReviewDialog(activity);
        dialog.show();
        RecyclerView list = dialog.findViewById(R.id.recycler_view);
        LinearLayoutManager manager = (LinearLayoutManager) list.getLayoutManager();
        fill(dialog, 40);
        int first = manager.findFirstVisibleItemPosition();
        int last = manager.findLastVisibleItemPosition();
        assertTrue(first + "-" + last, first == 0 && last > first);
        // a page forward from the first page lands exactly one past the end of this list
        int count = last + (last - first);
        fill(dialog, count);
        assertEquals(last, manager.findLastVisibleItemPosition());
        dialog.findViewById(R.id.to_right).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(count - 1, manager.findLastVisibleItemPosition());
    }
}
