/*
 * A Robolectric test that opens WXEntryActivity with a response in its intent, the way WeChat
 * delivers one, and expects the page to finish during setup.
 */
package com.peltaren.marking.teacher.wxapi;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The WeChat share/login callback page (the payment page has WXPayEntryActivityTest).
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryTest {

    /** The callback page closes once WeChat's result is handed to it. */
    @Test
    public void shareCallbackClosesOnResult() {
        Intent intent = new Intent();
        // Command type 2 and error code 0 are put under the SDK's BaseResp keys, the extras the
        // page reads its response from.
        intent.putExtra(BaseResp.KEY_COMMAND_TYPE, 2);
        intent.putExtra(BaseResp.KEY_ERR_CODE, 0);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
        assertTrue(entry.isFinishing());
    }
}
