/*
 * Checks that marking-list requests recover from an expired token by logging in silently and
 * replaying the request, using a LocalServer whose store can expire every token. One test drives
 * this through the Marking tab and compares tokens. Another swaps a recording NetworkManager into
 * AppEngine's private manager map and calls ListHttpHelper directly, comparing the addresses of
 * the first and the replayed GET. A third breaks the stored password so that the re-login fails,
 * and checks that the list view ends its refresh and shows its prompt.
 */
package com.dorridex.marklib.ui.home.helper;

import static com.peltaren.marking.teacher.AppFlow.texts;
import static com.peltaren.marking.teacher.AppFlow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.dorridex.marklib.MarkLibState;
import com.dorridex.marklib.R;
import com.dorridex.marklib.manager.NetworkManager;
import com.dorridex.marklib.plugin.AppEngine;
import com.dorridex.marklib.ui.home.bean.MarkingInfoBean;
import com.dorridex.marklib.ui.home.fragment.MarkListFragmentTest;
import com.dorridex.marklib.ui.home.listener.MarkingHttpListener;
import com.dorridex.marklib.ui.home.view.ListMarkingView;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.peltaren.marking.framework.entities.user.UserManager;
import com.peltaren.marking.framework.network.ResponseHandler;
import com.peltaren.marking.framework.ui.widget.DropdownFreshView;
import com.peltaren.marking.framework.ui.widget.ExceptionalSituationPromptView;
import com.peltaren.marking.framework.utils.PreferencesUtil;
import com.peltaren.marking.teacher.AppFlow;
import com.peltaren.marking.teacher.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import localserver.LocalServer;

/** A request answered with 100021 (token expired) logs in again silently and is sent again. */
@RunWith(RobolectricTestRunner.class)
public class ListHttpHelperTest {

    private LocalServer server;

    @Before
    public void setUp() {
        MarkLibState.reset();
        server = LocalServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** With the token expired on the server, the Marking tab still lists the exam after a silent re-login. */
    @Test
    public void markingTabLoadsAfterTheTokenExpired() {
        AppFlow.loggedIn("teacher1");
        String oldToken = UserManager.getInstance().getToken();
        // Expiring after login makes the token held by UserManager invalid on the server, so the
        // first list request must hit the expired-token path.
        server.store().expireTokens();

        MainActivity main = MarkListFragmentTest.showMarkingTab();
        RecyclerView list = MarkListFragmentTest.loaded(MarkListFragmentTest.viewOf(main.getWindow().getDecorView(), ListMarkingView.class));

        assertTrue(texts(list).toString(), texts(list).contains("七年级期中考试"));
        // A different token proves a new login happened, not just a lucky first request.
        assertNotEquals(oldToken, UserManager.getInstance().getToken());
    }

    /** A NetworkManager that notes the address of every GET it sends. */
    private static class RecordingNetworkManager extends NetworkManager {
        /**
         * Filled in send order; a replay appends a second entry, so the list length counts the
         * attempts.
         */
        final List<String> urls = new ArrayList<>();

        RecordingNetworkManager(Context context) {
            super(context);
        }

        /**
         * Only GET is recorded; the call is passed on to the real manager so the request still
         * reaches the local server.
         */
        @Override
        public RequestHandle get(Context context, String url, RequestParams params, ResponseHandler.CommanHandler callback) {
            urls.add(url);
            return super.get(context, url, params, callback);
        }
    }

    /** The replayed request goes to the same address as the first one (host included). */
    @Test
    public void replayGoesToTheAddressOfTheFirstRequest() throws Exception {
        AppFlow.loggedIn("teacher1");
        Context context = RuntimeEnvironment.getApplication();
        RecordingNetworkManager recording = new RecordingNetworkManager(context);
        // AppEngine's managers live in a private map, so reflection is the only way to swap one
        // in; entry 1 is overwritten, and requests that go through that entry are recorded from
        // here on.
        Field managers = AppEngine.class.getDeclaredField("mManagerMap");
        managers.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<Byte, Object> map = (Map<Byte, Object>) managers.get(AppEngine.getInstance());
        // The manager is swapped in before the tokens expire and before the request, so both the
        // first send and the replay pass through it.
        map.put((byte) 1, recording);
        server.store().expireTokens();

        final List<MarkingInfoBean.ListBean> got = new ArrayList<>();
        // A one-element array lets the anonymous listener set a flag that the waitFor lambda can
        // read, as captured locals must be effectively final.
        final boolean[] done = new boolean[1];
        new ListHttpHelper(new MarkingHttpListener() {
            @Override
            public void onSuccess(List<MarkingInfoBean.ListBean> list) {
                got.addAll(list);
                done[0] = true;
            }

            @Override
            public void onFailure(int code, String msg) {
                done[0] = true;
            }
        }).getMarking(context, 1);
        // Failure also sets done, so a refused replay ends the wait and then fails the size
        // assertion instead of hanging.
        waitFor("the marking list", () -> done[0]);

        // One exam in the list after the replay.
        assertEquals(1, got.size());
        // Exactly two GETs: the one answered as expired and its replay; a third would mean a retry
        // loop.
        assertEquals(recording.urls.toString(), 2, recording.urls.size());
        assertEquals(recording.urls.get(0), recording.urls.get(1));
    }

    /** When the re-login is refused, the list ends its refresh and shows the failure. */
    @Test
    public void refusedReLoginEndsTheRefresh() {
        AppFlow.loggedIn("teacher1");
        // A wrong stored password means the silent re-login after the expired answer is refused.
        PreferencesUtil.commit("key_pwd", "wrong");
        server.store().expireTokens();

        ListMarkingView view = new ListMarkingView(RuntimeEnvironment.getApplication());
        DropdownFreshView refresh = view.findViewById(R.id.dropdown_refresh_view);
        view.refresh();
        // The refresh spinner must stop even on failure, otherwise the list would stay in its
        // refreshing state.
        waitFor("the refresh to end", () -> !refresh.getIsRefreshing());

        // No rows are kept from the failed load, and the prompt view stands in for the list.
        assertEquals(0, ((RecyclerView) view.findViewById(R.id.exam_list_view)).getAdapter().getItemCount());
        assertTrue(((ExceptionalSituationPromptView) view.findViewById(R.id.prompt_view)).isPromptViewShown());
    }
}
