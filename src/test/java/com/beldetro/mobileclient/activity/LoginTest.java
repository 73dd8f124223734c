package com.beldetro.mobileclient.activity;

import static com.beldetro.mobileclient.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.beldetro.mobileclient.MainActivity;
import com.beldetro.mobileclient.R;
import com.beldetro.mobileclient.TestSupport;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import event.EventBus;
import event.ServiceTypeResolver;
import stubserver.LoginApi;
import util.UserSession;

/** Job 3 (login) and the rules it rests on: number and code checks, the countdown. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** The phone's SMS inbox: one message, the newest. */
    public static class SmsProvider extends ContentProvider {
        static String body;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"body"});
            cursor.addRow(new Object[]{body});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private static LoginActivity open() {
        TestSupport.server();
        Activity from = Robolectric.setupActivity(Activity.class);
        LoginActivity.launch(from);
        return Robolectric.buildActivity(LoginActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private static void type(LoginActivity login, int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    private static String sendCode(LoginActivity login, String mobile) {
        type(login, R.id.et_mobile, mobile);
        assertTrue(login.getVerifyCodeButton.isEnabled());
        login.getVerifyCodeButton.performClick();
        assertFalse(login.getVerifyCodeButton.isEnabled());
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("验证码已发送"));
        return LoginApi.sentCode(mobile);
    }

    @Test public void codeFromSmsLogsInOpensMainAndPostsEvent7() {
        List<Integer> events = new ArrayList<>();
        EventBus.getDefault().register(message -> events.add(message.code));
        LoginActivity login = open();
        String code = sendCode(login, "13900000301");
        assertEquals("60秒后重新获取", login.getVerifyCodeButton.getText().toString());
        assertFalse(login.loginButton.isEnabled());

        Robolectric.setupContentProvider(SmsProvider.class, "sms");
        SmsProvider.body = "【健康助理】您的验证码是" + code + "，5分钟内有效";
        login.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(code, login.verifyCodeInput.getText().toString());
        assertTrue(login.loginButton.isEnabled());

        shadowOf(login).setCurrentFocus(login.verifyCodeInput);
        login.loginButton.performClick();
        waitFor(() -> login.isFinishing());
        UserSession session = UserSession.getInstance();
        assertTrue(session.isLoggedIn());
        assertEquals("13900000301", session.getMobile());
        assertEquals(TestSupport.server().user("13900000301").token, session.getToken());
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        waitFor(() -> events.contains(7) && "陪诊".equals(ServiceTypeResolver.getInstance().resolve(2)));
    }

    @Test public void badNumberAndBadCodesAreRefused() {
        LoginActivity login = open();
        int calls = TestSupport.server().calls.size();
        type(login, R.id.et_mobile, "1390000030");
        assertFalse(login.getVerifyCodeButton.isEnabled());
        login.getVerifyCodeButton.performClick();
        assertEquals(login.getString(R.string.phone_check), ShadowToast.getTextOfLatestToast());
        assertEquals(calls, TestSupport.server().calls.size());

        String code = sendCode(login, "13900000302");
        shadowOf(login).setCurrentFocus(login.verifyCodeInput);
        login.loginButton.performClick();
        assertEquals(login.getString(R.string.phone_check), ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_verify_code, code.equals("000000") ? "111111" : "000000");
        login.loginButton.performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertFalse(login.isFinishing());
    }

    @Test public void countdownEndsAfterSixtySecondsAndEnablesTheButton() {
        LoginActivity login = open();
        sendCode(login, "13900000303");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(login.getVerifyCodeButton.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        TextView button = login.getVerifyCodeButton;
        assertTrue(button.isEnabled());
        assertEquals(login.getString(R.string.get_verify_code), button.getText().toString());
        assertEquals(login.countdownTotal, login.countdownRemaining);
    }
}
