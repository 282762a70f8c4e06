package com.ixrivio.education;

import android.app.Activity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (see README): launches the app as its launcher would, against the replacements of
 * stubs/, follows it to the screen it settles on, prints that screen and saves its picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Host.startReplacements();
		Activity screen = Robolectric.buildActivity(SplashScreen.class).setup().get();
		try {
			while (true) {
				screen = Host.follow(15000);
				System.out.println("Started: " + screen.getClass().getSimpleName());
			}
		} catch (AssertionError settled) {
			// the app asked for no other screen
		}
		File png = new File("target/screen.png");
		Host.screenshot(screen, png);
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		for (String text : Host.texts(screen)) {
			System.out.println("  " + text);
		}
		System.out.println("Picture: " + png.getAbsolutePath());
	}
}
