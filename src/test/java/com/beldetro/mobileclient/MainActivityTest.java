/*
 * Robolectric tests of MainActivity's web home. setUp starts the stub server, installs an update
 * listener before the activity starts and takes the WebView and its client; tests then call the
 * client's callbacks directly, as the WebView would, and check the title, buttons, loading and
 * failed views, toasts and started intents. The listener is cleared afterwards because the update
 * agent holds it statically.
 */
package com.beldetro.mobileclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The H5 home: web view, title bar by URL, back keys, failed view, system links, update check. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static final String HOME = "https://www.clinic-portal.example?r=mobile/h5";
	private static final String SITE = "https://www.clinic-portal.example/index.php?r=mobile/";

	/**
	 * A one-element array lets the anonymous listener set a flag the test reads.
	 */
	private final boolean[] updateAsked = new boolean[1];
	private MainActivity activity;
	private WebView web;
	private WebViewClient client;

	@Before public void setUp() {
		TestSupport.server();
		// Set before setupActivity so the update check made while the activity starts reports
		// here.
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override public void onUpdateReturned(int status, UpdateResponse response) {
				updateAsked[0] = true;
			}
		});
		activity = Robolectric.setupActivity(MainActivity.class);
		web = (WebView) activity.findViewById(R.id.id_main_webview);
		client = shadowOf(web).getWebViewClient();
	}

	@After public void tearDown() {
		UmengUpdateAgent.setUpdateListener(null);
	}

	private String title() {
		return ((TextView) activity.findViewById(R.id.id_main_title_view)).getText().toString();
	}

	private int visibility(int id) {
		return activity.findViewById(id).getVisibility();
	}

	@Test public void loadsHomeAndTitleFollowsUrl() {
		assertEquals(HOME, shadowOf(web).getLastLoadedUrl());
		// Waits for the asynchronous update check to answer before the page callbacks run.
		TestSupport.waitFor(() -> updateAsked[0]);
		client.onPageStarted(web, HOME, null);
		assertEquals(activity.getString(R.string.app_name), title());
		assertEquals(View.GONE, visibility(R.id.id_main_back));
		client.onPageFinished(web, HOME);
		// Advances the looper clock by 400 ms so any work posted with a delay up to that runs
		// before the loading view is checked.
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
		assertEquals(View.GONE, visibility(R.id.id_main_loadingView));

		// Title and back button follow the URL: coupon-list gets its own title and a back button,
		// while user-center, like the home, gets the app name and no back button.
		client.onPageStarted(web, SITE + "coupon-list", null);
		assertEquals(activity.getString(R.string.title_coupon_list), title());
		assertEquals(View.VISIBLE, visibility(R.id.id_main_back));
		shadowOf(web).setCanGoBack(true);
		activity.findViewById(R.id.id_main_back).performClick();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		client.onPageStarted(web, SITE + "user-center", null);
		assertEquals(activity.getString(R.string.app_name), title());
		assertEquals(View.GONE, visibility(R.id.id_main_back));
	}

	@Test public void twoBacksWithinOneSecondExitOnHomeOtherwiseGoBack() throws InterruptedException {
		client.onPageStarted(web, SITE + "order-home", null);
		shadowOf(web).setCanGoBack(true);
		// Away from the home page, back with history goes back in the WebView and does not count
		// toward an exit.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals(1, shadowOf(web).getGoBackInvocations());

		client.onPageStarted(web, HOME, null);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals(activity.getString(R.string.tip_serial_clicked), ShadowToast.getTextOfLatestToast());
		Thread.sleep(1100); // the app reads the wall clock
		// More than a second after the first press, this one only restarts the count, so the
		// activity stays; the next press within the second finishes it.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(activity.isFinishing());
	}

	@Test public void failedViewShowsOnErrorAndReloads() {
		client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "no host", HOME);
		assertEquals(View.VISIBLE, visibility(R.id.id_main_loadfailedView));
		client.onPageStarted(web, HOME, null);
		// A page start alone does not clear the failed view; only after the retry button's reload
		// does the next page start hide it.
		assertEquals(View.VISIBLE, visibility(R.id.id_main_loadfailedView));
		activity.findViewById(R.id.id_failed_view_button).performClick();
		assertEquals(1, shadowOf(web).getReloadInvocations());
		client.onPageStarted(web, HOME, null);
		assertEquals(View.GONE, visibility(R.id.id_main_loadfailedView));
	}

	@Test public void mailTelGeoGoToTheSystemOtherLinksLoadHere() {
		for (String url : new String[] {"mailto:care@clinic-portal.example", "tel:10086", "geo:39.9,116.4"}) {
			assertTrue(client.shouldOverrideUrlLoading(web, url));
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals(url, intent.getDataString());
		}
		// Other URLs are claimed too, then loaded into this WebView with loadUrl and not left to
		// the default handling.
		assertTrue(client.shouldOverrideUrlLoading(web, SITE + "about"));
		assertEquals(SITE + "about", shadowOf(web).getLastLoadedUrl());
	}
}
