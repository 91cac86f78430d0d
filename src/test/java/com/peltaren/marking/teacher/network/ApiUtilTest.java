/*
 * Exercises ApiUtil's handling of a token the server no longer accepts. With every token expired
 * in the Store, a GET either succeeds after a silent login, holding a new token, or ends in the
 * error callback when that login is refused. setUp clears app state before starting the server and
 * logging teacher2 in, so each test begins with a valid token that it then expires.
 */
package com.peltaren.marking.teacher.network;

import static com.peltaren.marking.teacher.AppFlow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.peltaren.marking.framework.entities.user.UserManager;
import com.peltaren.marking.framework.utils.PreferencesUtil;
import com.peltaren.marking.teacher.AppFlow;
import com.peltaren.marking.teacher.ui.model.TenureInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class ApiUtilTest {

    private LocalServer server;

    @Before
    public void setUp() {
        AppFlow.freshState();
        server = LocalServer.start();
        AppFlow.loggedIn("teacher2");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A token that the server no longer knows (100021) is renewed by a silent login, and the request replayed with it. */
    @Test
    public void staleTokenIsRenewedAndRequestReplayed() {
        String oldToken = UserManager.getInstance().getToken();
        // Expiring the tokens makes the first request fail with the stale-token reply, which
        // starts the silent login.
        server.store().expireTokens();
        // A one-element array lets the callback lambda hand its result back to the test.
        final TenureInfo[] got = new TenureInfo[1];
        ApiUtil.getInstance().get(
                "https://portal.example/TeacherReport4M/api/getTenure?account=teacher2", TenureInfo.class,
                result -> got[0] = result);
        waitFor("tenure after re-login", () -> got[0] != null);
        assertEquals("任课教师,班主任", got[0].getRoleNames());
        // The token must differ from the one read before, which shows the replayed request ran
        // under a renewed login.
        assertNotEquals(oldToken, UserManager.getInstance().getToken());
    }

    /**
     * When the silent login fails too (the password was changed elsewhere), the request reports its error. The
     * silent login posts the stored password in the body, not in the address.
     */
    @Test
    public void failedReLoginReachesTheErrorCallback() {
        // The stored password is changed first, because the silent login sends whatever key_pwd
        // holds.
        PreferencesUtil.commit("key_pwd", "changed-elsewhere");
        server.store().expireTokens();
        final LocalServer.Request[] login = new LocalServer.Request[1];
        // Replacing the login route captures the raw request and refuses it with code 1.
        server.openRoute("/container/auth4app", r -> {
            login[0] = r;
            return LocalServer.Reply.error(1, "账号或密码错误");
        });
        final ErrorResult[] error = new ErrorResult[1];
        ApiUtil.getInstance().get(
                "https://portal.example/TeacherReport4M/api/getTenure?account=teacher2", TenureInfo.class,
                result -> { }, e -> error[0] = e);
        waitFor("the request's error", () -> error[0] != null);
        // A null query shows that nothing travelled in the address. The password is read from the
        // request's parameters.
        assertEquals("POST", login[0].method);
        assertNull(login[0].query);
        assertEquals("changed-elsewhere", login[0].param("password"));
    }
}
