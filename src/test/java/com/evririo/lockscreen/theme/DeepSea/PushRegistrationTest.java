/*
 * Checks the registration sequence over three launches of MainActivity against StandInServer. The
 * first launch obtains a GCM id without posting it. The second posts the id and marks it as on the
 * server. The third publishes it in CommonUtilities.GCM_REG_ID. If the post is refused, the id is
 * cleared instead. The server's list and the static field are reset first, so each test starts
 * with no registrations and a null id.
 */
package com.evririo.lockscreen.theme.DeepSea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evririo.lockscreen.theme.DeepSea.gcm.CommonUtilities;
import com.google.android.gcm.GCMRegistrar;

import example.StandInServer;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(Host.Runner.class)
public class PushRegistrationTest {

	@Before
	public void startServer() throws Exception {
		StandInServer.start();
		StandInServer.REGISTRATIONS.clear();
		CommonUtilities.GCM_REG_ID = null;
	}

	private static void launch() throws InterruptedException {
		Robolectric.buildActivity(MainActivity.class).setup();
		Host.awaitBackground();
	}

	@Test
	public void launchesIssuePostAndKeepTheRegistrationId() throws Exception {
		launch();
		String regId = GCMRegistrar.getRegistrationId(Host.app());
		assertFalse(regId.isEmpty());
		assertTrue(StandInServer.REGISTRATIONS.isEmpty());

		launch();
		assertEquals(Collections.singletonList(regId), StandInServer.REGISTRATIONS);
		assertTrue(GCMRegistrar.isRegisteredOnServer(Host.app()));
		assertEquals(null, CommonUtilities.GCM_REG_ID);

		launch();
		assertEquals(regId, CommonUtilities.GCM_REG_ID);
	}

	@Test
	public void refusedPostDropsTheRegistrationId() throws Exception {
		launch();
		// With the server down, the second launch's POST fails with a refused connection.
		StandInServer.stop();
		launch();
		assertEquals("", GCMRegistrar.getRegistrationId(Host.app()));
	}
}
