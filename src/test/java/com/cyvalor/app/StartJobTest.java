package com.cyvalor.app;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 1: the splash opens the login screen with no saved user, the main page with one. */
public class StartJobTest extends JobTestBase {

	@Test
	public void splashRoutesBySavedUser() {
		StartActivity splash = start(StartActivity.class);
		assertEquals(LogInActivity.class.getName(), nextStarted(splash).getComponent().getClassName());

		logIn("2");
		splash = start(StartActivity.class);
		assertEquals(MainPageActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
	}
}
