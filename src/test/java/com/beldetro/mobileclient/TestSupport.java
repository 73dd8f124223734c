/*
 * Shared test set-up: server resets the static EventBus listener list and returns the shared stub
 * ApiServer after checking that ApiUrls points at it. login registers a user there and saves its
 * server-issued token into UserSession. waitFor pumps the main looper until a condition holds.
 */
package com.beldetro.mobileclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import api.ApiUrls;
import event.EventBus;
import model.LoginResponse;
import model.UserInfo;
import org.robolectric.RuntimeEnvironment;
import stubserver.ApiServer;
import util.UserSession;

/** What the tests share: the stub server, a logged-in session, waiting for answers. */
public final class TestSupport {

    /**
     * The stub server; call it first in @Before, before anything reads ApiUrls. Also drops the
     * EventBus listeners of earlier tests (all but this test's application).
     */
    public static ApiServer server() {
        try {
            // listeners is private, so reflection reaches it; removeIf compares identity and keeps
            // only the current application object.
            Field listeners = EventBus.class.getDeclaredField("listeners");
            listeners.setAccessible(true);
            ((List<?>) listeners.get(EventBus.getDefault())).removeIf(l -> l != RuntimeEnvironment.getApplication());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ApiServer server = ApiServer.shared();
        // Fails at once when ApiUrls.BASE differs from the server's URL, since requests would then
        // miss the stub server.
        assertEquals("ApiUrls was read before the stub server started", server.baseUrl(), ApiUrls.BASE);
        return server;
    }

    /** Logs the user of mobile in on the server and in the app's session. */
    public static ApiServer.User login(String mobile) {
        ApiServer server = server();
        ApiServer.User user = server.user(mobile);
        LoginResponse response = new LoginResponse();
        response.token = server.issueToken(user);
        response.user = new UserInfo();
        // Only id, mobile and name are filled, so save leaves the other string keys empty and
        // stores 0 for gender and age.
        response.user.id = user.id;
        response.user.mobile = mobile;
        response.user.name = user.name;
        UserSession.save(response);
        return user;
    }

    /** Runs the main looper until condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // idle runs only what is already queued, so it is repeated while other threads may
            // still post answers to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in 10 s");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // On interrupt the flag is restored and the wait ends without failing.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
