/*
 * Drives MasterHttpUtils requests against a LocalServer under a plain Application, collecting each
 * reply in a Got listener and polling until it arrives. The plain Application runs none of the
 * app's own start-up. setUp therefore binds the preferences and AppEngine to it after starting the
 * server. The reset test keeps a strict order. It asks for an SMS code and reads it from the
 * server's store. It then checks a wrong code and the right one, and sets a new password. Finally
 * it proves by logging in that the old password fails and the new one works.
 */
package com.peltaren.marking.teacher.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.peltaren.marking.framework.entities.user.UserManager;
import com.peltaren.marking.framework.utils.PreferencesUtil;
import com.peltaren.marking.teacher.AppEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import localserver.LocalServer;

/** The teacher app's loopj request code against the server stand-in, with the setting pointing at it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MasterHttpUtilsServerTest {

    /**
     * The phone number the reset flow uses, and the key under which the server's store records the
     * code it sent.
     */
    private static final String PHONE = "13800000001";

    private LocalServer server;
    private Application app;

    /** What a listener got: the result, or the error code and text. */
    private static class Got implements BaseHttp.BaseHttpListener {
        /**
         * Set by either callback, so await stops on a failure as well as on a success.
         */
        boolean done;
        String result;
        /**
         * Stays 0 on a success, so asserting code 0 accepts a success or a failure that reports
         * code 0.
         */
        int code;
        String info;

        @Override
        public void onRequestSuccess(BaseHttp baseHttp, String result) {
            this.result = result;
            done = true;
        }

        @Override
        public void onRequestFailure(BaseHttp baseHttp, int code, String info) {
            this.code = code;
            this.info = info;
            done = true;
        }
    }

    @Before
    public void setUp() {
        server = LocalServer.start();
        app = RuntimeEnvironment.getApplication();
        PreferencesUtil.initContext(app);
        // The same application is given to AppEngine, since no app start-up code has bound it.
        AppEngine.getInstance().setApplication(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls at most 500 rounds of idle plus a 20 ms sleep, about 10 s in all, then fails with "no
     * reply".
     */
    private Got await(Got got) throws InterruptedException {
        for (int i = 0; i < 500 && !got.done; i++) {
            // Runs whatever the reply posted to the main looper, which Robolectric holds until it
            // is idled.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("no reply", got.done);
        return got;
    }

    private Got login(String password) throws InterruptedException {
        // A fresh Got for each call, so one reply never counts for another.
        Got got = new Got();
        MasterHttpUtils.login(app, "teacher1", password, false, got);
        return await(got);
    }

    @Test
    public void loginChecksThePassword() throws Exception {
        // The wrong password arrives through onRequestFailure with the code asserted here. A
        // success would leave code at 0.
        assertEquals(100005, login("654321").code);
        Got ok = login("123456");
        // ok.info is the assertion message, so a refused login shows the server's text.
        assertEquals(ok.info, 0, ok.code);
        // After a successful login the user's name comes from the server's record for teacher1,
        // and the password used is saved under key_pwd.
        assertEquals("张老师", UserManager.getInstance().getUsername());
        assertEquals("123456", PreferencesUtil.getString("key_pwd", ""));
    }

    @Test
    public void passwordResetBySmsCodeChangesThePassword() throws Exception {
        Got sent = new Got();
        MasterHttpUtils.getTheVerifyingCode(app, PHONE, 122, sent);
        // await runs inside the assertion, so the code is read only after the reply arrives.
        assertEquals(sent.info, 0, await(sent).code);
        // The code the server generated is read from its store, since no real SMS is sent.
        String code = server.store().lastSmsCode(PHONE);
        assertNotNull(code);

        Got wrong = new Got();
        // Any code that differs from the real one counts as wrong: "000000", or "111111" when the
        // real code happens to be "000000".
        MasterHttpUtils.checkVerifyingCode(app, PHONE, code.equals("000000") ? "111111" : "000000", wrong);
        assertEquals(100001, await(wrong).code);
        Got right = new Got();
        MasterHttpUtils.checkVerifyingCode(app, PHONE, code, right);
        assertEquals(0, await(right).code);
        Got reset = new Got();
        MasterHttpUtils.setNewPassword(app, PHONE, "abc12345", reset);
        assertEquals(reset.info, 0, await(reset).code);

        // Logging in after the reset shows the server changed the stored password: the old one now
        // gets the failure code, and the new one code 0.
        assertEquals(100005, login("123456").code);
        assertEquals(0, login("abc12345").code);
    }
}
