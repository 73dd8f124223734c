package com.beldetro.mobileclient.activity;

import static com.beldetro.mobileclient.TestSupport.waitFor;
import static com.beldetro.mobileclient.activity.SettingsTest.next;
import static com.beldetro.mobileclient.activity.SettingsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.widget.ListView;

import com.beldetro.mobileclient.R;
import com.beldetro.mobileclient.TestSupport;
import com.beldetro.mobileclient.core.BaseConfig;
import com.beldetro.mobileclient.widget.CounterEditTextView;
import com.beldetro.mobileclient.widget.EpzWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import api.ApiUrls;
import stubserver.ApiServer;
import stubserver.SettingsApi;
import util.UserSession;

/** Jobs 26 (more), 27 (about), 28 (feedback), 29 (web page) and the logout rule. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

    static String started(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test public void moreListsItsItemsChecksForUpdatesAndLogsOut() {
        TestSupport.login("13900007101");
        MoreActivity more = Robolectric.setupActivity(MoreActivity.class);
        ListView list = more.findViewById(R.id.listView);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("v1.0.0", text(more, R.id.tv_verCode));
        list.performItemClick(null, 0, 0);
        assertEquals(FeedBackActivity.class.getName(), started(more));
        list.performItemClick(null, 3, 3);
        assertEquals(AboutUsActivity.class.getName(), started(more));
        more.findViewById(R.id.layout_check_update).performClick();
        waitFor(() -> more.getString(R.string.update_latest).equals(ShadowToast.getTextOfLatestToast()));

        more.findViewById(R.id.btn_logout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !UserSession.getInstance().isLoggedIn());
        assertTrue(more.isFinishing());
        assertEquals(View.GONE, Robolectric.setupActivity(MoreActivity.class).findViewById(R.id.btn_logout).getVisibility());
    }

    @Test public void aboutShowsTheVersionAndAboutUsItsTwoItems() {
        TestSupport.server();
        Activity host = Robolectric.setupActivity(Activity.class);
        AboutActivity.start(host);
        assertEquals("版本号: v1.0.0", text(next(host, AboutActivity.class), R.id.id_version));
        AboutUsActivity.start(host);
        AboutUsActivity aboutUs = next(host, AboutUsActivity.class);
        ListView list = aboutUs.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertEquals(AboutActivity.class.getName(), started(aboutUs));
        list.performItemClick(null, 1, 1);
        assertEquals(ApiUrls.BASE + BaseConfig.USER_AGREEMENT_URL, shadowOf(aboutUs).getNextStartedActivity()
                .getStringExtra("key_request_url"));
    }

    @Test public void feedbackNeedsALoginAndTextAndIsPostedWithTheDevice() throws Exception {
        TestSupport.server();
        UserSession.logout();
        FeedBackActivity feedback = Robolectric.setupActivity(FeedBackActivity.class);
        feedback.findViewById(R.id.tv_feedback).performClick();
        assertEquals(LoginActivity.class.getName(), started(feedback));

        ApiServer.User user = TestSupport.login("13900007102");
        ((CounterEditTextView) feedback.findViewById(R.id.et_data)).setText("  ");
        feedback.findViewById(R.id.tv_feedback).performClick();
        assertEquals(feedback.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
        ((CounterEditTextView) feedback.findViewById(R.id.et_data)).setText("希望增加夜间服务");
        feedback.findViewById(R.id.tv_feedback).performClick();
        waitFor(feedback::isFinishing);
        assertEquals("感谢您的反馈，我们会尽快处理", ShadowToast.getTextOfLatestToast());
        JSONObject sent = SettingsApi.feedbacks(user).get(0);
        assertEquals("希望增加夜间服务", sent.getString("content"));
        assertEquals(Build.MODEL, sent.getString("deviceId"));
        assertEquals("1.0.0", sent.getString("clientVersion"));
    }

    @Test public void webPageLoadsItsUrlWithItsTitleAndNoEmptyUrl() {
        TestSupport.server();
        Activity host = Robolectric.setupActivity(Activity.class);
        WebViewActivity.start(host, ApiUrls.HELP, "帮助");
        WebViewActivity page = next(host, WebViewActivity.class);
        assertEquals("帮助", text(page, R.id.id_common_title_name));
        assertEquals(ApiUrls.HELP,
                shadowOf(((EpzWebView) page.findViewById(R.id.webview)).getWebView()).getLastLoadedUrl());
        WebViewActivity.start(host, "", "空");
        assertNull(shadowOf(((EpzWebView) next(host, WebViewActivity.class).findViewById(R.id.webview)).getWebView())
                .getLastLoadedUrl());
    }
}
