package com.selravel.browser;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start (README): `mvn -q test-compile exec:exec [-Dapp.url=...]` runs one app session in
 * Robolectric (AppSession) with the replacement server as every remote host.
 */
public final class StartApp {
	public static void main(String[] args) {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		stubserver.StubServer.ensureStarted();
		Result r = JUnitCore.runClasses(AppSession.class);
		for (Failure f : r.getFailures()) {
			System.err.println(f.getTrace());
		}
		System.out.println("app session " + (r.wasSuccessful() ? "finished" : "FAILED") + " in " + r.getRunTime() + " ms");
		// Robolectric leaves a non-daemon main-looper thread running
		System.exit(r.wasSuccessful() ? 0 : 1);
	}
}
