package com.zennolor.psn.android.jpdect.gdw03;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zennolor.psn.android.jpdect.gdw03.middle.HdvcmCoreImpl;

/**
 * Starts the app as a user would, with Robolectric as its host and the base unit stand-in on this
 * machine, and prints each screen reached. What the user does comes from -Dapp.do, steps split by
 * ';': "tap TEXT", "type TEXT", "back" (the user comes back from the other app's screen that the app
 * opened last), "ring NUMBER NAME" (the base rings the app), "wait SECONDS". The default is the first
 * start: licence, prompts, battery-optimisation screen, base search and registration.
 * Run: mvn -B -ntp test -Dtest=StartApp -Dapp.do="..."
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void run() {
		String steps = System.getProperty("app.do",
				"tap Agree; tap OK; tap OK; tap OK; tap OK; back; tap Search; tap VE-GDW03; tap OK; tap OK; wait 3");
		AppHost host = new AppHost().launch();
		for (String step : steps.split(";")) {
			String[] word = step.trim().split(" ", 2);
			System.out.println("user> " + step.trim());
			switch (word[0]) {
			case "tap":
				host.waitFor(() -> host.screen().contains(word[1]), 15000);
				host.tap(word[1]);
				break;
			case "type":
				host.type(word[1]);
				break;
			case "back":
				host.answer(android.app.Activity.RESULT_CANCELED, null);
				break;
			case "ring":
				String[] caller = word[1].split(" ", 2);
				HdvcmCoreImpl.getInstance().ring("ring", caller[0], caller.length > 1 ? caller[1] : "");
				break;
			default:
				host.run(Long.parseLong(word[1]) * 1000);
			}
		}
	}
}
