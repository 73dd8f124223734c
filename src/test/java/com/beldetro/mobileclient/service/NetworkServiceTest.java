/*
 * Tests NetworkService and EpzService as the app starts them. started() pulls the service intents
 * the application queued at start, and the tests create the services from those intents with
 * Robolectric. Device registration waits for a push registration ID, is sent only once and is
 * retried after a network error. Location upload sends one GPS fix for the logged-in user, and
 * uploadFix() is public so other tests can reuse it.
 */
package com.beldetro.mobileclient.service;

import static com.beldetro.mobileclient.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.android.volley.NoConnectionError;
import com.beldetro.mobileclient.TestSupport;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.jpush.android.api.JPushInterface;
import stubserver.ApiServer;
import stubserver.LoginApi;
import util.DeviceIdProvider;
import util.UserSession;

/** Device register, location upload and the register retry. */
@RunWith(RobolectricTestRunner.class)
public class NetworkServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static Intent started(String command) {
        // getNextStartedService removes each intent it returns, so intents with other commands are
        // dropped on the way and a command is found at most once.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (command.equals(intent.getStringExtra("command"))) {
                return intent;
            }
        }
        throw new AssertionError(command + " not started");
    }

    private static long registerCalls() {
        return TestSupport.server().calls.stream().filter(c -> c.path.equals("/api/device-register")).count();
    }

    @Before public void setUp() {
        TestSupport.server();
    }

    @Test public void appStartRegistersTheDeviceOnceAfterPushInit() {
        Intent register = started(NetworkService.COMMAND_DEVICES_REGISTER);
        // The init service must run first so the push library has a registration ID for the
        // register call to send.
        Robolectric.buildService(EpzService.class, started(EpzService.COMMAND_INIT_SERVICE)).create().startCommand(0, 1);
        waitFor(() -> !JPushInterface.getRegistrationID(app).isEmpty());
        // Counting the register calls before the start lets the test prove that exactly one more
        // is made.
        long before = registerCalls();
        NetworkService service = Robolectric.buildService(NetworkService.class, register).create().startCommand(0, 1).get();
        waitFor(() -> UserSession.getInstance().isDevicesRegistered());
        String deviceId = DeviceIdProvider.get(app).getId().toString();
        assertEquals(JPushInterface.getRegistrationID(app), LoginApi.devices.get(deviceId).get("pushToken"));
        assertTrue(shadowOf(service).isStoppedBySelf());
        // A second start with the same intent, after registration has succeeded, adds no register
        // call.
        Robolectric.buildService(NetworkService.class, register).create().startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, registerCalls());
    }

    @Test public void networkErrorRetriesRegisterAfterThreeSeconds() {
        JPushInterface.init(app);
        NetworkService service = Robolectric.buildService(NetworkService.class).create().get();
        long before = registerCalls();
        // A network error on REGISTER_DEVICE schedules a retry. At 2900 ms nothing has been sent,
        // and after 3100 ms in all exactly one register call has gone out.
        service.onError(NetworkService.RequestCode.REGISTER_DEVICE, new NoConnectionError());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(before, registerCalls());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        waitFor(() -> UserSession.getInstance().isDevicesRegistered());
        assertEquals(before + 1, registerCalls());
    }

    /** Hands the fix (lat, lng) to the upload the app started; waits until the server has it. */
    public static NetworkService uploadFix(ApiServer.User user, double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        // The fine location permission and an enabled GPS provider must be in place before the
        // upload service asks for a fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Counting the stored locations first lets the wait end on exactly one new fix.
        int before = LoginApi.locations(user).size();
        NetworkService service = Robolectric.buildService(NetworkService.class,
                started(NetworkService.COMMAND_UPLOAD_LOCATION)).create().startCommand(0, 1).get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        shadowOf(manager).simulateLocation(fix);
        waitFor(() -> LoginApi.locations(user).size() == before + 1);
        return service;
    }

    @Test public void uploadsTheLocationFixWhenLoggedIn() throws Exception {
        ApiServer.User user = TestSupport.login("13800010601");
        NetworkService service = uploadFix(user, 39.9, 116.4);
        // The server stores the fix as latitude and longitude only, and the service stops itself
        // once the upload is done.
        assertEquals("{\"lat\":39.9,\"lng\":116.4}", LoginApi.locations(user).get(0).toString());
        waitFor(() -> shadowOf(service).isStoppedBySelf());
    }
}
