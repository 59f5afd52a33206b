/*
 * Runs the launch flow under Robolectric with native graphics. It builds SplashScreen, advances
 * the main looper 5 s, then builds Home from the intent the splash started and makes it visible.
 * Finally it prints the visible text of Home's view tree and draws the decor view into a bitmap
 * that is written as a PNG.
 */
package com.quavitec.mrcp1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import android.os.Looper;

/**
 * The README's start command: opens the app at its launcher, plays the splash, follows it to Home,
 * prints what Home shows and saves it as target/home.png.
 * mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// Runs the main-thread tasks due within 5 s, so that the splash's start of Home is
		// recorded before getNextStartedActivity reads it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// visible() attaches Home to a window so the decor view is laid out with a real size.
		// Bitmap.createBitmap throws when width or height is 0.
		Activity home = Robolectric.buildActivity(Home.class, shadowOf(splash).getNextStartedActivity())
				.setup().visible().get();
		View root = home.getWindow().getDecorView();
		System.out.println("Screen: " + home.getTitle());
		print(root);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Creates the output folder, because FileOutputStream fails when a parent folder does not
		// exist.
		new java.io.File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			// The quality argument of 100 is ignored for PNG, which is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/home.png");
	}

	/**
	 * A depth-first walk that skips an invisible or gone view together with all its children and
	 * prints each non-empty TextView, including Buttons, which extend TextView.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  [" + ((TextView) view).getText() + "]");
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
