/*
 * Checks MarkAnlysisUtils.isCommitComplete on a MarkInfo whose topic number, 3, matches none of
 * the teacher's topics. The only topic listed is 4, with 10 tasks and 5 still to mark, and the
 * result must be 2.
 */
package com.dorridex.marklib.ui.mark.utils;

import static org.junit.Assert.assertEquals;

import com.dorridex.marklib.ui.mark.bean.MarkInfo;
import com.dorridex.marklib.ui.mark.bean.TeacherTopic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MarkAnlysisUtilsTest {

    /** The commit check for a topic that is no longer among the teacher's topics reports it finished (2). */
    @Test
    public void commitCheckOfATopicNoLongerAssignedReportsFinished() {
        MarkInfo info = new MarkInfo();
        info.setTopicNum("3");
        TeacherTopic other = new TeacherTopic();
        other.setTopicSorts("4");
        other.setTaskCount(10);
        other.setMarkingSurplusCount(5);
        info.setTeacherTopic(Collections.singletonList(other));
        assertEquals(2, MarkAnlysisUtils.isCommitComplete(info, 1));
    }
}
