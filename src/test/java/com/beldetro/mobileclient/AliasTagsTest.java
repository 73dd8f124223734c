/*
 * Checks that event 6 on the EventBus sets the push alias and tags only when its payload is true,
 * reading them back from a preferences file the application writes. It also checks that result
 * code 6002 passed to aliasCallback makes the application apply the callback's alias and tags
 * again after about 60 seconds of looper time.
 */
package com.beldetro.mobileclient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.time.Duration;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import event.EventBus;
import model.LoginResponse;
import model.UserInfo;
import util.UserSession;

/** Alias and tags on event 6, and the retry of a failed result. */
@RunWith(RobolectricTestRunner.class)
public class AliasTagsTest {

    @Test public void event6SendsAliasAndTagsAndAFailedResultIsRetried() {
        TestSupport.server();
        EpzApplication app = (EpzApplication) RuntimeEnvironment.getApplication();
        LoginResponse login = new LoginResponse();
        login.token = "t";
        login.user = new UserInfo();
        login.user.alias = "user_1001";
        login.user.tags = "medical|nurse|medical";
        UserSession.save(login);
        UserSession.setNotifyEnabled(true);
        SharedPreferences push = app.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE);

        EventBus.getDefault().post(new EventBus.EventMessage(6, Boolean.FALSE));
        shadowOf(Looper.getMainLooper()).idle();
        // With payload FALSE nothing is written, so the alias is still absent.
        assertEquals(null, push.getString("alias", null));
        EventBus.getDefault().post(new EventBus.EventMessage(6, Boolean.TRUE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("user_1001", push.getString("alias", null));
        // The tags string is split on | into a set, so the repeated medical appears once.
        assertEquals(new HashSet<>(Set.of("medical", "nurse")), push.getStringSet("tags", null));

        app.aliasCallback.gotResult(6002, "user_1002", Collections.singleton("nurse"));
        // At 59 s the retry has not run yet; two more seconds, 61 s in all, let it apply the alias
        // and tag set given to the callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals("user_1001", push.getString("alias", null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("user_1002", push.getString("alias", null));
        assertEquals(Collections.singleton("nurse"), push.getStringSet("tags", null));
    }
}
