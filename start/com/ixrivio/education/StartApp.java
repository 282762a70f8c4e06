package com.ixrivio.education;

import android.app.Activity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (see README): launches the app as its launcher would, against the replacements of
 * stubs/, and starts each screen the app asks for until it asks for no other. Then it prints each
 * screen it reached and did not close, with its visible texts, and saves a picture of each as
 * target/screen-NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Host.startReplacements();
		List<Activity> screens = new ArrayList<Activity>();
		screens.add(Robolectric.buildActivity(SplashScreen.class).setup().get());
		try {
			while (true) {
				screens.add(Host.follow(15000));
			}
		} catch (AssertionError settled) {
			// the app asked for no other screen
		}
		for (Activity screen : screens) {
			if (screen.isFinishing()) {
				continue;
			}
			File png = new File("target/screen-" + screen.getClass().getSimpleName() + ".png");
			Host.screenshot(screen, png);
			System.out.println("Screen: " + screen.getClass().getSimpleName() + " (" + png + ")");
			for (String text : Host.texts(screen)) {
				System.out.println("  " + text);
			}
		}
	}
}
