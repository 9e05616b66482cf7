/*
 * Runs the Start test through JUnit from a plain main method, so Robolectric hosts MainActivity
 * outside a test suite, and the exit code carries the result.
 */
package com.galmera.digitalclockwidget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as Android would, with Robolectric as its host: MainActivity is created,
 * started and resumed, its clock ticks for a few seconds, and a picture of the screen is written
 * to target/main-screen.png. Run with: mvn -q test-compile exec:java
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	public static void main(String[] args) {
		// JUnitCore applies the class's RobolectricTestRunner, which sets up the Android
		// environment that run needs; calling run directly would skip it.
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures())
			System.err.println(failure.getTrace());
		// Exit status is 0 only when the test passed, so the calling command fails otherwise.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Three one-second steps let the clock redraw before the picture is taken.
		for (int i = 0; i < 3; i++)
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

		View screen = activity.getWindow().getDecorView();
		// Uses the laid-out size from setup, since createBitmap throws for a zero width or height;
		// NATIVE graphics mode makes draw produce real pixels.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// The path is relative to the working directory, and the target folder must exist or the
		// stream fails to open.
		File file = new File("target/main-screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument has no effect.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Main screen: " + file.getAbsolutePath());
	}
}
