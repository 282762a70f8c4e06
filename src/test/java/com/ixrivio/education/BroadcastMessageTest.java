/*
 * Launches the app on the known customer device and checks that the broadcast screen shows the
 * backend's title and message, and that its button finishes the screen.
 */
package com.ixrivio.education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 2: the broadcast message at launch. */
public class BroadcastMessageTest extends AppTest {

	@Test
	public void messageIsShownWithItsTitleAndOkClosesIt() throws Exception {
		setMac(CUSTOMER_MAC);
		Robolectric.buildActivity(SplashScreen.class).setup();
		// Up to 20 seconds are allowed for the launch to request the broadcast screen.
		BroadcastMessage message = awaitStarted(BroadcastMessage.class, 20000);

		assertEquals("EON Education", ((TextView) message.findViewById(R.id.msgtitle)).getText().toString());
		assertEquals("New demo videos for standard 1 are available.",
				((TextView) message.findViewById(R.id.broadcastmsg)).getText().toString());
		message.findViewById(R.id.button1).performClick();
		assertTrue(message.isFinishing());
	}
}
