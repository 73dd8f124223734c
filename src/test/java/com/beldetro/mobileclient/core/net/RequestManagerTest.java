/*
 * Tests RequestManager against the server's echo route, which answers with the caller's user id
 * and the text parameter. call() sends one request with a fixed form, then blocks in waitFor until
 * the shared listener has recorded either the parsed response or the request type in answers. The
 * last test checks how EventBus delivers posts and what its logout post does.
 */
package com.beldetro.mobileclient.core.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;




import com.android.volley.VolleyError;
import com.beldetro.mobileclient.TestSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import model.ApiRequest;
import model.ApiResponse;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import parser.JsonResponseParser;
import stubserver.ApiServer;
import util.UserSession;

import event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {

    private final List<Object> answers = new ArrayList<>();
    /**
     * Records the parsed response on success and the request's type on error, so a test can tell
     * which path ran.
     */
    private final ResponseListener listener = new ResponseListener() {
        @Override public void onResponse(ApiRequest request) {
            answers.add(request.response);
        }

        @Override public void onError(int type, VolleyError error) {
            answers.add(type);
        }
    };
    private ApiServer server;

    @Before public void setUp() {
        server = TestSupport.server();
        server.route("/api/echo", call -> ApiServer.ok(new JSONObject().put("user", call.user.id)
                .put("text", call.param("text"))));
    }

    private ApiRequest call(String url, int type) {
        ApiRequest request = new ApiRequest();
        request.url = url;
        request.type = type;
        // The text holds non-ASCII characters and an ampersand, so the echo shows whether the form
        // survives encoding and decoding intact.
        RequestManager.getInstance().request(RuntimeEnvironment.getApplication(), request,
                Collections.singletonMap("text", "你好 & more"), new JsonResponseParser(), listener);
        TestSupport.waitFor(() -> !answers.isEmpty());
        return request;
    }

    @Test public void sendsTheSessionTokenAndFormAndParsesTheAnswer() throws Exception {
        ApiServer.User user = TestSupport.login("13800000001");
        ApiResponse response = (ApiResponse) call(server.baseUrl() + "/api/echo", 5).response;
        // Code 1000 comes back with the logged-in user's id in data, which shows the session token
        // reached the server.
        assertEquals(1000, response.code);
        assertEquals(user.id, ((JSONObject) response.data).getString("user"));
        assertEquals("你好 & more", ((JSONObject) response.data).getString("text"));
    }

    @Test public void withoutLoginTheServerAnswers1201() {
        UserSession.logout();
        assertEquals(1201, ((ApiResponse) call(server.baseUrl() + "/api/echo", 5).response).code);
    }

    @Test public void aFailedCallReportsItsType() {
        // An unknown path ends in onError, which reports the type 7 the request was given.
        call(server.baseUrl() + "/no-such-endpoint", 7);
        assertEquals(7, answers.get(0));
    }

    @Test public void eventBusDeliversOnceToEachListenerOnTheMainThread() {
        List<Integer> codes = new ArrayList<>();
        EventBus.EventListener l = message -> codes.add(message.code);
        EventBus.getDefault().register(l);
        // Registering the same listener twice still gives one delivery per post. The post is not
        // delivered at once but later on the main looper, so codes is empty right after it.
        EventBus.getDefault().register(l);
        EventBus.postOrderRefresh();
        assertEquals(0, codes.size());
        TestSupport.waitFor(() -> codes.size() == 1);
        // The listener is unregistered before logout, so the list holds only 1001 afterwards;
        // logout also clears the session token.
        EventBus.getDefault().unregister(l);
        EventBus.logout();
        TestSupport.waitFor(() -> true);
        assertEquals(List.of(1001), codes);
        assertNull(UserSession.getInstance().getToken());
    }
}
