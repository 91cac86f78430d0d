/*
 * Checks that initApp, run after consent is stored, points the ImageLoader disk cache at
 * imageloader/Cache under AppInfo.APP_PATH.
 */
package com.peltaren.marking.teacher.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.peltaren.marking.framework.core.AppInfo;
import com.peltaren.marking.framework.utils.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FutureApplicationTest {

    /** After consent the image cache lies under the app's own folder, which AppInfo.init sets. */
    @Test
    public void imageCacheUnderAppFolder() {
        // a JVM a test class: this is the first initApp of the process
        PreferencesUtil.commit("is_privacy_checked", true);
        // Consent is committed first, the same order loggedIn uses before calling initApp.
        FutureApplication.getInstance().initApp();
        // An empty APP_PATH would make the expected path plain "/imageloader/Cache" at the root,
        // so the path is checked to be set before the comparison.
        assertFalse(AppInfo.APP_PATH.isEmpty());
        assertEquals(new File(AppInfo.APP_PATH + "/imageloader/Cache").getAbsolutePath(),
                ImageLoader.getInstance().getDiskCache().getDirectory().getAbsolutePath());
    }
}
