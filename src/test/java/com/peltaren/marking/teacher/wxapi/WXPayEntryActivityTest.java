/*
 * Robolectric tests of WXPayEntryActivity that build response intents with the WeChat SDK's
 * BaseResp and read back what the activity logs under its tag. A type 5 response logs its pay
 * result and any other type logs only its type. In every case the page finishes, whether the
 * response comes with the first intent or with a later one.
 */
package com.peltaren.marking.teacher.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The WeChat payment callback page, opened the way WeChat opens it: with a response in the intent.
 */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    private static Intent responseIntent(int type, int errCode, String errStr) {
        // An anonymous BaseResp whose getType returns the chosen type; toBundle writes it, with
        // the error code and text, into extras under the SDK's keys.
        BaseResp resp = new BaseResp() {
            @Override
            public int getType() {
                return type;
            }
        };
        resp.errCode = errCode;
        resp.errStr = errStr;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        return new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(extras);
    }

    /**
     * Collects only the message texts logged under the WXPayEntryActivity tag, in the order they
     * were logged.
     */
    private static List<String> logs() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WXPayEntryActivity")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void payResponseIsLoggedAndPageCloses() {
        // create() alone is enough, since the page handles the response and finishes inside
        // onCreate.
        ActivityController<WXPayEntryActivity> controller =
                Robolectric.buildActivity(WXPayEntryActivity.class, responseIntent(5, -2, "用户取消")).create();

        assertTrue(controller.get().isFinishing());
        // Type 5 reaches onPayFinish, which logs the error code and text.
        assertEquals(List.of("onCreate run", "onResp getType = 5", "onPayFinish, errCode = -2 errStr = 用户取消"), logs());
    }

    @Test
    public void otherResponseClosesWithoutPayLog() {
        ActivityController<WXPayEntryActivity> controller =
                Robolectric.buildActivity(WXPayEntryActivity.class, responseIntent(1, 0, null)).create();

        assertTrue(controller.get().isFinishing());
        // Type 1 logs its type but no pay result.
        assertEquals(List.of("onCreate run", "onResp getType = 1"), logs());
    }

    @Test
    public void responseDeliveredToOpenPageReplacesIntentAndCloses() {
        // Opened with no response at all, the page stays open.
        ActivityController<WXPayEntryActivity> controller = Robolectric.buildActivity(WXPayEntryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)).setup();
        assertFalse(controller.get().isFinishing());

        Intent delivered = responseIntent(5, 0, null);
        // newIntent delivers the response to the open page, which must replace its intent, handle
        // it and finish.
        controller.newIntent(delivered);

        assertTrue(controller.get().isFinishing());
        assertEquals(delivered, controller.get().getIntent());
        // A null errStr is logged as null.
        assertTrue(logs().contains("onPayFinish, errCode = 0 errStr = null"));
    }
}
