/*
 * Drives a single Robolectric launch for looking at a screen. start picks the launcher intent or
 * the -Dscreen class, builds the activity, lets the main looper run, prints what print finds in
 * the decor view and renders the decor into a PNG. screenClass resolves a short screen name
 * against fixed package prefixes, and print walks the view tree depth first.
 */
package com.beldetro.mobileclient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start of the app (README): `mvn -B test -Dtest=AppStart [-Dscreen=<activity class>]` starts the
 * stub server, launches the manifest's launcher activity (or the named screen) under Robolectric and
 * prints the texts the screen shows (and its picture, target/screen.png). Left out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test public void start() throws Exception {
		TestSupport.server();
		Context context = RuntimeEnvironment.getApplication();
		String screen = System.getProperty("screen", "");
		Intent intent = screen.isEmpty()
				? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
				: new Intent(context, screenClass(screen));
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup drives the activity from create through resume and visible; the idle after it runs
		// the work those steps posted.
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		System.out.println("==== " + type.getName() + " shows:");
		View decor = activity.getWindow().getDecorView();
		print(decor);
		// NATIVE graphics mode is what makes draw put real pixels into this bitmap.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("==== picture: target/screen.png");
	}

	private static Class<?> screenClass(String name) throws ClassNotFoundException {
		// The bare name is tried first, then the two app packages, and the first class found wins,
		// so GuideActivity resolves to com.beldetro.mobileclient.GuideActivity.
		for (String prefix : new String[] {"", "com.beldetro.mobileclient.", "com.beldetro.mobileclient.activity."}) {
			try {
				return Class.forName(prefix + name);
			} catch (ClassNotFoundException e) {
				// next package
			}
		}
		throw new ClassNotFoundException(name);
	}

	private static void print(View view) {
		// Hidden views, and views with no on-screen area such as ones scrolled out of sight, are
		// skipped together with their whole subtree.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		} else if (!(view instanceof ViewGroup) && view.getContentDescription() != null) {
			System.out.println("  [" + view.getContentDescription() + "]");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
