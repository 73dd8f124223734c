/*
 * Tests drive LoginActivity against the stub server; setUp starts the server and opens a fresh
 * login screen from a blank host before every test. sendCode() enters a number, presses the
 * get-code button, checks that the button disables and waits for the "sent" toast. It then returns
 * the code the stub server recorded for that number. SmsProvider plays the SMS inbox: a test sets
 * its body and notifies the inbox URI so the activity reads the code from it. The countdown test
 * moves the main looper's clock forward rather than waiting.
 */
package com.beldetro.mobileclient.activity;

import static com.beldetro.mobileclient.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.beldetro.mobileclient.MainActivity;
import com.beldetro.mobileclient.R;
import com.beldetro.mobileclient.TestSupport;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import event.EventBus;
import event.ServiceTypeResolver;
import model.AuthInfo;
import stubserver.LoginApi;
import stubserver.PeopleApi;
import util.UserSession;

/** Login and its rules: number and code checks, the countdown. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** The SMS inbox. */
    public static class SmsProvider extends ContentProvider {
        /**
         * Static so a test can set the message before notifying; every query returns this one
         * value as a single "body" row.
         */
        static String body;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"body"});
            cursor.addRow(new Object[]{body});
            return cursor;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Rebuilt by setUp for each test, so countdown state never carries between tests.
     */
    private LoginActivity login;

    @Before public void setUp() {
        TestSupport.server();
        Activity from = Robolectric.setupActivity(Activity.class);
        LoginActivity.launch(from);
        login = Robolectric.buildActivity(LoginActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private String sendCode(String mobile) {
        ((EditText) login.findViewById(R.id.et_mobile)).setText(mobile);
        assertTrue(login.getVerifyCodeButton.isEnabled());
        login.getVerifyCodeButton.performClick();
        assertFalse(login.getVerifyCodeButton.isEnabled());
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("验证码已发送"));
        return LoginApi.sentCode(mobile);
    }

    @Test public void codeFromSmsLogsInWithThePassedAuthsOpensMainAndPostsEvent7() throws Exception {
        // Seeds two auth records on the server for this number. The asserts below expect the
        // session to report HS granted and HG not after login.
        PeopleApi.auths(TestSupport.server().user("13800010001")).put(3, new JSONObject().put("type", 3).put("status", 2));
        PeopleApi.auths(TestSupport.server().user("13800010001")).put(2, new JSONObject().put("type", 2).put("status", 3));
        List<Integer> events = new ArrayList<>();
        // Records every event code posted, so the test can wait for code 7 after login.
        EventBus.getDefault().register(message -> events.add(message.code));
        String code = sendCode("13800010001");
        // Right after the code is sent, the button shows 60 seconds left, and login stays disabled
        // while the code field is empty.
        assertEquals("60秒后重新获取", login.getVerifyCodeButton.getText().toString());
        assertFalse(login.loginButton.isEnabled());
        Robolectric.setupContentProvider(SmsProvider.class, "sms");
        SmsProvider.body = "【健康助理】验证码" + code + "，5分钟内有效";
        // The change notice reaches the activity's observer through the main looper; idling runs
        // it so the code field is filled before the assert.
        login.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(code, login.verifyCodeInput.getText().toString());

        shadowOf(login).setCurrentFocus(login.verifyCodeInput);
        login.loginButton.performClick();
        waitFor(() -> login.isFinishing());
        assertEquals("13800010001", UserSession.getInstance().getMobile());
        assertEquals("1", UserSession.getInstance().getAuthStatus());
        assertTrue(UserSession.getInstance().hasAuth(AuthInfo.AuthType.AUTH_HS));
        assertFalse(UserSession.getInstance().hasAuth(AuthInfo.AuthType.AUTH_HG));
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // After login, event 7 must be posted and service type 2 must resolve to its name, both of
        // which may arrive later, hence the wait.
        waitFor(() -> events.contains(7) && "陪诊".equals(ServiceTypeResolver.getInstance().resolve(2)));
    }

    @Test public void badNumberAndBadCodesAreRefused() {
        // Call count snapshot. A 10-digit number keeps the button disabled, and clicking it only
        // toasts, with no request sent.
        int calls = TestSupport.server().calls.size();
        ((EditText) login.findViewById(R.id.et_mobile)).setText("1380001000");
        assertFalse(login.getVerifyCodeButton.isEnabled());
        login.getVerifyCodeButton.performClick();
        assertEquals(login.getString(R.string.phone_check), ShadowToast.getTextOfLatestToast());
        assertEquals(calls, TestSupport.server().calls.size());

        String code = sendCode("13800010002");
        shadowOf(login).setCurrentFocus(login.verifyCodeInput);
        login.loginButton.performClick();
        // Pressing login with an empty code field also gives the phone_check toast.
        assertEquals(login.getString(R.string.phone_check), ShadowToast.getTextOfLatestToast());
        // Picks a six-digit code that surely differs from the real one.
        login.verifyCodeInput.setText(code.equals("000000") ? "111111" : "000000");
        login.loginButton.performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertFalse(login.isFinishing());
    }

    @Test public void countdownEndsAfterSixtySeconds() {
        sendCode("13800010003");
        // 59 seconds in, the button is still disabled; 2 more seconds (61 in total) re-enable it,
        // restore the label and reset the remaining count to the total.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertFalse(login.getVerifyCodeButton.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(login.getVerifyCodeButton.isEnabled());
        assertEquals(login.getString(R.string.get_verify_code), login.getVerifyCodeButton.getText().toString());
        assertEquals(login.countdownTotal, login.countdownRemaining);
    }
}
