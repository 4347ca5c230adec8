package com.zennolor.psn.android.jpdect.gdw03;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.zennolor.psn.android.jpdect.gdw03.middle.HdvcmCoreImpl;
import com.zennolor.psn.android.jpdect.gdw03.view.activity.StartActivity;
import com.zennolor.psn.android.jpdect.gdw03.view.activity.TamActivity;

/** The answering machine on the base, from the app. */
@RunWith(RobolectricTestRunner.class)
public class TamTest {

	private AppHost host;

	private void see(String text) {
		assertTrue("not shown: " + text + "; screen: " + host.screen(), host.waitFor(() -> host.screen().contains(text), 15000));
	}

	private void toast(int id) {
		assertTrue("no toast: " + text(id) + "; screen: " + host.screen(),
				host.waitFor(() -> text(id).equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 15000));
	}

	private String text(int id) {
		return host.app.getString(id);
	}

	@Test
	public void playEraseAndTheBranchesOfTheAnsweringMachine() {
		System.setProperty("baseunit.tam.messages", "2/2");
		System.setProperty("baseunit.tam.play.ms", "3000");
		host = AppStartTest.startRegistered("Hall phone");
		HdvcmCoreImpl base = HdvcmCoreImpl.getInstance();

		// the notification of new messages opens the answering machine too; End closes it
		String notified = host.app.getString(R.string.notify_tam_messages, 2);
		assertTrue(host.statusBar(), host.waitFor(() -> host.statusBar().contains(notified), 10000));
		host.tapNotification(notified);
		host.waitForActivity(TamActivity.class, 10000);
		see(text(R.string.message_new) + " 2");
		host.click(R.id.tam_end);
		host.waitForActivity(StartActivity.class, 10000);
		// the end of the base's TAM call comes back to the dial screen a moment later
		host.run(2000);

		// the job: More -> Answering system, play the new messages, erase the first
		host.click(R.id.more);
		host.waitFor(() -> host.top().findViewById(R.id.list_more).isShown(), 10000);
		host.tap(text(R.string.more_tam));
		host.waitForActivity(TamActivity.class, 10000);
		see(text(R.string.message_new) + " 2");
		see(text(R.string.message_total) + " 2");
		host.click(R.id.tam_play);
		see(text(R.string.message) + " 1");
		host.click(R.id.tam_erase);
		host.tap(text(R.string.ok));
		toast(R.string.erased);
		assertTrue(base.tamMessages(), base.tamMessages().endsWith("/1"));
		// the rest plays on, then the start screen shows what the base holds
		see(text(R.string.message_total) + " 1");
		see(text(R.string.message_new) + " 0");

		// none new: Play plays all; erase cancelled releases the pause, and the message stays
		host.click(R.id.tam_play);
		see(text(R.string.message) + " 1");
		host.click(R.id.tam_erase);
		see(text(R.string.confirm_erase_message));
		host.tap(text(R.string.cancel));
		see(text(R.string.message_total) + " 1");
		assertEquals("0/1", base.tamMessages());

		// answer off, then on
		host.click(R.id.tam_answer_off);
		toast(R.string.answer_off);
		assertFalse(base.tamAnswer());
		host.click(R.id.tam_answer_on);
		toast(R.string.answer_on);
		assertTrue(base.tamAnswer());

		// erase all, confirmed
		host.click(R.id.tam_erase_all);
		host.tap(text(R.string.ok));
		toast(R.string.erased);
		see(text(R.string.message_total) + " 0");
		assertEquals("0/0", base.tamMessages());

		// speaker off, then End back to the dial screen
		host.click(R.id.tam_speaker);
		toast(R.string.speaker_off);
		host.click(R.id.tam_end);
		host.waitForActivity(StartActivity.class, 10000);
	}
}
