/*
 * Two Robolectric tests of start-up. The first drains the services the application started before
 * the test body and checks each one's class and command, that the image loader is set up and a WX
 * app id registered, then taps the guide's start button to reach MainActivity. The second walks
 * the four guide pages, checking the dot drawables for each page and which page shows the start
 * button.
 */
package com.beldetro.mobileclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.beldetro.mobileclient.service.EpzService;
import com.beldetro.mobileclient.service.NetworkService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.RecordingWXAPI;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** App start: the application's services and set-up, then the guide's pages, dots and start button. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

	@Test public void appStartsServicesAndGuideOpensMain() {
		TestSupport.server();
		Application app = RuntimeEnvironment.getApplication();
		List<String> started = new ArrayList<String>();
		// getNextStartedService pops one intent per call, so the loop empties the queue the
		// application filled before the test body ran.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
			started.add(i.getComponent().getClassName() + ":" + i.getStringExtra(NetworkService.EXTRA_COMMAND));
		}
		assertTrue(started.contains(NetworkService.class.getName() + ":" + NetworkService.COMMAND_DEVICES_REGISTER));
		assertTrue(started.contains(NetworkService.class.getName() + ":" + NetworkService.COMMAND_UPLOAD_LOCATION));
		assertTrue(started.contains(EpzService.class.getName() + ":" + EpzService.COMMAND_INIT_SERVICE));
		assertTrue(ImageLoader.getInstance().isInited());
		assertNotNull(RecordingWXAPI.lastRegisteredAppId);

		GuideActivity guide = Robolectric.setupActivity(GuideActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		assertEquals(4, pager.getAdapter().getCount());
		// The jump to the last page has no animation; the pager keeps only nearby pages as
		// children, so the visible start button is looked for among them and not by page index.
		pager.setCurrentItem(3, false);
		for (int c = 0; c < pager.getChildCount(); c++) {
			View start = pager.getChildAt(c).findViewById(R.id.btn_start);
			if (start.getVisibility() == View.VISIBLE) {
				start.performClick();
			}
		}
		Intent next = shadowOf(guide).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test public void dotsFollowThePageAndOnlyTheLastPageHasTheStartButton() {
		GuideActivity guide = Robolectric.setupActivity(GuideActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		LinearLayout dots = (LinearLayout) guide.findViewById(R.id.layout_dots);
		assertEquals(4, dots.getChildCount());
		for (int page = 0; page < 4; page++) {
			pager.setCurrentItem(page, false);
			for (int i = 0; i < 4; i++) {
				int expected = i == page ? R.mipmap.ic_dot_selected : R.mipmap.ic_dot_normal;
				// The drawable cache shares one ConstantState per resource, so identity shows
				// which mipmap a dot's background came from.
				assertSame(guide.getResources().getDrawable(expected).getConstantState(),
						dots.getChildAt(i).getBackground().getConstantState());
			}
		}
		// Raising the limit to 3 keeps all four pages attached so each can be checked; children
		// are not assumed to be in page order, so the last page is found by its ic_guide_4 image.
		pager.setOffscreenPageLimit(3);
		assertEquals(4, pager.getChildCount());
		Object lastImage = guide.getResources().getDrawable(R.mipmap.ic_guide_4).getConstantState();
		for (int c = 0; c < 4; c++) {
			View page = pager.getChildAt(c);
			assertEquals(page.findViewById(R.id.iv_image).getBackground().getConstantState() == lastImage,
					page.findViewById(R.id.btn_start).getVisibility() == View.VISIBLE);
		}
	}
}
